/*
 * Encodes a Bitmap as PNG into an in-memory byte array, optionally recycling it.
 */
package com.obbetor.sky.android.weixinshare;

import android.graphics.Bitmap;

import com.obbetor.sky.android.utils.LocalLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Util {

	private static final String TAG = "Util";

	/**
	 * Bitmap压缩成PNG字节(微信分享的缩略图)；needRecycle为true时压缩后回收bmp
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Once recycled, the caller must not draw or read bmp again.
			bmp.recycle();
		}
		// Bytes are taken before closing; a failed close is only logged, and the result is still
		// returned.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (IOException e) {
			LocalLog.e(TAG, "close", e);
		}
		return result;
	}
}
