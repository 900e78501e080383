/*
 * Checks for an app update, downloads the new APK and launches its installation. initVersion posts
 * the installed version name to the update endpoint; when the reply has hasUpdate, it fills
 * appVersionModel and shows a prompt. Choosing to update calls donwload, which opens a progress
 * dialog and starts a download to external storage. A "number#size" result from the download
 * starts a one-second timer that posts CHANGEDATA to mHandler, which compares the file's length on
 * disk with the total size and installs at 100%. The singleton shares mContext, appVersionModel,
 * the dialogs and the timer across these steps, so initVersion must run first.
 */
package com.lornetor.oto.tob.utils;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ganjie.httpasy.AsynHttpClient;
import com.ganjie.httpasy.datahandler.HttpNetWorkDataHandler;
import com.ganjie.httpasy.service.NetWorkService;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonStrPostRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP更新
 *
 */
public class VersionUpdateUtil implements View.OnClickListener {
	private String TAG = "VersionUpdateUtil";
    /**
     * The handler treats msg.arg1 as the total size and msg.obj as the target path, then starts
     * the polling timer.
     */
    public final static int FILELLENGTH = 51;
	/**
	 * Posted by the timer each second to refresh the progress views from the file size on disk.
	 */
	private static final int CHANGEDATA = 3;
	/**
	 * Created lazily by getInstance, which is not synchronized.
	 */
	private static VersionUpdateUtil versionUpdateUtil;
	private Dialog dialogProgress, msgDialog;
	private TextView max_values;
	private TextView max_pervalues;
	private Button btn_dialog;
	private ProgressBar progressbar_id;
	/**
	 * Holds only the latest polling timer; each dataAnalyse call replaces the reference, and every
	 * cancel reaches only that one.
	 */
	private Timer timer;
	private int type;
	private static final int HOMEPAGE = 1;
	private static final int MYINFOPAGE = 2;
	private Context mContext;
	/**
	 * Download directory; the file name from the download URL is appended to it, leading slash
	 * included.
	 */
	public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private File file;
	private Notification notification;
	private NotificationManager manager;
	private PackageInfo info;
	
	/**
	 * Set by initVersion's response and read by the dialogs, the download and onClick, so it must
	 * exist before those run.
	 */
	private AppVersionModel appVersionModel;
	
	public Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case FILELLENGTH: {
				// 通过使用dataAnalyse(msg.arg1)-----> 开户定时器 动态的更新进度条， 来动态显示
				dataAnalyse(msg.arg1, msg.obj.toString());
			}
				break;

