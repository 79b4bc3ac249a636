/*
 * The host's part, which a phone gives the app and Robolectric does not, in one place for the
 * start and the tests: the tone server stand-in serving a folder, with Constant.url pointed at
 * it; media info for ShadowMediaPlayer for the raw clips and the served tones; the phone's
 * contacts and media store stand-ins; and a default ringtone, as every phone has.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalveza.bhujmandir.ringtone.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {

    /** The clips are made at 32 kbit/s, so a clip of n bytes plays for n / 4 ms. */
    private static final int BYTES_PER_MS = 4;

    /** Sets the host up for a run, with the tone server serving the folder; stop it at the end. */
    public static ToneServer start(File toneFolder) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ToneServer server = new ToneServer(toneFolder);
        Constant.url = server.listUrl();
        for (int resId : Constant.resID) {
            try (AssetFileDescriptor clip = app.getResources().openRawResourceFd(resId)) {
                addMedia("android.resource://" + app.getPackageName() + "/" + resId, clip.getLength());
            }
        }
        for (File tone : server.tones()) {
            addMedia(server.toneUrl(tone), tone.length());
        }

        Robolectric.setupContentProvider(PhoneProviders.Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProviders.Media.class, MediaStore.AUTHORITY);
        ContentValues ring = new ContentValues();
        ring.put(MediaStore.MediaColumns.DATA, "/system/media/audio/ringtones/Ring.ogg");
        ring.put(MediaStore.MediaColumns.TITLE, "Ring");
        ring.put(MediaStore.MediaColumns.MIME_TYPE, "application/ogg");
        ring.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri ringUri = app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ring);
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringUri.toString());
        return server;
    }

    private static void addMedia(String url, long bytes) {
        // Each clip's duration comes from its byte count at 32 kbit/s (a 40000-byte clip gives
        // 10000 ms), not from decoding it as a phone's player would. The zero preparation delay
        // means prepare finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                new ShadowMediaPlayer.MediaInfo((int) (bytes / BYTES_PER_MS), 0));
    }

    /** Adds a contact to the phone, with no custom ringtone when customRingtone is null. */
    public static void addContact(String name, String customRingtone) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.CUSTOM_RINGTONE, customRingtone);
        contact.put(ContactsContract.Contacts.IN_VISIBLE_GROUP, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
    }

    /** Runs the main looper's tasks until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The text of the view textId in each row, as the list shows it. */
    public static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }
}
