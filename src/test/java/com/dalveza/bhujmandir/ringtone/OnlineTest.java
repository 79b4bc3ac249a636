/*
 * Drives the online page and SetAsOnline against a local tone server. The tests check that the
 * listed names survive recreation, the offline case, and errors that arrive before and after the
 * page is destroyed. They also cover streaming with its progress dialog, and downloading a tone to
 * set as the phone's or a contact's ringtone, including a failed download. Asynchronous results
 * are awaited with Host.waitFor, and the main looper is stepped by hand where playback state has
 * to settle.
 */
package com.dalveza.bhujmandir.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.dalveza.bhujmandir.ringtone.activity.ContactListOnline;
import com.dalveza.bhujmandir.ringtone.activity.MainActivity;
import com.dalveza.bhujmandir.ringtone.activity.SetAsOnline;
import com.dalveza.bhujmandir.ringtone.fragment.NewRingtoneFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import host.Host;

public class OnlineTest extends AppRun {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A folder of twelve tones: toneNN.mp3 holds NN * 4000 bytes, so it plays for NN seconds. */
    private File tones() throws Exception {
        for (int n = 1; n <= 12; n++) {
            // Each file is filled with its own byte value, so a copy can be matched byte for byte
            // to its source. For example, tone03.mp3 is 12000 bytes of 3.
            byte[] bytes = new byte[n * 4000];
            Arrays.fill(bytes, (byte) n);
            // The %02d padding keeps the names in order from tone01 to tone12 and matches the
            // expected list below.
            Files.write(folder.getRoot().toPath().resolve(String.format("tone%02d.mp3", n)), bytes);
        }
        return folder.getRoot();
    }

    private static ListView onlineList(MainActivity main) throws Exception {
        ListView list = list(main, NewRingtoneFragment.class);
        // Waits until the page has an adapter, meaning the server's answer has been shown, and
        // fails if that never happens.
        assertTrue(Host.waitFor(() -> list.getAdapter() != null));
        return list;
    }

    private SetAsOnline openSetAsOnline(MainActivity main, int position) throws Exception {
        tapRow(onlineList(main), position);
        return next(main, SetAsOnline.class);
    }

