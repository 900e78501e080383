/*
 * Scans a barcode with the camera, or takes one typed into a dialog, and returns the result to the
 * calling screen. A decoded code passes from handleResult to getGoodInfo, which posts it to the
 * server. onResponse then either returns the matched goods under returnCode "1", or returns the
 * raw code under returnCode "2" so the caller can enter it by hand. The field scannerCodeResult
 * holds the last posted code between the request and its response. Pending requests are tagged
 * with TAG, so onDestroy can cancel them.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lornetor.oto.tob.BaseScanActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomEditCodeDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.zing.camera.CameraManager;
import com.lornetor.oto.tob.zing.decoding.InactivityTimer;
import com.lornetor.oto.tob.zing.view.ViewFinderView;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScannerActivity extends BaseScanActivity {

	private final String className = "com.lornetor.oto.tob.commoditymanagement.ScannerActivity";
	private final String TAG = "ScannerActivity";
	/**
	 * Barcode of the request in flight; onResponse reads it on a non-200 status, and manualInput
	 * clears it.
	 */
	private String scannerCodeResult = null;

	/**
	 * The caller must read the returned Intent in onActivityResult for this requestCode.
	 */
	public static void startAction(Activity context, int requestCode) {

		Intent intent = new Intent(context, ScannerActivity.class);
		context.startActivityForResult(intent, requestCode);

	}

	/**
	 * CameraManager is initialised before the layout is set, and hasSurface is reset so that
	 * initScan waits for surfaceCreated.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		isHalf = false;

		Log.e("malls", "hasSurface:" + hasSurface);

		// 初始化 CameraManager
		CameraManager.init(getApplication());

		this.setContentView(R.layout.zxing_capture_layout);
		viewFinderView = (ViewFinderView) findViewById(R.id.viewfinder_view);

		viewFinderView.setRequestType(true);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

	}

	protected void initView() {

		super.initView();

		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		titleText.setText("选择商品");
		clickText.setText("输入条码");
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);

	}

	/**
	 * Checks the network before the lookup, so an offline scan shows a toast and sends nothing.
	 */
	public void handleResult(String resultString) {

		super.handleResult(resultString);

		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接!");
		} else {
			// 根据条形码获取商品信息
			getGoodInfo(resultString);
		}

	}

	/**
	 * 根据条形码获取商品信息
	 * 
	 * @param resultString
	 */
	public void getGoodInfo(String resultString) {

		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接!");
		} else {

			Map<String, String> map = new HashMap<String, String>();

			String url = Urls.GET_GOODINFO_BY_BARCODE;
			// Kept so that a failed lookup can still return the scanned code to the caller.
			scannerCodeResult = resultString;
			map.put("barcode", resultString);
			JsonObjectPostRequest request = new JsonObjectPostRequest(url, map, this, this);
			setProgressDialogShow(className);
			// Tagging with TAG ties this request to the cancel in onDestroy.
			MyApplication.mApp.addToRequestQueue(request, TAG);
			MyLog.e(MyLog.TAG, "根据条形码获取商品信息--》" + Urls.GET_GOODINFO_BY_BARCODE + "参数=" + resultString);

		}

	}

	/**
	 * Cancels any lookup still queued under TAG, so no response arrives after the screen is gone.
	 */
	protected void onDestroy() {
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onDestroy();
	}

	// 扫描商品返回信息
	public void onResponse(JSONObject response) {

		mMyProgressDialog.dismiss();

		MyLog.e(MyLog.TAG, "根据条形码获取商品信息--返回》" + response);

		try {

			// On any non-200 status the scanner restarts, the server's errormsg is shown, and the
			// raw barcode goes back as returnCode "2". A 200 whose goods cannot be parsed only
			// shows a toast and leaves the screen open.
			if (response.getInt("status") != 200) {
				initScan();
				ToastModel.showToastInCenter(response.getString("errormsg"));
				manualInput("2", scannerCodeResult, null);
			} else {

				GoodBean goodBean = TransformControl.getGoodDetailInfo(response);

				if (goodBean == null) {
					ToastModel.showToastInCenter("没有该商品信息");
				} else {

					manualInput("1", null, goodBean);

				}
			}

		} catch (Exception e) {
			ToastModel.showToastInCenter("没有该商品信息");
		}

	}

	/**
	 * Builds the result as returnCode "1" plus goodinfo, or returnCode "2" plus inputCode. Both
	 * cases use RESULT_OK, so the caller must tell them apart by returnCode.
	 */
	private void manualInput(String backCode, String barcode, GoodBean goodBean) {

		Intent data = new Intent();
		data.putExtra("returnCode", backCode);
		if ("1".equals(backCode)) {
			data.putExtra("goodinfo", goodBean);
		} else if ("2".equals(backCode)) {
			data.putExtra("inputCode", barcode);
		}

		setResult(RESULT_OK, data);
		scannerCodeResult = null;
		finish();
	}

	/**
	 * Clears hasSurface on every exit path, including the back button and both result paths.
	 */
	public void finish() {
		hasSurface = false;
		super.finish();
	}

	protected void onResume() {

		super.onResume();
		initScan();

	}
	
	/**
	 * If the preview surface already exists, the camera starts at once. Otherwise this activity
	 * registers as the surface callback and waits. The beep plays only when the ringer mode is
	 * normal, so silent or vibrate mode turns it off.
	 */
	private void initScan(){
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		Log.e("malls", "onResume");

		if (hasSurface) {
			// The surface already exists, so surfaceCreated() won't be
			// called; init the camera here.
			Log.e("malls", "onResume+hasSurface");
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);

		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onClick(View v) {

		// tv_bianji opens the dialog for typing a barcode, and top_ibtn closes the screen without
		// setting a result.
		if (v.getId() == R.id.tv_bianji) {
			customDialog = new CustomEditCodeDialog(this, this);
			customDialog.show();
		} else if (v.getId() == R.id.top_ibtn) {
			finish();
		}

	}

	/**
	 * Callback from the code dialog. The dialog is always dismissed, but an empty code returns
	 * nothing and the scanner stays open.
	 */
	@Override
	public void back(String currentCode) {

		customDialog.dismiss();
		MyLog.e(MyLog.TAG, "输入条码数据----" + currentCode);
		if (!currentCode.isEmpty()) {
			manualInput("2", currentCode,null);
		}

	}

}
