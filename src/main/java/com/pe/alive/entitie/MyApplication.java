/*
 * Application subclass that installs multidex first, then sets up the process-wide ImageLoader
 * singleton with disk-only caching and RGB_565 bitmaps, and empties its caches on low memory.
 */
package com.pe.alive.entitie;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MyApplication extends Application {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so classes in secondary dex files can load before onCreate or
		// any other app code.
		android.support.multidex.MultiDex.install(this);
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// default display options for the image loader
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(false).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();
		
		// 100 MB disk cache
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(104857600).build();
		
		// 104857600 bytes is 100 × 1024 × 1024; init must happen before any display call on the
		// singleton.
		ImageLoader.getInstance().init(config);
		
	}

	
	/**
	 * Both calls go to ImageLoader.getInstance(), which onCreate set up with config.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Default options skip the memory cache, so this frees only entries from calls that
		// enabled it.
		ImageLoader.getInstance().clearMemoryCache();
		// Afterwards every image must be downloaded again.
		ImageLoader.getInstance().clearDiskCache();
	}

}
