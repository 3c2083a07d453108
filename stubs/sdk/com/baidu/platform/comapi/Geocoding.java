// Stand-in for Baidu's address service, shared by the location and search stand-ins: one Android Geocoder per application, so a run can set its answers (under Robolectric: shadowOf(Geocoding.getGeocoder(app)).setFromLocation(...)).
package com.baidu.platform.comapi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class Geocoding {

	private static final String TAG = "Geocoding";

	private static Context mContext;
	private static Geocoder mGeocoder;

	/** The application's Geocoder (Chinese names, as Baidu gives them). */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (mGeocoder == null || mContext != app) {
			mContext = app;
			mGeocoder = new Geocoder(app, Locale.CHINA);
		}
		return mGeocoder;
	}

	/** The first address at a point in degrees, or null when there is none or the lookup fails. */
	public static Address lookUp(Context context, double latitude, double longitude) {
		try {
			List<Address> list = getGeocoder(context).getFromLocation(latitude, longitude, 1);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (IOException e) {
			Log.e(TAG, "geocoder failed", e);
		}
		return null;
	}
}
