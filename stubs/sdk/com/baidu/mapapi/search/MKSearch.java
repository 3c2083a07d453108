// Stand-in for the Baidu search SDK's MKSearch: reverse geocoding through Android's Geocoder (see Geocoding); transit search has no route data here and reports not found. Results come on the main looper.
package com.baidu.mapapi.search;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.Geocoding;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	/** Error code given to the listener when nothing was found. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;

	private Context mContext;
	private MKSearchListener mListener;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mContext = manager.getContext();
		mListener = listener;
		return true;
	}

	/** The address of a point (microdegrees); onGetAddrResult gets it, or null and an error code. */
	public int reverseGeocode(final GeoPoint point) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MKAddrInfo info = null;
				Address address = Geocoding.lookUp(mContext, point.getLatitudeE6() / 1e6,
						point.getLongitudeE6() / 1e6);
				if (address != null) {
					info = new MKAddrInfo();
					info.strAddr = address.getAddressLine(0);
					info.addressComponents = new MKGeocoderAddressComponent();
					info.addressComponents.city = address.getLocality();
					info.geoPt = point;
				}
				mListener.onGetAddrResult(info, info != null ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	/** No transit data here: onGetTransitRouteResult gets null and an error code. */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
