package com.pe.alive.entitie;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.a.a.b.a.d;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

public class MyApplication extends Application {
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext, so the base context is already attached when this
		// call executes.
		android.support.a.a.a(this);
	}	
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// default display options for the image loader
		c_2 defaultOptions = new c_2.a().b(false).c(true).d(false).a(true).a(d.EXACTLY).a(Bitmap.Config.RGB_565)
				.a(new com.a.a.b.c.b()).a();
		
		// 100 MB disk cache
		e_2 config = new e_2.a(getApplicationContext()).a(defaultOptions).a(new com.a.a.a.b.a.c()).a(104857600).a();
		
		d_2.a().a(config);
		
	}

	
	/**
	 * Both calls go to d_2.a(), which onCreate set up with config.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		d_2.a().b();
		d_2.a().c();
	}

}
