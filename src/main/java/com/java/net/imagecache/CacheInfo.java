/*
 * Serializable record for one cached image: its URL, a file name built from the URL path, creation
 * time, file size, use count and the decoded Bitmap. Both URL constructors stamp the current time
 * and start the use count at 1, while the no-argument one leaves every field at its default.
 */
package com.java.net.imagecache;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.net.URL;

public class CacheInfo implements Serializable {

	private static final long serialVersionUID = -9063235922001045101L;
	/**
	 * 图片创建时间
	 */
	private long creatAt = 0;
	/**
	 * 图片的Url
	 */
	private URL url = null;
	/**
	 * 图片的文件名
	 */
	private String fileName = null;

	/**
	 * 文件大小
	 */
	private long fileSize = 0;
	/**
	 * 文件图片
	 */
	private Bitmap value;
	/**
	 * 使用的次数
	 */
	private int usetimes;

	private int quality = 100;

	CacheInfo() {

	}

	/**
	 * Leaves fileSize at 0 and value null; only the name, URL, time and count are set.
	 */
	CacheInfo(URL url) {
		this.creatAt = System.currentTimeMillis();
		this.usetimes = 1;
		this.fileName = CacheInfo.createFileName(url);
		this.url = url;
	}

	/**
	 * 创建key的一个表项
	 */
	CacheInfo(URL url, long fileSize, Bitmap bitmap) {
		this.creatAt = System.currentTimeMillis();
		this.usetimes = 1;
		// Same naming rule as createFileName.
		String path = url.getPath();
		while (path.indexOf('/') != -1) {
			path = path.replace('/', '_');
		}
		this.fileName = path;
		this.url = url;
		this.fileSize = fileSize;
		this.value = bitmap;
	}
	
	/**
	 * Turns every slash in the URL path into an underscore, so a path "/img/a.png" gives
	 * "_img_a.png"; host and query are not part of the name.
	 */
	public static String createFileName(URL url){
		String path = url.getPath();
		while (path.indexOf('/') != -1) {
			path = path.replace('/', '_');
		}
		return path;
	}

	public final long getCreatAt() {
		return creatAt;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCreatAt(long creatAt) {
		this.creatAt = creatAt;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public Bitmap getValue() {
		return value;
	}

	public void setValue(Bitmap value) {
		this.value = value;
	}

	public int getUsetimes() {
		return usetimes;
	}

	public void setUsetimes(int usetimes) {
		this.usetimes = usetimes;
	}
}
