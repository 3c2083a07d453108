/*
 * Opens a prebuilt SQLite file named DB_NAME in the app's databases directory, first copying it
 * from the raw resource hotel_model when the file is absent. openDatabase stores the handle,
 * getDatabase returns it and closeDatabase closes it, so getDatabase returns null until
 * openDatabase has succeeded.
 */
package com.obbetor.sky.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.obbetor.sky.android.R;
import com.obbetor.sky.android.utils.LocalLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库操作管理类
 *
 */
public class HotelTableManager {
	private static final String TAG = "HotelDBManager";
	private Context context = null;
	public final String DB_PATH ;
	public static final String DB_NAME = "hotel_model.sqlite";
	private final int BUFFER_SIZE = 1024;
	private SQLiteDatabase database;
	private File file = null;

	public HotelTableManager(Context context) {
		this.context = context;
		// With the usual data directory "/data", this gives "/data/data/<package>/databases".
		DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + context.getPackageName() + "/databases";
	}

	/**
	 * 打开数据库操作。
	 */
	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 打开数据库操作，文件不存在时先从raw资源复制。
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		SQLiteDatabase db = null;
		
		try {
			LocalLog.i(TAG,"路径："+DB_PATH);
			LocalLog.e(TAG, "open and return");
			File dirFirstFile = new File(DB_PATH);
			// mkdir creates only this last directory; its parents must already exist.
			if (!dirFirstFile.exists()) {//判断文件夹是否存在
				dirFirstFile.mkdir();//创建文件夹
			}
			file = new File(dbfile);

			// The copy runs only when the file is missing, so an existing file is kept even if the
			// resource later changes.
			if (!file.exists()) {

				InputStream is = this.context.getResources().openRawResource(
						R.raw.hotel_model);
				if(is==null){
					LocalLog.e(TAG, "is null");
				}
				FileOutputStream fos = new FileOutputStream(dbfile);
				if(fos != null){
					LocalLog.e(TAG, "fos null");
				}
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at the end of the stream, which stops the loop. Both streams
				// close whether or not the copy fails.
				try {
					// The copy moves at most BUFFER_SIZE bytes per read.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
						fos.flush();
					}
				} finally {
					fos.close();
					is.close();
				}
			}

			// Opens whatever file is now at dbfile, copied or already there.
			this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

			return database;
		} catch (FileNotFoundException e) {
			LocalLog.e(TAG, "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			LocalLog.e(TAG, "IO exception");
			// A partly copied file would be opened as is next time: drop it, so the copy runs again.
			file.delete();
			e.printStackTrace();
		}catch(Exception e){
			LocalLog.e(TAG, "exception " + e.toString());
		}

		// Reached only after an exception, so openDatabase() stores null in database.
		return db;
	}

	/**
	 * Does nothing when no database was opened.
	 */
	public void closeDatabase() {
		LocalLog.e(TAG, "closeDatabase()");
		if (this.database != null)
			this.database.close();
	}

}
