/*
 * Publishes a new product promotion, edits an existing one, or saves one as a copy, with the mode
 * taken from the launch extras. The mode decides which server calls run at start-up. The merchant
 * picks a product, target group, SKUs, per-SKU price and stock, area, shipping template, dates and
 * a minimum sale quantity, mostly in child screens. Their results come back through
 * onActivityResult into shared fields (skuList, skuInfos, pObjSelectedLists, selectAreas,
 * shippingFree_id), and each watched text change rechecks whether submit is enabled. Submitting
 * validates the form, builds a JSON body from those fields and posts it. onResponse routes each
 * reply by requestType and requestCode, and a successful publish broadcasts a refresh and closes
 * the screen.
 */
package com.lornetor.oto.tob.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.bean.PromotionObjectModel;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.commoditymanagement.SelectMyGood;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.finals.RequestConfig;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.YFSettingsWebViewActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;
import com.lornetor.oto.tob.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布/编辑推广活动- Activity
 * 
 */
public class PublishProductPromotion extends BaseActivity  implements View.OnClickListener,TextWatcher{
	/**
	 * Passed to setRequestParams and on to setProgressDialogShow when a request starts.
	 */
	private final String className = "com.lornetor.oto.tob.promotion.PublishProductPromotion";
	/**
	 * Tags every request this screen queues, so onStop can cancel them as a group.
	 */
	private final String TAG = "PublishProductPromotion";
	/**
	 * getInitData overwrites this from the extra, which defaults to false, so a launch without it
	 * is handled as an edit; true picks provider_id and the publish title, false picks
	 * promotion_id.
	 */
	private boolean isAddOrEdit = true;
	
	private TextView select_good;//选择商品
	private RelativeLayout selected_good;//已选中商品详情栏布局
	private ScrollView mResultLayout;//整体布局
	private RelativeLayout rlPromotionGuide,rl_singleLeePoints;//推广引导页、单人减抵点限制
	private EditText et_singleLee;//减抵点限制
	private TextView tvTargetDetails;//推广对象详细

	private ImageView good_image;//商品图片
	private TextView good_name;//商品名称
	private TextView market_price;//商品市场价
	private EditText et_promotion_desc;//推广语
	private TextView target_group;//目标群体
	private TextView promotion_sku;//推广SKU
	private TextView price_or_inventory;//商品价格库存
	private TextView  textView_area;//推广区域范围设置
	private EditText start_sale_number;//商品起售数量
	
	private TextView tv_chosse_yunfei,tv_chosse_yunfei_value;//选择运费
	private TextView start_sale_number_title;//商品起售数量标题
	private RelativeLayout start_sale_number_rl;//起售数量
	private TextView startTime,endTime;
	private TextView commitBtn;//提交按钮
	
	/**
	 * Request codes for the child screens; onActivityResult matches the returned code against them
	 * to decide which field to refill.
	 */
	private final int SELECTPRODUCT_REQUESTCODE = 100;
	private final int SELECTTARGET_REQUESTCODE = 101;
	private final int SELECTSKU_REQUESTCODE = 102;
	private final int SELECTPRICEORINVENTORY_REQUESTCODE = 103;
	private final int SELECTPRICAREA_REQUESTCODE = 104;
	private final int SELECTYUNFEI_REQUESTCODE = 105;
	
	/**
	 * Area ids from the area screen or from a loaded promotion; getSelectArea joins them into the
	 * area_ids value.
	 */
	private ArrayList<String> selectAreas;
	/**推广对象最终选择*/
	public static int selectTarget = -1;
	/**
	 * Promotion being edited or copied; sent to the detail endpoint when requestCode is 1.
	 */
	private String promotion_id;//推广ID
	/**
	 * Chooses the endpoint in setRequestParams and the branch in onResponse: 1 loads promotion
	 * detail, 4 loads the default shipping template, 2 and 3 post to the publish and edit
	 * endpoints.
	 */
	private int requestCode;
	/**请求类型*/
	private int requestType = 0;//0：初始化 1:是否推广过商品 2：发布推广
	
	/**
	 * Product passed in at launch or picked in the product screen; defaultProductInfo copies it
	 * and may later be replaced by the product of a loaded promotion.
	 */
	private GoodBean mineProductInfo;
	/**
	 * Product whose pro_id is used for SKU selection and submission; stays null until a product is
	 * passed, picked or loaded.
	 */
	private GoodBean defaultProductInfo;
	/**
	 * Index returned by the product picker and handed back to it the next time it opens.
	 */
	private int seletIndex = -1;
	private String tartgetStr = "";
	/**
	 * Chosen target groups; only element 0 is read, for its group id and its selected sub-items.
	 */
	private ArrayList<PromotionObjectModel> pObjSelectedLists = new ArrayList<PromotionObjectModel>();//已选推广对象
	
	/**
	 * SKUs chosen for the product; child screens replace the whole list, while clearSku empties it
	 * in place.
	 */
	private List<SkuInfo> skuList = new ArrayList<SkuInfo>();
	/**
	 * One map per SKU with keys sku_id, pro_amount, purchase_price, purchase_number and
	 * purchase_quantity; null until the price screen returns or a loaded promotion rebuilds it.
	 */
	private List<HashMap<String,String>> skuInfos;
	/**
	 * Stays 0 until the default template, the shipping screen or a loaded promotion sets it.
	 */
	private int shippingFree_id = 0;//运费ID
	private String YFname = "";//运费名称
	/**
	 * Promotion detail parsed from the code-1 reply; changeViewByPromotionInfo reads every form
	 * value from it.
	 */
	private PromotionDetail promotionGoodInfo;
	/**
	 * In save-as mode the product cannot be changed and the promotion detail is always requested.
	 */
	private boolean isSaveAs = false;
	
	/**
	 * Dismisses the first-time guide and shows the form.
	 */
	private Button btnMakeSure;
	
	/**
	 * getInitData runs before the layout so the mode flags and requestCode are ready; the text
	 * watchers and getPromotionGoodDetail touch views, so they must run after the layout is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getInitData();
		setContentView(R.layout.publish_product_promotion_layout);
		setTextWatcher();
		getPromotionGoodDetail();
	}
	
	/**
	 * Binds the form views and wires the back and guide buttons; the title depends on isAddOrEdit,
	 * so getInitData must already have run.
	 */
	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		mResultLayout = (ScrollView)findViewById(R.id.publish_product_content);
		select_good = (TextView)findViewById(R.id.none_goodinfo);
		selected_good= (RelativeLayout)findViewById(R.id.select_good_rl);
		