			case CHANGEDATA: {
				// Bytes converted to megabytes and rounded to two places, e.g. 3,000,000 bytes
				// gives 2.86 and 5,242,880 gives 5.0.
				double max_value = msg.arg1 / 1024.0 / 1024.0;
				max_value = new BigDecimal(max_value).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

				File file = new File(msg.obj.toString());
				int apk_fileSize = (int) file.length();
				MyLog.e(MyLog.TAG,"apk_fileSize" + apk_fileSize);
				float apk_values = 0;
				int max_size = msg.arg1;

				// Fraction done as a float division; a max_size of 0 yields NaN or Infinity
				// instead of an exception.
				apk_values = (float) apk_fileSize / max_size;
				max_values.setText(max_value + "M");
				max_pervalues.setText((int) (apk_values * 100) + "%");
				progressbar_id.setMax(max_size);
				progressbar_id.setProgress(apk_fileSize);

				// 下载完成后安装
				if ((int) (apk_values * 100) == 100) {
					// Installs only when the truncated percent is exactly 100: 999,999 of
					// 1,000,000 bytes gives 99 and waits for the next tick.
					if (mContext != null) {
						// Uses the context stored by initVersion, since the message carries none.
						installApkAndcleanTimer(mContext,msg.obj.toString());
					}
				}
			}
				break;
			}
		};
	};

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private VersionUpdateUtil() {

	}

	public static VersionUpdateUtil getInstance(){
		if (versionUpdateUtil == null) {
			versionUpdateUtil = new VersionUpdateUtil();
		}
		return versionUpdateUtil;
	}
	
	/**
	 * Clears the user id and sets the first-launch flag, opens the APK for installation, then
	 * cancels the notifications, the polling timer and the progress dialog.
	 */
	public void installApkAndcleanTimer(Context mContext,String fileUrl){
		Util.clearUserData(mContext, true);
		// NEW_TASK is needed for startActivity to work when the context is not an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// 执行动作
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// The file URI plus the APK MIME type routes the intent to the package installer.
		intent.setDataAndType(
				Uri.fromFile(new File(fileUrl)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		// 开始启动apk----安装

		if (manager != null) {
			manager.cancelAll(); // 关闭状态栏通知
		}
		// Stops further ticks, which would otherwise start the installation again each second.
		if (timer != null) {
			timer.cancel();
		}
		if (dialogProgress != null) {
			dialogProgress.dismiss();
		}
	}
	/**
	 * Polls immediately and then every 1000 ms, posting CHANGEDATA with the total size and path to
	 * the handler's thread.
	 */
	public void dataAnalyse(final int arg1,final String fileUrl) {
		// 每秒刷新一次进度
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.arg1 = arg1;
				message.obj = fileUrl;
				message.what = CHANGEDATA;
				mHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	/**
	 * Splits the download callback's result on '#': "number#<total bytes>" starts the one-second
	 * polling timer, and any other value is taken as finished and installs at once.
	 */
	public void dataAnalyse(final Context mContext, final String obj, final String fileUrl) {
		final String[] str = obj.toString().split("#");
		MyLog.e(MyLog.TAG,str[0]);
		if (str[0].equals("number")) {
			// 每秒刷新一次进度
			timer = new Timer();
			MyLog.e(MyLog.TAG,str[1] );
			timer.schedule(new TimerTask() {
				public void run() {
					Message message = new Message();
					// str[1] is parsed on each tick, so it must be a decimal int.
					message.arg1 = Integer.parseInt(str[1]);
					message.obj = fileUrl;
					message.what = CHANGEDATA;
					mHandler.sendMessage(message);
				}
			}, 0, 1000);
		}else {
			// Same install sequence as installApkAndcleanTimer, using the context passed in.
			Util.clearUserData(mContext, true);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// 执行动作
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setDataAndType(
					Uri.fromFile(new File(fileUrl)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// 开始启动apk----安装

			if (manager != null) {
				manager.cancelAll(); // 关闭状态栏通知
			}
			if (timer != null) {
				timer.cancel();
			}
			if (dialogProgress != null) {
				dialogProgress.dismiss();
			}
		}
	}

	/**
	 * 检测网络状态，防止用户手机断开网络，再次检查更新。
	 */
	public void initVersion(final Context mContext) {
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter(mContext.getResources().getString(R.string.no_internet));
		} else {
			try {
				// Kept for the handler's install step and the progress button, which receive no
				// context.
				this.mContext = mContext;
				// The installed versionName is sent with the fixed signing fields from
				// RequestConfig.
				info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.put("appKey", RequestConfig.APP_KEY);
				jsonRequest.put("timeStamp", RequestConfig.TIME_STAMP);
				jsonRequest.put("sign", RequestConfig.SIGN);
				jsonRequest.put("AppType", "Android");
				jsonRequest.put("Version", info.versionName);
				
				MyLog.e(MyLog.TAG,Urls.API_APP_VERSION+"请求版本更新--》" + jsonRequest.toString());
				JsonStrPostRequest request = new JsonStrPostRequest(mContext,Urls.API_APP_VERSION, jsonRequest,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								MyLog.e(MyLog.TAG,"检测版本更新的返回-->" + response.toString());
								try {
									// Only a true isBizSuccess is parsed; data arrives as a JSON
									// string and is parsed again, and a missing field ends in the
									// JSONException handler with no message to the user.
									if (response.getBoolean("isBizSuccess")) {
										JSONObject dataObj = new JSONObject(response.getString("data"));
										
										appVersionModel = new AppVersionModel();
										appVersionModel.setVersionNo(dataObj.getString("version"));
										appVersionModel.setHashUpdate(dataObj.getBoolean("hasUpdate"));
										appVersionModel.setForced(dataObj.getBoolean("mustUpdate"));
										appVersionModel.setDownLoadUri(dataObj.getString("downLoadUrl"));
										appVersionModel.setContents(dataObj.getString("updateDetail"));
										
										if (appVersionModel.isHashUpdate()) {
											// Builds msgDialog, so it must come before show().
											showDownloadFileDialog(mContext);
											msgDialog.show();
											if (msgDialog.isShowing()) {
												MyLog.d(MyLog.TAG,"有版本更新--------------msgDialog.show()");
											}
										}
									} else {
										ToastModel.showToastInCenter(response.getString("errMsg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								ToastModel.showToastInCenter("服务器异常。");
							}
						});
				// Tagging with TAG lets the queue refer to this request by tag.
				MyApplication.mApp.addToRequestQueue(request, TAG);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载对话框
	 */
	public void showDownloadFileDialog(final Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_style, null);
		TextView textInfo = (TextView) view.findViewById(R.id.textInfo);
		TextView textTitle = (TextView) view.findViewById(R.id.textTitle);
		TextView btn1 = (TextView) view.findViewById(R.id.btn_dialog1);
		TextView btn2 = (TextView) view.findViewById(R.id.btn_dialog2);

		textTitle.setText("发现新版本 " + appVersionModel.getVersionNo());
		textInfo.setText(appVersionModel.getContents());
		// Each call replaces msgDialog with a new dialog.
		msgDialog = new Dialog(mContext, R.style.dialog_version);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Three quarters of the display width, e.g. 1080 px gives 810.
		int width = wm.getDefaultDisplay().getWidth() * 3 / 4;
		msgDialog.setContentView(view,new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		msgDialog.setCanceledOnTouchOutside(false);
		// Consuming Back, together with setCanceledOnTouchOutside(false), leaves the buttons as
		// the only way to close the prompt.
		msgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});

		
		// For a forced update the first button exits instead of postponing; visibility is set only
		// for the optional case.
		if (appVersionModel.isForced()) {
			btn1.setText("立即退出");
		} else {
			btn1.setText("下次再说");
			btn1.setVisibility(View.VISIBLE);
		}
		btn2.setText("立即更新");

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				if (appVersionModel.isForced()) {// 退出APP
					((BaseActivity)mContext).exitApp();
				}
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msgDialog != null) {
					msgDialog.dismiss();
				}

				// The prompt is dismissed before the download dialog opens; donwload reads the URL
				// from appVersionModel.
				donwload(mContext);
			}
		});
	}

	public void donwload(final Context mContext) {
		showDownload(mContext);
		// The name is taken from the last '/' onward, e.g. ".../app.apk" becomes sdcardPath +
		// "/app.apk"; a URL without '/' makes substring throw.
		final String filePath = sdcardPath + appVersionModel.getDownLoadUri().substring(appVersionModel.getDownLoadUri().lastIndexOf("/"));
		MyLog.e(MyLog.TAG, "downloadUri=" + appVersionModel.getDownLoadUri() + "=filePath=" + filePath);
		AsynHttpClient.getInstance().download(appVersionModel.getDownLoadUri(), filePath, new HttpNetWorkDataHandler() {
	
			@Override
			public void success(int statusCode, Object obj) {
				// The download client reports an unmounted SD card as status 400; other successes
				// carry the result string for dataAnalyse.
				if (statusCode == 400) {
					ToastModel.showToastInCenter("SD卡未挂载。");
				} else {
					if (obj != null) {
						dataAnalyse(mContext,obj.toString(),filePath);
					}
				}
			}

			@Override
			public void failure(int statusCode, Object obj) {
				MyLog.e(MyLog.TAG, "statusCode=" + statusCode + "---" + obj.toString());
				ToastModel.showToastInCenter("下载失败。");
				// On failure the notifications and timer stop, but the progress dialog stays open
				// until its button is pressed.
				if (manager != null) {
					manager.cancelAll(); // 关闭状态栏通知
				}
				if (timer != null) {
					timer.cancel();
				}
			}

		});
	}

	/**
	 * 显示加载图层
	 */
	public void showDownload(final Context mContext) {
		// Keeps the progress views in fields that the handler writes to, so this must run before
		// the first CHANGEDATA message.
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_layout_show, null);
		dialogProgress = new Dialog(mContext, R.style.dialog_version);
		btn_dialog = (Button) view.findViewById(R.id.btn_dialog);
		btn_dialog.setOnClickListener(this);
		max_values = (TextView) view.findViewById(R.id.max_values);
		max_pervalues = (TextView) view.findViewById(R.id.max_pervalues);
		progressbar_id = (ProgressBar) view.findViewById(R.id.progressbar_id);
		progressbar_id.setProgress(0);

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Two thirds of the display width, e.g. 1080 px gives 720.
		int width = wm.getDefaultDisplay().getWidth() * 2 / 3;
		dialogProgress.setContentView(view,
				new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialogProgress.setCanceledOnTouchOutside(false);
		dialogProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		dialogProgress.show();
	}

	@Override
	public void onClick(View v) {
		// The progress dialog's button exits the app for a forced update, then clears
		// NetWorkService.isReadData and stops the timer and the dialog.
		switch (v.getId()) {
		case R.id.btn_dialog:
			if (appVersionModel.isForced()) {
				((BaseActivity) mContext).exitApp();// 退出APP
			}
			NetWorkService.isReadData = false;
			if (timer != null) {
				timer.cancel();
			}
			if (dialogProgress != null) {
				dialogProgress.dismiss();
			}
			break;
		}
	}

	public Dialog getMsgDialog() {
		return msgDialog;
	}

	public void setMsgDialog(Dialog msgDialog) {
		this.msgDialog = msgDialog;
	}
}
