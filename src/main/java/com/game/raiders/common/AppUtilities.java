/*
 * Small entry points that check for a connected network and open the system wireless settings.
 */
package com.game.raiders.common;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class AppUtilities {

	public static boolean isNetworkAvailable(Context context) {
		return Tools.isAccessNetwork(context);
	}

	/** Opens the system's wireless settings; the context may be the application's. */
	public static void startWirelessSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// This flag is required to start an activity from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
