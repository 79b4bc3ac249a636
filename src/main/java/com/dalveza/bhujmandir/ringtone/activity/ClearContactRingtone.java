/*
 * Each change runs through one query path: onCreate shows all contacts, and every edit of the
 * search box calls desplayContact again, which rebuilds the list adapter from scratch and
 * refreshes defaultToneUri. A tap parses the row's name tag as a contact id and hands it to
 * ClearContact. ClearContact first runs initializeRingtones, then writes the contact row and
 * re-queries with the current search text. initializeRingtones picks its resource through
 * getposition, which stays 0 unless something sets it, so by default it copies resID[0].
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

/**
 * Lists contacts whose display name matches the search box. Tapping one clears that contact's
 * custom ringtone value and refreshes the list.
 */
public class ClearContactRingtone extends AppCompatActivity {

    Context context;
    LinearLayout list;
    private ListView listC;
    ArrayAdapter<String> dataAdapter = null;
    EditText editText;
    private boolean isFilter = false;
    private static final String defaultSilent = "Default ringtone (Silent)";
    private Uri defaultToneUri;
    String getringtone;
    int getposition;
    String FPATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);

        // If the "KEY" extra is absent, FPATH is left null.
        FPATH = getIntent().getStringExtra("KEY");

        context = this;

        listC = (ListView) findViewById(R.id.conList);
        listC.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView ringtone = (TextView) view.findViewById(R.id.ringtone);

                // The name view's tag must hold a numeric id, or parseLong throws
                // NumberFormatException. A null tag on either view throws NullPointerException
                // before ClearContact runs.
                ClearContact(Long.parseLong(name.getTag().toString()), 0, Uri.parse(ringtone.getTag().toString()));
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
                // A new provider query runs on every edit, deletions included, so typing five
                // letters issues five queries.
                desplayContact(s.toString());
            }

        });

        // An empty search becomes the pattern "%%", which matches every contact whose name is not
        // null.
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

            // The search text is bound as a parameter and wrapped in %, so "ra" becomes "%ra%" and
            // matches that text anywhere in a name. A % or _ typed by the user still acts as a
            // LIKE wildcard. Rows come back sorted by display name.
            Cursor contactCursor = getContentResolver().query(uri, projection, selection, new String[]{"%" + serch + "%"}, ContactsContract.Contacts.DISPLAY_NAME);

            int idIdx = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameIdx = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            int tooneIdx = contactCursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE);
            int isHiddenIdx = contactCursor.getColumnIndex(ContactsContract.Contacts.IN_VISIBLE_GROUP);

            // This is read again on each query, so a changed system default appears after the next
            // keystroke.
            defaultToneUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);

            String defaultRingtoneName = defaultSilent;
            try {
                final Ringtone defaultRingtone = RingtoneManager.getRingtone(this, defaultToneUri);
                // If getRingtone yields null or getTitle fails, the exception is swallowed and the
                // silent label stays.
                defaultRingtoneName = defaultRingtone.getTitle(this);
            } catch (Exception e) {
            }

            List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

            contactCursor.moveToFirst();
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and an empty list is shown.
            while (contactCursor.isAfterLast() == false) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("id", contactCursor.getString(idIdx));
                item.put("name", contactCursor.getString(nameIdx));

                String[] spl = null;
                try {
                    // A null CUSTOM_RINGTONE makes split throw and leads into the catch. Otherwise
                    // the label is the last path segment:
                    // "/sdcard/media/audio/ringtones/dharmashtakam.mp3" shows as
                    // "dharmashtakam.mp3".
                    spl = contactCursor.getString(tooneIdx).split("/");
                    item.put("ringtone", spl[spl.length - 1]);
                    item.put("uri", contactCursor.getString(tooneIdx));
                } catch (Exception e) {
                    // Such rows show "Default" and carry the system default ringtone URI as their
                    // tag value, or "null" when the phone is silent.
                    item.put("uri", String.valueOf(defaultToneUri));
                    item.put("ringtone", "Default");
                }
                data.add(item);

                contactCursor.moveToNext();
            }
            contactCursor.close();

            // Each call wraps the fresh rows in a new adapter that replaces the old one.
            ContactAdepter contactAdapter = new ContactAdepter(context, R.layout.contactname, data);
            listC.setAdapter(contactAdapter);
        } catch (Exception e) {
            // A null cursor or any failed query ends up here, and the list keeps its previous
            // adapter.
            e.printStackTrace();
        }
    }

    /**
     * Clears the contact's custom ringtone, so the list shows it as "Default". The id selects the
     * contact; position and uri do not affect the result.
     */
    public boolean ClearContact(long id, int position, Uri uri) {

        // The toast appears before any work is done, so it shows even when a later step fails.
        Toast.makeText(getApplicationContext(), " Clear Contact ringtone ", Toast.LENGTH_SHORT).show();

        // Copies the raw audio at Constant.resID[getposition] to external storage before the
        // contact row is touched. An index outside 0..10 throws ArrayIndexOutOfBoundsException out
        // of this method.
        initializeRingtones();

        String ringdroidDir = "Default";
        File dir = new File(ringdroidDir);
        // "Default" is a relative path, so getAbsolutePath resolves it against the process working
        // directory. The same absolute string feeds both the values and the delete filter.
        File ringtoneFile = new File(dir.toString());

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.putNull(ContactsContract.Contacts.CUSTOM_RINGTONE);

        Uri mUri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        // Appending the id targets exactly one contact; the empty where clause adds no further
        // filter.
        getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), values, "", new String[]{});
        // Removes any media-store audio row whose DATA equals that absolute path; the path is
        // embedded between double quotes in the selection.
        getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=\"" + ringtoneFile.getAbsolutePath() + "\"", null);

        // Re-querying with the current search text keeps the filter in place while showing the
        // cleared row.
        desplayContact(editText.getText().toString());

        return (true);
    }

    /**
     * Reads the whole raw resource into memory, then writes it to /sdcard/media/audio/ringtones/
     * as its entry name plus ".mp3". For example, index 1 gives dharmashtakam.mp3.
     */
    public void initializeRingtones() {

        byte[] buffer = null;
        InputStream fIn = getBaseContext().getResources().openRawResource(Constant.resID[getposition]);
        int size = 0;

        try {
            // The buffer is sized from available(). readFully then demands exactly that many bytes
            // and throws EOFException if the stream ends sooner, which the catch only prints.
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
        // mkdirs also creates any missing parent folders in the path.
        if (!new File(ringdroidDir).exists())
            mkdirSuccess = new File(ringdroidDir).mkdirs();
        else
            mkdirSuccess = true;

        FileOutputStream save;
        try {
            // FileOutputStream truncates an existing file with the same name, so repeated taps
            // rewrite the same copy.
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
        // This runs after super.onBackPressed has finished the activity, so the slide-left
        // animations apply to this exit.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
