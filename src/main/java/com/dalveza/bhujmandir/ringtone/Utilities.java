/*
 * Static helpers for the player screens: one turns a duration into an m:ss label, and the other
 * keeps a seek bar in step with a MediaPlayer by posting itself again while playback lasts.
 */
package com.dalveza.bhujmandir.ringtone;

import android.media.MediaPlayer;
import android.widget.SeekBar;

public class Utilities {

	/**
	 * Formats a time in milliseconds as minutes and two-digit seconds, for example 65000 as "1:05".
	 */
	public static String milliSecondsToTimer(long milliseconds) {
		long seconds = milliseconds / 1000;
		// Minutes are not capped at 59, so 3,725,000 ms gives 3725 s, which is 62 minutes and 5
		// seconds, shown as "62:05".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Moves the bar to the player's position and, while the player plays, runs the runnable again
	 * after a short delay.
	 */
	public static void updatePosition(Runnable runnable, SeekBar seekBar, MediaPlayer mediaPlayer) {
		// Removing any pending copy first leaves at most one update queued, so repeated calls
		// never stack callbacks.
		seekBar.removeCallbacks(runnable);
		seekBar.setProgress(mediaPlayer.getCurrentPosition());
		// Once playback stops, nothing new is posted, so the update loop ends by itself.
		if (mediaPlayer.isPlaying()) {
			seekBar.postDelayed(runnable, 500);
		}
	}
}
