package com.zenlenix.rhkj.dev.ui;

import android.app.Application;
import android.os.Handler;

/**
 * The app's start: holds the shared access token and the main-thread handler that the token
 * refresh is posted on.
 */
public class SysApplication extends Application {
	public static String accessToken;
	public static Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mHandler=new Handler(getMainLooper());
	}
}
