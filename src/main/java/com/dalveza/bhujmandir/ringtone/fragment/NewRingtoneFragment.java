/*
 * Fetches a JSON list of ringtones over the network, shows it through NewRingtoneAdapter, and
 * streams the chosen one with a single shared MediaPlayer while a seek bar and two labels track
 * its progress. The list, player, seek bar and labels are static, so the adapter's button taps
 * reach them through callfromadapter and PlayAudio without a fragment reference. onCreateView must
 * run first, because PlayAudio and updateSeek write to the views it stores. Tapping a list row
 * opens SetAsOnline with the row's position, name and URL instead of playing it.
 */
package com.dalveza.bhujmandir.ringtone.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dalveza.bhujmandir.ringtone.AppController;
import com.dalveza.bhujmandir.ringtone.CheckNetworkConnection;
import com.dalveza.bhujmandir.ringtone.Constant;
import com.dalveza.bhujmandir.ringtone.R;
import com.dalveza.bhujmandir.ringtone.Utilities;
import com.dalveza.bhujmandir.ringtone.activity.SetAsOnline;
import com.dalveza.bhujmandir.ringtone.adapter.NewRingtoneAdapter;
import com.dalveza.bhujmandir.ringtone.model.NewRingtone;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewRingtoneFragment extends Fragment {
    private static TextView elapsedLabel, durationLabel;
    private static SeekBar seekBar = null;
    /**
     * This list is static and outlives the fragment view. onResponse empties it and fills it with
     * the answer's entries.
     */
    private static List<NewRingtone> newRingtone = new ArrayList<>();
    public static Activity activity;
    private static String TAG = NewRingtoneFragment.class.getSimpleName();
    private ListView listView;
    private ProgressDialog pDialog;
    public NewRingtoneAdapter adapter;
    TextView textView;
    private static PlayAudio playAudio;

    private static MediaPlayer player = null;
    /**
     * True only while the user drags the seek bar, so progress set by updateSeek does not seek the
     * player.
     */
    private static boolean isMoveingSeekBar = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_ringtone, container, false);

        pDialog = new ProgressDialog(getActivity());

        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        textView = (TextView) view.findViewById(R.id.connection);
        listView = (ListView) view.findViewById(R.id.list);

        // The request is queued only when a connection is present. Otherwise the list is hidden
        // and the message view is shown.
        if (CheckNetworkConnection.isConnectionAvailable(getActivity())) {
            AppController.getInstance().addToRequestQueue(ringtoneReq);
        } else {
            listView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        elapsedLabel = (TextView) view.findViewById(R.id.textView1);
        durationLabel = (TextView) view.findViewById(R.id.textView2);

        seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        // Stays disabled until callfromadapter starts a track, so it cannot be dragged before a
        // player exists.
        seekBar.setEnabled(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setItemsCanFocus(false);
                Intent intent = new Intent(getActivity(), SetAsOnline.class);
                // The position indexes the static list that onResponse fills and the adapter
                // shows, so it names the tapped row's entry.
                intent.putExtra("position", position);
                intent.putExtra("ringtonename", newRingtone.get(position).getRingtoneName());
                intent.putExtra("ringtoneurl", newRingtone.get(position).getRingtoneUrl());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
        return view;
    }

    /**
     * Called from an adapter button tap. Enables seeking and builds a PlayAudio for the entry at
     * position, which replaces the current player. An IllegalStateException is only printed.
     */
    public static void callfromadapter(ImageView play, Activity activity, int position) {
        try {
            seekBar.setEnabled(true);
            playAudio = new PlayAudio(activity, newRingtone.get(position).getRingtoneUrl(), play);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built once per fragment instance, when the field initialises, using Constant.url.
     * onCreateView queues it.
     */
    JsonArrayRequest ringtoneReq = new JsonArrayRequest(Constant.url,
            new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d(TAG, response.toString());
                    // Clearing first makes each answer replace the list rather than add to it. An
                    // entry lacking "name" or "rington" throws, is reported in a toast and
                    // skipped, and the loop moves on. Example: five entries where the third lacks
                    // "rington" leave four ringtones.
                    newRingtone.clear();
                    for (int i = 0; i < response.length(); i++) {
                        try {

                            JSONObject obj = response.getJSONObject(i);
                            NewRingtone ringtone = new NewRingtone();
                            ringtone.setRingtoneName(obj.getString("name"));
                            ringtone.setRingtoneUrl(obj.getString("rington"));
                            newRingtone.add(ringtone);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                    // A response can arrive after the fragment has left its activity. In that case
                    // no adapter is built and the list view is left alone.
                    if (getActivity() != null) {
                        adapter = new NewRingtoneAdapter(getActivity(), newRingtone);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                    }
                    // If the activity check failed, an adapter from an earlier response still
                    // reads the same static list, so it is told to redraw the refilled data.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyLog.d(TAG, "Error: " + error.getMessage());
            if (getActivity() != null) {
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    });

    private void hidePDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }

    /**
     * Wraps the one static MediaPlayer. Constructing it starts streaming a URL, and its static
     * helpers let the adapter query and pause whatever is playing.
     */
    public static class PlayAudio {
        /**
         * The no-argument constructor binds this handler to the looper of the thread that
         * initialises the class. updateSeek runs there.
         */
        final static Handler handler = new Handler();

        public PlayAudio(Activity cont, String ringtoneUrl, ImageView btn) {
            // The previous player is released and cleared first, so the null check below always
            // passes and a new MediaPlayer is always created.
            if (player != null) {
                player.release();
            }
            player = null;
            if (player == null) {
                try {
                    player = new MediaPlayer();
                    player.setDataSource(ringtoneUrl);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepareAsync returns at once and the stream loads in the background. The
                    // dialog shown next stays up until onPrepared starts playback.
                    player.prepareAsync();
                    // The dialog must exist before this line. The adapter creates it at the start
                    // of each tap.
                    NewRingtoneAdapter.progressDialog.setMessage("Please wait...");
                    NewRingtoneAdapter.progressDialog.show();
                    NewRingtoneAdapter.progressDialog.setCancelable(false);
                    player.setOnPreparedListener(
                            new MediaPlayer.OnPreparedListener() {

                                public void onPrepared(MediaPlayer mp)
                                {
                                    mp.start();
                                    // The adapter assigns pButn after callfromadapter returns, but
                                    // onPrepared fires later, so by then pButn is the tapped
                                    // button.
                                    NewRingtoneAdapter.pButn.setBackgroundResource(R.drawable.pause);
                                    if (NewRingtoneAdapter.progressDialog != null && NewRingtoneAdapter.progressDialog.isShowing()) {
                                        NewRingtoneAdapter.progressDialog.dismiss();
                                    }

                                    // Starts the refresh loop. It keeps reposting until
                                    // onCompletion or stop removes it.
                                    updateSeek.run();

                                    seekBar.setMax(mp.getDuration());
                                    durationLabel.setText("0:00");
                                }
                            });

                    player.setOnBufferingUpdateListener(
                            new MediaPlayer.OnBufferingUpdateListener() {
                                @Override
                                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                    Log.e("onBufferingUpdate", "" + percent);
                                    // Converts the buffered percentage to milliseconds on the seek
                                    // bar's scale. Example: 40% of a 30000 ms track gives 12000 as
                                    // secondary progress.
                                    double ratio = percent / 100.0;
                                    int bufferingLevel = (int) (mp.getDuration() * ratio);
                                    seekBar.setSecondaryProgress(bufferingLevel);
                                }
                            });

                    player.setOnCompletionListener(
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Removes the refresh loop so it stops reading the finished
                                    // player, and shows play again on the last started button.
                                    handler.removeCallbacks(updateSeek);
                                    NewRingtoneAdapter.pButn.setBackgroundResource(R.drawable.play);
                                }
                            });
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The listener is replaced by each new PlayAudio. It reads the static player, so it
            // always seeks whichever track is current.
            seekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            isMoveingSeekBar = false;
                        }
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            isMoveingSeekBar = true;
                        }
                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            if(isMoveingSeekBar){
                                // Progress is in milliseconds, because the bar's max is the track
                                // duration.
                                player.seekTo(progress);
                            }
                        }
                    });
        }

        /**
         * Resumes the current player and restarts the refresh loop. Does nothing when no player
         * exists.
         */
        public void play() {
            if (player != null) {
                player.start();
                updateSeek.run();
            }
        }

        /**
         * Pauses only a playing player. With no player, or a paused one, it does nothing.
         */
        public void puase() {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }

        /**
         * Removes the refresh loop first, then stops and releases the player and clears the field.
         * After that, isMediaPlaying returns false and play does nothing.
         */
        public void stop() {
            if (player != null) {
                handler.removeCallbacks(updateSeek);
                player.stop();
                player.release();
                player = null;
            }
        }

        public static boolean isMediaPlaying() {

            return player != null && player.isPlaying();
        }

        /**
         * Unlike isMediaPlaying, this reads player without a null check, so a player must exist
         * when it is called. A playing track is paused and then stopped.
         */
        public static void pauseMedia() {
            if (player.isPlaying()) {
                player.pause();
                player.stop();
            }
        }

        /**
         * Copies the player's duration and position into the seek bar and both labels, formatting
         * them with Utilities.milliSecondsToTimer. It then reposts itself with no delay, so it
         * runs again on each pass of the handler's loop until removeCallbacks drops it.
         */
        public static Runnable updateSeek = new Runnable() {
            public void run() {
                seekBar.setMax(player.getDuration());
                seekBar.setProgress(player.getCurrentPosition());
                elapsedLabel.setText(Utilities.
                        milliSecondsToTimer(player.getCurrentPosition()));
                durationLabel.setText(Utilities.
                        milliSecondsToTimer(player.getDuration()));
                handler.postDelayed(updateSeek, 0);
            }
        };
    }
}
