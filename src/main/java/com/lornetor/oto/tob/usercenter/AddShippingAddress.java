/*
 * Lets the user enter a recipient, a phone number and a street address, and pick a province, city
 * and district from three linked NumberPickers. The picker data comes from the local SQLite area
 * tables in AreaDB, which getAddress refills from the server when they look incomplete. On save,
 * the form is validated and POSTed to either the create or the update endpoint. The picker state
 * is kept in two layers: currentPickerProvince/currentPickerCity follow the wheels while they
 * scroll, and currentProvince/currentCity/currentArea are fixed only on confirm. getParams later
 * turns those names into ids.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.ProvinceBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.db.AreaDB;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add mode is opened through startAction with no extras. Edit mode needs the intent extras
 * "idedit" and "BEAN". A successful save sets RESULT_OK before finishing, so the caller can react
 * to the change.
 */
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class AddShippingAddress extends BaseActivity implements View.OnClickListener {
	private EditText et_add_person;// 收货人姓名
	private EditText et_add_phone;// 收货人手机
	private EditText et_add_area_detail;// 详细地址
	private TextView tv_area;// 设置所属的区域
	private LinearLayout ll_area;// 选择所属区域
	private Button address_save;

	// 城市选择器对象
	private View dialogView;
	// These widgets live in dialogView, inflated in findView, not in the activity layout, so they
	// already exist before the picker Dialog is built.
	private TextView confirmTextView;
	private TextView cancelTextView;
	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private NumberPicker areaPicker;
	private AreaDB areaDB;
	// Opened once in onCreate and passed to every AreaDB query and to insertAreaList.
	private SQLiteDatabase sqLiteDatabase;

	// 城市选择器对话框
	private Dialog pickerDialog;

	// 当前数据库中省份数组
	private String[] provinces;
	// 当前省份的所有城市数组
	private String[] citys;
	// 当前城市的所有区数组
	private String[] areas;
	// 当前选择的省份
	private String currentProvince;
	// 当前选择的城市
	private String currentCity;
	// 当前选择区域
	private String currentArea;

	// 控制选择器省级
	private final int TYPE_PROVINCE = 0;
	// 控制选择器市级
	private final int TYPE_CITY = 1;
	// 控制选择器区级
	private final int TYPE_AREA = 2;
	// 当前选择器操作的省份
	private String currentPickerProvince;
	// 当前选择器操作的城市
	private String currentPickerCity;

	// No extras are put, so isedit stays false and the screen runs in add mode.
	public static void startAction(Context context) {
		Intent intent = new Intent(context, AddShippingAddress.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_layout);
		// 初始化省市区数据库
		areaDB = AreaDB.getInstance(this);
		sqLiteDatabase = areaDB.getWritableDatabase();
		// findView must run before the edit prefill and setListener, since both touch the views
		// and pickers it assigns.
		findView();

		isedit = getIntent().getBooleanExtra("idedit", false);
		// bean is only read when isedit is true.
		bean = (AddressBean) getIntent().getSerializableExtra("BEAN");
		if (isedit) {
			titleText.setText("编辑收货地址");
			et_add_person.setText(bean.getName());
			et_add_area_detail.setText(bean.getAddress());
			et_add_phone.setText(bean.getPhone());
			// Only the text's presence matters later; check just tests that tv_area is not empty.
			tv_area.setText(bean.getProvince_name() + "\t"
					+ bean.getCity_name() + "  " + bean.getArea_name());
		}

		setListener();

		provinces = areaDB.getProvinceArray(sqLiteDatabase);
		// A province list that is null or has fewer than 34 entries is treated as incomplete, and
		// the whole area list is downloaded again.
		if (provinces == null || provinces.length < 34)
			getAddress();

	}

	@Override
	protected void initView() {
		super.initView();

		// Default title for adding; in edit mode onCreate sets the edit title afterwards.
		titleText.setText("添加收货地址");
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);
	}

	public void findView() {
		et_add_person = (EditText) findViewById(R.id.et_add_person);
		et_add_phone = (EditText) findViewById(R.id.et_add_phone);
		et_add_area_detail = (EditText) findViewById(R.id.et_add_area_detail);
		tv_area = (TextView) findViewById(R.id.tv_area);
		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		address_save = (Button) findViewById(R.id.address_save);
		// 省市区选择器布局
		dialogView = LayoutInflater.from(this).inflate(
				R.layout.area_dialogpicker_layout, null);
		confirmTextView = (TextView) dialogView.findViewById(R.id.confirm);
		cancelTextView = (TextView) dialogView.findViewById(R.id.cancel);
		provincePicker = (NumberPicker) dialogView
				.findViewById(R.id.province_picker);
		cityPicker = (NumberPicker) dialogView.findViewById(R.id.city_picker);
		areaPicker = (NumberPicker) dialogView.findViewById(R.id.area_picker);

		ll_area.setOnClickListener(this);
		address_save.setOnClickListener(this);
	}

	public void setListener() {
		// Blocking descendant focus keeps the picker's inner text field from taking focus, so
		// values are chosen by scrolling rather than typing.
		provincePicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		cityPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		areaPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		confirmTextView.setOnClickListener(this);
		cancelTextView.setOnClickListener(this);

		provincePicker.setOnValueChangedListener(new MyOnValueChangeListener(
				TYPE_PROVINCE));
		cityPicker.setOnValueChangedListener(new MyOnValueChangeListener(
				TYPE_CITY));
		// The listener switch has no TYPE_AREA case, so changes on the district wheel only move
		// the value that confirm reads later.
		areaPicker.setOnValueChangedListener(new MyOnValueChangeListener(
				TYPE_AREA));
	}

	// With no province data, this starts a download and returns without a dialog, so the user has
	// to tap again once the data has arrived. The dialog is built lazily once, starting on
	// provinces[0], its first city and that city's districts. Later calls reuse it, so the wheels
	// keep their last positions.
	public void showAreaPickDialog() {
		if (provinces == null || provinces.length == 0) {
			getAddress();
			return;
		}
		if (pickerDialog == null) {
			pickerDialog = new Dialog(this, R.style.AreaDialogTheme);
			pickerDialog.setContentView(dialogView);

			// 设置省级选择器数据
			provincePicker.setMinValue(0);
			// The wheel values are indices into the displayed arrays, so the range is 0 to length
			// - 1.
			provincePicker.setMaxValue(provinces.length - 1);
			provincePicker.setDisplayedValues(provinces);
			provincePicker.setValue(0);
			currentPickerProvince = provinces[0];

			// 设置市级选择器数据
			citys = areaDB.getCityArray(sqLiteDatabase, provinces[0]);
			cityPicker.setMinValue(0);
			cityPicker.setMaxValue(citys.length - 1);
			cityPicker.setDisplayedValues(citys);
			cityPicker.setValue(0);
			currentPickerCity = citys[0];

			// 设置区县级选择器数据
			areas = areaDB.getAreaArray(sqLiteDatabase, provinces[0], citys[0]);
			areaPicker.setMinValue(0);
			areaPicker.setMaxValue(areas.length - 1);
			areaPicker.setDisplayedValues(areas);
			areaPicker.setValue(0);
		}
		pickerDialog.show();
	}
	
	// Receives message 0 once the worker thread has finished writing areas, and reloads the
	// province array on the main thread.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				provinces = areaDB.getProvinceArray(sqLiteDatabase);
			}
		}
	};
	
	// Shows the progress dialog and POSTs to GETADDRESSLIST. On status 200 with a parsed list, the
	// list is written to the database off the main thread. A different status shows the server's
	// errormsg, and a parsing exception shows a generic server error.
	public void getAddress() {
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				Urls.GETADDRESSLIST,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						MyLog.e(MyLog.TAG, "获取地区列表---" + response.toString());
						try {
							if (response.getInt("status") == 200) {
								if (TransformControl.getAreasList(response) != null) {
									// 获取省市区三级联动
									final List<ProvinceBean> areas = TransformControl
											.getAreasList(response);
									// 将获取到的省市区添加到数据库
									new Thread(new Runnable() {
										
										@Override
										public void run() {
											// Both the success and failure paths dismiss the
											// progress dialog and send message 0, so the dialog
											// always closes and provinces is reloaded from
											// whatever got stored.
											try {
												areaDB.insertAreaList(areas, sqLiteDatabase);
												mMyProgressDialog.dismiss();
												handler.sendEmptyMessage(0);												
											} catch (Exception e) {
												e.printStackTrace();
												mMyProgressDialog.dismiss();
												handler.sendEmptyMessage(0);
											}
										}
									}).start();
									
								} else {
									mMyProgressDialog.dismiss();
								}
							} else {
								mMyProgressDialog.dismiss();
								ToastModel.showToastInCenter(response.getString("errormsg"));
							}
						} catch (Exception e) {
							mMyProgressDialog.dismiss();
							e.printStackTrace();
							ToastModel.showToastInCenter("服务器异常，请稍后再试!");
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mMyProgressDialog.dismiss();
						ToastModel.showToastInCenter("服务器异常");
					}
				});
		MyApplication.mApp.addToRequestQueue(request, ""); // 使用Volley
	}

	/**
	 * NumberPicker值改变监听器，滚轮滑动后触发此监听器
	 */
	class MyOnValueChangeListener implements NumberPicker.OnValueChangeListener {
		/**
		 * Which level this listener serves: TYPE_PROVINCE, TYPE_CITY or TYPE_AREA.
		 */
		private int mType;

		/**
		 * 
		 * @param type
		 *            0：省级， 1：市级，2：区级
		 */
		public MyOnValueChangeListener(int type) {
			mType = type;
		}

		/**
		 * A province change reloads its cities, resets the city wheel to index 0, then loads that
		 * first city's districts. The order of setMaxValue and setDisplayedValues matters because
		 * NumberPicker rejects a displayed array shorter than the current range. When shrinking,
		 * for example from 13 cities (max 12) to 5, the max drops to 4 before the shorter array is
		 * set. When growing to 20, the new array is set first and then the max is raised to 19.
		 */
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			switch (mType) {
			case TYPE_PROVINCE:
				// 滚轮滑动停止时，获取当前选择的省份
				currentPickerProvince = provinces[newVal];
				// 更新市级选择器显示数据
				citys = areaDB.getCityArray(sqLiteDatabase,
						currentPickerProvince);
				// 更新市级选择器

				int preMaxCityValue = cityPicker.getMaxValue();
				int maxCityValue = citys.length;
				if (maxCityValue - 1 < preMaxCityValue) {
					cityPicker.setMinValue(0);
					cityPicker.setMaxValue(maxCityValue - 1);
					cityPicker.setValue(0);
					cityPicker.setDisplayedValues(citys);
				} else {
					cityPicker.setMinValue(0);
					cityPicker.setValue(0);
					cityPicker.setDisplayedValues(citys);
					cityPicker.setMaxValue(maxCityValue - 1);
				}
				// Kept in step with setValue(0), so the district lookup and any later city change
				// use the city actually shown.
				currentPickerCity = citys[0];
				areas = areaDB.getAreaArray(sqLiteDatabase,
						currentPickerProvince, currentPickerCity);

				// 更新区县级选择器
				int preAreaMaxValue = areaPicker.getMaxValue();
				int areaMaxValue = areas.length;
				if (areaMaxValue - 1 < preAreaMaxValue) {
					areaPicker.setMinValue(0);
					areaPicker.setMaxValue(areaMaxValue - 1);
					areaPicker.setDisplayedValues(areas);
					areaPicker.setValue(0);
				} else {
					areaPicker.setMinValue(0);
					areaPicker.setValue(0);
					areaPicker.setDisplayedValues(areas);
					areaPicker.setMaxValue(areaMaxValue - 1);
				}

				break;
			case TYPE_CITY:
				// 滚轮滑动停止时，获取当前选择的城市
				currentPickerCity = citys[newVal];
				// 更新区县级
				areas = areaDB.getAreaArray(sqLiteDatabase,
						currentPickerProvince, currentPickerCity);

				// 更新区县级选择器
				int preAreaMaxValue_city = areaPicker.getMaxValue();
				int areaMaxValue_city = areas.length;
				if (areaMaxValue_city - 1 < preAreaMaxValue_city) {
					areaPicker.setMinValue(0);
					areaPicker.setMaxValue(areaMaxValue_city - 1);
					areaPicker.setValue(0);
					areaPicker.setDisplayedValues(areas);
				} else {
					areaPicker.setMinValue(0);
					areaPicker.setValue(0);
					areaPicker.setDisplayedValues(areas);
					areaPicker.setMaxValue(areaMaxValue_city - 1);
				}
				break;
			}
		}
	}

	// confirm copies the three wheel indices into currentProvince, currentCity and currentArea,
	// which getParams later uses for the id lookups. top_ibtn finishes the screen.
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_area:
			showAreaPickDialog();
			break;
		case R.id.address_save:
			check();
			break;
		case R.id.cancel:
			pickerDialog.dismiss();
			break;
		case R.id.confirm:
			pickerDialog.dismiss();
			// 获取选择的省、城市、区县
			currentProvince = provinces[provincePicker.getValue()];
			currentCity = citys[cityPicker.getValue()];
			currentArea = areas[areaPicker.getValue()];
			// 设置省市区
			tv_area.setText(currentProvince + "\t" + currentCity + "   "
					+ currentArea);
			break;
		case R.id.top_ibtn:
			finish();
			break;
		}
	}

	// Set only from the "idedit" extra; it chooses the title, the endpoint, the toast text and
	// whether address_id is sent.
	private boolean isedit;// 是编辑还是添加

	private AddressBean bean;

	// Checks run in a fixed order: detail, name and phone must be present; then the name and phone
	// formats; then the area text. Only the first failure is toasted, and the upload starts only
	// when all pass.
	private void check() {
		if (StringModel.isEmpty(et_add_area_detail.getText().toString().trim())) {
			ToastModel.showToastInCenter("请填写详细地址");
		} else if (StringModel
				.isEmpty(et_add_person.getText().toString().trim())) {
			ToastModel.showToastInCenter("请填写联系人");
		} else if (StringModel.isEmpty(et_add_phone.getText().toString().trim())) {
			ToastModel.showToastInCenter("请填写联系方式");
		} else if (!StringModel.isAddressName2(et_add_person.getText()
				.toString().trim())) {
			ToastModel.showToastInCenter("请输入正确的收货人名称");
		} else if (!StringModel.isPhoneNum(et_add_phone.getText().toString()
				.trim())) {
			ToastModel.showToastInCenter("请输入正确手机号码");
		} else if (StringModel.isEmpty(tv_area.getText().toString().trim())) {
			ToastModel.showToastInCenter("请选择所属区域");
		} else {
			uploadaddress();
		}
	}

	private void uploadaddress() {

		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();

		// Save stays disabled until a response or error arrives, so repeated taps cannot send
		// duplicate requests.
		controlSubmitButton(address_save, false);

		String url = "";

		if (isedit) {
			url = Urls.UPDATE_ADDRESS;
		} else {
			url = Urls.CREAT_NEW_ADDRESS;
		}

		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Status 200 finishes with RESULT_OK. Any other status keeps the form open
						// and shows the server's errormsg.
						mMyProgressDialog.dismiss();
						controlSubmitButton(address_save, true);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getInt("status") == 200) {
								if (isedit) {
									ToastModel.showToastInCenter("修改成功");
								} else {
									ToastModel.showToastInCenter("添加成功");
								}
								setResult(RESULT_OK);
								finish();
							} else {
								ToastModel.showToastInCenter(jsonObject
										.getString("errormsg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							controlSubmitButton(address_save, true);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mMyProgressDialog.dismiss();
						controlSubmitButton(address_save, true);
						ToastModel.showToastInCenter("服务器异常，请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> params = new HashMap<String, String>();

				String privinceId = areaDB.getProvinceId(sqLiteDatabase,
						currentProvince);
				String cityId = areaDB.getCityId(sqLiteDatabase,
						currentProvince, currentCity);
				String communityId = areaDB.getAreaId(sqLiteDatabase,
						currentProvince, currentCity, currentArea);
				params.put("user_id", DataSaveModel.getUserId(AddShippingAddress.this));
				params.put("key", "YOUR_APP_KEY");
				params.put("name", et_add_person.getText().toString().trim());
				params.put("phone", et_add_phone.getText().toString().trim());
				params.put("province", privinceId);
				params.put("city", cityId);
				if (communityId.isEmpty()) {
					// An empty district id is sent as "0".
					params.put("area", "0");
				} else {
					params.put("area", communityId);
				}
				params.put("address", et_add_area_detail.getText().toString()
						.trim());
				// The same timestamp is sent and folded into resign, the MD5 of the key, the
				// timestamp and "commonuser".
				final long timestamp = System.currentTimeMillis();
				params.put("timestamp", "" + timestamp);

				if (isedit) {
					// Only updates carry address_id, which identifies the record being edited.
					params.put("address_id", bean.getAddress_id());
				}

				try {
					params.put(
							"resign",
							StringModel.MD5(("YOUR_APP_KEY"
									+ timestamp + "commonuser")));
				} catch (Exception e) {
					// If hashing throws, the request still goes out, just without resign.
					e.printStackTrace();
				}

				return params;
			}
		};

		MyApplication.mApp.addToRequestQueue(request, ""); // 使用volley
	}
}
