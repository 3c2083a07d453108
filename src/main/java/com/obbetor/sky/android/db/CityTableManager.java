/*
 * Reads and writes rows of the three-column city table through the database opened by SkyDbHelper,
 * mapping each row to a SectionCityModel. Lookups match city name or pinyin against a pattern
 * built from the typed characters and return rows ordered by pinyin; inserts run as one
 * transaction. Each method that touches the database opens it itself and closes it when done, so
 * no connection is held between calls.
 */
package com.obbetor.sky.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obbetor.sky.android.ui.citylist.SectionCityModel;

import java.util.ArrayList;
import java.util.List;

public class CityTableManager {
    /**
     * 表名
     */
    public static final String TABLE_CITY = "city";

    /**
     * 城市ID
     */
    public static final String CITY_ID = "cityid";

    /**
     * 城市名称
     */
    public static final String CITY_NAME = "cityname";

    /**
     * 城市拼音字符
     */
    public static final String CITY_PINYIN = "citypinyin";

    /**
     * 创建表SQL
     */
    public static final String CREATE_TABLE = "Create table if not exists " 
    		+ TABLE_CITY + "("
    		+ CITY_ID + " char(7),"
    		+ CITY_NAME + " nvarchar(20),"
    		+ CITY_PINYIN + " varchar(80)"
    		+ ");";

    /**
     * 删除表SQL
     */
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_CITY;

    /**
     * 表的所有字段
     */
    public static final String[] CITYS = {
    		CITY_ID, CITY_NAME, CITY_PINYIN 
    		};

    /**
     * 数据库帮助类
     */
    private SkyDbHelper mSkyDbHelper;

    private Context mContext;

    private static CityTableManager mTableManager;

    public CityTableManager(Context context) {
        mContext = context;
        mSkyDbHelper = SkyDbHelper.getSkyDbHelper(mContext);
    }

    /**
     * Lazily creates one shared instance on the first call; the context given then is kept, and
     * contexts passed on later calls are ignored.
     */
    public static CityTableManager getTableManager(Context context) {
        if (mTableManager == null) {
            mTableManager = new CityTableManager(context);
        }
        return mTableManager;
    }

    /**
     * Returns null when keys is null or empty, but an empty list when the query matches no rows,
     * so callers must handle both.
     */
    public List<SectionCityModel> selectCityList(char[] keys) {
        if (keys == null || keys.length <= 0) {
            return null;
        }

        List<SectionCityModel> citys = new ArrayList<SectionCityModel>();
        SQLiteDatabase db = mSkyDbHelper.getReadableDatabase();

        // 组合where语句
        int keysLength = keys.length;
        StringBuilder pinyinKey = new StringBuilder();
        // Each key char is followed by a wildcard, giving a prefix pattern: keys {'b','j'} give
        // "b%j%", which matches values starting with b and having a j somewhere after it.
        for (int i = 0; i < keysLength; i++) {
            if (i == 0) {
                pinyinKey.append(keys[i]).append("%");
            } else {
                pinyinKey.append(keys[i]).append("%");
            }
        }
        // The same pattern is bound to both placeholders, so a row matches if either its name or
        // its pinyin fits.
        String[] SELECTION_ARGS = new String[] {
        		pinyinKey.toString(), 
        		pinyinKey.toString() 
        		};
        String SELECTION = CITY_NAME + " like ? or " + CITY_PINYIN + " like ? ";

        Cursor cursor = db.query(TABLE_CITY, CITYS, SELECTION, SELECTION_ARGS, null, null, CITY_PINYIN);

        // With no matching rows the first moveToNext goes straight past the end, the loop exits,
        // and an empty list is returned.
        while (!cursor.isAfterLast()) {
            // 游标初始位于第一行之前，先移动到第一行
            if (cursor.isBeforeFirst()) {
                cursor.moveToNext();
                continue;
            }

            SectionCityModel model = new SectionCityModel();
            model.cityid = cursor.getString(cursor.getColumnIndexOrThrow(CITY_ID));
            model.cityname = cursor.getString(cursor.getColumnIndexOrThrow(CITY_NAME));
            model.citypinyin = cursor.getString(cursor.getColumnIndexOrThrow(CITY_PINYIN));
            citys.add(model);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();
        return citys;
    }

    public void insert(List<SectionCityModel> models) {
        if (models == null || models.size() <= 0) {
            return;
        }

        int size = models.size();
        SQLiteDatabase db = mSkyDbHelper.getWritableDatabase();

        String sql = "insert into city(cityid,cityname,citypinyin) values(?,?,?)";
        // The statement is compiled once and reused; each row's bindString calls replace the
        // previous row's values before executeInsert.
        SQLiteStatement stat = db.compileStatement(sql);

        // All rows go in as one transaction: setTransactionSuccessful is reached only after every
        // insert succeeds, and endTransaction in finally commits in that case and rolls everything
        // back otherwise.
        db.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                SectionCityModel model = models.get(i);
                // bindString throws IllegalArgumentException on null, so each model needs all
                // three fields set; otherwise the batch is rolled back and the exception goes on.
                stat.bindString(1, model.cityid);
                stat.bindString(2, model.cityname);
                stat.bindString(3, model.citypinyin);
                stat.executeInsert();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            stat.close();
            db.close();
        }
    }
    
    public void clearTable() {
    	SQLiteDatabase db = mSkyDbHelper.getWritableDatabase();
    	// A null where clause deletes every row while keeping the table and its schema.
    	db.delete(TABLE_CITY, null, null);
    	db.close();
    }

}
