/*
 * Application subclass that, in onCreate, stores itself as a static context, loads the shared font
 * from assets, configures the image loader and starts the ads SDK. The static getters then give
 * the rest of the app the context, assets, strings and typeface without passing a Context around.
 */
package olla.mobile.khmerdailynews;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;

public class KhmerDailyNewsApp extends Application {

	/**
	 * Null until onCreate runs; before that, openAsset throws while getStringRes returns an empty
	 * string.
	 */
	private static Context appContext;
	private static Typeface typeface;

	public static Context getAppContext() {
		return appContext;
	}

	public static InputStream openAsset(String name) throws IOException {
		return appContext.getAssets().open(name);
	}

	public static String getStringRes(int id) {
		return appContext == null ? "" : appContext.getString(id);
	}

	public static void initImageLoader(Context context) {
		// With LIFO order the most recently requested images are served first, and only one
		// decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public static Typeface getTypeface() {
		return typeface;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		// Assigned first so the static helpers work for everything that runs after it.
		appContext = this;
		typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/font.ttf");
		initImageLoader(this);

		MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
		super.onCreate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

}
