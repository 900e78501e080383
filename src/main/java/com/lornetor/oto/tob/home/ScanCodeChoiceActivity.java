/*
 * Scans barcodes with a half-size camera preview and builds a list of goods that can be handed to
 * checkout. A scanned code, or one typed into the edit-code dialog, goes to getGoodInfo, which
 * posts it with the user id; onResponse then appends the returned goods, or opens a dialog
 * offering to add an unknown good, or shows the server error. After a lookup, scanning resumes
 * either through ScanThread after a three-second pause or through the add-good dialog buttons.
 * Totals are always rebuilt from goodLists in setNumberAndPriceShow, and close_account passes the
 * list and totals on to CashierAccountDetailActivity.
 */
package com.lornetor.oto.tob.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseBackCall;
import com.lornetor.oto.tob.BaseScanActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.CashierAccountGoodListAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.commoditymanagement.AddOrChangeGoodActivity;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomEditCodeDialog;
import com.lornetor.oto.tob.custom.view.SlideDeleteListView;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.zing.camera.CameraManagerHalf;
import com.lornetor.oto.tob.zing.decoding.InactivityTimer;
import com.lornetor.oto.tob.zing.view.ViewFinderView;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫码商品界面
 * 
 */
public class ScanCodeChoiceActivity extends BaseScanActivity implements
		SlideDeleteListView.DelButtonClickListener, BaseBackCall {

	private final String TAG = "ScanCodeChoiceActivity";
	private final String className = "";

	private SlideDeleteListView listView_good;
	private TextView textView_goodNUmber;
	private TextView textView_priceTotal;

	/**
	 * Goods scanned so far; the adapter is built over this same list, so every change needs
	 * notifyDataSetChanged, and it is what close_account hands on.
	 */
	private ArrayList<GoodBean> goodLists = new ArrayList<GoodBean>(); // 商品列表
	private CashierAccountGoodListAdapter adapter;
	private final int TO_ADDGOOD_REQUESTCODE = 1011;
	private Dialog addGoodialog;
	private int totalNumber; // 总数
	/**
	 * Running totals, rebuilt from goodLists by setNumberAndPriceShow rather than updated item by
	 * item.
	 */
	private float price; // 金额

	public static void statrtAction(Activity activity) {
		Intent intent = new Intent(activity, ScanCodeChoiceActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isHalf = true;
		CameraManagerHalf.init(getApplication());
		setContentView(R.layout.scan_code_choice_good_layout);
		viewFinderView = (ViewFinderView) findViewById(R.id.cashier_account_viewfinder_view);
		viewFinderView.setRequestType(false);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// textView_goodNUmber and listView_good are assigned in initView, so they must already be
		// set when these lines run; the labels start at zero goods and 0.00.
		textView_goodNUmber.setText(Html
				.fromHtml("共计<font color='#ffffff'>0</font>件商品"));
		textView_priceTotal.setText("0.00");
		adapter = new CashierAccountGoodListAdapter(this, goodLists, this);
		listView_good.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		super.initView();
		titleText.setText("扫码商品");
		clickText.setText("输入条码");
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		listView_good = (SlideDeleteListView) findViewById(R.id.good_list);
		textView_goodNUmber = (TextView) findViewById(R.id.good_number);
		textView_priceTotal = (TextView) findViewById(R.id.price_total_value);
		listView_good.setDelButtonClickListener(this);
	}

	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		if (paramView.getId() == R.id.close_account) {
			// An empty list stops here; otherwise the list and current totals go to
			// CashierAccountDetailActivity and the later id checks still run.
			if (goodLists == null || goodLists.size() == 0) {
				ToastModel.showToastInCenter("请至少选择一件商品");
				return;
			}
			CashierAccountDetailActivity.startAction(this, goodLists,
					totalNumber, price);
		}
		if (paramView.getId() == R.id.tv_bianji) {// 输入条码
			customDialog = new CustomEditCodeDialog(this, this);
		} else if (paramView.getId() == R.id.confrim_btn) {// 对话框（点击确定添加按钮）
			// addGoodialog is only created by toAddGood, so this button and cancel_btn rely on
			// that dialog having been shown; dismissing it and restarting the camera lets scanning
			// resume.
			AddOrChangeGoodActivity.startAction(this, TO_ADDGOOD_REQUESTCODE,
					false, null, null);
			addGoodialog.dismiss();
			restartCamera();
		}
		if (paramView.getId() == R.id.cancel_btn) {// 对话框（点击取消按钮）
			addGoodialog.dismiss();
			restartCamera();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 扫码结果回调
	 */
	@Override
	public void handleResult(String resultString) {
		super.handleResult(resultString);
		// Without a network the code is dropped with a toast and no request is sent.
		if (!ActivityModel.isNetAvailable()) {
			ToastModel.showToastInCenter("网络未连接!");
		}else{
			getGoodInfo(resultString);
		}
	}
	
	/**
	 * Posts the barcode with the stored user id, passing this activity as both listeners; the
	 * request tag is the one cancelled in onStop.
	 */
	public void getGoodInfo(String resultString){
		Map<String, String> map = new HashMap<String, String>();
		String url = Urls.GETGOODINFO_BY_SCAN;//扫码找商品
		map.put("barcode", resultString);//传递扫描条码
		map.put("user_id", DataSaveModel.getUserId(ScanCodeChoiceActivity.this));//传递商家id
		JsonObjectPostRequest request = new JsonObjectPostRequest(url, map, this, this);
		setProgressDialogShow("");
		MyApplication.mApp.addToRequestQueue(request, "ScanCodeChoiceActivity");
	}

	@Override
	protected void onStop() {
		// Drops lookups still queued under this tag, so no response reaches the screen after it
		// stops.
		MyApplication.mApp.cancelPendingRequests("ScanCodeChoiceActivity");
		super.onStop();
	}

	/**
	 * 该线程用于再次开启扫码灯光
	 * 
	 */
	class ScanThread extends Thread {
		@Override
		public void run() {
			try {
				// Waits SHOW_TIME (3000 ms) so the toast or new list item stays in view before
				// scanning restarts.
				sleep(SHOW_TIME);
				restartCamera();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	};

	private final long SHOW_TIME = 3000;

	/**
	 * Re-initialises the camera on the preview surface with a fresh inactivity timer, then asks
	 * the scan handler, when one exists, to restart the preview.
	 */
	public void restartCamera() {
		// 开始灯光
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.cashier_account_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		initCamera(surfaceHolder);
		inactivityTimer = new InactivityTimer(this);
		if (getHandler() != null) {
			getHandler().sendEmptyMessage(R.id.restart_preview);
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		// The progress dialog opened in getGoodInfo is closed first, whatever the outcome.
		mMyProgressDialog.dismiss();
		try {
			// Status 80000 marks an unknown barcode: the add-good dialog opens, and the camera
			// restarts only from its buttons, not from ScanThread.
			if (response.getInt("status") == 80000) {//没找到商品
				// 没找到此商品
				toAddGood();
			}else if (response.getInt("status") != 200) {//其他错误
				ToastModel.showToastInCenter(response.getString("errormsg"));
				new ScanThread().start();
			}else {
				List<GoodBean> good = TransformControl.getGoodList(response);
				if (good == null) {//服务器没传返回商品数据
					toAddGood();
				}else {
					// addAll appends, so scanning the same barcode twice adds another entry rather
					// than raising a count.
					goodLists.addAll(good);//添加进商品列表
					adapter.notifyDataSetChanged();
					new ScanThread().start();
				}
			}
		} catch (Exception e) {
			// Any failure while reading the response, such as a missing status, is shown as an
			// unknown good, and scanning restarts after the delay.
			new ScanThread().start();
			ToastModel.showToastInCenter("找不到此商品");
		}
	}

	public void toAddGood() {// 弹出对话框到添加商品界面
		addGoodialog = ConfirmModel.CancelAlertToTagDialog("您还没有录入此商品",
				"立即添加", "取消", this, this);
	}

	/**
	 * Sums quantity and quantity times sales price over good, e.g. 2 at 3.5 plus 1 at 10 gives 3
	 * items and 17.0; setNumberAndPriceShow then recomputes both from goodLists before display.
	 */
	public void setShow(List<GoodBean> good) {//设置总价和总数
		totalNumber = 0;
		price = 0;
		for (GoodBean goodBean : good) {
			totalNumber += goodBean.getNumber();
			price += goodBean.getSalesPrice() * goodBean.getNumber();
		}
		setNumberAndPriceShow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.cashier_account_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (inactivityTimer == null) {
			inactivityTimer = new InactivityTimer(this);
		}
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			Log.e("malls", "返回");
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		// The beep plays only in normal ringer mode; vibration is always turned on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void clickHappend(int position) {
		// Removes the adapter's item at position from the shared list; only when that empties the
		// list are the totals and labels reset to zero here.
		goodLists.remove(adapter.getItem(position));
		adapter.notifyDataSetChanged();
		if (goodLists.size() == 0) {
			totalNumber = 0;
			price = 0;
			textView_goodNUmber.setText(Html
					.fromHtml("共计<font color='#ffffff'>0</font>件商品"));
			textView_priceTotal.setText("0.00");
		}
	}

	@Override
	public void back(String value) {
		// A typed barcode goes through the same lookup as a scanned one; an empty string is
		// ignored.
		if (!value.isEmpty()) {
			getGoodInfo(value);
		}
	}

	@Override
	public void getNumberAndPrice(int number, float totalPrice) {
		// The arguments are not used; totals are recomputed from goodLists.
		setNumberAndPriceShow();
	}

	/**
	 * Rebuilds totalNumber and price from zero over goodLists, so it stays correct after
	 * additions, removals or quantity changes, and formats the price with StringModel.getPointTwo.
	 */
	public void setNumberAndPriceShow() {// 设置总价和总数
		totalNumber = 0;
		price = 0;
		for (GoodBean goodBean : goodLists) {
			totalNumber += goodBean.getNumber();
			price += goodBean.getSalesPrice() * goodBean.getNumber();
		}
		Log.e("malls", "总价:" + StringModel.getPointTwo(price));
		textView_priceTotal.setText(StringModel.getPointTwo(price));
		textView_goodNUmber.setText(Html.fromHtml("共计<font color='#ffffff'>"
				+ totalNumber + "</font>件商品"));
	}

}
