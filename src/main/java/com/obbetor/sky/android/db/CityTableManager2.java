/*
 * Manages the four-column city2 table, which adds a one-character section column to the fields of
 * the city table, and maps rows to SectionCityModel including its section. It offers pattern
 * lookup, a full listing ordered by pinyin, transactional bulk insert, row clearing and
 * drop-and-recreate. Every method that touches the database holds the helper object's monitor,
 * opens the database and closes it in finally. Exceptions are printed and swallowed, so callers
 * see an empty or partial list or a silent no-op instead of an error.
 */
package com.obbetor.sky.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.obbetor.sky.android.ui.citylist.SectionCityModel;

import java.util.ArrayList;
import java.util.List;

public class CityTableManager2 {
    /**
     * 表名
     */
    public static final String TABLE_CITY = "city2";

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
     * 城市分类用的字母
     */
    public static final String CITY_SECTION = "citysection";

    /**
     * 创建表SQL
     */
    public static final String CREATE_TABLE = "Create table if not exists " 
    		+ TABLE_CITY + "("
    		+ CITY_ID + " char(7),"
    		+ CITY_NAME + " nvarchar(20),"
    		+ CITY_PINYIN + " varchar(80),"
    		+ CITY_SECTION + " char(1)"
    		+ ");";

    /**
     * 删除表SQL
     */
    public static final String DROP_TABLE = "Drop table if exists " + TABLE_CITY;

    /**
     * 表的所有字段
     */
    public static final String[] CITYS = {
    		CITY_ID, CITY_NAME, CITY_PINYIN,
    		CITY_SECTION 
    		};

    /**
     * 数据库帮助类
     */
    private SkyDbHelper mSkyDbHelper;

    private Context mContext;

    private static CityTableManager2 mTableManager;

    public CityTableManager2(Context context) {
        mContext = context;
        mSkyDbHelper = SkyDbHelper.getSkyDbHelper(mContext);
    }

    /**
     * Lazily creates one shared instance; the first caller's context is kept and later ones are
     * ignored.
     */
    public static CityTableManager2 getTableManager(Context context) {
        if (mTableManager == null) {
            mTableManager = new CityTableManager2(context);
        }
        return mTableManager;
    }

