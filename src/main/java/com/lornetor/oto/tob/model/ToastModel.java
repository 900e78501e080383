/*
 * Shows toasts through two shared static instances. toast holds custom-view toasts built with a
 * caller's Context, and strToast holds text toasts built once from MyApplication.mApp.context and
 * reused. Each text method creates strToast on first use, then overwrites its text and gravity
 * before showing it, so rapid calls reuse one instance instead of stacking new ones. strToast's
 * duration is fixed when it is created, so the time argument of the two-argument overloads only
 * matters on the call that creates it.
 */
package com.lornetor.oto.tob.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;

public class ToastModel {

    /**
     * Created with the first caller's Context and reused afterwards, even when later calls pass a
     * different Context.
     */
    public static Toast toast;

    /**
     * Shared by every showToastIn* method and by showToastIncenterNoNet.
     */
    public static Toast strToast;

    /**
     * Cancels only the custom-view toast; a visible strToast is left alone.
     */
    public static void cancel() {
        if (null != toast) {
            toast.cancel();
        }
    }

    /**
     * 
     * 以自定义的方式Toast
     */
    public static void showToastDefault(Context context, int resId) {
        // A fresh ImageView with resId as its background replaces the view on each call; the toast
        // is centered and shown for the long duration.
        if (null == toast) {
            toast = new Toast(context);
        }
        ImageView view = new ImageView(context);
        view.setBackgroundResource(resId);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(view);
        toast.show();
    }

    /**
     * 仅仅是文字Toast
     */
    @SuppressLint("ShowToast")
    public static void showToastInCenter(String message) {
        if (null == strToast) {
            // The + "" turns a null message into "null" for the initial text only; setText on the
            // next line sets the text on every call.
            strToast = Toast.makeText(MyApplication.mApp.context, message + "", Toast.LENGTH_SHORT);
        }
        strToast.setText(message);
        strToast.setGravity(Gravity.CENTER, 0, 0);
        strToast.show();
    }

    @SuppressLint("ShowToast")
    public static void showToastInBottom(String message) {
        if (null == strToast) {
            strToast = Toast.makeText(MyApplication.mApp.context, message + "", Toast.LENGTH_SHORT);
        }
        strToast.setText(message);
        strToast.setGravity(Gravity.BOTTOM, 0, 0);
        strToast.show();
    }

    /**
     * 
     * 在屏幕中间显示
     */
    @SuppressLint("ShowToast")
    public static void showToastInCenter(int resId) {
        if (null == strToast) {
            strToast =
                    Toast.makeText(MyApplication.mApp.context, MyApplication.mApp.context.getResources()
                            .getString(resId) + "", Toast.LENGTH_SHORT);
        }
        // The string is looked up from the application context on each call, so the latest
        // resource value is shown even when the toast is reused.
        strToast.setText(MyApplication.mApp.context.getResources().getString(resId) + "");
        strToast.setGravity(Gravity.CENTER, 0, 0);
        strToast.show();
    }

    /**
     * 
     * 在屏幕底部显示
     */
    public static void showToastInBottom(String message, int time) {
        if (null == strToast) {
            // time is used only here, when strToast is first created.
            strToast = Toast.makeText(MyApplication.mApp.context, message + "", time);
        }
        strToast.setText(message);
        strToast.setGravity(Gravity.BOTTOM, 0, 0);
        strToast.show();
    }

    /**
     * 
     * 在屏幕中间显示
     */
    public static void showToastInCenter(String message, int time) {
        if (null == strToast) {
            strToast = Toast.makeText(MyApplication.mApp.context, message + "", time);
        }
        strToast.setText(message);
        strToast.setGravity(Gravity.CENTER, 0, 0);
        strToast.show();
    }

    /**
     * 
     * 在屏幕中间显示 网络异常
     */
    public static void showToastIncenterNoNet() {
        showToastInCenter(R.string.without_net);
    }

    public static void showCustom(Context context) {
        if (null == toast) {
            toast = new Toast(context);
        }
        // Inflated with no parent. It shares the toast field with showToastDefault, so whichever
        // method ran last decides that toast's view.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_bg, null);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);

        toast.setView(view);
        toast.show();

    }


}
