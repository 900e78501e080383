/*
 * Project logging entry point; e, d and i have empty bodies, so every message passed to them is
 * dropped, and TAG is the shared default tag.
 */
package com.lornetor.oto.tob.utils;

/**
 *   项目整体日志入口，目前不输出任何日志
 * **/
public class MyLog {
	private static String authorName="LogUser";
	private static String log_author=authorName;
	public static String TAG=authorName;
	public static void e(String TAG,String msg){
	}
	public static void d(String TAG,String msg){
	}
	public static void i(String TAG,String msg){
	}
}
