/*
 * Sets up JPush delivery for a signed-in user through a lazily created singleton. init starts the
 * SDK and binds the device to an alias made of the JPUSHINIT prefix plus the user id. It then
 * installs a default notification builder with the configured icon and keeps only
 * JPushConfig.Message_Count recent notifications. setAlias only logs the callback result; stopPush
 * and resumePush pass straight to the SDK.
 */
package com.lornetor.oto.tob.utils.jpush;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lornetor.oto.tob.utils.MyLog;

import java.util.Set;

/**
 * 极光推送服务初始化类
 */
public class JPushInit {

	private static final String TAG = "JPush";

	private static JPushInit jPushInit;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized JPushInit getJpush() {
		if (jPushInit == null)
			jPushInit = new JPushInit();
		return jPushInit;
	}

	/**
	 * 初始化极光推送
	 * 
	 * @Title: init
	 * @param mContext
	 * @param userId
	 */
	public void init(Context mContext, String userId) {
		MyLog.d(MyLog.TAG, "极光推送初始化开始");
		JPushInterface.init(mContext);
		JPushInterface.setDebugMode(false);
		JPushInterface.getRegistrationID(mContext);
		// The prefix and user id are joined with no separator, so a prefix "P" and user id "42"
		// would give the alias "P42".
		setAlias(mContext, JPushConfig.JPUSHINIT + userId);
		MyLog.d(MyLog.TAG, "极光推送别名Alias：" + JPushConfig.JPUSHINIT + userId);
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				mContext);
		// A zero icon id keeps the builder's default status bar icon.
		if (JPushConfig.noticeLog != 0) {
			builder.statusBarDrawable = JPushConfig.noticeLog;
		}
		// Auto-cancel removes the notification once it is tapped; DEFAULT_ALL turns on the default
		// sound, vibration and lights.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
		builder.notificationDefaults = Notification.DEFAULT_ALL;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		setLatestNotificationNumber(mContext, JPushConfig.Message_Count);
		MyLog.d(MyLog.TAG, "极光推送初始化成功");
	}

	/**
	 * 给JPush推送设置alias值
	 * 
	 * @param mContext
	 * @param alias
	 */
	public static void setAlias(Context mContext, String alias) {
		JPushInterface.setAlias(mContext, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				MyLog.d(MyLog.TAG, arg0 + "-发送状态");
				// Result code 0 is logged as success and every other code as failure; nothing is
				// retried.
				switch (arg0) {
				case 0:
					MyLog.d(MyLog.TAG, "发送极光别名成功");
					break;
				default:
					MyLog.d(MyLog.TAG, "发送极光别名失败");
					break;
				}
			}
		});
	}

	/**
	 * 暂停推送 停止推送服务。
	 * 
	 * @Title: stopPush
	 * @param mContext
	 */
	public void stopPush(Context mContext) {
		JPushInterface.stopPush(mContext);
	}

	/**
	 * 重启推送 恢复推送服务。
	 * 
	 * @Title: resumePush
	 * @param mContext
	 */
	public void resumePush(Context mContext) {
		JPushInterface.resumePush(mContext);
	}

	/**
	 * 设置最近保留显示的通知条目数
	 * 
	 * @Title: setLatestNotificationNumber
	 * @param context
	 * @param n 保留条目数：n条
	 */
	public static void setLatestNotificationNumber(Context context, int n) {
		JPushInterface.setLatestNotificationNumber(context, n);
	}

}
