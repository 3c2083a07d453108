/*
 * Manages the rows of the hotel_map SQLite table through one shared instance built over the
 * SkyDbHelper taken from the first caller's context. Each data method locks on that helper, opens
 * a readable or writable database, runs its query or statement, and closes the cursor or statement
 * and the database in finally, so calls from different threads run one at a time. Reads map each
 * row onto a new HotelMapModel, sorted by citypinyin. Writes bind the model's fields, and the list
 * writes run in a single transaction. Every data method catches and prints its exceptions, so a
 * failure shows up to the caller as an empty or partial list, null, zero or an unchanged table.
 */
package com.obbetor.sky.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.obbetor.sky.android.bean.HotelMapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于向hotel_map表中管理数据
 *
 */
public class HotelMapTableManager {
	/**
	 * 单例
	 */
	private static HotelMapTableManager mTableManager;

	/**
	 * Kept only to build the helper in the constructor; contexts passed on later getTableManager
	 * calls are ignored.
	 */
	private Context mContext;
	
	/**
	 * Every data method both locks on this helper and opens its database from it, which serializes
	 * table access across threads.
	 */
	private SkyDbHelper mSkyDbHelper;

	/**
	 * hotel_map表名称
	 */
	public static final String TABLE_HOTEL = "hotel_map";
	
	/**
	 * Column names; they must match CREATE_TABLE and the insert SQL, which spell the same names
	 * out literally.
	 */
	public static final String HOTEL_ID = "hotelid";
	public static final String PIC_URL = "picurl";
	public static final String ADDRESS = "address";
	public static final String HOTEL_NAME = "hotelname";
	public static final String CITY_NAME = "cityname";
	public static final String CITY_PINYIN = "citypinyin";
	public static final String LOCATION_X = "location_x";
	public static final String LOCATION_Y = "location_y";
	public static final String TYPE = "type";

	/**
	 * hotel_map全部字段名称
	 */
	public static final String[] HOTELS = {HOTEL_ID, HOTEL_NAME, PIC_URL, ADDRESS, 
		CITY_NAME, CITY_PINYIN, LOCATION_X, LOCATION_Y, TYPE};
	
	/** 酒店数据开通的类型 */
	public static final String TYPE_OPEN = "1";

	/** 酒店数据关闭的类型 */
	public static final String TYPE_CLOSE = "5";

	/**
	 * 创建hotel_map表的SQL语句
	 */
	public static final String CREATE_TABLE = "Create table if not exists hotel_map(hotelid char(4),"
			+ "hotelname nvarchar(30),picurl nvarchar(100),address nvarchar(60),cityname nvarchar(25)"
			+ ",citypinyin varchar(80),location_x char(10),location_y char(10),type char(2));";

	/**
	 * 删除hotel_map表的SQL语句
	 */
	public static final String DROP_TABLE = "Drop table if exists hotel_map";

	/**
	 * 获得HotelMapTableManager单例
	 * @param context 上下文对象
	 */
	public static HotelMapTableManager getTableManager(Context context) {
		// Built on the first call only, so the helper is bound to that first context.
		if (mTableManager == null) {
			mTableManager = new HotelMapTableManager(context);
		}
		return mTableManager;
	}

	/**
	 * Private, so instances come only from getTableManager.
	 */
	private HotelMapTableManager(Context context) {
		mContext = context;
		mSkyDbHelper = SkyDbHelper.getSkyDbHelper(mContext);
	}

