/*
 * Base class for the Robolectric tests. host resets the app's static player and list state and
 * starts a tone server over a folder, launch builds MainActivity through its lifecycle, and start
 * does both. The server is stopped after every test. The static helpers find a page's list, tap a
 * row, open the activity started last, and read the media and contacts providers back for
 * assertions.
 */
package com.dalveza.bhujmandir.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.dalveza.bhujmandir.ringtone.activity.MainActivity;
import com.dalveza.bhujmandir.ringtone.adapter.NewRingtoneAdapter;
import com.dalveza.bhujmandir.ringtone.adapter.RingtoneAdapter;
import com.dalveza.bhujmandir.ringtone.fragment.NewRingtoneFragment;
import com.dalveza.bhujmandir.ringtone.fragment.RingtoneFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import host.Host;
import host.ToneServer;

/**
 * A run of the app from its launcher, with the host set up as Start does. The app's statics begin
 * as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /**
     * The bundled clips, used both as the folder to serve and as the source of expected bytes.
     */
    static final File RAW = new File("src/main/res/raw");
    ToneServer server;

    MainActivity start(File toneFolder) throws IOException {
        host(toneFolder);
        return launch();
    }

    void host(File toneFolder) throws IOException {
        // Static fields outlive a single test in the same JVM, so they are reset here, before the
        // app starts, to keep one test's list or player from reaching the next.
        ReflectionHelpers.setStaticField(NewRingtoneFragment.class, "newRingtone", new ArrayList<>());
        ReflectionHelpers.setStaticField(NewRingtoneFragment.class, "player", null);
        ReflectionHelpers.setStaticField(RingtoneFragment.class, "mediaPlayer", null);
        RingtoneAdapter.pButn = null;
        NewRingtoneAdapter.pButn = null;
        // Kept so that stopServer can stop it. Every test must call host or start, or server is
        // still null after the test.
        server = Host.start(toneFolder);
    }

    MainActivity launch() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static ListView list(AppCompatActivity main, Class<? extends Fragment> page) {
        // Only fragments already added are searched. The ViewPager also creates the page next to
        // the current one, so both MainActivity pages are found.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    static void tapRow(ListView list, int position) {
        // Builds a fresh row view and passes the position as the id, which is enough for listeners
        // that read the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The activity that the given one started last, opened and shown. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity also takes the intent off the queue, so each started activity can
        // be claimed once. peekNextStartedActivity leaves it in place.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        }
        // setup runs create, start and resume and makes the activity visible before returning it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The column of the first row that the uri and selection give. */
    static String column(Uri uri, String column, String selection, String... args) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{column}, selection, args, null);
        // When the query finds no row, getString throws, so callers rely on a match existing.
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    static String defaultRingtonePath() {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE);
        // Turns the default ringtone uri back into a file path through the DATA column of its
        // media row.
        return column(uri, MediaStore.MediaColumns.DATA, null);
    }

    static String contactRingtone(String name) {
        return column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.CUSTOM_RINGTONE,
                ContactsContract.Contacts.DISPLAY_NAME + " = ?", name);
    }

    /** The ringtone file of that name, removed before the run writes it. */
    static File ringtoneFile(String name) {
        // Deleting first means any file found afterwards was written during this run.
        File file = new File("/sdcard/media/audio/ringtones/", name + ".mp3");
        file.delete();
        return file;
    }
}
