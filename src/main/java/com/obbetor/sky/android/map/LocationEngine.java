/*
 * Wraps a Baidu LocationClient and an MKSearch reverse geocoder behind one listener. The
 * constructor configures both and registers their callbacks; start() begins fixes, and
 * requestLocClick asks for another. Each GPS or network fix goes to the listener and, when
 * mIsNeedAddr is set, into requestPointAddr, whose answer returns through onGetAddrResult to the
 * same listener. The listener and flag are plain fields read by the callbacks, so a later
 * requestLocClick changes how fixes still to come are handled.
 */
package com.obbetor.sky.android.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.obbetor.sky.android.ThankApplication;
import com.obbetor.sky.android.utils.LocalLog;

/**
 * 定位：取得当前位置，需要时再反查地址。结果在主线程交给IReceivedLocationListener。
 */
public class LocationEngine {

	private static final String TAG = "LocationEngine";

	public interface IReceivedLocationListener {
		/**
		 * 定位成功（GPS或网络定位）时回调；定位失败不回调
		 */
		void receivedLocationPoint(BDLocation location);

		/**
		 * requestPointAddr找到地址时回调；找不到不回调
		 */
		void receivedLocationAddr(MKAddrInfo addrInfo);
	}

	private LocationClient mLocationClient;
	private MKSearch mSearch;
	private IReceivedLocationListener mListener;
	/**
	 * Set on each requestLocClick and read for every later fix, including fixes that arrive
	 * without a new request.
	 */
	private boolean mIsNeedAddr;

	public LocationEngine() {
		Context context = ThankApplication.getContext();
		mLocationClient = new LocationClient(context);
		// GPS is allowed and coordinates come back as bd09ll latitude and longitude.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Any other location type is logged and dropped before either listener call.
				int locType = location.getLocType();
				if (locType != BDLocation.TypeGpsLocation
						&& locType != BDLocation.TypeNetWorkLocation) {
					LocalLog.i(TAG, "定位失败, locType = " + locType);
					return;
				}
				LocalLog.i(TAG, "lat = " + location.getLatitude() + "; long = " + location.getLongitude());
				if (mListener != null) {
					mListener.receivedLocationPoint(location);
				}
				// The lookup starts after the point callback, so receivedLocationPoint comes first
				// for each fix.
				if (mIsNeedAddr) {
					requestPointAddr(location);
				}
			}
		});

		mSearch = new MKSearch();
		// The search shares the application-wide BMapManager from MapEngine, which is made on
		// demand if not yet initialised.
		mSearch.init(MapEngine.getMapManager(context), new MKSearchListener() {

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
				// A null result or any non-zero error is logged and dropped.
				if (result == null || error != 0) {
					LocalLog.i(TAG, "反查地址失败, error = " + error);
					return;
				}
				if (mListener != null) {
					mListener.receivedLocationAddr(result);
				}
			}

			// Only reverseGeocode is issued by this class, so the remaining result callbacks are
			// left empty.
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result, int error) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}
		});
	}

	/**
	 * 请求一次定位（已start时才有结果）。isNeedAddr为true时每次定位成功后自动反查地址。
	 */
	public void requestLocClick(boolean isNeedAddr) {
		// The flag is stored before the request, so the fix it produces already sees it.
		mIsNeedAddr = isNeedAddr;
		mLocationClient.requestLocation();
	}

	/**
	 * Replaces the listener, then requests as requestLocClick(boolean).
	 */
	public void requestLocClick(IReceivedLocationListener listener, boolean isNeedAddr) {
		// A null listener is allowed: fixes are still logged and address lookups still run, but
		// nothing is reported.
		mListener = listener;
		requestLocClick(isNeedAddr);
	}

	/**
	 * 开始定位，随后送来第一次定位结果
	 */
	public void start() {
		mLocationClient.start();
	}

	public void stop() {
		mLocationClient.stop();
	}

	/**
	 * 反查定位点的地址，结果交给receivedLocationAddr
	 */
	public void requestPointAddr(BDLocation location) {
		// GeoPoint takes integer microdegrees, so degrees are scaled by a million and truncated:
		// latitude 39.915 becomes 39915000.
		GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		mSearch.reverseGeocode(point);
	}
}
