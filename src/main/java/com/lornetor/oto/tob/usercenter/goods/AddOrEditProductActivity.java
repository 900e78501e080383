/*
 * Screen for creating a new product or editing an existing one: it collects name, category, brand,
 * weight, description, up to five images and one or more SKU rows, then posts them to the server.
 * onCreate builds the views and loads the three-level category tree from a local SQLite table,
 * fetching it from the server first when that table is empty; in edit mode it fills the form from
 * the passed GoodBean. Image paths live in the static AlbumBit.arr list, which the camera, picker
 * and delete handlers change and changeImageUI redraws. Submitting runs commit, which zips local
 * images and uploads them on an AsyncTask before setRequestParams sends the request chosen by
 * reuqestType; onResponse dispatches on that same field.
 */
package com.lornetor.oto.tob.usercenter.goods;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.album.AlbumBit;
import com.lornetor.oto.tob.album.PickActivity;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.CategoryOneBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.bean.SKUChooseBean;
import com.lornetor.oto.tob.bean.SalePropValues;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.bean.SkuSpecs;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.FlowLayout;
import com.lornetor.oto.tob.custom.ShowCustomDialog;
import com.lornetor.oto.tob.custom.ShowCustomDialog.OnAlertSelectId;
import com.lornetor.oto.tob.db.CategoryDB;
import com.lornetor.oto.tob.finals.Contants;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.ConfirmModel.OnclickCofirmBtn;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.FileModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: AddOrEditProductActivity
* @Description: 添加或编辑商品界面
*/
@SuppressLint({ "HandlerLeak", "InflateParams" })
public class AddOrEditProductActivity extends BaseActivity implements
		OnClickListener, OnAlertSelectId, TextWatcher, OnclickCofirmBtn{
	// Shared layout params for every SKU row added to standardMainLayout; onCreate gives them full
	// width and a 20-pixel bottom margin.
	private LinearLayout.LayoutParams mLayoutParams; 
	// Request codes for results from the description, SKU chooser and brand chooser screens;
	// onActivityResult matches them alongside the literal codes 1001 (camera) and 1002 (picker).
	private final int PRODUCT_DES_REQUESTCODE = 1012;
	private final int STANDARD_REQUESTCODE = 1010;
	private final int PRODUCT_BRAND_REQUESTCODE = 1023;
	private EditText productNameEditText;
	private TextView productTypeTextView;
	private TextView productBrandTextView;
	private EditText productWeightEditText;
	private TextView productDesTextView;
	private Button confirmButton;
	// Kept as a string because it is sent as a form value; while it is empty no category has been
	// picked, and a change to a different value resets the brand and SKU rows in onClick.
	private String catid;//保存当前分类id
	private int brandId;//保存当前品牌id
	// Read by setRequestParams and onResponse: 1 fetches categories, 2 adds a product, 3 edits it,
	// 5 deletes it.
	private int reuqestType; //用于控制网络请求类型

	private LinearLayout standardMainLayout; //规格信息主布局
	private RelativeLayout addStandardRL;//添加规格主布局

	// Built lazily by showAreaPickDialog on its first call and reused after that.
	private Dialog dialog;//分类选择对话框
	private View category_dialog;
	private TextView dialog_cancel;
	private TextView dialog_confirm;

	private NumberPicker one_category_picker;
	// Tags passed to MyOnValueChangeListener; onValueChange switches on the literals 1, 2 and 3,
	// so these values must stay equal to them.
	private int ONE_TYPE = 1;
	private int TWO_TYPE = 2;
	private int THREE_TYPE = 3;
	// one, two and three hold the names shown by the three pickers; two and three are reloaded
	// whenever a higher level changes.
	private String[] one;//一级分类名称数组
	private String[] two;
	private String[] three;
	private NumberPicker two_category_picker;
	private NumberPicker three_category_picker;

	private String currentPickerOne;//当前选择分类的一级
	private String currentPickerTwo;
	private String currentPickerThree;

	private FlowLayout imageFlowLayout;//图片添加布局
	// Side length in pixels of each square thumbnail, computed once in onCreate before any image
	// view is built.
	private int imageWidth;

	private CategoryDB categoryDB;
	private SQLiteDatabase sqLiteDatabase;
	// Created in initCategoryDialogView on the main thread, so messages sent from the
	// category-insert worker thread are handled on the UI thread.
	private Handler mHandler; //消息处理
	
	// Ordered SKU rows; each row's view tag must equal its index here, because click handlers use
	// the tag to look the row up.
	private List<StandardView> standardList; //规格list
	// Created in setBaseViewShow; holds previously saved SKU rows marked with optype 2 so the edit
	// request can tell the server to drop them.
	private List<StandardView> deleteStandardList; //要删除规格list
	
	// Archive built from Contants.ImageLoadPath by commit and sent by UploadPhoto.
	private File zipFile; //打包好的文件
	// Absolute path the camera writes to; it is saved in the instance state so the result for code
	// 1001 can still find it after the activity is recreated.
	private String cameraPhotoPath;
	private String fileName;
	
	private GoodBean goodInfo;
	private boolean isEdit;

	// SKU list taken from goodInfo by setBaseViewShow; it is cleared when the category changes.
	private List<SkuInfo> sku_info;
	
	public static void startAction(Activity context, int requestCode,
			boolean isEdit, String pro_id, GoodBean productBaseInfoBean) {
		// Launches this screen for a result; callers get RESULT_OK after a successful add or edit.
		Intent intent = new Intent(context, AddOrEditProductActivity.class);
		intent.putExtra("isEdit", isEdit);
		intent.putExtra("pro_id", pro_id);
		intent.putExtra("product", productBaseInfoBean);
		context.startActivityForResult(intent, requestCode);
	}
	
	public void getIntentData(){
		// goodInfo stays null when no product was passed; onCreate only runs the edit setup when
		// isEdit is true and goodInfo is non-null.
		if (getIntent() != null) {
			isEdit = getIntent().getBooleanExtra("isEdit", false);
			goodInfo = (GoodBean) getIntent().getSerializableExtra("product");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity非保存销毁时，进行图片删除
		Log.e("malls", "onCreate");
		// A fresh start clears the shared image list and the zip and image cache directories so
		// files from an earlier session are not uploaded; on recreation they are kept because
		// onRestoreInstanceState reloads them.
		if (savedInstanceState == null) {
			AlbumBit.arr.clear();//清除图片
			FileModel.deleteDir(Contants.zipPath);
			FileModel.deleteDir(Contants.ImageLoadPath);
		}
		
		getIntentData();
		setContentView(R.layout.mine_add_product_layout);		
		// The thumbnail size must be known before initFlowView and the image methods below build
		// any tile.
		imageWidth = ActivityModel.getImageWidth(30, 4, 5, this);
		initFlowView();
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		standardList = new ArrayList<StandardView>();
		mLayoutParams.setMargins(0, 0, 0, 20);
		// initContentView must run before setShowView and setEditData, which use confirmButton and
		// the text views it looks up.
		initContentView();
		setShowView();
		// Besides reading categories, this creates mHandler and the picker views that onClick and
		// showAreaPickDialog use later.
		getCategoryInfo();	
		// Edit mode fills the form from the product and enables the confirm button at once; add
		// mode starts with one empty SKU row at index 0.
		if (isEdit && goodInfo != null) {
			setEditData();
			confirmButton.setClickable(true);
			confirmButton.setBackgroundResource(R.drawable.rz_btn_focus_shape);
		} else {
			addStandardView(0);
		}

		// Runs after setEditData because changeImageUI replaces the plain thumbnails that
		// setEditData drew.
		initImageView();
	}

	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
	}
	
	public void initImageView() {
		// In edit mode AlbumBit.arr is made to refer to the product's image list, so later adds
		// and deletes act on it; in add mode only the "add" tile is shown.
		if (isEdit) {
			AlbumBit.arr.clear();
			AlbumBit.arr = goodInfo.getImageSrc();
			changeImageUI();
		} else {
			setImageView();
		}
		
	}
	
	public void setEditData() {
		setBaseViewShow();
		imageFlowLayout.removeAllViews();
		// Draws one plain ImageView per stored image, tagged with its index; initImageView
		// replaces these with deletable tiles right after.
		for (int i = 0; i < goodInfo.getImageSrc().size(); i++) {
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageWidth);
			imageView.setLayoutParams(params);
			imageView.setTag(i);
			setImageViewSrc(imageView, goodInfo.getImageSrc().get(i));
			imageFlowLayout.addView(imageView, i);
		}
	}
	
	public void getCategoryInfo() {
		initCategoryDialogView();
		// 获取所有要使用的类目信息
		categoryDB = CategoryDB.getInstance(this);
		// The level-one names come from the local table; if it is empty or missing, request type 1
		// fetches the tree, and getProductCategorySuccess stores it.
		sqLiteDatabase = categoryDB.getWritableDatabase();
		one = categoryDB.getOneArray(sqLiteDatabase);
		if (one == null || one.length <= 0) {
			reuqestType = 1;
			setRequestParams();
		}
	}

	
	private void initCategoryDialogView() {
		// Message 102 reloads the level-one names after the worker thread has inserted categories;
		// message 103 handles an upload result much like UploadPhoto.onPostExecute, but reads the
		// status from HttpRes.getStateCode.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					//存储一级分类所有数据数组
					one = categoryDB.getOneArray(sqLiteDatabase);
					break;
				case 103:
					try {
						HttpRes result = (HttpRes) msg.obj;
						if (result != null) {
							JSONObject object = new JSONObject(result.getJson()); 
							int status = result.getStateCode();
							if (status == 200) {
								//解析返回response
								if (TransformControl.getZipImages(object) == null) {
									ToastModel.showToastInCenter("上传图片失败");
									mMyProgressDialog.dismiss();
								}
								zipArray = TransformControl.getZipImages(object);
								setRequestParams();
							} else {
								ToastModel.showToastInCenter(VolleyResponseHelper
										.getMessage(status,
												AddOrEditProductActivity.this));
							}
						}
						
					} catch (Exception e) {
						Log.e("malls", e.getMessage());
					}
					break;
				default:
					break;
				}
			}
			
		};
		
		category_dialog = LayoutInflater.from(this).inflate(
				R.layout.product_category_dialog, null);

		dialog_cancel = (TextView) category_dialog.findViewById(R.id.cancel);
		dialog_confirm = (TextView) category_dialog.findViewById(R.id.confirm);

		one_category_picker = (NumberPicker) category_dialog
				.findViewById(R.id.one_category_picker);
		two_category_picker = (NumberPicker) category_dialog
				.findViewById(R.id.two_category_picker);
		three_category_picker = (NumberPicker) category_dialog
				.findViewById(R.id.three_category_picker);
		// FOCUS_BLOCK_DESCENDANTS keeps each picker's inner text field from taking focus, so no
		// keyboard opens and values can only be scrolled.
		one_category_picker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		two_category_picker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		three_category_picker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		dialog_confirm.setOnClickListener(this);
		dialog_cancel.setOnClickListener(this);
		one_category_picker
				.setOnValueChangedListener(new MyOnValueChangeListener(ONE_TYPE));
		two_category_picker
				.setOnValueChangedListener(new MyOnValueChangeListener(TWO_TYPE));
		three_category_picker
				.setOnValueChangedListener(new MyOnValueChangeListener(THREE_TYPE));

	}

	// Keeps the three pickers consistent: changing a level reloads every level below it and resets
	// those to their first entry.
	class MyOnValueChangeListener implements OnValueChangeListener {

		private int mType;
		public MyOnValueChangeListener(int type) {
			mType = type;
		}

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			switch (mType) {
			case 1:
				// Level one changed: load its children into picker two, select the first, then
				// load that child's children into picker three.
				currentPickerOne = one[newVal];
				two = categoryDB.getTwoArray(sqLiteDatabase,
						currentPickerOne);
				if (two.length > 0) {
					int preMaxTwoValue = two_category_picker.getMaxValue();
					int maxTwoValue = two.length;
					// The two branches order the calls so the displayed array always covers the
					// picker's range at each step, which NumberPicker requires. Example: picker
					// two showed 10 names (max 9) and the new parent has 4, so max is lowered to 3
					// before the 4 names are set; growing from 4 to 10 sets the 10 names first,
					// then raises max to 9.
					if(maxTwoValue - 1 < preMaxTwoValue){
						two_category_picker.setMinValue(0);
						two_category_picker.setMaxValue(maxTwoValue-1);
						two_category_picker.setValue(0);
						two_category_picker.setDisplayedValues(two);
					} else{
						two_category_picker.setMinValue(0);
						two_category_picker.setValue(0);
						//-----------------强制刷新------------------
						two_category_picker.setDisplayedValues(two);
						two_category_picker.setMaxValue(maxTwoValue-1);
					}
					// Matches the picker value just reset to 0, so level three is loaded for the
					// entry actually shown.
					currentPickerTwo = two[0];
					three = categoryDB.getThreeArray(sqLiteDatabase,
							currentPickerOne, currentPickerTwo);
					if (three.length > 0) {
						int preAreaMaxValue = three_category_picker
								.getMaxValue();
						int areaMaxValue = three.length;
						if(areaMaxValue - 1 < preAreaMaxValue){
							three_category_picker.setMinValue(0);
							three_category_picker.setMaxValue(areaMaxValue-1);
							three_category_picker.setDisplayedValues(three);
							three_category_picker.setValue(0);
						} else{
							three_category_picker.setMinValue(0);
							three_category_picker.setValue(0);
							//-----------------强制刷新------------------
							three_category_picker.setDisplayedValues(three);
							three_category_picker.setMaxValue(areaMaxValue-1);
						}
					} else {
						// An empty lower level is only logged; that picker keeps showing its
						// previous names.
						Log.e("tonglu", "三级数组长度为0");
					}
				} else {
					Log.e("tonglu", "二级数组长度为0");
				}
				break;
			case 2:
				// Same shrink-or-grow ordering as in case 1, applied only to picker three.
				currentPickerTwo = two[newVal];
				three = categoryDB.getThreeArray(sqLiteDatabase,
						currentPickerOne, currentPickerTwo);
				if (three.length > 0) {
					int preAreaMaxValue_city = three_category_picker
							.getMaxValue();
					int areaMaxValue_city = three.length;
					if(areaMaxValue_city - 1 < preAreaMaxValue_city){
						three_category_picker.setMinValue(0);
						three_category_picker.setMaxValue(areaMaxValue_city-1);
						three_category_picker.setValue(0);
						three_category_picker.setDisplayedValues(three);
					} else{
						three_category_picker.setMinValue(0);
						three_category_picker.setValue(0);
						//-----------------强制刷新------------------
						three_category_picker.setDisplayedValues(three);
						three_category_picker.setMaxValue(areaMaxValue_city-1);
					}
				} else {
					Log.e("tonglu", "三级数组长度为0");
				}
				break;
			case 3:
				// A level-three change needs no work here; its value is read when Confirm is
				// pressed.
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void setRequestParams() {
		// Builds the request for the current reuqestType and adds it to the application's Volley
		// queue; this activity receives both the response and the error.
		super.setRequestParams();
		String url;
		Map<String, String> map = new HashMap<String, String>();
		JsonObjectPostRequest request = null;
		switch (reuqestType) {
		//===============获取分类===============
		case 1:
			url = Urls.GET_PRODUCTS_CATEGORY;
			request = new JsonObjectPostRequest(url, this, this);
			break;
		//===============发布商品===============
		case 2:
			try {
				// Rebuilds standardArray from the current rows so the skulist value reflects what
				// is on screen now.
				getSkuList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			url = Urls.ADD_NEW_PRODUCTS;
			map.put("user_id",DataSaveModel.getUserId(AddOrEditProductActivity.this));
			map.put("provider_id",DataSaveModel.getProvider_id(AddOrEditProductActivity.this));
			map.put("longname", productNameEditText.getText().toString());
			map.put("productdescription",
					productDesTextView.getText().toString());
			map.put("catid", catid);
			map.put("brandid", brandId +"");
			map.put("weight", productWeightEditText.getText().toString());
			// zipArray holds the image references returned by the upload; the weight unit is
			// always sent as "kg".
			map.put("imagesrc", zipArray.toString());
			map.put("skulist", standardArray.toString());
			map.put("unit", "kg");
			request = new JsonObjectPostRequest(url, map, this, this);
			break;
		//===============修改商品消息===============
		case 3:
			url = Urls.EDIT_PRODUCTS;
			try {
				getSkuList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			map.put("user_id",DataSaveModel.getUserId(AddOrEditProductActivity.this));
			map.put("pro_id", goodInfo.getPro_id()+"");
			map.put("longname", productNameEditText.getText().toString());
			map.put("productdescription",
					productDesTextView.getText().toString());
			// If the user picked no new category or brand, the product's saved ones are sent;
			// brandId 0 counts as not picked.
			if(StringModel.isEmpty(catid)){
				catid = goodInfo.getCatId()+"";
			}
			map.put("catid", catid);
			if(brandId == 0){
				brandId = goodInfo.getBrandId();
			}
			map.put("brandid", brandId +"");
			map.put("weight", productWeightEditText.getText().toString());
			//保留的网络图片
			for (String image : netImageList) {
				zipArray.put(image);
			}
			map.put("imagesrc", zipArray.toString());
			map.put("skulist", standardArray.toString());
			map.put("unit", "kg");
			for (Entry<String, String> entry : map.entrySet()) {
				MyLog.e("参数", "name:" + entry.getKey() + " --- value:" + entry.getValue());
			}
			request = new JsonObjectPostRequest(url, map, this, this);
			break;
		//===============删除商品===============
		case 5:
			url = Urls.DELETE_PRODUCT_BY_PROID;
			// pro_ids is sent as array text holding the single product id, for example "[57]".
			map.put("pro_ids", "[" + goodInfo.getPro_id() + "]");
			map.put("provider_id", DataSaveModel.getProvider_id(AddOrEditProductActivity.this));
			request = new JsonObjectPostRequest(url, map, this, this);
			break;
		default:
			break;
		}
		MyApplication.mApp.getmRequestQueue().add(request);
	}
	
	// URLs among AlbumBit.arr; commit rebuilds it before each submit, and the edit request appends
	// it to zipArray.
	private ArrayList<String> netImageList = new ArrayList<String>();
	// Network image URLs removed by the user, collected in deleteOnclick.
	private ArrayList<String> deleteNetImages = new ArrayList<String>();
	// Image references sent as imagesrc; commit resets it, UploadPhoto replaces it with the
	// server's reply, and the edit path appends kept URLs.
	private JSONArray zipArray = new JSONArray();
	// SKU objects sent as skulist, rebuilt by getSkuList on each submit.
	private JSONArray standardArray = new JSONArray();
	/**
	* void
	* @Title: getSkuList
	* @Description: 获取规格SkuJson对象数组
	* @throws JSONException 
	*/
	public void getSkuList() throws JSONException {
		// The standardArray field is rebuilt on each call.
		standardArray = new JSONArray();
		// Rows on screen go first; in edit mode the removed saved rows follow, each carrying
		// optype 2. isEdit is checked first because deleteStandardList is only created in
		// setBaseViewShow.
		for (StandardView standardView : standardList) {
			standardArray.put(getSkuObject(standardView));
		}
		//添加要删除的规格
		if (isEdit && deleteStandardList.size() > 0) {
			for (StandardView standardView: deleteStandardList) {
				standardArray.put(getSkuObject(standardView));
			}
		} 
	}
	
	/**
	* @throws JSONException
	* @Title: getSkuObject
	* @Description: 获取单个规格信息
	*/
	public JSONObject getSkuObject(StandardView standardView) throws JSONException {
		//保存sku的jsonobject
		JSONObject object = new JSONObject();
		// Price and stock are read from the row's inputs as text, and cost price is always "0". In
		// edit mode optype says what the server should do: 1 for a row added here, 3 for a saved
		// row kept, 2 for a saved row removed.
		SKUChooseBean sku = standardView.getBean();
		object.put("salepropvalids", sku.getSalepropvalids());
		object.put("skunam", sku.getSkuname());
		object.put("skucostprice", "0");
		object.put("skusalesprice", standardView.getPriceEditText().getText().toString());
		object.put("specs", sku.getSpecs());
		object.put("skusalesinventory", standardView.getStockEditText().getText().toString());
		//------------------编辑接口需要字段--------------------
		if (isEdit) {
			object.put("pro_id", standardView.getPro_id());
			object.put("sku_id", standardView.getSku_id());
			object.put("optype", standardView.getOptype());
		}
		return object;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try {
			//==================请求成功==================
			if (response.getInt("status") == 200) {
				//分类请求
				if (reuqestType == 1) {
					getProductCategorySuccess(response);
					//添加商品
				} else if  (reuqestType == 2) {
					JSONObject stdOBObject = response.getJSONObject("stdclass");
					// An add counts as done only when stdclass.list is non-empty and not "0"; then
					// the caller gets RESULT_OK and the screen closes.
					if (StringModel.isNotEmpty(stdOBObject.getString("list")) && !stdOBObject.getString("list").equals("0")) {
						setResult(RESULT_OK);
						finish();
					}
				}
				//编辑请求和删除请求
				else if(reuqestType == 3 || reuqestType == 5){
					editOrDeleteSuccess(response);
				} 
			} else {
				ToastModel.showToastInCenter(VolleyResponseHelper
						.getMessage(response.getInt("status"),
								AddOrEditProductActivity.this));
			}
		} catch (Exception e) {
			android.util.Log.e("malls",String.valueOf(e.getMessage()));
		}
	}
	
	public void editOrDeleteSuccess(JSONObject response) throws JSONException {
		JSONObject stdObject = response.getJSONObject("stdclass");
		// Acts only when stdclass.list equals "成功"; other text leaves the screen open.
		if (StringModel.isNotEmpty(stdObject.getString("list"))) {
			if (stdObject.getString("list").equals("成功")) {
				ActivityModel.getLocalBroadcastManager(this);
				// The local broadcast "update.mine.productlist" lets listening screens reload
				// their product lists.
				MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("update.mine.productlist"));
				// After a delete the preview screen for that product is closed too and no result
				// is set; after an edit the caller gets RESULT_OK.
				if (reuqestType == 5) {
					if (PreviewGoodActivity.instance != null) {
						PreviewGoodActivity.instance.finish();
					}
				} else {
					setResult(RESULT_OK);
				}
				finish();
			}
		}
	}
	
	public void getProductCategorySuccess(JSONObject response) throws Exception{
		if (TransformControl.getCategoryList(response) != null) {
			final List<CategoryOneBean> categorys = TransformControl.getCategoryList(response);
			// The database insert runs on a worker thread so it stays off the UI thread; message
			// 102 then makes the handler reload the level-one names on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						categoryDB.insertAreaList(categorys, sqLiteDatabase);
						mMyProgressDialog.dismiss();
						mHandler.sendEmptyMessage(102);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	public void setShowView() {
		// The top-right "删除" action only shows in edit mode; in add mode the confirm button starts
		// disabled until setConfirmButtonClick finds every field filled.
		clickText.setText(isEdit ? "删除" : "");
		clickText.setVisibility(isEdit?View.VISIBLE:View.GONE);
		titleText.setText(isEdit?"编辑商品" : "添加商品");
		confirmButton.setText(isEdit?"保存修改" : "提交");
		confirmButton.setClickable(isEdit);
		confirmButton.setBackgroundResource(isEdit?R.drawable.rz_btn_focus_shape:R.drawable.rz_btn_unfocus_shape);
	}

	/**
	 * @Description: 初始化FlowLayout
	 */
	public void initFlowView() {
		imageFlowLayout = (FlowLayout) findViewById(R.id.product_img_flowlayout);
		// Both gaps between thumbnails are 5 dp converted to pixels.
		imageFlowLayout.setVerticalSpacing(ActivityModel.dip2px(this, 5));
		imageFlowLayout.setHorizontalSpacing(ActivityModel.dip2px(this, 5));
	}

	/**
	 * @Description: 初始化控件
	 */
	public void initContentView() {
		productNameEditText = (EditText) findViewById(R.id.product_name_value_editText);
		productTypeTextView = (TextView) findViewById(R.id.add_product_type_value_textview);
		productBrandTextView = (TextView) findViewById(R.id.add_product_brand_value_textview);
		productWeightEditText = (EditText) findViewById(R.id.add_product_weight_editText);
		productDesTextView = (TextView) findViewById(R.id.add_product_des_value_textview);
		confirmButton = (Button) findViewById(R.id.add_product_confirm_button);
		standardMainLayout = (LinearLayout) findViewById(R.id.add_product_standard_container);
		addStandardRL = (RelativeLayout) findViewById(R.id.add_product_standard_rl);
		addStandardRL.setOnClickListener(this);
		// Every field gets this activity as its TextWatcher, so each edit re-checks the confirm
		// button.
		setTextWatcher();
	}

	/**
	 * @Description: 编辑栏监听，动态设置确定按钮是否可点击
	 */
	public void setTextWatcher() {
		//商品名称
		productNameEditText.addTextChangedListener(this);
		//商品类型
		productTypeTextView.addTextChangedListener(this);
		//商品品牌
		productBrandTextView.addTextChangedListener(this);
		//商品重量
		productWeightEditText.addTextChangedListener(this);
		//商品描述
		productDesTextView.addTextChangedListener(this);
	}

	/**
	 * 
	 * @Description: 设置最后确定按钮
	 */
	public void setConfirmButtonClick() {
		// 判断有无图片
		boolean isExistImage = false;
		// The button is enabled only with at least one image, all five text fields non-empty and
		// every SKU row complete. Example: all fields filled but no image yet keeps it disabled
		// until the camera or picker adds one.
		if (AlbumBit.arr.size() > 0) {
			isExistImage = true;
		}
		// 保存所在个编辑栏或按钮信息
		String productNameStr = productNameEditText.getText().toString();
		String productTypeStr = productTypeTextView.getText().toString();
		String productBrandStr = productBrandTextView.getText().toString();
		String productWeightStr = productWeightEditText.getText().toString();
		String productDesStr = productDesTextView.getText().toString();
		if (isExistImage && !productNameStr.isEmpty()
				&& !productTypeStr.isEmpty() && !productBrandStr.isEmpty()
				&& !productWeightStr.isEmpty()
				&& !productDesStr.isEmpty()
				&& isExitStandard()) {
			confirmButton.setClickable(true);
			confirmButton.setBackgroundResource(R.drawable.rz_btn_focus_shape);
		} else {
			confirmButton.setClickable(false);
			confirmButton.setBackgroundResource(R.drawable.rz_btn_unfocus_shape);
		}
	}

	public boolean isExitStandard() {
		// False for an empty list; otherwise true only when every row has spec, price and stock
		// text. Example: two rows where the second lacks stock gives false.
		boolean isExist = false;
		if (standardList.size() > 0) {
			isExist = true;
			for (StandardView standardView : standardList) {
				String standardStr = standardView.getSkuTextView().getText().toString();
				String priceStr = standardView.getPriceEditText().getText().toString();
				String stockStr = standardView.getStockEditText().getText().toString();
				if (standardStr.isEmpty() || priceStr.isEmpty() || stockStr.isEmpty()) {
					isExist = false;
					break;
				}
			}
		}
		return isExist;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the bundle's image list and product replace what onCreate set
		// up, and the form is rebuilt from the saved GoodBean.
		super.onRestoreInstanceState(savedInstanceState);
		Log.e("malls", "onRestoreInstanceState");
		if (savedInstanceState != null) {
			AlbumBit.arr = savedInstanceState.getStringArrayList("paths");
			cameraPhotoPath = savedInstanceState.getString("camerapath");
			getSaveInstanceState(savedInstanceState);
			setSaveInstanceStateData();
		} else {
			AlbumBit.arr.clear();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.e("malls", "onSaveInstanceState");
		// Image paths and the camera path go in directly; form values are copied into a GoodBean
		// so setBaseViewShow can refill the form on restore.
		outState.putStringArrayList("paths", AlbumBit.arr);
		outState.putSerializable("camerapath", cameraPhotoPath);
		GoodBean goodInfoOld = new GoodBean();
		// In edit mode the values are written into goodInfo itself; in add mode a fresh GoodBean
		// is used. Only non-empty fields overwrite stored values.
		if (isEdit) {
			goodInfoOld = goodInfo;
		}
		if(StringModel.isNotEmpty(productNameEditText.getText().toString())){
			goodInfoOld.setLongName(productNameEditText.getText().toString());
		}
		if (StringModel.isNotEmpty(productTypeTextView.getText().toString())) {
			goodInfoOld.setCatName(productTypeTextView.getText().toString());
		}
		if (StringModel.isNotEmpty(productBrandTextView.getText().toString())) {
			goodInfoOld.setBrandName(productBrandTextView.getText().toString());
		}
		if (StringModel.isNotEmpty(productWeightEditText.getText().toString())) {
			goodInfoOld.setWeight(Float.parseFloat(productWeightEditText.getText().toString()));
		}
		if (sku_info != null) {
			goodInfoOld.setSku_info(sku_info);
		}
		goodInfoOld.setBrandId(brandId);
		if (StringModel.isNotEmpty(catid)) {
			// catid is stored back as an int, so it must hold digits when set.
			goodInfoOld.setCatId(Integer.parseInt(catid));
		}
		outState.putSerializable("good", goodInfoOld);
		outState.putBoolean("isEdit", isEdit);
	}
	
	public void getSaveInstanceState(Bundle savedInstanceState) {
		// Reads back what onSaveInstanceState wrote, including the edit flag.
		AlbumBit.arr = savedInstanceState.getStringArrayList("paths");
		cameraPhotoPath = savedInstanceState.getString("camerapath");
		goodInfo = (GoodBean) savedInstanceState.getSerializable("good");
		isEdit = savedInstanceState.getBoolean("isEdit");
	}
	
	public void setSaveInstanceStateData() {
		// Rows and views from onCreate are cleared first, so setBaseViewShow does not add saved
		// rows on top of them.
		standardList.clear();
		standardMainLayout.removeAllViews();
		setBaseViewShow();
		setConfirmButtonClick();
		// Thumbnails are redrawn and saveBitmap rewrites scaled copies of the local images.
		if (AlbumBit.arr.size() > 0) {
			changeImageUI();
			try {
				saveBitmap(AlbumBit.arr);
			} catch (Exception e) {
				Log.e("malls",e.getMessage());
			}
		}
	}
	
	public void setBaseViewShow(){
		// A new empty deletion list is made each time, so the rows queued as removed start from
		// none.
		deleteStandardList = new ArrayList<StandardView>();
		catid = goodInfo.getCatId()+"";
		brandId = goodInfo.getBrandId();
		if (StringModel.isNotEmpty(goodInfo.getLongName())) {
			productNameEditText.setText(goodInfo.getLongName());
		}
		if (StringModel.isNotEmpty(goodInfo.getCatName())) {
			productTypeTextView.setText(goodInfo.getCatName());
		}
		if (StringModel.isNotEmpty(goodInfo.getBrandName())) {
			productBrandTextView.setText(goodInfo.getBrandName());
		}
		// A weight of 0 is treated as not set and leaves the field empty.
		if (goodInfo.getWeight() != 0) {
			productWeightEditText.setText(goodInfo.getWeight()+"");
		}
		if (StringModel.isNotEmpty(goodInfo.getProContent())) {
			productDesTextView.setText(goodInfo.getProContent());
		}
		sku_info = goodInfo.getSku_info();
		if (sku_info != null && sku_info.size()!=0) {
			// Each saved SKU becomes a row marked old with optype 3. Its salepropvalids joins the
			// value ids with "|": ids 12 and 40 give "12|40" once the trailing bar is removed.
			for (int i = 0; i < sku_info.size(); i++) {
				StandardView standardView = new StandardView(false, AddOrEditProductActivity.this, i, AddOrEditProductActivity.this, AddOrEditProductActivity.this);
				View view = standardView.getStandardView();
				StringBuffer idjson = new StringBuffer();
				List<SkuSpecs> skuSpecs = sku_info.get(i).getSkuSpecs();
				for (SkuSpecs newSkuSpecs : skuSpecs) {
					SalePropValues value = newSkuSpecs.getSalePropValues();
					idjson.append(value.getSalePropVId()+"|");
				}
				if (idjson.length() > 0) {
					idjson.deleteCharAt(idjson.length()-1);
				}
				SKUChooseBean bean = new SKUChooseBean();
				bean.setSpecs(sku_info.get(i).getSpecs());
				bean.setSalepropvalids(idjson.toString());
				standardView.setPro_id(goodInfo.getPro_id()+"");
				standardView.setSku_id(sku_info.get(i).getSku_id()+"");
				standardView.setOptype(3);
				standardView.setOld(true);
				standardView.setBean(bean);
				standardList.add(standardView);
				standardMainLayout.addView(view, mLayoutParams);
				standardView.getSkuTextView().setText(sku_info.get(i).getShowSkuInfo());
				standardView.getPriceEditText().setText(sku_info.get(i).getSalesPrice()+"");
				standardView.getStockEditText().setText(sku_info.get(i).getSalesInventory()+"");
			}
		} else {
			// A product with no SKUs gets one blank row at index 0.
			addStandardView(0);
		}
	}

	@Override
	protected void onDestroy() {
		Log.e("malls", "onDestroy");
		super.onDestroy();
	}

	/**
	 * @Description: 设置选取图片选项
	 */
	public void setImageView() {
		// Builds only the "add" tile; its tag "add" makes imageOnclick open the photo chooser, and
		// its delete badge is hidden.
		View convertView = LayoutInflater.from(this).inflate(
				R.layout.add_product_imageview, null);
		TextView deleteView = (TextView) convertView
				.findViewById(R.id.product_item_delete_image);
		deleteView.setVisibility(View.VISIBLE);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.product_item_image);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
		params.width = imageWidth;
		params.height = imageWidth;
		imageView.setImageDrawable(this.getResources().getDrawable(
				R.drawable.btn_add));
		deleteView.setVisibility(View.GONE);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageOnclick((String) v.getTag());
			}
		});
		imageView.setTag("add");
		deleteView.setTag("add");
		imageFlowLayout.addView(convertView,0);
	}

	/**
	 * @Description: 选取图片对话框点击事件
	 * @param str
	 */
	public void imageOnclick(String str) {
		// Only the "add" tile opens the chooser; taps on existing thumbnails do nothing.
		if (str.equals("add")) {
			ShowCustomDialog.showAlert(this, this, "选择照片", "", "");
		}
	}
	
	/**
	 * @Description: 为删除图片添加点击事件
	 * @param str
	 */
	public void deleteOnclick(String str) {
		// Removes the path from the shared list. Network URLs, found by "http:/", are recorded;
		// for local images the cached copy is deleted by base name, so "/sdcard/Pinshap/123.jpg"
		// removes "123". The tiles are then redrawn.
		if (!str.equals("add")) {
			AlbumBit.arr.remove(str);
			if (str.indexOf("http:/") != -1) {
				deleteNetImages.add(str);
			} else {
				String fileName = str.substring(str.lastIndexOf("/") + 1,
						str.lastIndexOf("."));
				FileModel.delFile(Contants.ImageLoadPath, fileName);
			}
			changeImageUI();
		}
	}

	/**
	 * @Description: 按钮点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// One handler for the back icon, delete action, confirm button, form fields, SKU rows and
		// the category dialog's two buttons.
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
			
		case R.id.tv_bianji:
			// Asks for confirmation; confirming calls back, which sends the delete request.
			ConfirmModel.CancelAlertDialog("确定删除?", AddOrEditProductActivity.this, this);
			break;
		case R.id.add_product_confirm_button:
			// Without a network nothing is submitted and the button stays as it is.
			if (!ActivityModel.isNetAvailable()) {
				ToastModel.showToastInCenter("网络未连接!");
				break;
			}
			if (!isEdit) {
				mMyProgressDialog.setTitle("加载中");
				mMyProgressDialog.show();
				commit();
				reuqestType = 2;
			} else {
				reuqestType = 3;
				commit();
			}
			break;
		case R.id.add_product_brand_value_textview:
			// The brand list is requested for the current catid, so a category should be chosen
			// first.
			ChooseBrand.startAction(this,PRODUCT_BRAND_REQUESTCODE,catid);
			break;
		case R.id.add_product_type_value_textview:
			one = categoryDB.getOneArray(sqLiteDatabase);
			// The picker opens only once the local table has level-one names.
			if (one != null && one.length > 0) {
				showAreaPickDialog();
			}
			break;
		case R.id.add_product_des_value_textview:
			Intent desIntent = new Intent(AddOrEditProductActivity.this,GoodsDescribe.class);
			if (isEdit) {
				desIntent.putExtra("isEdit", true);
				desIntent.putExtra("describe", productDesTextView.getText().toString());
			}
			startActivityForResult(desIntent, PRODUCT_DES_REQUESTCODE);
			break;
		case R.id.add_product_standard_rl:
			// The new row's tag is the current size, which is the next free index.
			int addtag = standardList.size();
			addStandardView(addtag);
			break;
		case R.id.add_product_sku_value_textview:
			// The row index travels to the chooser and comes back as listindex in
			// onActivityResult.
			int tag = (Integer) v.getTag();
			ChooseGuiGeAvtivity.startAction(this,isEdit,catid,tag, STANDARD_REQUESTCODE); 
			break;
		case R.id.standard_cancel:
			ImageView deleteStandard = (ImageView) v;
			StandardView standardView = standardList.get((Integer)deleteStandard.getTag());
			// Removing a saved SKU in edit mode queues it as a deletion with optype 2; a new row
			// is just dropped.
			if (isEdit && standardView.isOld()) {
				standardView.setOptype(2);
				deleteStandardList.add(standardView);
			}
			resetStandardView(deleteStandard);
			break;
		case R.id.confirm:
			dialog.dismiss();
			currentPickerOne = one[one_category_picker.getValue()];
			currentPickerTwo = two[two_category_picker.getValue()];
			// Picker three may have no entries, giving ""; the label and id then fall back to the
			// deepest level with a name. Example: levels A, B and an empty third give "A/B" and
			// the level-two id.
			currentPickerThree = (three != null && three_category_picker.getValue() < three.length) ? three[three_category_picker.getValue()] : "";
			String newCatid;
			if (StringModel.isNotEmpty(currentPickerThree.trim())) {
				productTypeTextView.setText(currentPickerOne+"/"+currentPickerTwo+"/"+currentPickerThree);
				newCatid = categoryDB.getThreeId(sqLiteDatabase, currentPickerOne, currentPickerTwo, currentPickerThree);
			} else if (StringModel.isNotEmpty(currentPickerTwo.trim())) {
				productTypeTextView.setText(currentPickerOne+"/"+currentPickerTwo);
				newCatid = categoryDB.getTwoId(sqLiteDatabase, currentPickerOne, currentPickerTwo);
			} else {
				productTypeTextView.setText(currentPickerOne);
				newCatid = categoryDB.getOneId(sqLiteDatabase, currentPickerOne);
			}
			// Picking a different category clears the brand (brandId -1), the stored SKUs and
			// every row, so the confirm button stays disabled until a row is added and filled.
			if (StringModel.isNotEmpty(catid) && !catid.equals(newCatid)) {
				brandId = -1;
				productBrandTextView.setText("");
				if (sku_info != null) {
					sku_info.clear();
				}
				// In edit mode the first such change queues the saved rows as deletions; rows
				// added later are never marked old.
				if (!isFirst && isEdit) {
					for (StandardView oldView : standardList) {
						if (oldView.isOld()) {
							oldView.setOptype(2);
							deleteStandardList.add(oldView);
						}
					}
					isFirst = true;
				}
				standardList.clear();
				standardMainLayout.removeAllViews();
			}
			catid = newCatid;
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	// Set once the saved SKU rows have been queued for deletion by a category change.
	private boolean isFirst = false;
	
	/**
	 * @Function: resetStandardView
	 * @Description: 重置规格视图
	 */
	public void resetStandardView(ImageView imageView) {
		// Removes the row at the tag index, then re-adds the rest and renumbers their tags so tag
		// equals index again. Example: removing row 1 of rows 0, 1, 2 gives the old row 2 tag 1.
		int tag = (int) imageView.getTag();
		standardList.remove(tag);
		standardMainLayout.removeAllViews();
		for (int i = 0; i < standardList.size(); i++) {
			standardList.get(i).setViewTag(i);
			resetStandardView(standardList.get(i));
		}
	}

	/**
	 * @Function: resetStandardView
	 * @Description: 重置已有规格视图
	 */
	public void resetStandardView(StandardView standardView) {
		StandardView mstandardView = standardView;
		// Re-attaches an existing row's view using the shared margins.
		View view = mstandardView.getStandardView();
		standardMainLayout.addView(view,mLayoutParams);
	}

	/**
	 * @Function: addStandardView
	 * @Description: 添加规格视图
	 * @param tag
	 */
	public void addStandardView(int tag) {
		// In edit mode a new row has optype 1 and an empty sku_id, so the server treats it as new.
		StandardView standardView = new StandardView(false, AddOrEditProductActivity.this, tag, AddOrEditProductActivity.this, AddOrEditProductActivity.this);
		if (isEdit) {//标志当前sku操作类型，是添加还是修改
			standardView.setOptype(1);
			standardView.setOld(false);
			standardView.setSku_id("");
			standardView.setPro_id(goodInfo.getPro_id()+"");
		}
		View view = standardView.getStandardView();
		standardList.add(standardView);
		standardMainLayout.addView(view, mLayoutParams);
	}

	/**
	 * @Description: 接收后退回的intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("malls", "onActivityResult");
		// Results other than RESULT_OK, such as a cancelled camera, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				if (!StringModel.isEmpty(cameraPhotoPath)) {
					// The captured path is added only once, then the button, thumbnails and scaled
					// copy are refreshed.
					if (!AlbumBit.arr.contains(cameraPhotoPath)) {
						AlbumBit.arr.add(cameraPhotoPath);
						setConfirmButtonClick();
						changeImageUI();
						try {
							saveBitmap(AlbumBit.arr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 1002:
				// No path is added here; thumbnails and the button are refreshed from AlbumBit.arr
				// as it stands.
				changeImageUI();
				setConfirmButtonClick();
				try {
					saveBitmap(AlbumBit.arr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				//================规格选择界面回调================
			case STANDARD_REQUESTCODE:
				int pos = data.getIntExtra("listindex", -1);
				if (data.getSerializableExtra("skuChooseBean") != null) {
					SKUChooseBean bean = (SKUChooseBean) data
							.getSerializableExtra("skuChooseBean");
					// Stores the chosen spec on the row at the returned index and shows its label.
					standardList.get(pos).setBean(bean);
					standardList.get(pos).getSkuTextView()
							.setText(bean.getShowSpes());
					setConfirmButtonClick();
				}
				break;
			case PRODUCT_DES_REQUESTCODE:
				//===============商品描述设置===============
				String describe = data.getStringExtra("describe");
				productDesTextView.setText(describe);
				setConfirmButtonClick();
				break;
			case PRODUCT_BRAND_REQUESTCODE:
				// brandId falls back to 0 if the extra is missing.
				brandId = data.getIntExtra("brandId", 0);
				String name = data.getStringExtra("brandname");
				productBrandTextView.setText(name);
				setConfirmButtonClick();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * @Description: 改变图片视图的UI视图，图片的移除和添加
	 */
	public void changeImageUI() {
		// Rebuilds every tile: one per path, with a delete badge tagged by that path, plus the
		// "add" tile while fewer than five images exist. Example: five paths show no "add" tile;
		// deleting one brings it back.
		imageFlowLayout.removeAllViews();
		for (int i = 0; i < AlbumBit.arr.size(); i++) {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.add_product_imageview, null);
			TextView deleteView = (TextView) convertView
					.findViewById(R.id.product_item_delete_image);
			deleteView.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.product_item_image);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			params.width = imageWidth;
			params.height = imageWidth;
			setImageViewSrc(imageView, AlbumBit.arr.get(i));
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageOnclick((String) v.getTag());
				}
			});
			imageView.setTag(AlbumBit.arr.get(i));
			deleteView.setTag(AlbumBit.arr.get(i));
			deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteOnclick((String) v.getTag());
				}
			});
			imageFlowLayout.addView(convertView,i);
		}
		if (AlbumBit.arr.size() < 5) {
			View convertView = LayoutInflater.from(this).inflate(
					R.layout.add_product_imageview, null);
			TextView deleteView = (TextView) convertView
					.findViewById(R.id.product_item_delete_image);
			deleteView.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.product_item_image);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
			params.width = imageWidth;
			params.height = imageWidth;
			imageView.setImageDrawable(this.getResources().getDrawable(
					R.drawable.btn_add));
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageOnclick((String) v.getTag());
				}
			});
			deleteView.setVisibility(View.GONE);
			imageView.setTag("add");
			imageFlowLayout.addView(convertView);
		}
	}

	/**
	 * @Description: 设置图片视图的图片路径
	 * @param imageView
	 * @param str
	 */
	public void setImageViewSrc(ImageView imageView, String str) {
		// Three path forms are handled: text with "http:/" loads from the network, text without
		// "/" is parsed as a drawable resource id, and anything else is a local file. An empty
		// path leaves the view untouched.
		if (StringModel.isNotEmpty(str)) {
			if (str.indexOf("http:/") != -1) {
				try {
					// RGB_565 uses two bytes per pixel instead of four, halving thumbnail memory.
					Picasso.with(this)
							.load(str).placeholder(R.drawable.moren_img).fit().config(Config.RGB_565).centerCrop()
							.into(imageView);
				} catch (Exception e) {
					imageView.setImageDrawable(this.getResources()
							.getDrawable(R.drawable.moren_img));
					e.printStackTrace();
				}
			} else if (str.indexOf("/") == -1) {
				int res = Integer.parseInt(str);
				try {
					Picasso.with(this).load(res)
							.centerCrop()
							.into(imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					Picasso.with(this)
							.load(new File(str))
							.placeholder(R.drawable.moren_img)
							.fit()
							.config(Config.RGB_565)
							.centerCrop()
							.into(imageView);
				} catch (Exception e) {
					e.printStackTrace();
					imageView.setImageDrawable(this.getResources()
							.getDrawable(R.drawable.moren_img));
				}
			}
		}
	}

	/**
	 * @Description: 选择照片对话框选项回调
	 */
	@Override
	public void onClick(int whichButton) {
		// Button 1 of the photo dialog opens the camera and button 2 the in-app picker.
		switch (whichButton) {
		case 1:
			goCamera();
			break;
		case 2:
			goPick();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description: 启动相机程序
	 */
	public void goCamera() {
		String state = Environment.getExternalStorageState();
		// The name uses the current time in milliseconds, so each capture gets a new file under
		// "Pinshap/".
		fileName = "Pinshap/" + System.currentTimeMillis() + ".jpg";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent toCarmeraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File PHOTO_DIR = Environment.getExternalStorageDirectory();
			File file = new File(PHOTO_DIR, fileName);
			if (!file.exists()) {
				// Creates the parent folder so the camera app can write the file there.
				file.getParentFile().mkdir();
			}
			Uri imageUri = Uri.fromFile(file);
			// The path is stored before the camera starts, so the result for code 1001 can add it.
			cameraPhotoPath = file.getAbsolutePath();
			toCarmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(toCarmeraIntent, 1001);
		} else {
			ToastModel.showToastInCenter("请确认插入SD卡");
		}
	}

	/**
	 * @Description: 启动图片选择程序
	 */
	public void goPick() {
		// The picker's result arrives as code 1002 in onActivityResult.
		Intent toPickIntent = new Intent(this, PickActivity.class);
		startActivityForResult(toPickIntent, 1002);
	}


	/**
	 * @param paths
	 * void
	 * @Title: saveBitmap
	 * @Description: 将图片保存在本地目录
	 */
	public void saveBitmap(List<String> paths) throws IOException {
		for (int i = 0; i < paths.size(); i++) {
			// Skips entries holding the "add" drawable id and network URLs; each local image is
			// scaled by AlbumBit.revitionImageSize and written at quality 100 under its base name.
			if (!paths.get(i).contains(String.valueOf(R.drawable.btn_add)) && paths.get(i).indexOf("http:/") == -1) {
				// 获取图片名
				String fileName = paths
						.get(i)
						.substring(paths.get(i).lastIndexOf("/") + 1,
								paths.get(i).lastIndexOf("."));
				Bitmap mBitmap = AlbumBit.revitionImageSize(paths.get(i));
				if (mBitmap != null) {
					FileModel.copyToSDCard(fileName, mBitmap, 100);
				}
			}
		}
		
	}
	
	/**
	* boolean
	* @Title: commit
	* @Description: 提交服务器
	 */
	public boolean commit() {
		boolean isCommit = false;
		// With no images it shows a toast and returns false without any request.
		if (AlbumBit.arr.size() > 0) {
			isCommit = true;
			try {
				netImageList.clear();
				zipArray = new JSONArray();
				for (int i = 0; i < AlbumBit.arr.size(); i++) {
					if (AlbumBit.arr.get(i).indexOf("http:/") != -1) {
						netImageList.add(AlbumBit.arr.get(i));
					}
				}
				// Any local image means the zip is rebuilt and uploaded first; with only URLs the
				// product request goes out at once. Example: three images, two of them URLs,
				// leaves one local file, so an upload runs.
				if (AlbumBit.arr.size()-netImageList.size() > 0 ) {
					FileModel.deleteDir(Contants.zipPath);
					zipFile = FileModel.getZipFile(Contants.ImageLoadPath);
					if(ActivityModel.isNetAvailable()){
						new UploadPhoto().execute();
					} else {
						ToastModel.showToastInCenter("网络未连接");
					}
				} else {
					setRequestParams();
				}
			} catch (Exception e) {
				Log.e("malls", e.getMessage());
			}
		} else {
			ToastModel.showToastInCenter("请至少选择一张照片！");
		}
		return isCommit;
	}
	
	// Sends the zip as field "img_zip" off the UI thread, then continues the submit on the main
	// thread.
	class UploadPhoto extends AsyncTask<Integer, Integer, HttpRes>{
		@Override
		protected HttpRes doInBackground(Integer... params) {
			// A null result means the upload threw; onPostExecute reports it and hides the
			// progress dialog.
			HttpRes res = null;
			try {
				res = HttpUtil.postSingleFile(Urls.UPLOAD_ZIP_FILE, null, zipFile, "img_zip");
			} catch (Exception e) {
				//上传异常
				Log.e("malls", e.getMessage());
			}
			return res;
		}

		@Override
		protected void onPostExecute(HttpRes result) {
			try {
				if (result == null) {
					ToastModel.showToastInCenter("上传图片失败");
					mMyProgressDialog.dismiss();
					return;
				}
				JSONObject object = new JSONObject(result.getJson());
				int status = object.getInt("status");
				// On status 200 the server's image references replace zipArray and the product
				// request follows; other statuses delete the zip directory and hide the progress
				// dialog.
				if (status == 200) {
					//解析返回response
					if (TransformControl.getZipImages(object) == null) {
						ToastModel.showToastInCenter("上传图片失败");
						mMyProgressDialog.dismiss();
					}
					zipArray = TransformControl.getZipImages(object);
					setRequestParams();
				} else {
					FileModel.deleteDir(Contants.zipPath);
					ToastModel.showToastInCenter("服务器异常");
					mMyProgressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.e("malls", e.getMessage());
				ToastModel.showToastInCenter("服务器异常");
				mMyProgressDialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}

	//======================输入框内容监听=====================
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Re-checks the confirm button after every change to a watched field.
		setConfirmButtonClick();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
	/**
	 * 显示分类选择的Dialog
	 */
	public void showAreaPickDialog() {
		// Built once with screen width and bottom gravity, and the pickers start at their first
		// entries; later opens show the last positions the user left.
		if (dialog == null) {
			dialog = new Dialog(AddOrEditProductActivity.this, R.style.MMTheme);
			dialog.setContentView(category_dialog);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = ActivityModel.getScreenWidth();
			dialog.getWindow().setAttributes(lp);
			dialog.getWindow().setGravity(Gravity.BOTTOM);

			one_category_picker.setMinValue(0);
			one_category_picker.setMaxValue(one.length - 1);
			one_category_picker.setDisplayedValues(one);
			one_category_picker.setValue(0);

			two = categoryDB.getTwoArray(sqLiteDatabase, one[0]);
			if (two.length > 0) {
				two_category_picker.setMinValue(0);
				two_category_picker.setMaxValue(two.length - 1);
				two_category_picker.setDisplayedValues(two);
				two_category_picker.setValue(0);

				three = categoryDB.getThreeArray(sqLiteDatabase, one[0], two[0]);
				if (three.length > 0) {
					three_category_picker.setMinValue(0);
					three_category_picker.setMaxValue(three.length - 1);
					three_category_picker.setDisplayedValues(three);
					three_category_picker.setValue(0);
				}
			}
		}
		dialog.show();

	}

	//======================确定删除===================
	@Override
	public void back(String str) {
		// Only "确定" from the confirmation dialog sends the delete request, type 5.
		if (str.equals("确定")) {
			//网络请求
			reuqestType = 5;
			setRequestParams();
		}
	}

}
