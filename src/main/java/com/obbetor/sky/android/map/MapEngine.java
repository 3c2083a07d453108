package com.obbetor.sky.android.map;

import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.obbetor.sky.android.utils.LocalLog;

/**
 * 百度地图引擎：整个应用共用一个BMapManager
 */
public class MapEngine {

	private static final String TAG = "MapEngine";

	private static BMapManager mMapManager;

	/**
	 * Called from ThankApplication.onCreate; makes the manager for the application context.
	 */
	public static void initEngineManager(Context context) {
		mMapManager = new BMapManager(context.getApplicationContext());
		LocalLog.i(TAG, "map manager initialised");
	}

	/**
	 * The shared manager, made first if initEngineManager has not run.
	 */
	public static BMapManager getMapManager(Context context) {
		if (mMapManager == null) {
			initEngineManager(context);
		}
		return mMapManager;
	}
}
