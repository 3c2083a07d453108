/*
 * Downloads an image from a URL into the app's private files directory and reports the result as a
 * CacheInfo that carries the byte count. The file name comes from CacheInfo's own naming.
 * getImageCacheService creates one shared instance on its first call and returns that same
 * instance on every later call. downloadImage runs on the calling thread: it returns a file
 * already on disk without touching the network, and otherwise connects, copies the body to the
 * file and returns null on any failure.
 */
package com.java.net.imagecache;

import android.content.Context;

import com.obbetor.sky.android.utils.LocalLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片的文件缓存：图片下载到应用的files目录，文件名为CacheInfo.createFileName(url)
 */
public class ImageDbCacheManager {

	private static final String TAG = "ImageDbCacheManager";
	private static final int TIMEOUT = 20000;

	/**
	 * Created lazily under the class lock in getImageCacheService and never reset.
	 */
	private static ImageDbCacheManager mInstance;

	private Context mContext;

	private ImageDbCacheManager(Context context) {
		mContext = context;
	}

	/**
	 * 单例。图片总是存放在getFilesDir()中(ImageCacheManager从那里读取)，cacheMode和folderName不影响存放位置
	 */
	public static synchronized ImageDbCacheManager getImageCacheService(Context context,
			int cacheMode, String folderName) {
		if (mInstance == null) {
			// The application context is kept rather than the caller's, so the singleton does not
			// hold on to a short-lived context.
			mInstance = new ImageDbCacheManager(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * 阻塞下载；文件已存在时直接使用。失败时返回null，并删除不完整的文件
	 */
	public CacheInfo downloadImage(URL url) {
		CacheInfo info = new CacheInfo(url);
		File file = mContext.getFileStreamPath(info.getFileName());
		// A zero-length file counts as absent, so an empty file left behind is fetched again
		// rather than returned.
		if (file.exists() && file.length() > 0) {
			info.setFileSize(file.length());
			return info;
		}

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 status returns before the file is opened, so no file is created for it.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LocalLog.e(TAG, "status code = " + conn.getResponseCode() + ", url = " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			long size = 0;
			// size counts the bytes actually written; for example, a 10000-byte body arrives as
			// reads of up to 4096 bytes, such as 4096, 4096 and 1808.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				size += count;
			}
			out.close();
			in.close();
			info.setFileSize(size);
			return info;
		} catch (Exception e) {
			LocalLog.e(TAG, "download failed, url = " + url, e);
			// Removes a half-written file so that the existence check above does not later return
			// a truncated image.
			file.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