    public List<SectionCityModel> selectCityList(char[] keys) {
        if (keys == null || keys.length <= 0) {
            return null;
        }
        // Locking the helper object keeps this method from interleaving with the other locked
        // methods of any manager built on the same helper, so one call's close cannot land while
        // another is still reading.
        synchronized (mSkyDbHelper) {
	        List<SectionCityModel> citys = new ArrayList<SectionCityModel>();
	        
	        SQLiteDatabase db = null;
	        Cursor cursor = null; 
	        try {
	            db = mSkyDbHelper.getReadableDatabase();
	
	            // 组合where语句
	            int keysLength = keys.length;
	            StringBuilder pinyinKey = new StringBuilder();
	            // Unlike the city table's lookup, the pattern starts with a wildcard, so it
	            // matches anywhere: keys {'b','j'} give "%b%j%", matching any value that contains
	            // a b with a j somewhere after it.
	            for (int i = 0; i < keysLength; i++) {
	                if (i == 0) {
	                    pinyinKey.append("%").append(keys[i]).append("%");
	                } else {
	                    pinyinKey.append(keys[i]).append("%");
	                }
	            }
	            String[] SELECTION_ARGS = new String[] {
	            		pinyinKey.toString(), 
	            		pinyinKey.toString() 
	            		};
	            String SELECTION = CITY_NAME + " like ? or " + CITY_PINYIN + " like ? ";
	
	            cursor = db.query(TABLE_CITY, CITYS, SELECTION, SELECTION_ARGS, null, null, CITY_PINYIN);
	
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
	                model.section = cursor.getString(cursor.getColumnIndexOrThrow(CITY_SECTION));
	                citys.add(model);
	                cursor.moveToNext();
	            }
	        } catch(Exception e) {
	    		e.printStackTrace();	
	    	}finally{
	    		// The cursor is closed before the database, and each only if it was obtained,
	    		// since either assignment may not have happened when the exception hit.
	    		if(cursor != null) {
	    			cursor.close();
	    		}
	    		if(db != null) {
	    			db.close();
	    		}
	    	}
	        
	        return citys;
        }
    }
    
    /**
     * Lists every row ordered by pinyin; unlike selectCityList it never returns null.
     */
    public List<SectionCityModel> selectAll() {
        List<SectionCityModel> citys = new ArrayList<SectionCityModel>();

        synchronized (mSkyDbHelper) {
	        SQLiteDatabase db = null;
	        Cursor cursor = null; 
	        try {
	            db = mSkyDbHelper.getReadableDatabase();
	            cursor = db.query(TABLE_CITY, CITYS, null, null, null, null, CITY_PINYIN);
	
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
	                model.section = cursor.getString(cursor.getColumnIndexOrThrow(CITY_SECTION));
	                citys.add(model);
	                cursor.moveToNext();
	            }
	            // Returning here still runs finally, which closes the cursor and database before
	            // the caller gets the list.
	            return citys;
	        } catch(Exception e) {
	    		e.printStackTrace();
	    	}finally{
	    		if(cursor != null) {
	    			cursor.close();
	    		}
	    		if(db != null) {
	    			db.close();
	    		}
	    	}
	        
	        // Reached only when an exception was caught, returning whatever rows were read before
	        // it.
	        return citys;
        }
    }

    /**
     * Inserts all models in one transaction; a null or empty list is a no-op, and any failure is
     * only printed, with the whole batch undone.
     */
    public void insert(List<SectionCityModel> models) {
        if (models == null || models.size() <= 0) {
            return;
        }
        
        synchronized (mSkyDbHelper) {
        	SQLiteDatabase db = null;
        	SQLiteStatement stat = null;
	        try {
		        int size = models.size();
		        db = mSkyDbHelper.getWritableDatabase();
		
		        // 开启事务
	            db.beginTransaction();
		
		        // Compiled once after the transaction starts and rebound for each model; binding a
		        // new row replaces the previous values.
		        String sql = "insert into city2(cityid,cityname,citypinyin,citysection) values(?,?,?,?)";
		        stat = db.compileStatement(sql);
		
		        for (int i = 0; i < size; i++) {
		            SectionCityModel model = models.get(i);
		            stat.bindString(1, model.cityid);
		            stat.bindString(2, model.cityname);
		            stat.bindString(3, model.citypinyin);
		            // A null section makes bindString throw. The exception is caught below,
		            // setTransactionSuccessful is never reached, and finally rolls the batch back.
		            stat.bindString(4, model.section);
		            stat.executeInsert();
		        }
		        
		        db.setTransactionSuccessful();
	            // Ending the transaction here on success leaves inTransaction false, so the check
	            // in finally only ends it on a failure path.
	            db.endTransaction();
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }finally {
	        	if(stat != null) {
	        		stat.close();
	        	}
	        	if(db != null) {
	        		if(db.inTransaction()) {
	        			db.endTransaction();
	        		}
	        		db.close();
	        	}
	        }
        }
    }
    
    public void clearTable() {
    	SQLiteDatabase db = null;
    	synchronized (mSkyDbHelper) {
	        try {
	        	db = mSkyDbHelper.getWritableDatabase();
		    	// A null where clause removes all rows but leaves the table and its schema in
		    	// place.
		    	db.delete(TABLE_CITY, null, null);
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }finally {
	        	if(db != null) {
	        		db.close();
	        	}
	        }
    	}
    }
    
    /**
     * Drops the table and creates it again from CREATE_TABLE, leaving it empty with the current
     * four-column schema.
     */
    public void recreateTable() {
    	SQLiteDatabase db = null;
    	synchronized (mSkyDbHelper) {
	        try {
	        	db = mSkyDbHelper.getWritableDatabase();
		    	db.execSQL(DROP_TABLE);
		    	db.execSQL(CREATE_TABLE);
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }finally {
	        	if(db != null) {
	        		db.close();
	        	}
	        }
    	}
    }

}
