// Stand-in for the Baidu location SDK's LocationClient: reports the device's last known fix from Android's LocationManager (address and city through Geocoder, see Geocoding), or a failed fix (TypeCriteriaException) when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.platform.comapi.Geocoding;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private Context mContext;
	private LocationClientOption mOption = new LocationClientOption();
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private boolean mStarted;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reads a fix and hands it to every listener; while started with a scan span of 1000 ms or
	 * more it runs again after that span.
	 */
	private Runnable mDeliverRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = locate();
			Log.i(TAG, "locType = " + location.getLocType());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			if (mStarted && mOption.mScanSpan >= 1000) {
				mHandler.removeCallbacks(this);
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Starts the client and delivers a first fix on the main looper; does nothing if started. */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mDeliverRunnable);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliverRunnable);
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Delivers a fix on the main looper; ignored unless started. */
	public void requestLocation() {
		if (!mStarted) {
			return;
		}
		mHandler.removeCallbacks(mDeliverRunnable);
		mHandler.post(mDeliverRunnable);
	}

	/** The newest last known fix of the GPS (if opened), network and passive providers. */
	private BDLocation locate() {
		BDLocation result = new BDLocation();
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
					LocationManager.PASSIVE_PROVIDER };
			for (String provider : providers) {
				if (provider.equals(LocationManager.GPS_PROVIDER) && !mOption.mOpenGps) {
					continue;
				}
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission", e);
			best = null;
		}
		if (best == null) {
			return result;
		}
		result.mLocType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		result.mLatitude = best.getLatitude();
		result.mLongitude = best.getLongitude();
		result.mRadius = best.getAccuracy();
		result.mDirection = best.getBearing();
		if (mOption.mIsNeedAddress) {
			Address address = Geocoding.lookUp(mContext, best.getLatitude(), best.getLongitude());
			if (address != null) {
				result.mAddrStr = address.getAddressLine(0);
				result.mCity = address.getLocality();
			}
		}
		return result;
	}
}
