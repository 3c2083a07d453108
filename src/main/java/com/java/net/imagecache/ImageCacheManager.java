/*
 * Keeps one process-wide memory cache of soft-referenced bitmaps, keyed by URL or file path, and
 * fills it asynchronously. A caller asks through getFromCache with a callback: a live cached
 * bitmap is handed back at once, a local path is decoded on a worker thread, and an http URL is
 * first downloaded through ImageDbCacheManager and then decoded from the stored file. Worker
 * results are posted to Handlers created on the calling thread, so the callback runs there.
 * readImage decodes, and on OutOfMemoryError it empties the cache through recycle and retries, the
 * last time downsampled to the screen size read in the constructor.
 */
package com.java.net.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.obbetor.sky.android.utils.LocalLog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImageCacheManager {
	private static final String TAG = "ImageCacheManager";
	/**
	 * Passed unchanged to ImageDbCacheManager as cacheMode; this class does not read them itself.
	 */
	public static final int MODE_LEAST_RECENTLY_USED = 0;
	public static final int MODE_FIXED_TIMED_USED = 1;
	public static final int MODE_FIXED_MEMORY_USED = 2;
	public static final int MODE_NO_CACHE_USED = 3;

	private Context mContext;
	/** Filled by the loading threads and read on the UI thread, so every access goes through its lock. */
	private Map<String, SoftReference<Bitmap>> mImageCache;
	private ImageDbCacheManager mDbCacheManager;
	/**
	 * Load success
	 */
	private static final int LOAD_IMAGE_SUCCESS = 1;
	/**
	 * Load fail.
	 */
	private static final int LOAD_IMAGE_FAIL = -1;

	private static ImageCacheManager mCacheManager;
	/**
	 * Set by the constructor from the display metrics; computeSampleSize divides by them.
	 */
	private static int WINDOW_WIDTH = 0;
	private static int WINDOW_HEIGHT = 0;

	private ImageCacheManager(Context context, int cacheMode,String folderName) {
		mContext = context;
		mDbCacheManager = ImageDbCacheManager.getImageCacheService(context,
				cacheMode,folderName);
		if (mImageCache == null) {
			mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		}

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		WINDOW_WIDTH = dm.widthPixels;
		WINDOW_HEIGHT = dm.heightPixels;
	}

	/**
	 * Only the first call's context, mode and folder name take effect; later calls get the same
	 * instance and their arguments are ignored.
	 */
	public static synchronized ImageCacheManager getCacheManager(Context context,
			int cacheMode,String folderName) {
		if (mCacheManager == null) {
			mCacheManager = new ImageCacheManager(context, cacheMode,folderName);
		}
		return mCacheManager;
	}

	/**
	 * The bitmap argument is null when loading or decoding failed.
	 */
	public interface ICallback {
		public void callback(String url, SoftReference<Bitmap> bitmap);
	}

	/**
	 * The Handlers built here attach to the calling thread's Looper, so this must be called from a
	 * thread that has one, normally the UI thread.
	 */
	public void getFromCache(final String urlStr, final ICallback callback) {
		LocalLog.i(TAG, "getFromCache(), url = " + urlStr);

		boolean isDownload = true;
		if (mImageCache.containsKey(urlStr)) {
			SoftReference<Bitmap> sr = mImageCache.get(urlStr);
			// A soft reference the collector has cleared is dropped, and the key falls through to
			// the download branch below.
			if (sr == null || sr.get() == null) {
				isDownload = true;
				mImageCache.remove(urlStr);
			} else {
				isDownload = false;
				callback.callback(urlStr, sr);
			}
		} else if (!isHttp(urlStr)) {
			// Local file: decode it off the UI thread
			isDownload = false;
			try {
				// handleMessage reads the cache rather than the message, so the worker only has to
				// store the bitmap and signal; a null decode shows up here as a missing entry.
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						SoftReference<Bitmap> sr = mImageCache.get(urlStr);
						if (sr != null && sr.get() != null) {
							callback.callback(urlStr, sr);
						} else {
							mImageCache.remove(urlStr);
							callback.callback(urlStr, null);
						}
					}
				};
				Thread th = new Thread(new Runnable() {
					public void run() {
						Bitmap b = readImage(urlStr);
						if (b != null) {
							mImageCache.put(urlStr,
									new SoftReference<Bitmap>(b));
						}
						Message msg = handler.obtainMessage();
						handler.sendMessage(msg);
					}
				});
				th.start();
			} catch (Exception ex) {
				LocalLog.e(TAG, "exception ", ex);
				mImageCache.remove(urlStr);
				callback.callback(urlStr, null);
			} catch (OutOfMemoryError e) {
				// Thread creation can run out of memory; freeing the cache gives later loads room.
				LocalLog.e(TAG, "************ XXX. outofmemoryerror *********", e);
				recycle();
				callback.callback(urlStr, null);
			}
		}

		// Built for every call, but it only receives messages when the download thread below is
		// started.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case LOAD_IMAGE_FAIL:
						callback.callback(urlStr, mImageCache.get(urlStr));
						break;
					case LOAD_IMAGE_SUCCESS:
						callback.callback(urlStr, mImageCache.get(urlStr));
						break;
					default:
						callback.callback(urlStr, null);
						break;
				}
			}
		};

		if (isDownload) {
			Thread th = new Thread(new Runnable() {
				public void run() {
					// Starts as failure, so a message is still sent when the URL is malformed or
					// the download returns nothing.
					Message msg = handler.obtainMessage(LOAD_IMAGE_FAIL);

					URL url = null;
					try {
						url = new URL(urlStr);
						CacheInfo ci = mDbCacheManager.downloadImage(url);

						if (ci != null) {
							// Success means only that the download produced a file; if decoding it
							// fails, the entry is removed and the callback still receives null.
							msg.what = LOAD_IMAGE_SUCCESS;
							Bitmap b = readImage(mContext.getFileStreamPath(
									ci.getFileName()).getAbsolutePath());
							if (b != null) {
								mImageCache.put(urlStr,
										new SoftReference<Bitmap>(b));
							} else {
								mImageCache.remove(urlStr);
							}
						} else {
							msg.what = LOAD_IMAGE_FAIL;
						}
					} catch (MalformedURLException e) {
						LocalLog.e(TAG, "InValid url = " + urlStr, e);
						msg.what = LOAD_IMAGE_FAIL;
					}
					handler.sendMessage(msg);
				}
			});
			th.start();
		}
	}

	/**
	 * Decodes the file, retrying after freeing the cache and finally with
	 * a sample size when memory runs out.
	 */
	private Bitmap readImage(String filePathName) {
		Bitmap bitmap = null;

		// Each attempt's stream is closed before the next one opens, and the last one at the end.
		BufferedInputStream buf = null;
		try {
			buf = new BufferedInputStream(new FileInputStream(filePathName));

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the decoded
			// size and dropping alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeStream(buf, null, options);
			buf.close();
		} catch (FileNotFoundException e) {
			LocalLog.e(TAG, "************ exception *********", e);
		} catch (java.io.IOException e) {
			LocalLog.e(TAG, "************ exception *********", e);
		} catch (OutOfMemoryError e) {
			LocalLog.e(TAG, "************ 1. OutOfMemory *********", e);
			// The first stream was partly consumed by the failed decode, so a fresh stream is
			// opened for each retry.
			close(buf);
			recycle();
			try {
				buf = new BufferedInputStream(new FileInputStream(filePathName));
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(buf, null, options);
				buf.close();
			} catch (FileNotFoundException ex) {
				LocalLog.e(TAG, "************ exception *********", ex);
			} catch (Exception ex) {
				LocalLog.e(TAG, "************ exception *********", ex);
			} catch (OutOfMemoryError error) {
				LocalLog.e(TAG, "************ 2. OutOfMemory *********", error);
				close(buf);
				recycle();
				try {
					buf = new BufferedInputStream(new FileInputStream(
							filePathName));
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inJustDecodeBounds = false;
					// A sample size of 4 decodes a quarter of the width and height, about a
					// sixteenth of the pixels.
					options.inSampleSize = computeSampleSize(filePathName);
					bitmap = BitmapFactory.decodeStream(buf, null, options);
					buf.close();
				} catch (FileNotFoundException ex) {
					LocalLog.e(TAG, "************ exception *********", ex);
				} catch (Exception ex) {
					LocalLog.e(TAG, "************ exception *********", ex);
				} catch (OutOfMemoryError ex) {
					// After three failures the method returns null, as it does when the file is
					// missing or unreadable.
					LocalLog.e(TAG, "************ 3. OutOfMemory *********", ex);
				}
			}
		} finally {
			close(buf);
		}
		return bitmap;
	}

	private static void close(BufferedInputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				LocalLog.e(TAG, "************ exception *********", e);
			}
		}
	}

	/**
	 * Reads only the image bounds, then takes the smaller whole-number ratio to the screen size;
	 * e.g. a 4320x7680 image on a 1080x1920 screen gives min(4, 4) = 4, while 3000x2000 on the
	 * same screen gives min(2, 1) = 1.
	 */
	private int computeSampleSize(String filename) {
		int sampleSize = 1;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, opt);
		int outWidth = opt.outWidth;
		int outHeight = opt.outHeight;
		int targetWidth = WINDOW_WIDTH;
		int targetHeight = WINDOW_HEIGHT;
		// Integer division rounds down, so an image less than twice the screen in either dimension
		// keeps sample size 1; a failed bounds decode leaves negative sizes, which also end at 1.
		int scaleW = outWidth / targetWidth;
		int scaleH = outHeight / targetHeight;
		LocalLog.i(TAG, "%%%%%%  outWidth = " + outWidth + ",outHeight = "
				+ outHeight + ", targetWidth = " + targetWidth
				+ ", targetHeight = " + targetHeight + ", scale1 = " + scaleW
				+ ", scale2 = " + scaleH);

		int sam = Math.min(scaleW, scaleH);
		if (sam > 1) {
			sampleSize = sam;
		}
		LocalLog.i(TAG, "%%%%%%%%%%% filename = " + filename
				+ ", sampleSize = " + sampleSize);
		return sampleSize;
	}

	private boolean isHttp(String path) {
		if (path == null) {
			return false;
		}
		// A plain prefix test: any string beginning with "http", which already covers "https",
		// goes to the download path.
		if (path.startsWith("http") || path.startsWith("https")) {
			return true;
		}
		return false;
	}

	public Map<String, SoftReference<Bitmap>> getCache() {
		return mImageCache;
	}

	/**
	 * The given map is wrapped for synchronized access; passing null leaves the cache null until
	 * put, ifContains or getFromCache(String) re-create an empty one.
	 */
	public void setCache(HashMap<String, SoftReference<Bitmap>> caches) {
		this.mImageCache = caches == null ? null : Collections.synchronizedMap(caches);
	}

	/**
	 * Replaces any existing entry for the URL with a new soft reference.
	 */
	public void put(String url, Bitmap bit) {
		if (mImageCache == null) {
			mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		}
		if (mImageCache.containsKey(url)) {
			mImageCache.remove(url);
		}
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bit);
		mImageCache.put(url, ref);
	}

	public boolean ifContains(String url) {
		if (mImageCache == null) {
			mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		}
		return mImageCache.containsKey(url);
	}

	/**
	 * Returns null when the key is absent, its reference was cleared, or the cache had to be
	 * re-created.
	 */
	public Bitmap getFromCache(String key) {
		Bitmap bit = null;

		if (mImageCache == null) {
			mImageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		} else if (mImageCache.get(key) != null) {
			bit = mImageCache.get(key).get();
		}

		return bit;
	}

	/**
	 * Recycles every bitmap still alive in the cache and then empties it; readImage calls this on
	 * OutOfMemoryError, and getFromCache calls it when starting the local-file thread runs out of
	 * memory.
	 */
	public void recycle() {
		if (mImageCache == null || mImageCache.isEmpty()) {
			return;
		}
		// Iterating a synchronized map needs its lock held throughout.
		synchronized (mImageCache) {
			try {
				Set<String> keys = mImageCache.keySet();
				Iterator<String> iter = keys.iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					SoftReference<Bitmap> temp = mImageCache.get(key);
					if (temp != null && temp.get() != null) {
						// Replacing the value of an existing key does not change the map's
						// structure, so the iterator stays valid; the entry is nulled before its
						// bitmap is recycled.
						mImageCache.put(key, null);
						temp.get().recycle();
						System.gc();
					}
				}
				// Cleared only after the loop, since removing keys while iterating through the key
				// set would invalidate the iterator.
				mImageCache.clear();
			} catch (Exception e) {
				LocalLog.i(TAG, "exception when recycle a bitmap", e);
			}
		}
	}
}
