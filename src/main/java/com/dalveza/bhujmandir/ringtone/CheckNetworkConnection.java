/*
 * Asks the system connectivity service for the active network and reports whether it exists and is
 * connected. Having no active network at all counts as offline.
 */
package com.dalveza.bhujmandir.ringtone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkConnection {

	/**
	 * True when the active network is connected.
	 */
	public static boolean isConnectionAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
