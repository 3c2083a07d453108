// Stand-in for the Baidu map SDK's BMapManager: holds the Context the map and search parts work with.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private Context mContext;

	public BMapManager(Context context) {
		mContext = context;
	}

	/** Used by the search stand-in to reach Android's Geocoder. */
	public Context getContext() {
		return mContext;
	}
}