		good_image = (ImageView)findViewById(R.id.promotion_good_image);
		good_name = (TextView)findViewById(R.id.promotion_good_name);
		market_price = (TextView)findViewById(R.id.promotion_market_price);
		target_group = (TextView)findViewById(R.id.target_group);
		promotion_sku = (TextView)findViewById(R.id.select_promotion_sku);
		price_or_inventory = (TextView)findViewById(R.id.promotion_price_inventory_text);
		start_sale_number = (EditText)findViewById(R.id.start_sale_number_edittext);
		
		startTime = (TextView)findViewById(R.id.select_promotion_starttime);
		endTime = (TextView)findViewById(R.id.select_promotion_end_time);
		titleText.setText(isAddOrEdit?"发布商品活动":"编辑商品活动");
		
		commitBtn = (TextView)findViewById(R.id.commit_btn);
		et_promotion_desc = (EditText)findViewById(R.id.promotion_desc_edittext);
		textView_area = (TextView) findViewById(R.id.promotion_address);
		start_sale_number_title = (TextView) findViewById(R.id.start_sale_number_text);
		start_sale_number_rl = (RelativeLayout) findViewById(R.id.start_sale_number_rl);
		
		//选择运费布局
		tv_chosse_yunfei = (TextView) findViewById(R.id.tv_chosse_yunfei);
		tv_chosse_yunfei_value = (TextView) findViewById(R.id.tv_chosse_yunfei_value);
		tv_chosse_yunfei_value.setText("");
		
		rlPromotionGuide = (RelativeLayout)findViewById(R.id.rlPromotionGuide);
		btnMakeSure = (Button)findViewById(R.id.btnMakeSure);
		btnMakeSure.setOnClickListener(this);
		
