/*
 * Opens the app's single SQLite file through one process-wide helper; the three table managers
 * supply their own CREATE statements, which run together when the file is first made.
 */
package com.obbetor.sky.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库(city、city2、hotel_map三张表)。单例：各表管理类以它为锁，并在每次用完后关闭数据库
 */
public class SkyDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sky.db";
	private static final int DB_VERSION = 1;

	private static SkyDbHelper mSkyDbHelper;

	private SkyDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so two first callers cannot build two helpers; only the application context is
	 * kept, not the caller's.
	 */
	public static synchronized SkyDbHelper getSkyDbHelper(Context context) {
		if (mSkyDbHelper == null) {
			mSkyDbHelper = new SkyDbHelper(context.getApplicationContext());
		}
		return mSkyDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CityTableManager.CREATE_TABLE);
		db.execSQL(CityTableManager2.CREATE_TABLE);
		db.execSQL(HotelMapTableManager.CREATE_TABLE);
	}

	/**
	 * With DB_VERSION at 1 nothing runs here; raising the version alone would leave the existing
	 * tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有第1版，没有升级
	}
}
