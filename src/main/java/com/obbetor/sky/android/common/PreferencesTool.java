package com.obbetor.sky.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetor.sky.android.utils.LocalLog;

/**
 * Static string read and write helpers over private SharedPreferences files. The overloads without
 * a name use the file NAME.
 */
public class PreferencesTool {
    private static final String TAG = "PreferencesTool";

    public static final String NAME = "shl";

    /**
     * 保存字符串
     * 
     * @param context 上下文
     * @param key 注册表key
     * @param value 字符串值
     */
    public static void save(Context context, String key, String value) {
        save(context, NAME, key, value);
    }

    /**
     * 保存字符串
     * 
     * @param context 上下文
     * @param name 注册文件名
     * @param key 注册表key
     * @param value 字符串值
     */
    public static void save(Context context, String name, String key, String value) {
        // A null key is logged and nothing is written.
        if (key == null) {
            LocalLog.e(TAG, "key is null");
            return;
        }

        if (value == null) {
            LocalLog.e(TAG, "value is null");
            // A null value is stored as an empty string, so a later get cannot tell it apart from
            // a saved "".
            value = "";
        }
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    /**
     * 取得字符串
     * 
     * @param context 上下文
     * @param key 注册表key
     * @return
     */
    public static String get(Context context, String key) {
        return get(context, NAME, key);
    }

    /**
     * 取得字符串
     * 
     * @param context 上下文
     * @param name 注册表文件名
     * @param key 注册表key
     * @return
     */
    public static String get(Context context, String name, String key) {
        if (key == null) {
            LocalLog.e(TAG, "key is null");
            // A null key returns null, while a missing key returns "", so callers may need to
            // handle both.
            return null;
        }

        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    /**
     * 清除注册表
     * 
     * @param context 上下文
     * @param name 注册表文件名
     */
    public static void clean(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // This removes every key in the named file, not only the keys written through this class.
        editor.clear();
        editor.commit();
    }

}
