/*
 * Settings screen that handles logout, opens the push-reminder and about pages, and checks for,
 * downloads and installs a newer APK. A button click or dialog choice sets `type`, then
 * `setRequestParams` posts the matching request and `onResponse` branches on the same `type`, so
 * `type` must be set before each request. Accepting the update dialog calls `onClick(int)`, which
 * gets the notification manager and calls `start()`. `start()` posts an ongoing notification and
 * runs `runnable` on a worker thread. `runnable` sends what codes 1, 0 and 2 to `mHandler`, which
 * redraws the notification, installs the file or reports failure on the main thread.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.ShowCustomDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.jpush.JPushInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户设置页面
 */
@SuppressLint("HandlerLeak")
public class MySettingActivity extends BaseActivity implements
		View.OnClickListener, ShowCustomDialog.OnAlertSelectId {
	// 退出登录
	private Button out_login;

	//请求code  退出登录  还是  检查版本更新
	private int type;
	
	/**
	 * Passed to `setRequestParams` as the request name when logging out.
	 */
	private final String className = "com.lornetor.oto.tob.usercenter.MySetting";
	private final String TAG = "MySetting";
	
	
	/**
	 * 获取版本号信息
	 */
	private String apkurl;
	/**
	 * Filled from the version-check response and passed to the update dialog; `apkurl` is read
	 * later by the download thread.
	 */
	private String version_big_small;
	private String update_content;
	private String new_version;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载设置View
		setContentView(R.layout.mysetting_layout);
		// Resets the flag that keeps the download loop running.
		isGoON = false;
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("设置");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
		out_login = (Button) findViewById(R.id.out_login);
	}
	
	// ------------------------------其他方法--------------------------------
	@Override
	public boolean setRequestParams(String className) {
		// Returns false without sending anything when the base class refuses; otherwise it posts a
		// request for the current `type` and returns true.
		boolean notRefsh = false;
		if (!super.setRequestParams(className))
			return notRefsh;
		notRefsh = true;
		
		Map<String, String> params = new HashMap<String, String>();
		String mUrlPath = "";
		// `type` 1 builds a version check carrying the installed version code, and `type` 2 builds
		// a logout request.
		if (type == 1) {
			mUrlPath = Urls.CHECK_VERSION_UPDATE;
			params.put("version_id", ActivityModel.getVersionCode() + "");
		} else if(type == 2){
			//用户退出登录接口
			mUrlPath = Urls.LOGIN_OFF;
			// The logout request is signed with the MD5 of key, then timestamp, then the fixed
			// suffix "commonuser", so the timestamp sent must be the same one used in the hash.
			String timestamp = System.currentTimeMillis()+"";
			params.put("user_id", DataSaveModel.getUserId(this));
			params.put("LoginSystem", "2");
			String key = "YOUR_API_KEY";
			params.put("key", key);
			params.put("timestamp", timestamp);
			try {
				String resign = StringModel.MD5(key+timestamp+"commonuser");
				params.put("resign", resign);
			} catch (Exception e) {
				// If hashing throws, the progress dialog is closed but the request below is still
				// posted, without a `resign` entry.
				mMyProgressDialog.dismiss();
				e.printStackTrace();
			}
		}
		// This activity is both the success and the error listener, so the result arrives in
		// `onResponse`, tagged "MySetting" in the shared queue.
		JsonObjectPostRequest postRequest = new JsonObjectPostRequest(mUrlPath,params, this, this);
		MyApplication.mApp.addToRequestQueue(postRequest, "MySetting");
		return notRefsh;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		MyLog.e(MyLog.TAG, "用户设置请求返回--->"+response.toString());
		// Turns the logout button back on after any response, because it was turned off before the
		// request was sent.
		controlSubmitButton(out_login, true);
		try {
			// Any status other than 200 only shows the server's `errormsg`, and neither branch
			// below runs.
			if (response.getInt("status") != 200) {
				ToastModel.showToastInCenter(response.getString("errormsg"));
			} else {
				if (type == 1) {
						//检查更新
						JSONObject jsonObject = TransformControl.getListObject(response);
						apkurl = jsonObject.getString("download_url");
						version_big_small = jsonObject.getString("size_version");
						update_content = jsonObject.getString("update_status");
						new_version = jsonObject.getString("version");
						// `version` is read again as a double so it can be compared numerically
						// with the installed version code; a larger value opens the update dialog
						// with this activity as its choice listener.
						double version = jsonObject.getDouble("version");
						if (version > ActivityModel.getVersionCode()) {
							ShowCustomDialog.showAlertUpdateVersion(this,
									new_version, version_big_small,
									update_content, this);
						} else {
							ConfirmModel.showWarnAlert(MySettingActivity.this, "已经是最新版本了", null);
						}	
				} else if (type == 2) {
					// Clears the saved author name and user type and goes to the login screen only
					// when the local logout succeeds.
					if (DataSaveModel.outLogin(this)) {
						DataSaveModel.saveAuthorinfoName(this, "");
						DataSaveModel.saveUserType(this, "");
						startActivity(new Intent(this, LoginActivity.class));
						finish();
					}
				}
			} 
		} catch (Exception e) {
			// A missing JSON key or wrong type in either branch ends up here and is only logged.
			if (e != null)
				Log.e("malls", String.valueOf(e.getMessage()));
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		case R.id.setting_tuisong_textview:
			//消息推送设置
			intent = new Intent(this, MessageRemindActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_aboutus_textview:
			//关于我们
			intent = new Intent(this, AboutUs.class);
			intent.putExtra("isAboutus", true);
			startActivity(intent);
			break;
		case R.id.out_login:
			// Online, push is stopped and the server logout is sent, and the local logout happens
			// in `onResponse`.
			if (ActivityModel.isNetAvailable()) {
				//关闭推送服务
				JPushInit.getJpush().stopPush(this);
				type = 2;
				// Turning the button off blocks repeated taps while the request is pending;
				// `onResponse` turns it back on.
				controlSubmitButton(out_login, false);
				setRequestParams(className);
			}else{
				// Offline, only the local logout runs, and push is stopped only if that logout
				// succeeds.
				if (DataSaveModel.outLogin(this)) {
					//关闭推送服务
					JPushInit.getJpush().stopPush(this);
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				}
			}
			
			break;
		}
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Does nothing if the download did not leave a file at the fixed save path.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	// --------------------------------dialog按钮响应-------------------
	@Override
	public void onClick(int ids) {
		// Choice 1 of the update dialog starts the download; the manager must be set first because
		// `setUpNotification` posts through it right away.
		if (ids == 1) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			start();
		}
	}

	// ---------------------------------------------通知更新-----------------------------------------------
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * The same id is used for every notify and cancel, so each update replaces the one download
	 * notification.
	 */
	private final int NOTIFY_ID = 0;
	/**
	 * Last computed download percentage, written by the download thread.
	 */
	private int progress;
	private Thread downLoadThread;
	/**
	 * Last percentage posted to the handler, used to post only when the percentage has risen by at
	 * least one point.
	 */
	private int lastRate = 0;

	/**
	 * Runs on the main thread and applies the worker's messages to the notification: 1 is
	 * progress, 2 is failure and 0 is completion.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				int rate = msg.arg1;
				// Below 100 the custom view's text and bar are updated; at 100 the notification
				// loses its custom view and becomes a dismissable "finished" notice that opens
				// `NewHomeActivity`.
				if (rate < 100) {
					RemoteViews contentview = notification.contentView;
					contentview.setTextViewText(R.id.tv_progress, rate + "%");
					contentview.setProgressBar(R.id.progressbar, 100, rate,false);
				} else {
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.contentView = null;
					Intent intent = new Intent(MySettingActivity.this,
							NewHomeActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							MySettingActivity.this, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(MySettingActivity.this,"下载完成", "文件下载完毕", contentIntent);
				}
				notificationManager.notify(NOTIFY_ID, notification);
				break;
			// Failure removes the notification and shows a toast.
			case 2:
				notificationManager.cancel(NOTIFY_ID);
				ToastModel.showToastInCenter("下载失败");
				break;
			// Completion removes the notification and launches the installer for the saved file.
			case 0:
				notificationManager.cancel(NOTIFY_ID);
				installApk();
				break;
			}
		}
	};


	/**
	 * Fixed download location on external storage; any earlier file at this path is deleted before
	 * each download.
	 */
	private String savePath = Environment.getExternalStorageDirectory().getPath()+ "/updateApk";
	private String saveFileName = savePath + "/Pinsharp.apk";
	/**
	 * Keeps the read loop in `runnable` going; it is set true when a download starts and false at
	 * end of stream or on an I/O error.
	 */
	private boolean isGoON = false;
	
	/**
	 * Starts a new download only when none is running, so a second accept during a download is
	 * ignored.
	 */
	public void start() {
		if (downLoadThread == null || !downLoadThread.isAlive()) {
			progress = 0;
			lastRate = 0;
			// 通知栏显示所用到的布局文件
			setUpNotification();

			// The worker is created and started from a short-lived helper thread, and
			// `downLoadThread` is what later calls to `start()` check.
			new Thread() {
				@Override
				public void run() {
					downLoadThread = new Thread(runnable);
					downLoadThread.start();
				}
			}.start();
		}
	}

	/**
	 * Posts the ongoing "download started" notification with a custom progress layout; tapping it
	 * reopens this screen.
	 */
	public void setUpNotification() {
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		// ONGOING keeps the notification from being swiped away until the handler replaces its
		// flags at 100%.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(
				MySettingActivity.this.getPackageName(),R.layout.download_notication_layout);
		contentView.setTextViewText(R.id.name, "生意助手APK正在下载...");
		notification.contentView = contentView;

		Intent notificationIntent = new Intent(MySettingActivity.this,
				MySettingActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				MySettingActivity.this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT); 
		notification.contentIntent = contentIntent;
		notificationManager.notify(NOTIFY_ID, notification);
	}

	/**
	 * Downloads `apkurl` into `saveFileName` in 1 KB chunks and reports to `mHandler`: code 1 with
	 * a percentage, 0 when the stream ends and 2 on an I/O error.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			 InputStream is = null;
			 FileOutputStream fos = null;
			 HttpURLConnection conn = null;
			 try {  
	                    isGoON = true;
	                    URL url = new URL(apkurl);  
	                    // 创建连接  
	                    conn = (HttpURLConnection) url  
	                            .openConnection();  
	                    conn.connect();  
	                    // 获取文件大小  
	                    int length = conn.getContentLength();  
	                    // 创建输入流  
	                    is = conn.getInputStream();  
	                    // Creates the save folder if needed and removes any earlier file so the
	                    // new download starts from an empty file.
	                    File file = new File(savePath);  
	                    // 判断文件目录是否存在  
	                    if (!file.exists()) {  
	                        file.mkdirs();  
	                    }  
	                    File apkFile = new File(saveFileName);
	                    if (apkFile.exists()) {
	                    	apkFile.delete();
	                    }
	                    fos = new FileOutputStream(apkFile);  
	                    int count = 0;  
	                    // 缓存  
	                    byte buf[] = new byte[1024];  
	                    // 写入到文件中  
	                    do {
	                        // A read that returns -1 at end of stream is still added to `count`
	                        // and used for progress before the end check below stops the loop
	                        // without writing.
	                        int numread = is.read(buf);  
	                        count += numread;
	                        // The percentage comes from bytes read over the reported length; for
	                        // example, 2,560,000 bytes of 5,120,000 gives 0.5 × 100 = 50.
	                        progress =(int) (((float) count / length) * 100);
	                        Message message = mHandler.obtainMessage();
	                        message.what = 1;
	                        message.arg1 = progress;
	                        // Posting only on a rise of at least one point keeps a 5,000,000-byte
	                        // file to about 100 progress messages instead of about 4,883, one per
	                        // 1 KB read.
	                        if (progress >= lastRate + 1) {
								mHandler.sendMessage(message);
								lastRate = progress;
							}
	                        if (numread <= 0) {
								// 下载完成
								isGoON = false;
								mHandler.sendEmptyMessage(0);
								break;
							}
	                        // 写入文件  
                            fos.write(buf, 0, numread);
	                    } while (isGoON);
	                    fos.close();  
	                    is.close();  
	            } catch (MalformedURLException e) {  
	                e.printStackTrace();  
	            } catch (IOException e) {  
	                e.printStackTrace();  
	                // Stops the loop flag and has the handler cancel the notification and show the
	                // failure toast.
	                isGoON = false;
	                mHandler.sendEmptyMessage(2);
	            } finally {
	                if (fos != null) {
	                    try {
	                        fos.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	                if (is != null) {
	                    try {
	                        is.close();
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                    }
	                }
	                if (conn != null) {
	                    conn.disconnect();
	                }
	            }
		}
	};
	
}
