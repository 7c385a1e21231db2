/*
 * One shared instance logs each request.
 */
package com.appbrain;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service's exit ad, which is not rebuilt here: it shows nothing and logs the
 * request.
 */
public class b_2 {
	private static final b_2 INSTANCE = new b_2();

	public static b_2 a() {
		return INSTANCE;
	}

	public void a(Activity activity) {
		Log.i("b_2", "exit ad requested by " + activity.getClass().getSimpleName());
	}
}
