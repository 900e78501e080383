/*
 * Holds shared static settings for JPush push notifications: the app key, the broadcast action and
 * extra keys, the notification icon, how many notifications to keep, and the alias prefix.
 * JPushInit reads noticeLog, Message_Count and JPUSHINIT when it sets up push.
 */
package com.lornetor.oto.tob.utils.jpush;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.finals.Urls;

/**
 * @ClassName: JPushConfig
 * @Description: JPush极光推送配置
 */
public class JPushConfig {

    // JPush极光推送AppKey
    public static String JPUSHAPP_KEY = "YOUR_JPUSH_APP_KEY";

    public final static String ACTION_JPUSH_RECEIVE_MESSAGE = "action_jpush_receive_message";


    // JPush最多显示数量(默认显示)
    public static Integer Message_Count = 5;
    // 判断系统是否运行在前台标记
    public static boolean isForeground = false;
    public static String MESSAGE_RECEIVED_ACTION = "com.lornetor.oto.tob.JPUSH_MESSAGE_RECEIVED_ACTION";
    public static String KEY_TITLE = "title";
    public static String KEY_MESSAGE = "message";
    public static String KEY_EXTRAS = "extras";
    // JPush消息推送通知的图标
    public static int noticeLog = R.drawable.logo;

    // 极光推送设置Alias的前缀
    public static final String JPUSHINIT = Urls.JPUSH_KEY;

}
