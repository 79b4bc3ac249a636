/*
 * Stores the Application object in a static field so other classes can reach it, and creates one
 * Volley request queue on the first addToRequestQueue call, reusing it for every later request.
 */
package com.dalveza.bhujmandir.ringtone;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one Volley request queue, made when the first request is added.
 */
public class AppController extends Application {

	private static AppController instance;
	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
	}

	public static synchronized AppController getInstance() {
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		requestQueue.add(request);
	}
}
