/*
 * Process-wide key-value store backed by one static HashMap that every caller shares.
 */
package com.obbetor.sky.android.utils;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    
    private static Map<String, Object> mCache = new HashMap<String, Object>();
    
    public static void setValue(String key,Object value){
        mCache.put(key, value);
    }

    public static Object getValue(String key){
        return mCache.get(key);
    }
    
    public static Object clearValue(String key){
        return mCache.remove(key);
    }
    
    /**
     * A missing key unboxes null and a non-Integer value fails the cast; both exceptions fall back
     * to ddefault.
     */
    public static int getInt(String key,int ddefault){
        try {
            return (Integer)mCache.get(key);
        } catch (Exception e) {
            return ddefault;
        }
    }
}
