/*
 * Sets up process-wide state when the app starts: a static instance, the default shared
 * preferences, the map engine, push messaging and a check of the hotel map table, in that order.
 * Other classes reach this state through the static instance and its preferences, so both must be
 * set before anything reads them. Push can later be switched on or off from a stored preference,
 * and network availability is read on demand.
 */
package com.obbetor.sky.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import cn.jpush.android.api.JPushInterface;

import com.obbetor.sky.android.bean.AddressInfo;
import com.obbetor.sky.android.business.HotelMapTableCheck;
import com.obbetor.sky.android.map.MapEngine;
import com.umeng.analytics.MobclickAgent;

public class ThankApplication extends Application {
    public static ThankApplication instance;
    public SharedPreferences mPreference;

    public AddressInfo addrInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, because the engine setup and table check below are handed instance as
        // their context.
        instance = this;
        mPreference = PreferenceManager.getDefaultSharedPreferences(this);

        //初始化百度地图引擎
        MapEngine.initEngineManager(instance);

        // 极光推送初始化
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化极光推送
        JPushInterface.init(this);

        //检测map表的版本
        HotelMapTableCheck.getInstance(instance).check();
        // 友盟统计设置
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 是否开启推送功能
     */
    public void changeJpushState(){
        // A missing key counts as true, so push stays on until false has been stored.
        boolean jpush_state = instance.mPreference
                .getBoolean("push_state", true);
        if (jpush_state) {
            JPushInterface.resumePush(instance);
        } else {
            JPushInterface.stopPush(instance);
        }
    }

    public static ThankApplication getContext() {
        return instance;
    }

    public void startLoc(){
    }
    public void stopLoc(){
    }

    /**
     * 检测当前的网络是否可用
     *
     * @return
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available; no active network gives false.
        return ni != null && ni.isConnectedOrConnecting();
    }
}
