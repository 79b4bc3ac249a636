/*
 * SetAs for a tone on the server. It keeps the parent's screen and buttons but overrides both
 * actions. Each click starts a new Download, which fetches the intent's ringtoneurl into
 * <ringtonename>.mp3 in the ringtone directory off the main thread, overwriting any earlier copy.
 * Only after a successful download does it run the parent's final step: setting the default
 * ringtone, or opening ContactListOnline.
 */
package com.dalveza.bhujmandir.ringtone.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Like SetAs, for a tone from the server: each button first downloads "ringtoneurl" to
 * <ringtonename>.mp3 in the ringtone directory, the file ContactListOnline points contacts at.
 */
public class SetAsOnline extends SetAs {

    String ringtoneurl;
    File ringtoneFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ringtoneurl = getIntent().getStringExtra("ringtoneurl");
        // This file is named by the display name, unlike SetAs, which uses the resource entry
        // name. For example, tone03 gives tone03.mp3.
        ringtoneFile = new File(ringdroidDir, ringtonename + ".mp3");
    }

    @Override
    void setRingtone() {
        new Download(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, and only after the file has been fully written.
                setAsDefaultRingtone(ringtoneFile);
            }
        }).execute();
    }

    @Override
    void setContactRingtone() {
        new Download(new Runnable() {
            @Override
            public void run() {
                openContactList(ContactListOnline.class);
            }
        }).execute();
    }

    /**
     * Downloads the tone off the main thread behind a progress dialog, then runs the next step on
     * the main thread. A failed download shows a toast and stops there.
     */
    private class Download extends AsyncTask<Void, Void, Boolean> {
        private final Runnable next;
        private ProgressDialog pDialog;

        Download(Runnable next) {
            this.next = next;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(SetAsOnline.this);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // A malformed url throws MalformedURLException, which is an IOException, so it
                // also ends in false rather than a crash.
                copy(new URL(ringtoneurl).openStream(), ringtoneFile);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            pDialog.dismiss();
            // doInBackground only ever returns true or false, so unboxing here never meets null.
            if (downloaded) {
                next.run();
            } else {
                Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