	/**
	 * 获得所有搜索出的酒店列表
	 * @param keywords 关键字
	 */
	public List<HotelMapModel> selectHotelListByPinyin(char[] keywords) {
		// Null or empty keywords fall back to selectAll, which applies no type filter and so also
		// returns rows whose type is not TYPE_OPEN.
		if (keywords == null || keywords.length <= 0) {
			return selectAll();
		}
		List<HotelMapModel> list = new ArrayList<HotelMapModel>();
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mSkyDbHelper.getReadableDatabase();

				int length = keywords.length;

				final String[] SELECTION_ARGS;

				// Each character is followed by a wildcard, e.g. {'b','j'} gives "b%j%", matching
				// pinyin that starts with b and has a j somewhere after it.
				StringBuilder s = new StringBuilder();
				for (int i = 0; i < length; i++) {
					if (i == 0) {
						s.append(keywords[i]).append("%");
					} else {
						s.append(keywords[i]).append("%");
					}
				}

				// The whole pattern is passed as one bound argument, so the keyword characters
				// never become SQL text.
				SELECTION_ARGS = new String[] { new String(s) };

				// Keeps only rows whose type matches TYPE_OPEN; the query orders results by
				// citypinyin.
				String selection = CITY_PINYIN + " like ? and " + TYPE + " like  " + TYPE_OPEN;

				Log.i("TAG", "selection = " + selection + ", args = " + s.toString());

				c = db.query(
						TABLE_HOTEL,
						HOTELS,
						selection,
						SELECTION_ARGS,
						null,
						null,
						CITY_PINYIN);

				// A new cursor sits before the first row, so the first pass only moves to row 0;
				// later passes read the current row and advance. With no rows, that first move
				// puts the cursor after the last row and the loop ends with an empty list.
				while (c != null && !c.isAfterLast()) {
					if (c.isBeforeFirst()) {
						c.moveToNext();
						continue;
					}

					HotelMapModel hotels = new HotelMapModel();

					hotels.hotelid = c.getString(c
							.getColumnIndexOrThrow(HOTEL_ID));

					hotels.hotelname = c.getString(c
							.getColumnIndexOrThrow(HOTEL_NAME));

					hotels.picurl = c.getString(c
							.getColumnIndex(PIC_URL));

					hotels.address = c.getString(c
							.getColumnIndex(ADDRESS));

					hotels.cityname = c.getString(c
							.getColumnIndexOrThrow(CITY_NAME));

					hotels.citypinyin = c.getString(c
							.getColumnIndexOrThrow(CITY_PINYIN));

					hotels.location_x = c.getString(c
							.getColumnIndexOrThrow(LOCATION_X));

					hotels.location_y = c.getString(c
							.getColumnIndexOrThrow(LOCATION_Y));

					hotels.type = c.getString(c
							.getColumnIndexOrThrow(TYPE));

					Log.i("TAG", "hotelid = " + hotels.hotelid);

					list.add(hotels);

					c.moveToNext();
				}

			} catch (Exception ex) {
				// Rows read before the exception stay in the list, so a failure can return a
				// partial result.
				ex.printStackTrace();
			} finally {
				
				if (c != null) {
					c.close();
				}
				// The database is closed after every call; the next call reopens it through the
				// helper.
				if (db != null) {
					db.close();
				}
			}

