/*
 * Assigns a ringtone file expected on external storage to a chosen contact. onCreate reads the
 * "position" and "ringtonename" extras, lists contacts matching the search box, and re-queries on
 * each edit. A tap parses the row's name tag as a contact id and calls setAsContactRingtone. That
 * method stores /sdcard/media/audio/ringtones/<ringtonename>.mp3 as the contact's custom ringtone
 * and refreshes the list. It writes no file itself, so the mp3 has to exist beforehand.
 * initializeRingtones copies the bundled resource chosen by getposition instead.
 */
package com.dalveza.bhujmandir.ringtone.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveza.bhujmandir.ringtone.Constant;
import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.adapter.ContactAdepter;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListOnline extends AppCompatActivity {

    Context context;
    LinearLayout list;
    private ListView listC;
    ArrayAdapter<String> dataAdapter = null;
    EditText editText;
    private boolean isFilter = false;
    private static final String defaultSilent = "Default ringtone (Silent)";
    private Uri defaultToneUri;
    String getringtone, ringtonename;
    int getposition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        // This index is read only by initializeRingtones. A value outside 0..10 makes its resource
        // lookup throw.
        getposition = getIntent().getIntExtra("position", 0);
        // If the extra is missing, ringtonename is null and the path becomes "null.mp3" through
        // string concatenation.
        ringtonename = getIntent().getStringExtra("ringtonename");

        context = this;

        listC = (ListView) findViewById(R.id.conList);
        listC.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView ringtone = (TextView) view.findViewById(R.id.ringtone);
                // A tag that does not parse as a long throws here, before any contact changes.
                // Only the id decides the target.
                setAsContactRingtone(Long.parseLong(name.getTag().toString()), 0, Uri.parse(ringtone.getTag().toString()));
            }
        });

        editText = (EditText) findViewById(R.id.editText);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke, including deletions, runs a full contacts query with the
                // current text.
                desplayContact(s.toString());
            }

        });

        // The empty initial search becomes "%%" and lists every contact that has a name.
        desplayContact("");
    }

    public void desplayContact(String serch) {
        Uri uri;

        try {
            uri = ContactsContract.Contacts.CONTENT_URI;
            String[] projection = {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.CUSTOM_RINGTONE,
                    ContactsContract.Contacts.IN_VISIBLE_GROUP
            };

            String selection = ContactsContract.Contacts.DISPLAY_NAME + " like ?";
            String[] selectionArgs = new String[]{
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
            };

            // The text is bound as a %-wrapped parameter, so "na" matches any name containing it.
            // % and _ typed by the user keep their wildcard meaning. Rows are sorted by display
            // name.
            Cursor contactCursor = getContentResolver().query(uri, projection, selection, new String[]{"%" + serch + "%"}, ContactsContract.Contacts.DISPLAY_NAME);

            int idIdx = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIdx = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int tooneIdx = contactCursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
            int isHiddenIdx = contactCursor.getColumnIndex(ContactsContract.Contacts.IN_VISIBLE_GROUP);

            // This is re-read on every query and becomes the uri tag of rows without a custom
            // tone.
            defaultToneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);

            String defaultRingtoneName = defaultSilent;
            try {
                final Ringtone defaultRingtone = RingtoneManager.getRingtone(this, defaultToneUri);
                defaultRingtoneName = defaultRingtone.getTitle(this);
            } catch (Exception e) {
            }

            List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

            contactCursor.moveToFirst();
            // With no matches, isAfterLast is already true after moveToFirst, so an empty list is
            // shown.
            while (contactCursor.isAfterLast() == false) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("id", contactCursor.getString(idIdx));
                item.put("name", contactCursor.getString(nameIdx));

                String[] spl = null;
                try {
                    // A null custom ringtone makes split throw and falls into the catch. A stored
                    // path such as "/sdcard/media/audio/ringtones/dharmashtakam.mp3" is labelled
                    // "dharmashtakam.mp3".
                    spl = contactCursor.getString(tooneIdx).split("/");
                    item.put("ringtone", spl[spl.length - 1]);
                    item.put("uri", contactCursor.getString(tooneIdx));
                } catch (Exception e) {
                    // The tag becomes "null" when no system default ringtone exists, and the label
                    // reads "Default".
                    item.put("uri", String.valueOf(defaultToneUri));
                    item.put("ringtone", "Default");
                }
                data.add(item);

                contactCursor.moveToNext();
            }
            contactCursor.close();

            // A new adapter replaces the previous one on every query.
            ContactAdepter contactAdapter = new ContactAdepter(context, R.layout.contactname, data);
            listC.setAdapter(contactAdapter);
        } catch (Exception e) {
            // A null cursor or a failed query is printed, and the list keeps its old contents.
            e.printStackTrace();
        }
    }

    public boolean setAsContactRingtone(long id, int position, Uri uri) {

        try {
            // The toast comes before the work, so it shows even when a later step fails.
            Toast.makeText(getApplicationContext(), "Contact ringtone set", Toast.LENGTH_SHORT).show();

            String ringdroidDir = "/sdcard/media/audio/ringtones/";
            File dir = new File(ringdroidDir);
            // For example, ringtonename "dharmashtakam" gives
            // /sdcard/media/audio/ringtones/dharmashtakam.mp3. Whether that file exists is not
            // checked.
            File ringtoneFile = new File(dir, ringtonename + ".mp3");

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneFile.getAbsolutePath());

            Uri mUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
            // The contact is chosen by appending its id to the contacts URI; the empty where
            // clause adds nothing.
            getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), values, "", new String[]{});
            // The path is passed as a bound argument, so quotes or other characters in
            // ringtonename cannot break the selection.
            getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{ringtoneFile.getAbsolutePath()});

            // Re-queries with the current search text so the tapped row shows the new path.
            desplayContact(editText.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when the catch ran, so callers cannot tell whether the contact
        // changed.
        return (true);
    }

    /**
     * Copies the bundled raw resource at Constant.resID[getposition] into memory, then to
     * /sdcard/media/audio/ringtones/ as its entry name plus ".mp3". For example, position 1 gives
     * dharmashtakam.mp3.
     */
    public void initializeRingtones() {

        byte[] buffer = null;
        InputStream fIn = getBaseContext().getResources().openRawResource(Constant.resID[getposition]);
        int size = 0;

        try {
            // available() sets the buffer length. readFully then needs that exact count and throws
            // EOFException on a short stream; the catch only prints it.
            size = fIn.available();
            buffer = new byte[size];
            new DataInputStream(fIn).readFully(buffer);
            fIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String ringdroidDir = "/sdcard/media/audio/ringtones/";

        String fileName = getResources().getResourceEntryName(Constant.resID[getposition]) + ".mp3";

        /** make the directory if necessary */
        final boolean mkdirSuccess;
        // mkdirs builds any missing parents along with the target folder.
        if (!new File(ringdroidDir).exists())
            mkdirSuccess = new File(ringdroidDir).mkdirs();
        else
            mkdirSuccess = true;

        FileOutputStream save;
        try {
            // Writing to an existing file name truncates it first, so the copy is always replaced
            // whole.
            save = new FileOutputStream(ringdroidDir + fileName);
            save.write(buffer);
            save.flush();
            save.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed finishes the activity, so the slide-left animations apply
        // to this exit.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