		rl_singleLeePoints = (RelativeLayout)findViewById(R.id.rl_singleLeePoints);
		et_singleLee = (EditText)findViewById(R.id.et_singleLee);//减抵点返点
		tvTargetDetails = (TextView)findViewById(R.id.tvTargetDetails);
		// Stays hidden until initPromotionObject finds selected sub-items to list.
		tvTargetDetails.setVisibility(View.GONE);
	}
	
	/**
	 * 是否推广过
	 */
	private void doIsPromotion(){
		// Posts a signed request asking whether the user has promoted before; onResponse
		// recognises the reply by its data key, not by requestType.
		JSONObject obj = new JSONObject();
		try {
			obj.put("appKey", "YOUR_APP_KEY");
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			obj.put("UserId", DataSaveModel.getUserId(this));
			JsonStrPostRequest request = new JsonStrPostRequest(this,
					Urls.API_PROMOTION_ISPROMOTION, obj, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			// Set only after the request is queued, so a JSON failure leaves requestType
			// unchanged.
			requestType = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the four launch extras and sets requestCode to 1 when editing with a non-empty id or
	 * when saving as a copy. For example, an edit launch with id "12" and no goodBean gets
	 * requestCode 1 and also sends the first-time check.
	 */
	public void getInitData() {
		if(getIntent() != null){
			isAddOrEdit = getIntent().getBooleanExtra("isAddOrEdit", false);
			promotion_id = getIntent().getStringExtra("promotion_id");
			isSaveAs = getIntent().getBooleanExtra("isSaveAs", false);
			if(StringModel.isNotEmpty(promotion_id) && !isAddOrEdit){
				requestCode = 1;//从编辑推广中传过来的promotion_id是不为空的
			}
			if(isSaveAs){
				requestCode = 1;	//另存为是要请求详情的接口
			}
			//如果接收到的bean不为空证明是从commodityManagementFragment界面传过来的  添加请求一个锁定商品的布局
			if((GoodBean)getIntent().getSerializableExtra("goodBean") != null){
				mineProductInfo = (GoodBean)getIntent().getSerializableExtra("goodBean");
			}
			// Copied even when null; a null product is what triggers the first-time check below
			// and keeps SKU selection blocked.
			defaultProductInfo = mineProductInfo;
			if(defaultProductInfo == null){	//1：编辑跳转的时候 默认为空，走该接口；2：另存跳转是不为空，指定商品，所以这里不让选择其他商品,而是通过请求详情接口去了解商品的信息
				doIsPromotion();
			}
		}
	}

	/**
	 * In publish mode without save-as, loads the default shipping template with code 4. In edit or
	 * save-as mode, sends the request for the code chosen in getInitData, which is the detail
	 * request when an id or save-as was given. A product passed at launch is shown at once.
	 */
	public void getPromotionGoodDetail() {
		if(isAddOrEdit && !isSaveAs){
			requestCode = 4;//获取用户默认模板
			setRequestParams(className);
		}
		if(!isAddOrEdit){
			setRequestParams(className);//1: 如果期望是发布的那就不请求 直接传入一个商品对象defaultProductInfo 就可以了 即可
		}
		if(defaultProductInfo != null){
			setGoodInfoView(defaultProductInfo);
		}
		if(isSaveAs){
			setRequestParams(className);
		}
	}
	
	/**
	 * Swaps the "choose product" placeholder for the product row and fills in the image, name and
	 * formatted retail price. An empty image source, or an exception from the image loader, falls
	 * back to the default picture.
	 */
	public void setGoodInfoView(GoodBean bean){
		if(select_good.getVisibility() == View.VISIBLE) select_good.setVisibility(View.GONE);
		if(selected_good.getVisibility() == View.GONE) selected_good.setVisibility(View.VISIBLE);
		//good_image 图片
		if(StringModel.isNotEmpty(bean.getSrc())){
			try {
				MyApplication.mApp.getImageLoader().displayImage(bean.getSrc(), good_image);
			} catch (Exception e) {
				good_image.setImageResource(R.drawable.moren_img);
			}
		}else good_image.setImageResource(R.drawable.moren_img);
		good_name.setText(bean.getLongName());
		market_price.setText("¥" + PriceUtil.getPriceForMat2(bean.getRetailPrice() + ""));
	}

	/**
	 * All eight watched views feed onTextChanged, so any change to them rechecks submit
	 * availability; et_singleLee is watched even though setOnclickCommit does not test it.
	 */
	public void setTextWatcher(){
		target_group.addTextChangedListener(this);
		promotion_sku.addTextChangedListener(this);
		price_or_inventory.addTextChangedListener(this);
		start_sale_number.addTextChangedListener(this);
		et_singleLee.addTextChangedListener(this);
		startTime.addTextChangedListener(this);
		endTime.addTextChangedListener(this);
		tv_chosse_yunfei_value.addTextChangedListener(this);
	}
	
	/**
	 * Without a network, shows the no-network view, hides the form and returns false without
	 * queuing anything. Otherwise shows progress, picks the URL and parameters for requestCode,
	 * queues a POST answered in onResponse, and returns true.
	 */
	@Override
	public boolean setRequestParams(String className){
		boolean b = false;
		if(!ActivityModel.isNetAvailable()){
			noneNet.setVisibility(View.VISIBLE);
			mResultLayout.setVisibility(View.GONE);
		}else{
			setProgressDialogShow(className);
			Map<String, String> map = new HashMap<String, String>();
			String url = null;
			if(requestCode == 1){
				url = Urls.PROMOTION_BYID_DETAIL;
				map.put("promotion_id", promotion_id);
				map.put("user_id", DataSaveModel.getUserId(this));
				Util.logRequestMapParameters("编辑推广--获取推广详情信息" + url, map);
			}
			if(requestCode == 2){
				url = Urls.PUBLISH_PRODUCT_PROMOTION;
				map = getRequestParams(map);
				Util.logRequestMapParameters("发布推广" + url,map);
				
			}
			if(requestCode == 3){
				url = Urls.EDIT_PRODUCT_PROMOTION;
				map = getRequestParams(map);
				Util.logRequestMapParameters("编辑推广--修改推广申请" + url,map);
			}
			if(requestCode == 4){
				url = Urls.ISEXIST_YUNFEI_MOREN;
				map.put("user_id", DataSaveModel.getUserId(this));
			}
			JsonObjectPostRequest request = new JsonObjectPostRequest(url, map, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			b = true;
		}
		return b;
	}
	
	/**
	 * Cancels every queued request tagged with TAG before the superclass stops the activity.
	 */
	@Override
	protected void onStop(){
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
	
	/**
	 * Builds the flat form map for the code-2 and code-3 endpoints. The id key depends on the
	 * mode, the SKU rows are sent as one JSON text, and the rebate is added only when selectTarget
	 * is 1. The title is added only when it is non-empty.
	 */
	public Map<String,String > getRequestParams(Map<String, String> map){
		//  发布该商品为推广品
		//	 添加运费模板 添加promotion_title
		if(!isAddOrEdit){
			map.put("promotion_id", promotion_id);//编辑修改
		}else{
			map.put("provider_id", DataSaveModel.getProvider_id(this));//发布-供应商ID
		}
		map.put("user_id", DataSaveModel.getUserId(this));
		JSONArray array = new JSONArray();
		// skuInfos and defaultProductInfo must be non-null here. Empty or missing per-person and
		// total limits are sent as "0".
		for(Map<String,String> mapinfo:skuInfos){
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("pro_amount", mapinfo.get("pro_amount"));//库存数量
				jsonObject.put("purchase_price", mapinfo.get("purchase_price"));//推广价
				jsonObject.put("sku_id", mapinfo.get("sku_id"));
				if(StringModel.isEmpty(mapinfo.get("purchase_number"))){
					jsonObject.put("purchase_number", "0");//每人限购数量
				}else{
					jsonObject.put("purchase_number", mapinfo.get("purchase_number"));
				}
				if(StringModel.isEmpty(mapinfo.get("purchase_quantity"))){
					jsonObject.put("purchase_quantity", "0");//累计限购数量
				}else{
					jsonObject.put("purchase_quantity", mapinfo.get("purchase_quantity"));
				}
				array.put(jsonObject);
			}catch (Exception e) {
				// 数据不完整的SKU跳过
			}
		}
		// Concatenation turns the array into JSON text, e.g.
		// [{"pro_amount":"20","purchase_price":"9.9","sku_id":"7",...}].
		map.put("skuInfo", array + "");
		 //编辑和添加都要
		map.put("pro_id", defaultProductInfo.getPro_id()+"");

		map.put("promotion_start_time", startTime.getText().toString());
		map.put("promotion_end_time", endTime.getText().toString());
		// Taken from the static selectTarget, not from pObjSelectedLists.
		map.put("promotion_obj", selectTarget + "");
		if(selectTarget==1){
			map.put("rebate", et_singleLee.getText().toString());
		}
		//起售数量为空时，默认为1
		int startNumber = 1;
		// An empty field gives 1, and "0" or a negative number is raised to 1, so "3" sends 3 and
		// "0" sends 1; non-numeric text makes parseInt throw.
		if(start_sale_number.getText().toString() !=null && !"".equals(start_sale_number.getText().toString())){
			startNumber = Integer.parseInt(start_sale_number.getText().toString());
			if(startNumber <= 0){
				startNumber = 1;
			}
		}
		map.put("sale_amount", startNumber + "");
		map.put("shippingFree_id", shippingFree_id +"");
		String selectedArea = getSelectArea();
		if(StringModel.isNotEmpty(selectedArea)){
			map.put("area_ids", selectedArea);
		}else{
			map.put("area_ids", "1");//如果没给就是全国  
		}
		if(StringModel.isNotEmpty(et_promotion_desc.getText().toString())){
			map.put("promotion_title", et_promotion_desc.getText().toString());//推广商品标题# 
		}
		return map;
	}

	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		if(mMyProgressDialog.isShowing()){
			mMyProgressDialog.dismiss();
		}
		controlSubmitButton(commitBtn, true);
		// Dismisses progress and re-enables submit on every reply. The reply is then routed three
		// ways: a non-publish reply carrying data is the first-time check; requestType 2 is the
		// newer publish API, which reports isBizSuccess and bizErrorMsg; anything else is the
		// older status/errormsg API, routed by requestCode. Exceptions are only logged.
		try {
			// The first-time check and the default template are in flight together, so the check's
			// reply is told by its data key rather than by requestType.
			if(requestType != 2 && response.has("data")){//请求 判断用户是否推广过商品
				MyLog.e(MyLog.TAG, "商品推广返回结果--请求 判断用户是否推广过商品->" + response.toString());
				if(!response.isNull("data")){
					// Any value other than 0 hides the guide and shows the form.
					int promotionType = response.getInt("data");//0是没有推广过商品，1是有推广过可以显示内容
					if(promotionType == 0){
						rlPromotionGuide.setVisibility(View.VISIBLE);
						mResultLayout.setVisibility(View.INVISIBLE);
					}else{
						rlPromotionGuide.setVisibility(View.INVISIBLE);
						mResultLayout.setVisibility(View.VISIBLE);
					}
				}
			}else if(requestType == 2){//请求 商品发布推广
				MyLog.e(MyLog.TAG, "商品发布推广活动返回结果--->" + response.toString());
				// On success the data string is parsed again as JSON; promotionId is only logged,
				// then a toast, a local broadcast of change.homeinfo.filter and finish follow.
				if(response.getBoolean("isBizSuccess")){
					String dataJson = response.getString("data");
					JSONObject dataObj = new JSONObject(dataJson);
					int promotionId = -1;
					if(dataObj.has("promotionId")){
						promotionId = dataObj.getInt("promotionId");
					}
					MyLog.e(MyLog.TAG, "商品发布推广活动---成功--->" + dataJson + "--promotionId="+promotionId);
					ToastModel.showToastInCenter("发布推广成功");
					// Called before mLocalBroadcastManager is used below.
					ActivityModel.getLocalBroadcastManager(this);
					MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("change.homeinfo.filter"));
					finish();
				}else{
					ToastModel.showToastInCenter(response.getString("bizErrorMsg"));
				}
			}else{//请求 编辑或添加推广商品
				// A non-200 status returns before requestType is reset to 0.
				if(response.getInt("status")!= 200) {//除了成功以外做的统一处理
					ToastModel.showToastInCenter(response.getString("errormsg"));
					return;
				}
				// The detail reply replaces defaultProductInfo with the promotion's own product
				// and takes YFname, then refills the whole form.
				if(requestCode == 1){
					MyLog.e(MyLog.TAG, "编辑推广--获取推广详情信息----" + response.toString());
					if(TransformControl.getPromotionDetail(response)!=null){
						promotionGoodInfo = TransformControl.getPromotionDetail(response);
						defaultProductInfo = promotionGoodInfo.getGoodInfo();
						YFname = promotionGoodInfo.getYFname();
						changeViewByPromotionInfo();	
					}
					return;
				}
				if(requestCode == 2 || requestCode == 3){
					JSONObject listObject = TransformControl.getListObject(response);
					if(listObject != null && listObject.has("promotion_id")){
						ToastModel.showToastInCenter("发布推广成功");
						ActivityModel.getLocalBroadcastManager(this);
						MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("change.homeinfo.filter"));
						finish();
					}
				}
				// Template reply: stores the shipping name and id, which are later sent with the
				// submission.
				if(requestCode == 4){
					JSONObject obj = TransformControl.getStdclassJson(response);
					JSONObject objlist = obj.getJSONObject("list");
					MyLog.e(MyLog.TAG, "商品推广返回结果= 获取用户默认模板--->" + response.toString());
					YFname = objlist.getString("shipppingName");
					shippingFree_id = objlist.getInt("shippingFree_id");
					// With a default template, the name is split around its last "n": the text up
					// to two characters before it, a newline, then the rest. For example
					// "Std\nFree" written with a literal backslash shows "Std" and "Free" on two
					// lines.
					if(objlist.getInt("hasDefault")!=0 && YFname.lastIndexOf("n") > 0){
						tv_chosse_yunfei_value.setText(new StringBuilder(YFname.substring(0, YFname.lastIndexOf("n")-1)).append("\n").append(YFname.substring(YFname.lastIndexOf("n")+1)) + "");
					}else{
						tv_chosse_yunfei_value.setText(YFname);
					}
				}
			}
			// Reached only by branches that do not return early.
			requestType = 0;
		} catch (Exception e) {
			MyLog.e(MyLog.TAG,"服务器异常，请稍后再试" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// timeState is set before the picker opens, 1 on this end-time row and 0 on the start-time
		// row; the end date is refused until a start time exists.
		case R.id.select_promotion_endttime_rl:
			DatePickerFragment.timeState = 1;
			if(startTime.getText().toString().length() > 0 ){
				DatePickerFragment dpf = new DatePickerFragment();
				dpf.show(getFragmentManager(),"datePicker");
			}else{
				ConfirmModel.showWarnAlert(this, "请先选择开始时间！", null);
			}
			break;
		// The confrim_btn case closes the screen without further checks.
		case R.id.confrim_btn:
			finish();
			break;
		// The back icon asks before discarding the form, with this activity as the dialog
		// listener.
		case R.id.top_ibtn:
			ConfirmModel.CancelDialog("返回后，您的数据将会丢失，确定返回?", this, this);
			break;
		// Save-as mode keeps the product fixed; otherwise the picker opens at the last selected
		// index.
		case R.id.select_good_rl:	//已选中的商品
			if(isSaveAs){
				ToastModel.showToastInCenter("您不能更换其他商品。");
			}else{
				SelectMyGood.startAction(this, SELECTPRODUCT_REQUESTCODE, seletIndex);
			}
			break;
		case R.id.none_goodinfo:	//未选中商品
			//请选择推广商品
			if(isSaveAs){
				ToastModel.showToastInCenter("您不能更换其他商品。");
			}else{
				SelectMyGood.startAction(this, SELECTPRODUCT_REQUESTCODE, seletIndex);				
			}
			break;
		// Passes the current selection so the target screen can show it.
		case R.id.select_target_group_rl:// 目标群体
			MobclickAgent.onEvent(this, "promotion_selectTrench");
			SelectPromotionObjectsActivity.startAction(this, pObjSelectedLists, SELECTTARGET_REQUESTCODE);
			break;
		case R.id.promotion_address_rl:// 配送区域选择
			PromotionAreaSelectActivity.startAction(this, SELECTPRICAREA_REQUESTCODE,selectAreas);
			break;
		// The SKU screen needs the product id and receives the current skuList.
		case R.id.select_sku:		//SKU
			if (defaultProductInfo == null) {
				ConfirmModel.showWarnAlert(this, "请先选择商品!", null);
				return;
			}
			SelectSkuActivity.startAction(this, SELECTSKU_REQUESTCODE, defaultProductInfo.getPro_id(),skuList);
			break;
		// Price and stock need a target group (its text and the list) and at least one SKU; the
		// first group's id is parsed to an int for the price screen.
		case R.id.set_promotion_price_inventory:// 商品设置
			if (target_group.getText().toString().trim().isEmpty()) {
				ConfirmModel.showWarnAlert(this, "请先选择目标群体!", null);
				return;
			}
			if (pObjSelectedLists.size() == 0) {
				ConfirmModel.showWarnAlert(this, "请先选择目标群体!", null);
				return;
			}
			//属性值
			if (skuList == null || skuList.size() <= 0) {
				ConfirmModel.showWarnAlert(this, "请先选择SKU!", null);
				return;
			}else {
				// parseInt throws if the group id is not numeric.
				int promotion_obj = Integer.parseInt(pObjSelectedLists.get(0).getGroupId());
				SetPriceOrInventory.startAction(this, SELECTPRICEORINVENTORY_REQUESTCODE, skuList ,promotion_obj);
			}
			break;
		case R.id.select_promotion_starttime_rl:
			DatePickerFragment.timeState = 0;
			DatePickerFragment datePicker = new DatePickerFragment();
			datePicker.show(getFragmentManager(), "datePicker");
			break;
		case R.id.rl_chosse_yunfei:// 跳转到运费模板
			Intent intent = new Intent(PublishProductPromotion.this,YFSettingsWebViewActivity.class);
			intent.putExtra("From", "Spread");
			intent.putExtra("ShipmentId", shippingFree_id+"");
			startActivityForResult(intent, SELECTYUNFEI_REQUESTCODE);
			break;
		// Checks run in order: the title must be non-empty and 3–50 characters, the start count
		// above 0, and then isXGCount, which is skipped when selectTarget is 1. After that the
		// parameters and SKU array are built, and the request is posted only if at least one SKU
		// was serialized.
		case R.id.commit_btn:// 提交
			//添加友盟统计
			MobclickAgent.onEvent(this, "promotion_submit_click");
			//验证推广语
			String promotionTitle = et_promotion_desc.getText().toString();
			if (TextUtils.isEmpty(promotionTitle)) {
				ConfirmModel.showWarnAlert(this, "请您输入商品推广语。", null);
				return;
			}
			if (StringModel.isNotEmpty(promotionTitle)) {// 字数限定
				if (et_promotion_desc.getText().toString().length() < 3|| et_promotion_desc.getText().toString().length() > 50) {
					ConfirmModel.showWarnAlert(this, "请输入3-50个字的推广语。", null);
					return;
				}
			}

			// The trimmed start count is parsed, so "0" or "-2" stops submission here.
			if(Integer.parseInt(start_sale_number.getText().toString().trim()) <= 0){
				ConfirmModel.showWarnAlert(this, "起售量至少为1。", null);
				return;
			}
			// 单人返点和销量监测 (减抵点)
			if (selectTarget != 1 && !isXGCount()) {
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params = getRequestPromotionParams(params);
			JSONArray skuArr = getRequestSkuInfo();
			// Submission needs at least one serialized SKU row; otherwise the user is asked to set
			// SKUs.
			if(skuArr.length() > 0){
				// 发布推广接口
				submitPromotionRequest(params,skuArr);
			}else{
				ToastModel.showToastInCenter("请您设置商品的SKU。");
			}
			break;
		// Closes the first-time guide and shows the form.
		case R.id.btnMakeSure:
			rlPromotionGuide.setVisibility(View.INVISIBLE);
			mResultLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 *  提交发布推广申请
	 */
	private void submitPromotionRequest(Map<String, String> params,JSONArray skuArr) {
		// Maps the camelCase keys from getRequestPromotionParams to the API's snake_case fields,
		// adds the signature, user id and user sign, and nests skuInfo as a real JSON array. The
		// submit button is disabled and requestType set to 2 only after queuing; a JSON error
		// hides the progress dialog.
		JSONObject obj = new JSONObject();
		mMyProgressDialog.show();
		try {
			obj.put("appKey", RequestConfig.APP_KEY);
			obj.put("version", versionCode);
			obj.put("timeStamp", currentTime);
			obj.put("sign", signRequest(this));
			obj.put("userId", DataSaveModel.getUserId(this));
			obj.put("userSign", DataSaveModel.getUserSign(this));
			// Keys must match those written by getRequestPromotionParams, or the value read here
			// is null.
			obj.put("sale_amount", params.get("saleAmount"));
			obj.put("shippingFree_id", params.get("shippingFreeId"));
			obj.put("provider_id", params.get("providerId"));
			obj.put("pro_id", params.get("proId"));
			obj.put("area_ids", params.get("areaIds"));
			obj.put("promotion_obj", params.get("promotionObj"));
			obj.put("promotion_obj_info", params.get("promotionObjInfo"));
			obj.put("promotion_start_time", params.get("startTime"));
			obj.put("promotion_end_time", params.get("endTime"));
			obj.put("rebate", params.get("rebate"));
			obj.put("promotion_title", params.get("promotionTitle"));
			obj.put("skuInfo", skuArr);
			JsonStrPostRequest request = new JsonStrPostRequest(this,
					Urls.API_PROMOTION_PUBLISH_V3_4, obj, this, this);
			MyApplication.mApp.addToRequestQueue(request, TAG);
			controlSubmitButton(commitBtn, false);
			requestType = 2;
		} catch (JSONException e) {
			e.printStackTrace();
			mMyProgressDialog.dismiss();
		}
	}
	
	/**
	 * 封装新的请求参数
	 * @param map
	 * @return
	 */
	public Map<String,String> getRequestPromotionParams(Map<String,String> map){
		// Collects the submission values under camelCase keys for submitPromotionRequest. The
		// start count defaults to 1 as in getRequestParams, the area falls back to "1", and the
		// target fields come from the first chosen group.
		int startNumber = 1;
		if(start_sale_number.getText().toString() !=null && !"".equals(start_sale_number.getText().toString())){
			startNumber = Integer.parseInt(start_sale_number.getText().toString());
			if(startNumber <= 0){
				startNumber = 1;
			}
		}
		map.put("saleAmount", startNumber + "");
		map.put("shippingFreeId", shippingFree_id +"");
		if(!isAddOrEdit){
			map.put("providerId", promotion_id);//编辑修改 promotion_id
		}else{
			map.put("providerId", DataSaveModel.getProvider_id(this));//发布-供应商ID
		}
		map.put("proId", defaultProductInfo.getPro_id()+"");
		String selectedArea = getSelectArea();
		if(StringModel.isNotEmpty(selectedArea)){
			map.put("areaIds", selectedArea);
		}else{
			map.put("areaIds", "1");//如果没给就是全国  
		}
		// With no group chosen, the target fields are blank and the rebate is "0.00".
		if(pObjSelectedLists != null && pObjSelectedLists.size() > 0 ){
			map.put("promotionObj", pObjSelectedLists.get(0).getGroupId());
			if(pObjSelectedLists.get(0).getGrounItems() != null && pObjSelectedLists.get(0).getGrounItems().size() > 0){
				// The whole group ("不限", id "ALL") being selected as the first sub-item is sent as
				// "ALL"; a loaded detail lists only its chosen ids. Otherwise the selected ids are
				// joined with a trailing comma, so ids 2 and 5 give "2,5,".
				if(pObjSelectedLists.get(0).getGrounItems().get(0).isGroupSelect()
						&& "ALL".equals(pObjSelectedLists.get(0).getGrounItems().get(0).getGroupId())){
					map.put("promotionObjInfo", "ALL");
				}else{
					String selectCode = "";
					for(int i = 0 ; i <pObjSelectedLists.get(0).getGrounItems().size() ; i++){
						if(pObjSelectedLists.get(0).getGrounItems().get(i).isGroupSelect()){
							selectCode = (selectCode + pObjSelectedLists.get(0).getGrounItems().get(i).getGroupId() + ",");
						}
					}
					map.put("promotionObjInfo", selectCode);
				}
			}else{
				map.put("promotionObjInfo", "");
			}
			// Only group id 1 sends the typed rebate text; every other group sends "0.00".
			if(Integer.parseInt(pObjSelectedLists.get(0).getGroupId()) ==1){
				map.put("rebate", et_singleLee.getText().toString());
			}else{
				map.put("rebate", "0.00");
			}
		}else{
			map.put("promotionObj", "");
			map.put("promotionObjInfo", "");
			map.put("rebate", "0.00");
		}
		map.put("startTime", startTime.getText().toString());
		map.put("endTime", endTime.getText().toString());
		//推广商品标题# 
		if(StringModel.isNotEmpty(et_promotion_desc.getText().toString())){
			map.put("promotionTitle", et_promotion_desc.getText().toString());
		}
		return map;
		
	}
	
	/**
	 * 返回封装sku请求参数
	 * @return
	 */
	private JSONArray getRequestSkuInfo(){
		// Serializes skuInfos into the SKU array sent on submit; a blank per-person or total limit
		// becomes "0". For example, a row with sku_id "7", pro_amount "20" and purchase_number ""
		// is sent with purchase_number "0".
		JSONArray array = new JSONArray();
		for(Map<String,String> mapinfo:skuInfos){
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("pro_amount", mapinfo.get("pro_amount"));//库存数量
				jsonObject.put("purchase_price", mapinfo.get("purchase_price"));//推广价
				jsonObject.put("sku_id", mapinfo.get("sku_id"));
				if(StringModel.isEmpty(mapinfo.get("purchase_number"))){
					jsonObject.put("purchase_number", "0");//每人限购数量
				}else{
					jsonObject.put("purchase_number", mapinfo.get("purchase_number"));//每人限购数量
				}
				if(StringModel.isEmpty(mapinfo.get("purchase_quantity"))){
					jsonObject.put("purchase_quantity", "0");//累计限购数量
				}else{
					jsonObject.put("purchase_quantity", mapinfo.get("purchase_quantity"));
				}
				array.put(jsonObject);
			}catch (Exception e) {
				// 数据不完整的SKU跳过
			}
		}
		return array;
	}
	
	/**
	 * Ignores cancelled results and results without data, then refills the field that belongs to
	 * the returned request code.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) return;
		switch (requestCode) {
		case SELECTPRODUCT_REQUESTCODE:// 选择商品后的操作
			seletIndex = data.getIntExtra("seletIndex",-1);
			mineProductInfo = (GoodBean)data.getSerializableExtra("goodbean");
			defaultProductInfo = mineProductInfo;
			// A new product invalidates the old SKUs, prices and start count, so they are cleared
			// before the product is shown.
			clearSku(); 
			setGoodInfoView(defaultProductInfo);
			setOnclickCommit(true);
			break;
		case SELECTTARGET_REQUESTCODE:// 选择推广对象后的相关操作
			selectPromotionObjects(data);
			break;
		case SELECTSKU_REQUESTCODE:// 选择SKU后的操作
			// changeSkuView(false) only relabels the SKUs; prices and the start count are reset
			// because they belonged to the old selection.
			skuList = (List<SkuInfo>) data.getSerializableExtra("sku_list");
			changeSkuView(false);
			if (skuInfos != null) {
				skuInfos.clear();
			}
			price_or_inventory.setText("未设置");
			// Clearing the start count fires the watcher, which disables submit until it is filled
			// again.
			start_sale_number.setText("");
			break; 
		// The price screen returns both the per-SKU maps and the updated SKU list.
		case SELECTPRICEORINVENTORY_REQUESTCODE:// 设置价格库存后的操作
			skuInfos = (List<HashMap<String, String>>) data.getSerializableExtra("skuinfos");
			skuList = (List<SkuInfo>) data.getSerializableExtra("skuList");
			price_or_inventory.setText("已设置");
			start_sale_number.setText("");
			break;
		// A null or empty list marks the area as not set.
		case SELECTPRICAREA_REQUESTCODE:
			selectAreas = (ArrayList<String>) data.getSerializableExtra("areaselectList");
			if(selectAreas!=null 		//防止返回未选择
					&& !selectAreas.isEmpty()){
				textView_area.setText("已设置");
			}else{
				textView_area.setText("未设置");
			}
			break;
		case SELECTYUNFEI_REQUESTCODE:// 运费模板后的操作
			// Defaults to 0 when the shipping screen returns no id.
			shippingFree_id = data.getIntExtra("shippingFree_id", 0);
			YFname = data.getStringExtra("YFname");
			tv_chosse_yunfei_value.setText(YFname+"");
			setOnclickCommit(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择 推广对象以后 处理 price 等相关信息
	 * @param data
	 */
	private void selectPromotionObjects(Intent data){
		// The list is replaced only when the result is non-empty, but clearSku always runs, so
		// returning from the target screen wipes the SKUs, prices and start count.
		start_sale_number_rl.setVisibility(View.VISIBLE);
		@SuppressWarnings("unchecked")
		ArrayList<PromotionObjectModel> selectedItem = (ArrayList<PromotionObjectModel>) data.getSerializableExtra("SelectedItem");
		MyLog.e(MyLog.TAG, "选择 推广对象后的处理=="+selectedItem.size());
		if(selectedItem != null && selectedItem.size() > 0 ){
			pObjSelectedLists.clear();
			pObjSelectedLists.addAll(selectedItem);
			PromotionObjectModel groupPromotion = selectedItem.get(0);
			if (groupPromotion != null) {
				initPromotionObject(groupPromotion,null);
			}
		}
		
		clearSku();
	}
	
	/**
	 * Shows the group name and, for group id 1 only, the rebate field with decimal input,
	 * prefilled with singleValue (null from the picker). The start count takes whole numbers only.
	 * The detail line starts with a label chosen by group id and lists the selected sub-item
	 * names.
	 */
	private void initPromotionObject(PromotionObjectModel groupPromotion,String singleValue){
		target_group.setText(groupPromotion.getGroupName());
		int inputtype_channel=InputType.TYPE_CLASS_NUMBER;
		int inputtype_gk=InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
		if(Integer.parseInt(groupPromotion.getGroupId())==1){
			rl_singleLeePoints.setVisibility(View.VISIBLE);
			et_singleLee.setInputType(inputtype_gk);
			et_singleLee.setText(singleValue);
		}else{
			rl_singleLeePoints.setVisibility(View.GONE);
		}
		start_sale_number_title.setText("起售数量(件)");
		start_sale_number.setHint("请输入商品的起售数量");
		start_sale_number.setInputType(inputtype_channel);
		// The last character is trimmed after joining, so ids 2 with A and B selected gives
		// "商户类型：A，B"; if none is selected, the label's colon is cut instead.
		if (groupPromotion.getGrounItems() != null && groupPromotion.getGrounItems().size() > 0) {
			tvTargetDetails.setVisibility(View.VISIBLE);
			String targetDetailStr = "客户等级：";//0:顾客；1：会员等级；2：商家类型；3：渠道等级
			// Id 0, or any other id, keeps the default label.
			switch(Integer.parseInt(groupPromotion.getGroupId())){
				case 0:
					break;
				case 1:
					targetDetailStr = "会员等级：";
					break;
				case 2:
					targetDetailStr = "商户类型：";
					break;
				case 3:
					targetDetailStr = "渠道等级：";
					break;
			}
			for(int i = 0 ; i < groupPromotion.getGrounItems().size() ; i++ ){
				if(groupPromotion.getGrounItems().get(i).isGroupSelect()){
					targetDetailStr += (groupPromotion.getGrounItems().get(i).getGroupName() +"，");
				}
			}
			targetDetailStr = targetDetailStr.substring(0, targetDetailStr.length()-1);
			tvTargetDetails.setText(targetDetailStr);
		}else{
			tvTargetDetails.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	/**
	 * The product counts as chosen when its row is visible; the result decides whether submit may
	 * be enabled.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		boolean existGoods = selected_good.getVisibility() == View.VISIBLE?true:false;
		setOnclickCommit(existGoods);
		
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * 根据服务器提交的推广商品信息改变显示视图
	 */
	public void changeViewByPromotionInfo(){
		// Refills the form from promotionGoodInfo: product, SKU labels and maps, dates, target
		// group with its rebate, start count, title, areas and shipping name. Submit is then
		// re-enabled for the loaded values.
		setGoodInfoView(defaultProductInfo);
		// changeSkuView(true) builds the SKU label and rebuilds skuInfos from the same SKUs.
		if(defaultProductInfo.getSku_info() != null && defaultProductInfo.getSku_info().size() > 0){
			skuList = defaultProductInfo.getSku_info();
			setEditInitSkuInfo(skuList);
			changeSkuView(true);
		}
		startTime.setText(promotionGoodInfo.getPromotion_start_time());
		endTime.setText(promotionGoodInfo.getPromotion_end_time());
		pObjSelectedLists.clear();
		// Only the first loaded group drives the target views, and the stored rebate is prefilled.
		if(promotionGoodInfo.getpObjGrade().size() > 0){
			pObjSelectedLists.addAll(promotionGoodInfo.getpObjGrade());
			PromotionObjectModel groupPromotion = promotionGoodInfo.getpObjGrade().get(0);
			if (groupPromotion != null) {
				initPromotionObject(groupPromotion,promotionGoodInfo.getPromotion_rebate()+"");
			}
		}
		
		skuList = promotionGoodInfo.getGoodInfo().getSku_info();
		if (skuList != null && skuList.size() > 0) {
			setEditInitSkuInfo(skuList);
			// Marks prices as set when at least one SKU map exists.
			if(skuInfos.size()>0){
				price_or_inventory.setText("已设置");//设置
			}
			
		}
		start_sale_number_title.setText("起售数量(件)");
		start_sale_number.setHint("请输入商品的起售数量");
		start_sale_number.setText(promotionGoodInfo.getPromotion_sale_amount()+"");
		start_sale_number_rl.setVisibility(View.VISIBLE);
		
		if(StringModel.isNotEmpty(promotionGoodInfo.getPromotion_title())){
			et_promotion_desc.setText(promotionGoodInfo.getPromotion_title());
		}
		// Loaded area beans are turned into their id list, so resubmitting keeps the same areas.
		if(!promotionGoodInfo.getAreas().isEmpty() //防止发布还是编辑中获取到默认值
				&& promotionGoodInfo.getAreas().size()>0){
			textView_area.setText("已设置");
			selectAreas = getSelectAreas(promotionGoodInfo.getAreas());
		}else{
			textView_area.setText("未设置");
		}
		if (!TextUtils.isEmpty(promotionGoodInfo.getShippingFree_id() + "")) {
			// 运费名称中含有换行标记时拆成两行显示
			if(YFname.contains("n")){
				tv_chosse_yunfei_value.setText(new StringBuilder(YFname.substring(0, YFname.lastIndexOf("n")-1)).append("\n").append(YFname.substring(YFname.lastIndexOf("n")+1)) + "");
			}else{
				tv_chosse_yunfei_value.setText(YFname);
			}
			// The loaded shipping id replaces any default set earlier.
			shippingFree_id = promotionGoodInfo.getShippingFree_id();
		} else {
			tv_chosse_yunfei_value.setText("");
		}
		setOnclickCommit(true);
	}
	
	/**
	 * 设置显示提交样式
	 * @param existGoods
	 */
	public void setOnclickCommit(boolean existGoods){
		// Enables submit only when a product is shown and the SKU text, start and end times,
		// target group, start count and price state are all non-empty, with the price state not
		// "未设置"; the title and rebate are checked only on submit.
		String skuStro = promotion_sku.getText().toString().trim();
		String startTimeStr = startTime.getText().toString().trim();
		String endTimeStr = endTime.getText().toString().trim();
		String targetGroupStr = target_group.getText().toString().trim();
		String priceOrinventory = price_or_inventory.getText().toString().trim();
		String startSaleNumber = start_sale_number.getText().toString().trim();
		if (existGoods && !skuStro.isEmpty()&&!startTimeStr.isEmpty() && !endTimeStr.isEmpty()&&
				!targetGroupStr.isEmpty() && !priceOrinventory.isEmpty() && !priceOrinventory.equals("未设置")&&!startSaleNumber.isEmpty()) {
			commitBtn.setBackgroundResource(R.drawable.btn_red_select);
			commitBtn.setClickable(true);
		} else {
			commitBtn.setBackgroundResource(R.drawable.btn_grey_unselect);
			commitBtn.setClickable(false);
		}
	}
	
	/**
	 * 动用SKU数据 修改SKU相关视图显示
	 */
	public void changeSkuView(boolean isEditAndFirstJoin){
		// An empty or null skuList leaves the label untouched.
		if (skuList != null && skuList.size() > 0) {
			StringBuffer skuStr = new StringBuffer();
			if(isEditAndFirstJoin){
				skuInfos = new ArrayList<HashMap<String,String>>();
			}
			for (int i = 0; i < skuList.size(); i++) {
				SkuInfo skuInfo = skuList.get(i);
				// Builds a quoted, comma-separated label, so two SKUs A and B give "A","B".
				if (i == skuList.size() - 1) {
					skuStr.append("\"").append(skuInfo.getShowSkuDecsPinX()).append("\"");
				} else {
					skuStr.append("\"").append(skuInfo.getShowSkuDecsPinX()).append("\",");
				}
				// Only the edit path rebuilds skuInfos from each SkuInfo; otherwise the existing
				// maps are kept.
				if(isEditAndFirstJoin){//编辑跳转来时 重新对skulist 赋值
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("sku_id",skuInfo.getSku_id()+"");
					map.put("pro_amount",skuInfo.getPro_amount()+"");
					map.put("purchase_price",skuInfo.getPurchase_price()+"");
					map.put("purchase_number",skuInfo.getPurchase_number()+"");
					map.put("purchase_quantity",skuInfo.getPurchase_quantity()+"");
					skuInfos.add(map);
				}
			}
			promotion_sku.setText(skuStr.toString());
		}
	}
	
	/**
	 * Empties skuList and skuInfos in place, then resets the price state and start count; both
	 * resets fire the watcher and so disable submit.
	 */
	public void clearSku() {
		if (skuList != null) {
			skuList.clear();
			promotion_sku.setText("");
		}
		if (skuInfos != null) {
			skuInfos.clear();
		}
		price_or_inventory.setText("未设置");
		start_sale_number.setText("");
	}
	
	/**
	 * Joins the area ids for the request: the list ["3", "15", "27"] prints as "[3, 15, 27]", and
	 * removing brackets and spaces gives "3,15,27". Returns "" when nothing is selected.
	 */
	public String getSelectArea(){
		if(selectAreas!=null //防止返回未选择
				&& !selectAreas.isEmpty()){
			return selectAreas.toString().replace("[", "")
					.replace("]", "").trim().replaceAll(" ", "")
					.trim();
		}else{
			return "";
		}
	}
	
	/**
	 * Keeps only each area's id, in the same order as the loaded areas.
	 */
	public ArrayList<String> getSelectAreas(List<AreaBean> areas){
		ArrayList<String> selectedArea = new ArrayList<String>();
		for (AreaBean areaBean : areas) {
			selectedArea.add(areaBean.getArea_id());
		}
		return selectedArea;
	}
	
	/**
	 * 设置起售数量和最高限购数量
	 * 
	 * @return true 为通过，false不通过
	 */
	public Boolean isXGCount() {
		// Checks the start count against the SKU rows. A purchase_quantity limit is kept when
		// TransformControl.getInt reads it as non-zero, and every pro_amount is collected.
		// Unparsable rows or no rows show a warning and return false.
		if (skuInfos != null && skuInfos.size() > 0) {
			List<Integer> mList = new ArrayList<Integer>();
			List<Integer> mList_pro_amount = new ArrayList<Integer>();
			int MAXCount = 0;
			int minCount = 0;
			try {
				for (Map<String, String> mapinfo : skuInfos) {
					if (TransformControl.getInt(mapinfo.get("purchase_quantity")) != 0) {
						mList.add(Integer.parseInt(mapinfo.get("purchase_quantity")));
					}
					mList_pro_amount.add(Integer.parseInt(mapinfo.get("pro_amount")));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ConfirmModel.showWarnAlert(this, "请您设置商品的SKU。", null);
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				ConfirmModel.showWarnAlert(this, "请您设置商品的SKU。", null);
				return false;
			}
			minCount = mList_pro_amount.get(0);
			for (int i = 0; i < mList.size(); i++) {
				if (MAXCount < mList.get(i) && mList.get(i) != 0) {
					MAXCount = mList.get(i);
				}
			}
			for (int i = 0; i < mList_pro_amount.size(); i++) {
				if (minCount > mList_pro_amount.get(i)) {
					minCount = mList_pro_amount.get(i);
				}
			}
			// With no limits, the start count may not exceed the smallest stock: stocks 20 and 8
			// with a start count of 10 fail.
			if (minCount < Integer.parseInt(start_sale_number.getText().toString())
					&& MAXCount == 0) {
				// 如果最低可售库存数小于上面起售数量弹窗提醒“起售数量不能大于可销售数量”，
				ConfirmModel.showWarnAlert(this, "起售数量不能大于可销售数量", null);
				return false;
			}
			// With any limit, only the highest limit is checked: limits 5 and 12 allow a start
			// count of 10 even with stock 8.
			if (MAXCount != 0
					&& Integer.parseInt(start_sale_number.getText().toString()) > MAXCount) {
				// 如果存在任意一个SKU限购数量大于0，且用户填写的起售数量大于这些限购最高值，
				// 弹窗提醒“起售数量不能大于最高限购数量”
				ConfirmModel.showWarnAlert(this, "起售数量不能大于最高限购数量", null);
				return false;
			}
		} else {
			ConfirmModel.showWarnAlert(this, "请您选择SKU。", null);
			return false;
		}
		return true;
	}
	
	public void setEditInitSkuInfo(List<SkuInfo> skulists) {
		// 根据skulist重新给skuInfos赋值
		skuInfos = new ArrayList<HashMap<String, String>>();
		// Replaces skuInfos with a new list holding one map per SKU; the two limits are stored as
		// returned, without string conversion.
		for (SkuInfo skuInfo:skulists) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("sku_id",skuInfo.getSku_id()+"");
			map.put("pro_amount",skuInfo.getPro_amount()+"");
			map.put("purchase_price",skuInfo.getPurchase_price()+"");
			map.put("purchase_number",skuInfo.getPurchase_number());
			map.put("purchase_quantity",skuInfo.getPurchase_quantity());
			skuInfos.add(map);
		}
	}
	
	
	/**
	 * 启动该Activity
	 * @param context
	 * @param isAddOrEdit 是添加还是修改
	 * @param promotion_id 推广id
	 * @param goodBean GoodBean对象
	 * @param isSaveAs 是否另存为
	 */
	
	public static void startAction(Context context,boolean isAddOrEdit,String promotion_id,GoodBean goodBean,boolean isSaveAs){
		// Puts the four extras that getInitData reads; for example, startAction(context, false,
		// id, null, false) opens edit mode and loads the promotion detail.
		Intent intent = new Intent(context,PublishProductPromotion.class);
		intent.putExtra("isAddOrEdit", isAddOrEdit);
		intent.putExtra("promotion_id", promotion_id);
		intent.putExtra("goodBean", goodBean);
		intent.putExtra("isSaveAs", isSaveAs);
		context.startActivity(intent);
	}

}
