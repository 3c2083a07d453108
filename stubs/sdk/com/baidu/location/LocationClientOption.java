// Stand-in for the Baidu location SDK's LocationClientOption: the request settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mCoorType;
	boolean mIsNeedAddress;
	boolean mNeedDeviceDirect;
	boolean mOpenGps;
	int mScanSpan;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	/** Fixes are reported as Android gives them, with no conversion, whatever the type. */
	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		mNeedDeviceDirect = needDeviceDirect;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	/** 1000 ms or more repeats the fix at that interval while started; less gives one fix per request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