			return list;
		}
	}

	/**
	 * 获得所有搜索出的酒店列表
	 * @param keywords 关键字
	 */
	public List<HotelMapModel> selectHotelListByAddress(String keywords) {
		// Same fallback as the pinyin search: no keyword means every row, whatever its type.
		if (keywords == null || keywords.length() <= 0) {
			return selectAll();
		}
		List<HotelMapModel> list = new ArrayList<HotelMapModel>();
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mSkyDbHelper.getReadableDatabase();
				// The keyword is wrapped on both sides, so "road" matches any address or city name
				// that contains it anywhere.
				final String[] SELECTION_ARGS = { "%" + keywords + "%", "%" + keywords + "%" };
				// The parentheses make the type filter apply to both the address and the city
				// branch of the OR.
				String selection = "(" + ADDRESS + " like ?  or " + CITY_NAME + " like ? "
								   + ")" + " and " + TYPE + " like  " + TYPE_OPEN;

				c = db.query(
						TABLE_HOTEL,
						HOTELS,
						selection,
						SELECTION_ARGS,
						null,
						null,
						CITY_PINYIN);

				while (c != null && !c.isAfterLast()) {
					if (c.isBeforeFirst()) {
						c.moveToNext();
						continue;
					}

					HotelMapModel hotels = new HotelMapModel();

					hotels.hotelid = c.getString(c
							.getColumnIndexOrThrow(HOTEL_ID));

					hotels.hotelname = c.getString(c
							.getColumnIndexOrThrow(HOTEL_NAME));

					hotels.picurl = c.getString(c
							.getColumnIndex(PIC_URL));

					hotels.address = c.getString(c
							.getColumnIndex(ADDRESS));

					hotels.cityname = c.getString(c
							.getColumnIndexOrThrow(CITY_NAME));

					hotels.citypinyin = c.getString(c
							.getColumnIndexOrThrow(CITY_PINYIN));

					hotels.location_x = c.getString(c
							.getColumnIndexOrThrow(LOCATION_X));

					hotels.location_y = c.getString(c
							.getColumnIndexOrThrow(LOCATION_Y));

					hotels.type = c.getString(c
							.getColumnIndexOrThrow(TYPE));

					list.add(hotels);

					c.moveToNext();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}

			return list;
		}
	}

	/**
	 * 获得hotel_map全部数据列表
	 */
	public List<HotelMapModel> selectAll() {
		// No selection, so rows of every type are returned, ordered by citypinyin.
		List<HotelMapModel> list = new ArrayList<HotelMapModel>();
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mSkyDbHelper.getReadableDatabase();
				c = db.query(
						TABLE_HOTEL,
						HOTELS,
						null,
						null,
						null,
						null,
						CITY_PINYIN);

				while (c != null && !c.isAfterLast()) {
					if (c.isBeforeFirst()) {
						c.moveToNext();
						continue;
					}

					HotelMapModel hotels = new HotelMapModel();

					hotels.hotelid = c.getString(c
							.getColumnIndexOrThrow(HOTEL_ID));

					hotels.hotelname = c.getString(c
							.getColumnIndexOrThrow(HOTEL_NAME));

					hotels.picurl = c.getString(c
							.getColumnIndex(PIC_URL));

					hotels.address = c.getString(c
							.getColumnIndex(ADDRESS));

					hotels.cityname = c.getString(c
							.getColumnIndexOrThrow(CITY_NAME));

					hotels.citypinyin = c.getString(c
							.getColumnIndexOrThrow(CITY_PINYIN));

					hotels.location_x = c.getString(c
							.getColumnIndexOrThrow(LOCATION_X));

					hotels.location_y = c.getString(c
							.getColumnIndexOrThrow(LOCATION_Y));

					hotels.type = c.getString(c
							.getColumnIndexOrThrow(TYPE));

					list.add(hotels);

					c.moveToNext();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}

			return list;
		}
	}

	/**
	 * 根据hotelid搜索hotel_map表中数据
	 * @param hotelid
	 */
	public HotelMapModel selectById(String hotelid) {
		// Stays null when no row has the id or when the query fails; ifExist relies on this.
		HotelMapModel model = null;

		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mSkyDbHelper.getReadableDatabase();
				String selection = HOTEL_ID + " = ? ";
				c = db.query(TABLE_HOTEL, HOTELS, selection,
						new String[] { hotelid }, null, null, CITY_PINYIN);

				// If several rows share the id, each pass overwrites model, so the last row in
				// citypinyin order is returned.
				while (c != null && !c.isAfterLast()) {

					if (c != null && c.isBeforeFirst()) {
						c.moveToNext();
						continue;
					}

					model = new HotelMapModel();
					model.hotelid = c.getString(c
							.getColumnIndexOrThrow(HOTEL_ID));

					model.hotelname = c.getString(c
							.getColumnIndexOrThrow(HOTEL_NAME));

					model.picurl = c.getString(c.getColumnIndex(PIC_URL));

					model.address = c.getString(c.getColumnIndex(ADDRESS));

					model.cityname = c.getString(c
							.getColumnIndexOrThrow(CITY_NAME));

					model.citypinyin = c.getString(c
							.getColumnIndexOrThrow(CITY_PINYIN));

					model.location_x = c.getString(c
							.getColumnIndexOrThrow(LOCATION_X));

					model.location_y = c.getString(c
							.getColumnIndexOrThrow(LOCATION_Y));
					
					model.type = c.getString(c
							.getColumnIndexOrThrow(TYPE));

					c.moveToNext();

				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}

			return model;
		}
	}

	/**
	 * 向hotel_map表中插入一条数据
	 * @param hotel
	 */
	public void insert(HotelMapModel hotel) {
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			SQLiteStatement stat = null;

			try {
				// bindString rejects null, so a model with any null field inserts nothing and the
				// exception is only printed.
				db = mSkyDbHelper.getWritableDatabase();
				// The column order here differs from HOTELS; the bind indexes follow this list, so
				// address is 3 and picurl is 8.
				String sql = "insert into hotel_map(hotelid,hotelname,address,cityname,citypinyin,"
						+ "location_x,location_y,picurl,type) values(?,?,?,?,?,?,?,?,?)";
				stat = db.compileStatement(sql);
				stat.bindString(1, hotel.hotelid);
				stat.bindString(2, hotel.hotelname);
				stat.bindString(3, hotel.address);
				stat.bindString(4, hotel.cityname);
				stat.bindString(5, hotel.citypinyin);
				stat.bindString(6, hotel.location_x);
				stat.bindString(7, hotel.location_y);
				stat.bindString(8, hotel.picurl);
				stat.bindString(9, hotel.type);
				// CREATE_TABLE puts no unique constraint on hotelid, so inserting an id already
				// present adds a second row.
				stat.executeInsert();

			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (stat != null) {
					stat.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 向hotel_map表中插入hotel列表
	 * @param hotels
	 */
	public void insertList(List<HotelMapModel> hotels) {
		// An empty or null list returns before any database is opened.
		if (hotels == null || hotels.size() <= 0) {
			return;
		}
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			int size = hotels.size();
			SQLiteDatabase db = null;
			SQLiteStatement stat = null;
			try {
				db = mSkyDbHelper.getWritableDatabase();

				// All inserts share one transaction, so the list is committed as a whole.
				db.beginTransaction(); // 手动设置开始事务
				// 实例化插入语句
				String sql = "insert into hotel_map(hotelid,hotelname,address,cityname,citypinyin,"
						+ "location_x,location_y,picurl,type) values(?,?,?,?,?,?,?,?,?)";
				// Compiled once and rebound for each row; each bindString replaces the value from
				// the previous row.
				stat = db.compileStatement(sql);
				for (int i = 0; i < size; i++) {
					HotelMapModel model = hotels.get(i);

					stat.bindString(1, model.hotelid);
					stat.bindString(2, model.hotelname);
					stat.bindString(3, model.address);
					stat.bindString(4, model.cityname);
					stat.bindString(5, model.citypinyin);
					stat.bindString(6, model.location_x);
					stat.bindString(7, model.location_y);
					stat.bindString(8, model.picurl);
					stat.bindString(9, model.type);
					// If any model has a null field, the loop stops and setTransactionSuccessful
					// is never reached, so finally rolls the whole list back.
					stat.executeInsert();
				}
				db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
				// After a normal end, inTransaction is false, so finally does not end the
				// transaction a second time.
				db.endTransaction(); // 处理完成
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (stat != null) {
					stat.close();
				}
				if (db != null) {
					// A transaction left open by an exception must be ended before close; since it
					// was never marked successful, ending it discards every insert from this call.
					if (db.inTransaction()) {
						db.endTransaction();
					}
					db.close();
				}
			}
		}
	}

	/**
	 * 清空hotel_map数据表
	 */
	public void clearTable() {
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			try {
				db = mSkyDbHelper.getWritableDatabase();
				// A null where clause deletes every row but keeps the table itself, unlike
				// recreateTable.
				db.delete(TABLE_HOTEL, null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 根据某条数据的id更新hotel_map表中的该条数据
	 * @param hotel
	 */
	public void update(HotelMapModel hotel) {
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			try {
				db = mSkyDbHelper.getWritableDatabase();
				// Rows are matched by hotelid; an id with no row updates nothing and inserts
				// nothing, and every row sharing the id gets the same values.
				db.beginTransaction();
				String where = HOTEL_ID + " = ? ";
				ContentValues cv = new ContentValues();
				// hotelid is written too, but with the same value used in the where clause, so it
				// stays the same.
				cv.put(HotelMapTableManager.HOTEL_ID, hotel.hotelid);
				cv.put(HotelMapTableManager.HOTEL_NAME, hotel.hotelname);
				cv.put(HotelMapTableManager.PIC_URL, hotel.picurl);
				cv.put(HotelMapTableManager.ADDRESS, hotel.address);
				cv.put(CITY_NAME, hotel.cityname);
				cv.put(CITY_PINYIN, hotel.citypinyin);
				cv.put(LOCATION_X, hotel.location_x);
				cv.put(LOCATION_Y, hotel.location_y);
				cv.put(HotelMapTableManager.TYPE, hotel.type);
				db.update(TABLE_HOTEL, cv, where, new String[] { hotel.hotelid });
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 更新hotel_map表中的hotel列表
	 * @param hotels
	 */
	public void updateHotelList(List<HotelMapModel> hotels) {
		// A null or empty list returns before any database is opened.
		if (hotels == null || hotels.isEmpty())
			return;
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			SQLiteDatabase db = null;
			try {
				db = mSkyDbHelper.getWritableDatabase();
				// Every update in the list is committed together only when the loop finishes and
				// setTransactionSuccessful runs.
				db.beginTransaction();
				String where = HOTEL_ID + " = ? ";
				HotelMapModel model;
				int size = hotels.size();
				for (int i = 0; i < size; i++) {
					model = hotels.get(i);
					ContentValues cv = new ContentValues();
					cv.put(HotelMapTableManager.HOTEL_ID, model.hotelid);
					cv.put(HotelMapTableManager.HOTEL_NAME, model.hotelname);
					cv.put(HotelMapTableManager.PIC_URL, model.picurl);
					cv.put(HotelMapTableManager.ADDRESS, model.address);
					cv.put(CITY_NAME, model.cityname);
					cv.put(CITY_PINYIN, model.citypinyin);
					cv.put(LOCATION_X, model.location_x);
					cv.put(LOCATION_Y, model.location_y);
					cv.put(HotelMapTableManager.TYPE, model.type);
					db.update(TABLE_HOTEL, cv, where,
							new String[] { model.hotelid });
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 删除hotel_map表中一行数据
	 * @param hotel
	 */
	public void delete(HotelMapModel hotel) {
		SQLiteDatabase db = null;
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			try {
				db = mSkyDbHelper.getWritableDatabase();
				String where = HOTEL_ID + " = ? ";
				// Removes every row carrying this hotelid, duplicates included.
				db.delete(TABLE_HOTEL, where, new String[] { hotel.hotelid });
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 删除hotel_map表中的列表
	 * @param hotels
	 */
	public void deleteHotelList(List<HotelMapModel> hotels) {
		if (hotels == null || hotels.isEmpty())
			return;
		SQLiteDatabase db = null;
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			try {
				db = mSkyDbHelper.getWritableDatabase();
				// All deletions share one transaction and are committed together after the loop.
				db.beginTransaction();
				String where = HOTEL_ID + " = ? ";
				HotelMapModel model;
				int size = hotels.size();
				for (int i = 0; i < size; i++) {
					model = hotels.get(i);
					db.delete(TABLE_HOTEL, where, new String[] { model.hotelid });
				}
				db.setTransactionSuccessful();
				db.endTransaction();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * 根据酒店ID确定酒店是否存在
	 * @param hotelId
	 */
	public boolean ifExist(String hotelId) {
		// Runs a full select for the id; true when at least one row matches.
		HotelMapModel model = selectById(hotelId);
		return model != null;
	}

	/**
	 * 获得hotel_map表中总共的数据条数
	 */
	public long getCount() {
		SQLiteDatabase db = null;
		SQLiteStatement stat = null;
		long result = 0;
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			try {
				db = mSkyDbHelper.getReadableDatabase();
				// COUNT(*) counts every row, whatever its type.
				String sql = "SELECT COUNT(*) FROM hotel_map";
				stat = db.compileStatement(sql);
				// simpleQueryForLong reads the first column of the single result row; on failure
				// result stays 0.
				result = stat.simpleQueryForLong();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (stat != null) {
					stat.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}

		return result;
	}

	/**
	 * 重置hotel_map表，先删除表后新建表
	 */
	public void recreateTable() {
		SQLiteDatabase db = null;
		synchronized (mSkyDbHelper) { // 保证多线程的操作串行化
			try {
				db = mSkyDbHelper.getWritableDatabase();
				// The drop must come first: CREATE_TABLE uses "if not exists", so on its own it
				// would keep the existing table and its rows.
				db.execSQL(DROP_TABLE); // 先删除表
				db.execSQL(CREATE_TABLE); // 新建表
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

}
