// Stand-in for the Baidu location SDK's BDLocation: one fix as LocationClient reports it (type code, degrees, radius, direction, address, city).
package com.baidu.location;

public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** No fix could be had: there is no last known position (or no permission to read it). */
	public static final int TypeCriteriaException = 62;
	/** A fix from the network or passive provider. */
	public static final int TypeNetWorkLocation = 161;

	int mLocType = TypeCriteriaException;
	double mLatitude;
	double mLongitude;
	float mRadius;
	float mDirection;
	String mAddrStr;
	String mCity;

	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public float getDirection() {
		return mDirection;
	}

	/** Null when no address was asked for or none could be found. */
	public String getAddrStr() {
		return mAddrStr;
	}

	/** Null when no address was asked for or none could be found. */
	public String getCity() {
		return mCity;
	}
}
