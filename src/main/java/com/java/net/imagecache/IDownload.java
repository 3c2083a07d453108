/*
 * Single-method task whose execute call yields a CacheInfo.
 */
package com.java.net.imagecache;

public interface IDownload {
	CacheInfo execute();
}
