package olla.mobile.khmerdailynews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;
import olla.mobile.khmerdailynews.R;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	/**
	 * The news server's base URL, ending in "/", from the base_url setting in the app's resources.
	 */
	public static String getBaseUrl() {
		return KhmerDailyNewsApp.getStringRes(R.string.base_url);
	}
}
