/*
 * Defines request-status codes for payment handling as offsets from a zero base, so pay is 1,
 * install check 2, download failed 3, and offline install 4.
 */
package com.obbetor.sky.android.alipay;

public final class AlixId {

	public final static int BASE_ID = 0;

	// Request status
	/** 支付 */
	public final static int RQF_PAY = BASE_ID + 1;

	/** 监测安装支付宝 */
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;

	/** 下载失败 */
	public final static int RQF_DOWNLOAD_FAILED = BASE_ID + 3;

	/** 无网络下安装支付宝 */
	public final static int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;

}
