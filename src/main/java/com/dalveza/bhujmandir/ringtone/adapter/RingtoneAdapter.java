/*
 * Binds a fixed list of eleven ringtone titles to rows of custom_layout, each with a play/pause
 * button that drives playback through RingtoneFragment's static methods. A row's position is its
 * item id and the index passed to RingtoneFragment.callfromadaptor. The static pButn remembers the
 * button whose playback started last, so a tap on another row can set it back to play before the
 * new track starts. The static activity is replaced by each new adapter.
 */
package com.dalveza.bhujmandir.ringtone.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.fragment.RingtoneFragment;

public class RingtoneAdapter extends BaseAdapter {
    /**
     * A title's index in this array is the position handed to RingtoneFragment.callfromadaptor
     * when its row's button is tapped.
     */
    private String[] ringtoneList = {"Avtirya Nijaksharatpara", "Dharmashtakam",
            "Bhuj Mandir Dhun1", "Bansari Bajaiya Kan Mere...","He Purna Purushottam...","NarNarayan Devko Mahi...",
            "NarNarayan Naam", "Radhe Nach Nachave...", "ShwetdipPati Shyam...", "Shree Sahjanand Aanand...", "Shree Ghanshyam Chatur...",};
    public static Activity activity;
    public static MediaPlayer mediaPlayer;
    public static ImageView startMedia, pButn;
    int getposition;
    int a = 0;
    private Handler myHandler = new Handler();

    Context context;
    private Integer[] bg = {

            R.drawable.pause, R.drawable.play

    };
    public RingtoneAdapter(Activity act,Context context) {

        activity = act;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.custom_layout, null);
        }
        TextView ringtonename = ((TextView) vi.findViewById(R.id.ringtonList));
        ringtonename.setText(ringtoneList[position]);

        // Read from the hosting activity's intent on every bind. Without a "position" extra the
        // value is 0.
        getposition = activity.getIntent().getIntExtra("position", 0);

        startMedia = (ImageView) vi.findViewById(R.id.btnStart);
        // Tag 0 means the button shows play and 1 means pause. A new row starts at 0; a reused row
        // keeps its tag, which matches its icon.
        if (convertView == null) {
            startMedia.setTag(0);
        }
        startMedia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tag 0: pause anything playing, reset the previous button, start this row, and
                // mark it as the playing one with the pause icon and tag 1. Tag 1: only pause,
                // leaving pButn on this button.
                if (Integer.parseInt("" + v.getTag()) == 0) {
                    if (RingtoneFragment.isMediaPlaying()) {
                        RingtoneFragment.pauseMedia();
                        v.setTag(0);
                        v.setBackgroundResource(R.drawable.play);
                    }

                    if (RingtoneAdapter.pButn != null) {
                        RingtoneAdapter.pButn.setBackgroundResource(R.drawable.play);
                        RingtoneAdapter.pButn.setTag(0);
                    }
                    RingtoneFragment.callfromadaptor(startMedia, activity, position);
                    v.setBackgroundResource(R.drawable.pause);
                    RingtoneAdapter.pButn = (ImageView) v;
                    v.setTag(1);
                } else {
                    v.setBackgroundResource(R.drawable.play);
                    v.setTag(0);
                    RingtoneFragment.pauseMedia();
                }
            }
        });

        return vi;
    }

    @Override
    public int getCount() {
        return ringtoneList.length;
    }

    @Override
    public Object getItem(int i) {
        return ringtoneList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * With one view type per position (eleven), recycled rows only come back for their own
     * position, so the tag kept on a reused button matches its row. The count is also printed to
     * standard output.
     */
    @Override
    public int getViewTypeCount() {
        System.out.println(getCount());
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
