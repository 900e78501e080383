/*
 * Persists three small values in separate private preference files: a first-launch flag, the last
 * text typed on the login screen, and the city found by location on first start. Each writer
 * commits synchronously, and each reader supplies a default when nothing has been stored.
 */
package com.lornetor.oto.tob.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首次启动工具类
 *
 */
public class SharedPreferencesUtil {

    /**
     * File for the first-launch flag, which is stored under the key in FIRST_START.
     */
    private static final String PREFS_NAME = "prefs";
    private static final String FIRST_START = "first";

    public static void writerIsAppFirst(Context mContext, boolean flag) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(FIRST_START, flag);
        // commit writes before returning, but its success result is ignored.
        editor.commit();
    }

    public static boolean readIsAppFirst(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first launch until false is written.
        return sharedPreferences.getBoolean(FIRST_START, true);
    }
    
    
    private static final String LOGIN_INPUT_TEXT="loginInputText";
    
    public static void writerLoginInputText(Context mContext, String loginInputText) {
        // The key name doubles as the file name, so this value lives in its own file rather than
        // in prefs.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_INPUT_TEXT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOGIN_INPUT_TEXT, loginInputText);
        
        MyLog.e(MyLog.TAG,"保存 上一次输入 登录界面输入的内容--"+loginInputText);
        editor.commit();
    }

    public static String readLoginInputText(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOGIN_INPUT_TEXT, Context.MODE_PRIVATE);
        
        MyLog.e(MyLog.TAG,"获取 上一次登录的输入信息--"+sharedPreferences.getString(LOGIN_INPUT_TEXT, null));
        // Returns null when no login text was saved. The value is read twice: once for the log and
        // once to return.
        return sharedPreferences.getString(LOGIN_INPUT_TEXT, null);
    }
    
    
    
    // 首次启动的用户定位 城市
    private static final String LOCATION_CITY="locationCity";
    public static void writerLocationCity(Context mContext, String locationCity) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOCATION_CITY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LOCATION_CITY, locationCity);
        MyLog.e(MyLog.TAG,"保存 首次启动的用户定位城市--"+locationCity);
        editor.commit();
    }

    public static String readLocationCity(Context mContext) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(LOCATION_CITY, Context.MODE_PRIVATE);
        MyLog.e(MyLog.TAG,"获取 首次启动的用户定位城市--"+sharedPreferences.getString(LOCATION_CITY, null));
        // Null until writerLocationCity has stored a city.
        return sharedPreferences.getString(LOCATION_CITY, null);
    }
}
