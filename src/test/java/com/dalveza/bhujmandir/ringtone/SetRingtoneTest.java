/*
 * Checks the bundled path end to end. Tapping the second bundled row opens SetAs for
 * Dharmashtakam, which sets either the phone's ringtone or a contact's through ContactList with
 * name filtering. ClearContactRingtone resets a contact back to Default. The last test swaps in a
 * contacts provider that records its cursors, and checks that every contact screen still lists a
 * contact when no phone ringtone is set and closes every cursor it received.
 */
package com.dalveza.bhujmandir.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.dalveza.bhujmandir.ringtone.activity.ClearContactRingtone;
import com.dalveza.bhujmandir.ringtone.activity.ContactList;
import com.dalveza.bhujmandir.ringtone.activity.ContactListOnline;
import com.dalveza.bhujmandir.ringtone.activity.MainActivity;
import com.dalveza.bhujmandir.ringtone.activity.SetAs;
import com.dalveza.bhujmandir.ringtone.fragment.RingtoneFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import host.PhoneProviders;

public class SetRingtoneTest extends AppRun {

    /**
     * The raw clip whose bytes the copied ringtone file must match.
     */
    private final File clip = new File(RAW, "dharmashtakam.mp3");

    private SetAs openSetAs(MainActivity main) {
        // Row 1 is Dharmashtakam, so the clip copied is this one.
        tapRow(list(main, RingtoneFragment.class), 1);
        SetAs setAs = next(main, SetAs.class);
        assertEquals("Dharmashtakam", StartTest.text(setAs.getWindow().getDecorView(), R.id.ringtoneName));
        return setAs;
    }

    @Test
    public void bundledRowSetsItsClipAsThePhonesRingtone() throws Exception {
        SetAs setAs = openSetAs(start(RAW));
        File file = ringtoneFile("dharmashtakam");
        setAs.findViewById(R.id.setRingtone).performClick();
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(file.toPath()));
        assertEquals(file.getPath(), defaultRingtonePath());
    }

    @Test
    public void contactListFiltersByNameAndSetsTheTappedContactsRingtone() throws Exception {
        host(RAW);
        Host.addContact("Joanne", null);
        Host.addContact("Bob", null);
        Host.addContact("Anna", null);
        SetAs setAs = openSetAs(launch());
        File file = ringtoneFile("dharmashtakam");
        setAs.findViewById(R.id.setContactRingtone).performClick();
        ContactList contacts = next(setAs, ContactList.class);
        ListView list = contacts.findViewById(R.id.conList);
        // The contacts come back sorted by name, although they were added in another order.
        assertEquals(Arrays.asList("Anna", "Bob", "Joanne"), Host.rows(list, R.id.name));
        assertEquals(Arrays.asList("Default", "Default", "Default"), Host.rows(list, R.id.ringtone));

        ((EditText) contacts.findViewById(R.id.editText)).setText("ann");
        assertEquals(Arrays.asList("Anna", "Joanne"), Host.rows(list, R.id.name));

        // Row 1 of the filtered list is Joanne.
        tapRow(list, 1);
        assertEquals(file.getPath(), contactRingtone("Joanne"));
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(file.toPath()));
        // Only the tapped row changes to the file name; Anna still shows Default.
        assertEquals(Arrays.asList("Default", "dharmashtakam.mp3"), Host.rows(list, R.id.ringtone));
    }

    @Test
    public void clearContactRingtonePointsTheTappedContactAtDefault() throws Exception {
        host(RAW);
        // Anna starts with the bundled file as her ringtone, listed by its file name.
        Host.addContact("Anna", "/sdcard/media/audio/ringtones/dharmashtakam.mp3");
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.clear_contact_ringtone);
        ClearContactRingtone clear = next(main, ClearContactRingtone.class);
        ListView list = clear.findViewById(R.id.conList);
        assertEquals(Arrays.asList("dharmashtakam.mp3"), Host.rows(list, R.id.ringtone));

        tapRow(list, 0);
        // Clearing leaves the contact's custom ringtone column null.
        assertNull(contactRingtone("Anna"));
        assertEquals(Arrays.asList("Default"), Host.rows(list, R.id.ringtone));
    }

    /** The phone's contacts provider, keeping each cursor that it hands out. */
    public static class Contacts extends PhoneProviders.Contacts {
        /**
         * Keeps every cursor from every query, so the test can check that all of them were closed.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void contactScreensListContactsOnASilentPhoneAndCloseTheirCursors() throws Exception {
        host(RAW);
        // Registered under the contacts authority, so every contact screen queries this recording
        // provider.
        Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // A null system ringtone stands for a silent phone, and the rows must still read Default.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.RINGTONE, null);
        Host.addContact("Anna", null);
        // The same checks run on each of the three contact screens in turn.
        for (Class<? extends Activity> screen : Arrays.asList(ContactList.class, ContactListOnline.class, ClearContactRingtone.class)) {
            Activity contacts = Robolectric.setupActivity(screen);
            ((EditText) contacts.findViewById(R.id.editText)).setText("an");
            assertEquals(Arrays.asList("Default"), Host.rows((ListView) contacts.findViewById(R.id.conList), R.id.ringtone));
        }
        for (Cursor cursor : provider.cursors) {
            assertTrue(cursor.isClosed());
        }
    }
}
