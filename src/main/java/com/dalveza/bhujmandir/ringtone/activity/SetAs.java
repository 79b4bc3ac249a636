/*
 * Screen for one bundled clip. It reads position and ringtonename from the starting intent, shows
 * the name, and connects two buttons. Set Ringtone copies the raw resource
 * Constant.resID[position] into the ringtone directory, registers it in the media store and makes
 * it the default ringtone. Set Contact Ringtone passes position and name on to ContactList. The
 * button listeners call overridable methods, and copy, setAsDefaultRingtone and openContactList
 * are package-visible, so SetAsOnline replaces only the two actions and reuses the rest.
 */
package com.dalveza.bhujmandir.ringtone.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveza.bhujmandir.ringtone.Constant;
import com.dalveza.bhujmandir.ringtone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Sets the bundled clip at "position" as the phone's ringtone, or opens the contact list to set it
 * as a contact's ringtone.
 */
public class SetAs extends AppCompatActivity {

    /**
     * A fixed absolute path that both this class and SetAsOnline write tone files into.
     */
    static final String ringdroidDir = "/sdcard/media/audio/ringtones/";
    int getposition;
    String ringtonename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as);

        // Falls back to 0, the first bundled clip, when the extra is missing.
        getposition = getIntent().getIntExtra("position", 0);
        // This is null when the extra is absent. It is shown on screen and later stored as the
        // media title.
        ringtonename = getIntent().getStringExtra("ringtonename");
        ((TextView) findViewById(R.id.ringtoneName)).setText(ringtonename);

        findViewById(R.id.setRingtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatched virtually, so in SetAsOnline this runs the download version instead.
                setRingtone();
            }
        });
        findViewById(R.id.setContactRingtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setContactRingtone();
            }
        });
    }

    /**
     * Copies the clip to the ringtone directory under its entry name + ".mp3", as
     * ContactList.initializeRingtones does, and makes that file the default ringtone.
     */
    void setRingtone() {
        // The file is named after the resource entry name, not the display name. For example, the
        // Dharmashtakam row gives dharmashtakam.mp3.
        File ringtoneFile = new File(ringdroidDir, getResources().getResourceEntryName(Constant.resID[getposition]) + ".mp3");
        try {
            copy(getResources().openRawResource(Constant.resID[getposition]), ringtoneFile);
            setAsDefaultRingtone(ringtoneFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void setContactRingtone() {
        openContactList(ContactList.class);
    }

    void openContactList(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("position", getposition);
        intent.putExtra("ringtonename", ringtonename);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    /**
     * Writes the stream to the file, replacing it, and makes the directory if necessary.
     */
    static void copy(InputStream in, File ringtoneFile) throws IOException {
        // If the directory already exists, mkdirs just returns false, and that result is ignored
        // here.
        ringtoneFile.getParentFile().mkdirs();
        FileOutputStream save = new FileOutputStream(ringtoneFile);
        byte[] buffer = new byte[8192];
        int read;
        // read returns -1 at the end of the stream, and the loop also stops on a 0-byte read.
        while ((read = in.read(buffer)) > 0) {
            save.write(buffer, 0, read);
        }
        save.close();
        in.close();
    }

    /**
     * Registers the file in the media store as a ringtone and makes the new entry the phone's
     * default ringtone.
     */
    void setAsDefaultRingtone(File ringtoneFile) {
        ContentValues values = new ContentValues();
        // DATA points the new media row at the copied file, and this is the path that the default
        // ringtone later resolves back to.
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, ringtonename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);

        // getContentUriForPath picks the audio table for the file's storage from its path. The uri
        // of the inserted row is what becomes the default ringtone.
        Uri newUri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath()), values);
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(getApplicationContext(), "Ringtone set", Toast.LENGTH_SHORT).show();
    }
}
