/*
 * Saves the signed-in user's profile fields to the "userinfo" preferences file and the app
 * settings to a separate "setting" file, so outLogin can wipe the user data while the push switch
 * survives. Getters built on getString return "" for a missing key, and every write here is
 * committed at once.
 */
package com.lornetor.oto.tob.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.UserInfo;

/**
 * 本地保存的登录用户信息（SharedPreferences "userinfo"，退出登录时清空）和设置（"setting"）
 */
public class DataSaveModel {
	private static final String USER_FILE = "userinfo";
	private static final String SETTING_FILE = "setting";

	private static SharedPreferences user(Context context) {
		return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
	}

	private static SharedPreferences setting(Context context) {
		return context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored
		// here.
		user(context).edit().putString(key, value).commit();
	}

	private static String getString(Context context, String key) {
		// A missing key reads as "", so callers cannot tell a value that was never saved from a
		// saved empty one.
		return user(context).getString(key, "");
	}

	/**
	 * 保存登录接口或用户信息接口返回的用户
	 */
	public static void SaveUserInfo(Context context, UserInfo info) {
		// A null user leaves the stored data untouched.
		if (info == null) {
			return;
		}
		// Writes all seven fields in one commit. Keys that are not in the bean, such as password,
		// userSign or authorInfo, keep their old values because nothing is cleared first.
		user(context).edit()
				.putString("user_id", info.getUser_id())
				.putString("nickName", info.getNickName())
				.putString("provider_id", info.getProvider_id())
				.putString("userPic", info.getUserPic())
				.putString("phone", info.getPhone())
				.putString("sex", info.getSex())
				.putInt("ispassident", info.getIspassident())
				.commit();
	}

	/**
	 * 退出登录：清空用户信息
	 */
	public static boolean outLogin(Context context) {
		// Clears only the userinfo file; the push setting lives in the setting file and survives
		// logout. Returns commit's success flag.
		return user(context).edit().clear().commit();
	}

	public static String getUserId(Context context) {
		return getString(context, "user_id");
	}

	public static void setUserId(Context context, String userId) {
		putString(context, "user_id", userId);
	}

	public static String getProvider_id(Context context) {
		return getString(context, "provider_id");
	}

	public static String getNickName(Context context) {
		return getString(context, "nickName");
	}

	public static void saveNickName(Context context, String nickName) {
		putString(context, "nickName", nickName);
	}

	public static String getUserPic(Context context) {
		return getString(context, "userPic");
	}

	public static void saveUserPic(Context context, String userPic) {
		putString(context, "userPic", userPic);
	}

	public static String getUserPhone(Context context) {
		return getString(context, "phone");
	}

	public static void saveUserPhone(Context context, String phone) {
		putString(context, "phone", phone);
	}

	public static String getSex(Context context) {
		return getString(context, "sex");
	}

	public static String getPassword(Context context) {
		return getString(context, "password");
	}

	public static void savePassword(Context context, String password) {
		putString(context, "password", password);
	}

	public static String getUserSign(Context context) {
		return getString(context, "userSign");
	}

	public static void saveUserSign(Context context, String userSign) {
		putString(context, "userSign", userSign);
	}

	public static String getUserType(Context context) {
		return getString(context, "userType");
	}

	public static void saveUserType(Context context, String userType) {
		putString(context, "userType", userType);
	}

	public static String getAuthorinfoName(Context context) {
		return getString(context, "authorinfoName");
	}

	public static void saveAuthorinfoName(Context context, String authorinfoName) {
		putString(context, "authorinfoName", authorinfoName);
	}

	/**
	 * 认证状态 0 未认证、1 审核中、2 驳回、3 已认证
	 */
	public static int getIsPassident(Context context) {
		// Defaults to 0, the not-certified state, when nothing has been saved.
		return user(context).getInt("ispassident", 0);
	}

	public static void saveIsPassident(Context context, int isPassident) {
		user(context).edit().putInt("ispassident", isPassident).commit();
	}

	/**
	 * 认证信息状态（auth_status 文本，"3" 为审核通过）
	 */
	public static String getAuthorInfo(Context context) {
		return getString(context, "authorInfo");
	}

	public static void saveAuthorInfo(Context context, String authorInfo) {
		putString(context, "authorInfo", authorInfo);
	}

	/**
	 * 用户信息里的 authorinfo，与 saveAuthorInfo 存同一项
	 */
	public static void saveRole(Context context, String role) {
		// Writes the same authorInfo key, so getAuthorInfo returns whatever saveRole or
		// saveAuthorInfo stored last.
		saveAuthorInfo(context, role);
	}

	public static String getAuthImgUrl(Context context) {
		return getString(context, "authImgUrl");
	}

	public static void saveAuthImgUrl(Context context, String imgUrl) {
		putString(context, "authImgUrl", imgUrl);
	}

	/**
	 * 默认收货地址（地址接口返回的 list 对象 json）
	 */
	public static void saveDefaultAddressDetail(Context context, String addressJson) {
		putString(context, "defaultAddress", addressJson);
	}

	public static AddressBean getDefaultAddressDetail(Context context) {
		String json = getString(context, "defaultAddress");
		// Blank or missing json gives null rather than an empty AddressBean; malformed json makes
		// Gson throw, and that is not caught here.
		if (StringModel.isEmpty(json)) {
			return null;
		}
		return new Gson().fromJson(json, AddressBean.class);
	}

	/**
	 * 消息推送开关："1" 开，"0" 关，未设置为开
	 */
	public static String getUserJpush(Context context) {
		// Reads from the setting file with a default of "1", so push counts as on until
		// setUserJpush stores another value.
		return setting(context).getString("jpush", "1");
	}

	public static void setUserJpush(Context context, String jpush) {
		setting(context).edit().putString("jpush", jpush).commit();
	}
}
