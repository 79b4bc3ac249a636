/*
 * Binds the downloaded ringtone list to rows that each show a name and a play/pause button, and
 * turns button taps into playback calls on NewRingtoneFragment. The list, the last-tapped button
 * and the progress dialog are static and shared with the fragment's player code. A tap creates the
 * dialog, PlayAudio shows it while the stream prepares, and onPrepared and onCompletion change the
 * icon of the button kept in pButn.
 */
package com.dalveza.bhujmandir.ringtone.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.fragment.NewRingtoneFragment;
import com.dalveza.bhujmandir.ringtone.model.NewRingtone;

import java.util.ArrayList;
import java.util.List;

public class NewRingtoneAdapter extends BaseAdapter {
    public static ImageView startMedia, pButn;

    private static List<NewRingtone> newRingtone = new ArrayList<NewRingtone>();
    public Activity activity;
    public static NewRingtone ringtone;
    public static  ProgressDialog progressDialog;
    private static MediaPlayer mediaPlayer;
    public static ImageView download;
    int a = 0;

    /**
     * The static list is replaced for every instance with the one passed in. The fragment passes
     * its own static list, so both read the same entries.
     */
    public NewRingtoneAdapter(Activity act, List<NewRingtone> newRingtone) {
        activity = act;
        NewRingtoneAdapter.newRingtone = newRingtone;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ringtone = newRingtone.get(position);
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.list_adapter, null);
        }
        TextView ringtonename = ((TextView) vi.findViewById(R.id.ringtonList));
        ringtonename.setText(ringtone.getRingtoneName());
        startMedia = (ImageView) vi.findViewById(R.id.btnStart);
        // Tag 0 means the button shows play and 1 means pause. A new row starts at 0; a reused row
        // keeps its tag, which matches its icon.
        if (convertView == null) {
            startMedia.setTag(0);
        }
        startMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap and kept statically, because PlayAudio shows
                // it during preparation and onPrepared dismisses it.
                progressDialog=new ProgressDialog(activity);
                if (Integer.parseInt("" + v.getTag()) == 0) {
                    if (NewRingtoneFragment.PlayAudio.isMediaPlaying()) {
                        NewRingtoneFragment.PlayAudio.pauseMedia();
                        v.setTag(0);
                        v.setBackgroundResource(R.drawable.play);
                    }
                    // Resets the button that started the last playback. Example: with row 0
                    // playing, a tap on row 2 sets row 0 back to play with tag 0; row 2 then shows
                    // pause with tag 1 and becomes pButn.
                    if (NewRingtoneAdapter.pButn != null) {
                        NewRingtoneAdapter.pButn.setBackgroundResource(R.drawable.play);
                        NewRingtoneAdapter.pButn.setTag(0);
                    }
                    NewRingtoneFragment.callfromadapter(startMedia, activity, position);
                    v.setBackgroundResource(R.drawable.pause);
                    NewRingtoneAdapter.pButn = (ImageView) v;
                    v.setTag(1);
                } else {
                    v.setBackgroundResource(R.drawable.play);
                    v.setTag(0);
                    NewRingtoneFragment.PlayAudio.pauseMedia();
                }
            }
        });

        return vi;
    }

    @Override
    public int getCount() {
        return newRingtone.size();
    }

    @Override
    public Object getItem(int i) {
        return newRingtone.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so the list only hands back a recycled row that was
     * built for the same position. This keeps each button's tag tied to its row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return getCount();
    }
}
