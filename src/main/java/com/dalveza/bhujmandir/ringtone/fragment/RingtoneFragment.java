/*
 * Shows a list of ringtones and plays them through one static MediaPlayer, static seek bar and two
 * static time labels shared by every instance. onCreateView assigns the static views, so
 * callfromadaptor, which takes a play image, an activity and a row position, needs it to have run
 * first. Tapping a row opens SetAs with the row's position and name instead of playing it.
 * updatePositionRunnable hands itself, the seek bar and the player to Utilities.updatePosition.
 */
package com.dalveza.bhujmandir.ringtone.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveza.bhujmandir.ringtone.Constant;
import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.Utilities;
import com.dalveza.bhujmandir.ringtone.activity.SetAs;
import com.dalveza.bhujmandir.ringtone.adapter.RingtoneAdapter;

import java.io.File;
import java.util.ArrayList;

public class RingtoneFragment extends Fragment {

	Context context;
	File[] listFile;
	ArrayList<String> absolutepath;
	ArrayList<String> msqlist;

	private ListView listView;
	private RingtoneAdapter ringtoneAdapter;
	private TextView textView;
        
	/**
	 * Indexed by list row in the click handler, so a clicked position must be 0 to 10.
	 */
	private String ringtoneList[] = { "Avtirya Nijaksharatpara", "Dharmashtakam",
			"Bhuj Mandir Dhun1", "Bansari Bajaiya Kan Mere Ghar Aayo",
			"He Purna Purushottam Prabhu",
			"NarNarayan Devko Mahima Atibhari", "NarNarayan Naam",
			"Radhe Nach Nachave Hariku", "ShwetdipPati Shyam Hamare",
			"Shree Sahjanand Aanandkand Vandu Varamvar",
			"Shree Ghanshyam Chatur Sundarvar" };

	private boolean isMoveingSeekBar = false;
        private boolean isFinishing = false;

	private static int length=0;
        
	public static Runnable updatePositionRunnable;
	static {
		// Built once per class load; it reads the static seekBar and mediaPlayer when it runs, so
		// it follows whichever player is current.
		updatePositionRunnable = new Runnable() {
			@Override
			public void run() {
				Utilities.updatePosition(updatePositionRunnable, seekBar, mediaPlayer);
			}
		};
	}

	public RingtoneFragment() {
		
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.fragment_ringtone,
				container, false);

		listView = (ListView) view.findViewById(R.id.list);
		// The adapter is only created and attached while the fragment has an activity.
		if (getActivity() != null) {
			ringtoneAdapter = new RingtoneAdapter(getActivity(), context);
			listView.setAdapter(ringtoneAdapter);
		}

		elapsedLabel = (TextView) view.findViewById(R.id.textView1);
		durationLabel = (TextView) view.findViewById(R.id.textView2);

		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(seekBarPlayer);
		// Stays disabled until callfromadaptor enables it, and the completion listener disables it
		// again.
		seekBar.setEnabled(false);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> list, View view,
					int position, long lg) {
				listView.setItemsCanFocus(false);
				Intent intent = new Intent(RingtoneFragment.this.getActivity()
						, SetAs.class);
				intent.putExtra("position", position);
                                intent.putExtra("ringtonename",ringtoneList[position]);
				startActivity(intent);

				// Called after startActivity so the slide animation applies to the SetAs launch.
				getActivity().overridePendingTransition(R.anim.trans_left_in,
						R.anim.trans_left_out);

			}

		});

		return view;
	}

        private SeekBar.OnSeekBarChangeListener seekBarPlayer= new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar sb){
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar sb){
                
            }
            
            @Override
            public void onProgressChanged(SeekBar skb,int progress,boolean fromUser){
                // The seek bar is drawn at one and a half times its height.
                skb.setScaleY(1.5f);
                try{
                    if(mediaPlayer !=null){
                        if(mediaPlayer.isPlaying()){
                            
                            // Only user drags seek the player; progress set by code only refreshes
                            // the elapsed label.
                            if(fromUser)
                                mediaPlayer.seekTo(progress);
                            
                            else if (mediaPlayer == null){
                                Toast.makeText(getActivity(),"Media is not running",Toast.LENGTH_SHORT).show();
                                skb.setProgress(0);
                                }
                        }
                            // Progress is in milliseconds because the max is set to the duration;
                            // for example, 65000 is formatted by milliSecondsToTimer.
                            elapsedLabel.setText(Utilities.milliSecondsToTimer(progress));
                   } 
                }
                catch(Exception e){
                    // Any error during seeking is logged and the seek bar is disabled.
                    Log.e("seek bar",""+e);
                    skb.setEnabled(false);
                }
                
            }
        
        };
        
	public static void callfromadaptor(ImageView playbut,Activity activity,int position) {
                    
            try{            
            seekBar.setEnabled(true);
            // The first call creates a player for the resource at resID[position].
            if(mediaPlayer == null)
            mediaPlayer = MediaPlayer.create(activity,Constant.resID[position]);
            
            // A playing track is paused; otherwise the old player is released and a new one is
            // created for the given position.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
                else{
                
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(activity,Constant.resID[position]);
                    // The new player's current position is its start, so playback begins from the
                    // beginning.
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    mediaPlayer.start();
                    // Setting the max to the duration in milliseconds lets progress map directly
                    // to the seek position.
                    seekBar.setMax(mediaPlayer.getDuration());
                    durationLabel.setText(Utilities.milliSecondsToTimer(mediaPlayer.getDuration()));
                    Utilities.updatePosition(updatePositionRunnable, seekBar,mediaPlayer);
                }
            // Set on each call; on completion it restores the play image on RingtoneAdapter.pButn
            // and disables the seek bar.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp){
                    RingtoneAdapter.pButn.setBackgroundResource(R.drawable.play);
                    seekBar.setEnabled(false);
                }
            });
          }catch(IllegalStateException e){
              e.printStackTrace();
          }  
        }
        
        /**
         * Needs an existing player. After stop, the player cannot be restarted, so callfromadaptor
         * builds a new one.
         */
        public static void pauseMedia(){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
        }
        
        public static boolean isMediaPlaying(){
            // Returns false before any player has been created.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }
	/**
	 * Static views shared by every instance and assigned in onCreateView.
	 */
	private static TextView elapsedLabel;
        private static TextView durationLabel = null;
        private static SeekBar seekBar = null;
        private static MediaPlayer mediaPlayer;
}
