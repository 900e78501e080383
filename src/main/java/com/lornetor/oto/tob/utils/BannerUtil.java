/*
 * Drives a looping banner gallery and its dot indicator row. initBannerData copies the list in,
 * rebuilds one dot per banner and, three seconds later, starts a single-thread scheduler. Every
 * three seconds the scheduler bumps currentItem and posts to a main-thread handler that moves the
 * gallery. Touches on the gallery reach bannerHandler through MyOnTouchListener and stop or
 * restart that scheduler. The static state flag and the instance flag together decide whether
 * auto-scrolling runs.
 */
package com.lornetor.oto.tob.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.MyGalleryAdapter;
import com.lornetor.oto.tob.bean.BannerModel;
import com.lornetor.oto.tob.view.MyGallery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/***
 * 提取顶部广告图片
 * */
public class BannerUtil {
	private View bannerView;
	private Context mContext;
	
	private MyGalleryAdapter galleryAdapter;
	private MyGallery gallery;//显示网络图片GALLRY
	private ImageView image_view;//无图片显示默认
	private LinearLayout layout_bottom_home;//起到指示作用
	
	private List<BannerModel>banners=new ArrayList<BannerModel>();
	public static boolean state;
	ScheduledExecutorService scheduledExecutorService;
	int currentItem;
	
	private boolean flag = true;
	
	public static final int ACTION_DOWN = 0x22;
	public static final int ACTION_UP = 0x33;
	public BannerUtil(Context c,View v){
		this.mContext=c;
		this.bannerView=v;
		initBannerView();
	}
	private void initBannerView(){
		gallery=(MyGallery) bannerView.findViewById(R.id.gallery);
		image_view=(ImageView) bannerView.findViewById(R.id.image_view);
		layout_bottom_home=(LinearLayout) bannerView.findViewById(R.id.layout_bottom_home);
		int widths = DeviceInformation.getScreenWidthAndHeight(mContext)[0];
		// Height keeps a 640:227 ratio with integer division, e.g. a 1080 px wide screen gives
		// 1080*227/640 = 383 px.
		int heights = widths * 227 / 640;
		image_view.setLayoutParams(new RelativeLayout.LayoutParams(widths, heights));
		image_view.setBackgroundResource(R.drawable.moren_img);
		galleryAdapter=new MyGalleryAdapter(mContext, banners);
		//Banner点击事件
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyLog.e(MyLog.TAG, "Banner item clickListener....");
				// The gallery position can exceed the list size, so it is wrapped; with 3 banners
				// position 203 opens banner 2.
				SwitchHandlerData.switchClazz(banners.get(position % banners.size()), mContext);
			}
		});
		if (banners.size() > 1) {
			gallery.setSelection(200);
		}
		gallery.setAdapter(galleryAdapter);
		gallery.setOnTouchListener(new MyOnTouchListener(bannerHandler));
		gallery.setOnItemSelectedListener(new MyOnItemClick());
	}
	/**
	 * 更换网络图片数据
	 * **/
	public void initBannerData(List<BannerModel> bannerData){
		if (bannerData != null) {
			banners.clear();//清空以前缓存图片数据接口
			// state is static, so it is shared by every BannerUtil; startTimeTask only schedules
			// scrolling when it is true, i.e. with two or more banners.
			if (bannerData.size() <= 1) {
				state = false;
			} else {
				state = true;
			}
			// Runs on the main thread after 3000 ms and starts the timer only if none has been
			// created yet, so repeated data loads do not start it again.
			bannerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (scheduledExecutorService == null) {
						startTimeTask();
					}
				}
			}, 3000);
			banners.addAll(bannerData);
			// The placeholder image is hidden once any list arrives, even an empty one.
			if (image_view.getVisibility()==View.VISIBLE) {
				image_view.setVisibility(View.GONE);
			}
			galleryAdapter.notifyDataSetChanged();
			layout_bottom_home.removeAllViewsInLayout();
			if (banners.size()>1) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(8, 0, 8, 0);
				flag = true;
				if (banners.size() > 1) {
					for (int i = 0; i < banners.size(); i++) {
						ImageView iconImg = new ImageView(mContext);
						// Dot ids follow i*10+1 (dot 2 gets id 21) so onItemSelected can look each
						// dot up by id; the formula must match there.
						iconImg.setId(i * 10 + 1);
						if (i == 0) {
							iconImg.setBackgroundResource(R.drawable.dot_s);
						} else {
							iconImg.setBackgroundResource(R.drawable.dot_n);
						}
						layout_bottom_home.addView(iconImg, params);
					}
				}
			}else {
				flag=false;
			}
		}
	}
	/**
	 * Receives ACTION_DOWN and ACTION_UP from MyOnTouchListener: a press stops the scheduler and
	 * clears flag, a release recreates the scheduler and sets flag again.
	 */
	private Handler bannerHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_DOWN:
				stopTimeTask();
				flag = false;
				break;
			case ACTION_UP:
				startTimeTask();
				flag = true;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * ViewPagerTask runs on the executor thread, so the gallery is moved here on the thread that
	 * created BannerUtil; the message's what value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			gallery.setSelection(currentItem);
		}
	};
	
	/**
	 * Scheduled with a 1 s initial delay and a 3 s delay between runs; while flag is false ticks
	 * do nothing, so currentItem stays put.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			if (flag) {
				currentItem++;
				Message msg = new Message();
				msg.what = 291;
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 开启定时器方法
	 */
	private void startTimeTask() {
		try {
			if (state) {// 如果小于等于1就不需要执行移动方法了
				// Any earlier executor is shut down first so two schedulers never advance the
				// gallery at once.
				stopTimeTask();
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 1, 3, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 停止定时器方法
	 */
	private void stopTimeTask() {
		try {
			if (scheduledExecutorService != null) {
				// shutdownNow also cancels the pending delayed run and interrupts a run in
				// progress; exceptions from either call are swallowed.
				scheduledExecutorService.shutdown();
				scheduledExecutorService.shutdownNow();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Highlights the dot whose index equals the selected position modulo the banner count and dims
	 * all the others; with one banner or none there are no dots, so nothing is done.
	 */
	class MyOnItemClick implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if(banners.size()>1){
			for (int i = 0; i < banners.size(); i++) {
				ImageView iconImg = (ImageView) bannerView.findViewById(i * 10 + 1);
				if (i == position % banners.size()) {
					iconImg.setBackgroundResource(R.drawable.dot_s);
				} else {
					iconImg.setBackgroundResource(R.drawable.dot_n);
				}
			}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