    @Test
    public void onlinePageListsTheServedNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (int n = 1; n <= 12; n++) {
            names.add(String.format("tone%02d", n));
        }
        host(tones());
        // A controller is used instead of setupActivity so the activity can be recreated below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(names, Host.rows(onlineList(main.get()), R.id.ringtonList));
        // Turning the phone makes the page again, and it lists the answer once more.
        assertEquals(names, Host.rows(onlineList(main.recreate().get()), R.id.ringtonList));
    }

    @Test
    public void offlineHidesTheListAndShowsTheConnectionText() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connection check is false before the page is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListView list = list(start(tones()), NewRingtoneFragment.class);
        // Goes two levels up to the page root, where the connection text lives.
        View page = (View) list.getParent().getParent();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.connection).getVisibility());
    }

    @Test
    public void serverErrorShowsAToast() throws Exception {
        // A server that is down: an HTTP error status brings Volley's error no message, and
        // Robolectric's toast, unlike a phone's, refuses a null text.
        host(tones());
        // Nothing listens after this, so the request fails with a connect error whose text names
        // ConnectException.
        server.stop();
        launch();
        assertTrue(Host.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("ConnectException")));
    }

    @Test
    public void serverErrorAfterLeavingThePageShowsNothing() throws Exception {
        host(tones());
        AtomicBoolean answered = new AtomicBoolean();
        // A backlog-1 socket that is bound but never accepted from. The request stays open until
        // the socket closes at the end of the try block, and by then the activity is already
        // destroyed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Points the page's request at the silent socket before the activity is built.
            Constant.url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            // The listener goes on the app's single queue, read by reflection, and fires when the
            // request ends with any result.
            RequestQueue queue = ReflectionHelpers.getField(AppController.getInstance(), "requestQueue");
            queue.addRequestFinishedListener(request -> answered.set(true));
        }
        assertTrue(Host.waitFor(answered::get));
        // The error came after destroy, and no toast was shown for it.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void onlinePlayButtonStreamsTheRowsTone() throws Exception {
        MainActivity main = start(tones());
        ListView list = onlineList(main);
        View page = (View) list.getParent();
        // Row 11 is tone12, which lasts 12 seconds, so the total-time label should read 0:12.
        View row = list.getAdapter().getView(11, null, list);
        View play = row.findViewById(R.id.btnStart);
        // Another row is tapped while the first still loads: the first player is let go.
        list.getAdapter().getView(10, null, list).findViewById(R.id.btnStart).performClick();
        // Read right after the click, this is row 10's player, which the next click must release.
        MediaPlayer first = ReflectionHelpers.getStaticField(NewRingtoneFragment.class, "player");
        play.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // Runs queued main-thread tasks one at a time, at most 50, until the total-time label
        // shows 0:12, which means the stream is prepared.
        for (int i = 0; i < 50 && !"0:12".equals(StartTest.text(page, R.id.textView2)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertFalse(progress.isShowing());
        assertTrue(NewRingtoneFragment.PlayAudio.isMediaPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
        assertEquals("0:12", StartTest.text(page, R.id.textView2));
        assertEquals("0:00", StartTest.text(page, R.id.textView1));
        // END is the state ShadowMediaPlayer reports after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Drawn again, the row still pauses.
        list.getAdapter().getView(11, row, list);
        play.performClick();
        assertFalse(NewRingtoneFragment.PlayAudio.isMediaPlaying());
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void onlineRowSetsTheDownloadedToneAsThePhonesRingtone() throws Exception {
        // Row 2 is tone03.
        SetAsOnline setAs = openSetAsOnline(start(tones()), 2);
        File file = ringtoneFile("tone03");
        setAs.findViewById(R.id.setRingtone).performClick();
        // The dialog appears at once in onPreExecute, before the download runs.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Host.waitFor(() -> "Ringtone set".equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "tone03.mp3").toPath()),
                Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), defaultRingtonePath());
    }

    @Test
    public void onlineRowSetsTheDownloadedToneAsAContactsRingtone() throws Exception {
        host(tones());
        // With only one contact, row 0 of the contact list is Anna.
        Host.addContact("Anna", null);
        SetAsOnline setAs = openSetAsOnline(launch(), 11);
        File file = ringtoneFile("tone12");
        setAs.findViewById(R.id.setContactRingtone).performClick();
        // Waits for the post-download step to start ContactListOnline. peek leaves the intent for
        // next to claim.
        assertTrue(Host.waitFor(() -> shadowOf(setAs).peekNextStartedActivity() != null));
        ContactListOnline contacts = next(setAs, ContactListOnline.class);
        ListView list = contacts.findViewById(R.id.conList);
        tapRow(list, 0);
        assertEquals(file.getPath(), contactRingtone("Anna"));
        // The tapped row now shows the file name of its new ringtone.
        assertEquals(Arrays.asList("tone12.mp3"), Host.rows(list, R.id.ringtone));
        assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "tone12.mp3").toPath()),
                Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadShowsAToastAndSetsNothing() throws Exception {
        SetAsOnline setAs = openSetAsOnline(start(tones()), 0);
        // With its source file gone the download fails, so copy throws and the task returns false.
        new File(folder.getRoot(), "tone01.mp3").delete();
        File file = ringtoneFile("tone01");
        // Recorded beforehand, to show that the failed attempt left the default untouched.
        String ringtone = defaultRingtonePath();

        setAs.findViewById(R.id.setContactRingtone).performClick();
        assertTrue(Host.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
        // No contact list was started, because the next step never ran.
        assertNull(shadowOf(setAs).getNextStartedActivity());

        // Clears the first toast so the wait below can only see the second one.
        ShadowToast.reset();
        setAs.findViewById(R.id.setRingtone).performClick();
        assertTrue(Host.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(file.exists());
        assertEquals(ringtone, defaultRingtonePath());
    }
}
