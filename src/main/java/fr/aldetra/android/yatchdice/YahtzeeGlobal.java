/*
 * Application class holding process-wide settings: static flags for debug logging, fixed keyword
 * and key strings, a timestamped debug logger and a check for Google Play Services availability.
 */
package fr.aldetra.android.yatchdice;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Calendar;

public class YahtzeeGlobal extends Application {
	
	// DEBUG!!!

	public static boolean debugMode = false;
	/**
	 * When true, logDebug writes messages; when false, logDebug does nothing.
	 */
	public static boolean verboseLogging = false;
	
	private boolean initialized = false;

	public static final String[] keywords = new String[] { "online", "games",
			"gaming", "price", "dice", "fun", "rolling", "board", "hazard", "gambling",
			"multiplayer", "challenge" };
	
	public static String apiKey = "YOUR_API_KEY";
	private String publicKey = "YOUR_LICENSE_PUBLIC_KEY";
	private String gameId = "YOUR_GAME_ID";
	
	@Override
	public void onCreate() {
		getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getBoolean("Bogue", false);
		
		super.onCreate();
	}

	/**
	 * The log tag carries the local time as hour:minute:second.millisecond without zero padding,
	 * such as "YAHTZEE 9:5:3.42".
	 */
	public static void logDebug(String msg) {
		if (verboseLogging) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			
			Log.d("YAHTZEE " + cal.get(Calendar.HOUR_OF_DAY) 
					+ ":" + cal.get(Calendar.MINUTE) 
					+ ":" + cal.get(Calendar.SECOND) 
					+ "." + cal.get(Calendar.MILLISECOND),
				    msg);
		}
	}
	
	/**
	 * Status 0 means the services are available; any other status is logged with its error text
	 * and returns false.
	 */
	public static boolean checkPlayServices(Context context) {
		int playStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context.getApplicationContext()); 
		if (playStatus != 0) {
			Log.e("YATCHDICE", "Google Play Services not available: "
			  + GooglePlayServicesUtil.getErrorString(playStatus));
			GooglePlayServicesUtil.isUserRecoverableError(playStatus);
			return false;
		} 
		return true;
	}
	
}
