/*
 * Touch listener that turns gallery presses into handler messages: ACTION_DOWN sends
 * BannerUtil.ACTION_DOWN to pause auto-scrolling and ACTION_UP sends BannerUtil.ACTION_UP to
 * resume it.
 */
package com.lornetor.oto.tob.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.lornetor.oto.tob.R;

/**
 *  
 * Banner 按下时通知暂停自动轮播，抬起时通知恢复
 * 
 * **/
@SuppressLint("ClickableViewAccessibility")
public class MyOnTouchListener implements View.OnTouchListener {
	private Handler mHandler;
	public MyOnTouchListener(Handler e) {
		this.mHandler=e;
	}@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a view whose id is R.id.gallery sends messages; touches on other views are ignored.
		switch (v.getId()) {
		case R.id.gallery:
			if (event.getAction()==MotionEvent.ACTION_DOWN) {
				MyLog.e(MyLog.TAG, "gallery 按下去");
				mHandler.sendEmptyMessage(BannerUtil.ACTION_DOWN);
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				mHandler.sendEmptyMessage(BannerUtil.ACTION_UP);//抬起时恢复Banner自动轮播
				MyLog.e(MyLog.TAG, "gallery 放开了");
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed so the gallery still scrolls and handles
		// item clicks.
		return false;
	}
	
}
