/*
 * Holds a lazily created shared instance that stores two screen dimensions, and sends Debug
 * messages to the log under TAG only while isDebug is true.
 */
package com.pririnex.liveplayer;

import android.util.Log;

public class AppController {
	
	public static AppController instance = null;
	
	// DEBUG MODE
	private static boolean isDebug = false;
	
	public static String TAG = "LivePlayer";
	public static String AD_URL = "http://203.0.113.10/admob/liveplayer.php?t=a";
	public static String APP_ID = "YOUR_ADMOB_APP_ID";
	public static String AD_ID = "YOUR_ADMOB_AD_UNIT_ID";
	public static String TRACKING_ID = "YOUR_ANALYTICS_TRACKING_ID";
	
	/**
	 * Only indexes 0 and 1 exist, so any other position throws ArrayIndexOutOfBoundsException.
	 * VLCView uses slot 0 as the portrait width and slot 1 as the portrait height.
	 */
	private int[] screenSize = new int[2];
	
	public static AppController getInstance() {
		if(instance == null) {
			instance = new AppController();
		}
		return instance;
	}
	
	public static void Debug(String msg) {
		if(isDebug) {
			Log.d(TAG, msg);
		}
	}
	
	public int getScreenSize(int position) {
		return screenSize[position];
	}
	
	public void setScreenSize(int position, int value) {
		screenSize[position] = value;
	}
	
	
}
