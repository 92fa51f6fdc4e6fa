/*
 * Level-filtered wrapper around android.util.Log whose threshold is read once, when the class
 * loads, from log_level in the Log.properties asset.
 */
package olla.mobile.khmerdailynews.util;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

import olla.mobile.khmerdailynews.KhmerDailyNewsApp;

public class Logger {

	private static int logLevel;

	static {
		logLevel = loadLogLevel();
	}

	// Falls back to Log.ASSERT when the properties asset is missing or holds an invalid level.
	public static int loadLogLevel() {
		int level = Log.ASSERT;
		InputStream in = null;
		try {
			Properties properties = new Properties();
			in = KhmerDailyNewsApp.openAsset("Log.properties");
			properties.load(in);
			// A missing key makes parseInt fail and the catch keep ASSERT, as does reading before
			// the application context is set.
			level = Integer.parseInt((String)properties.get("log_level"));
			if(level < Log.VERBOSE || level > Log.ASSERT) {
				level = Log.ASSERT;
			}
		} catch(Exception ignore) {
		} finally {
			IoUtils.closeQuietly(in);
		}
		return level;
	}

	public static void logInfo(String tag, String msg) {
		// With log_level 4 (INFO) both info and error messages print; with 7 neither does.
		if(logLevel <= Log.INFO) {
			Log.i(tag, msg);
		}
	}

	public static void logError(String tag, String msg, Throwable error) {
		if(logLevel <= Log.ERROR) {
			Log.e(tag, msg, error);
		}
	}

}
