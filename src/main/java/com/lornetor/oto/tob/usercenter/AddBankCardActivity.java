/*
 * Collects a bank-card binding form (holder name, card number, opening bank, location and optional
 * branch), checks it, and posts it to the server. One field, type, picks what setRequestParams
 * sends and which branch onResponse runs: 0 downloads the address list into the local area
 * database, 1 downloads the bank list, 2 submits the card. Downloaded banks and stored areas are
 * passed to a main-thread handler, which opens the bank picker or the location picker. onResponse
 * reads type when the reply arrives, so type must still hold the value it had when the request was
 * queued.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.BrankListBean;
import com.lornetor.oto.tob.bean.ProvinceBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomBankDialog;
import com.lornetor.oto.tob.custom.NumberPickerDialog;
import com.lornetor.oto.tob.custom.NumberPickerDialog.OnCustomDialogListener;
import com.lornetor.oto.tob.db.AreaDB;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.ETWatcherBankCardBound;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加银行卡
 */
@SuppressLint("HandlerLeak")
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, OnCustomDialogListener, TextWatcher, View.OnFocusChangeListener, EditText.OnEditorActionListener {
	
    private final String className = "com.lornetor.oto.tob.usercenter.AddBankCardActivity";
    /**
     * Queue tag for every request sent from this screen. Each send cancels earlier requests with
     * this tag first, and onStop cancels them all.
     */
    private final String TAG = "AddBankCardActivity";
    
    /** 持卡人姓名*/
    private EditText editText_cardHolder;
    /** 银行卡号*/
    private EditText editText_card_number;
    /** 开户行*/
    private TextView textView_opening_bank;
    /** 所在地*/
    private TextView textView_opening_area;
    /** 支行名称*/
    private EditText editText_branch;
    /** 提交按钮*/
    private TextView textView_commit;
    //type 为0时请求地址列表，为1时请求银行列表，为2时请求提交绑定银行卡提交
    private int type = 0;

    /**
     * Filled by the first successful bank-list reply. Later taps on the bank field open the picker
     * from this cache without a network call.
     */
    private BrankListBean bankLists;
    /**
     * Opened once in onCreate and shared by the AreaDB lookups, both pickers and the background
     * insert thread.
     */
    private SQLiteDatabase sqLiteDatabase;
    /** 区数据库*/
    private AreaDB areaDB;
    /** 地址数组*/
    private String[] provinces;
    /**
     * Set to 1 only when a tap on the location field finds the area data incomplete. The handler
     * then opens the picker once the download is stored. A download started from onCreate leaves
     * it 0, so the data is stored without opening a dialog.
     */
    private int handlerId;
    
    /**
     * Names chosen in the location picker. commitCardInfo turns them into IDs. They stay null
     * until a location is picked.
     */
    public String mCurrentProvince;
    public String mCurrentCity;
    public String mCurrentArea;
    /** 银行Id*/
    private String mBankId;

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds the
     * activity. The dialogs therefore open there even when message 0 comes from the insert thread.
     * what 1 means the bank list is ready, and 0 means area rows are stored.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

	    	if(msg.what == 1){
                CustomBankDialog bankDialog = new CustomBankDialog(AddBankCardActivity.this,bankLists,new CustomBankDialog.OnCustomBankDialogListener() {

                    @Override
                    public void back(String bankName, String bankId) {
                        mBankId = bankId;
                        textView_opening_bank.setText(bankName);
                    }
                });
                bankDialog.show();
	    	}else if(msg.what == 0){

                // Opens the location picker only when the area download was started by a tap on
                // the location field.
                if(handlerId ==1){
                    NumberPickerDialog dialog = new NumberPickerDialog(AddBankCardActivity.this,areaDB, sqLiteDatabase, new OnCustomDialogListener() {                         @Override
                        public void back(String paramOne, String paramTwo, String paramThree, String id,String showText) {
                        }
                        @Override
                        public void back(String currentProvince, String currentCity, String currentArea) {

                            mCurrentArea = currentArea;
                            mCurrentCity = currentCity;
                            mCurrentProvince = currentProvince;
                            // Display text only: a tab after the province and three spaces before
                            // the area. The IDs come from the three fields above, not from this
                            // text.
                            textView_opening_area.setText(currentProvince +"\t" + currentCity +"   "+ currentArea);
                        }
                    });
                    dialog.show();
                }
	    	}
		}
    };
    
    
    /**
     * Started for a result. The caller gets RESULT_OK only after the server accepts the card (type
     * 2 in onResponse).
     */
    public static void startAction(Activity context,int requestCode){
    	Intent intent = new Intent(context,AddBankCardActivity.class);
    	context.startActivityForResult(intent, requestCode);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bank_card_layout);
		setClickLinsentener();
		setTextWatcher();
		areaDB = AreaDB.getInstance(this);
        sqLiteDatabase = areaDB.getWritableDatabase();
	    // With no province array or fewer than 34 provinces stored, the area list is downloaded at
	    // once with type 0.
	    provinces = areaDB.getProvinceArray(sqLiteDatabase);
	    if(provinces == null || provinces.length < 34){
	    	type = 0;
	    	setRequestParams(className);
	    }
    	
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("添加银行卡");
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		editText_cardHolder = (EditText) findViewById(R.id.et_cardholder);
		editText_card_number = (EditText) findViewById(R.id.et_card_number);
		textView_opening_bank = (TextView) findViewById(R.id.tv_opening_bank_click);
		textView_opening_area = (TextView) findViewById(R.id.tv_opening_area_click);
		editText_branch = (EditText) findViewById(R.id.et_branch);
		textView_commit = (TextView) findViewById(R.id.tv_addcard_click);
		
		editText_cardHolder.setOnFocusChangeListener(this);
		editText_cardHolder.setOnEditorActionListener(this);
		editText_card_number.setOnFocusChangeListener(this);
		editText_card_number.setOnEditorActionListener(this);
		editText_branch.setOnFocusChangeListener(this);
		// A second watcher on the card-number field besides the activity itself. commitCardInfo
		// removes spaces from this field's text before it checks or sends it.
		ETWatcherBankCardBound bankNoWatcher = new ETWatcherBankCardBound(
    			this, 1, null, editText_card_number, null, "");
    	editText_card_number.addTextChangedListener(bankNoWatcher);
	}

	@Override
	public boolean setRequestParams(String className) {
		
		// When offline it shows a toast and sends nothing, leaving type as the caller set it.
		if(!ActivityModel.isNetAvailable()){
			ToastModel.showToastInCenter("网络未连接!");
			return false;
		}
		
		// Branches are tested as 0, then 2, then 1. Any other value does nothing and still returns
		// true.
		if(type ==0){
			setProgressDialogShow(className);
           	JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GETADDRESSLIST, this, this);
    		request.setTag("area");
    		MyApplication.mApp.cancelPendingRequests(TAG);
    		MyApplication.mApp.addToRequestQueue(request,TAG);
    		return true;
        }
		
		if(type == 2){
			commitCardInfo();
			return true;
		}
		
		if(type == 1){
			getBankList();
			return true;
		}
		
		return true;
	}
	
	/**
	 * 提交银行卡信息
	 */
	public void commitCardInfo(){
		
		// Only the first empty field is reported. The bank and location texts are filled only by
		// their pickers.
		String cardHolder = editText_cardHolder.getText().toString();
    	String cardNumber = editText_card_number.getText().toString();
    	String bankName = textView_opening_bank.getText().toString();
    	String bankArea = textView_opening_area.getText().toString();
    	
		if(cardHolder.isEmpty()){
        	ToastModel.showToastInCenter("请输入姓名");
    	}else if(cardNumber.isEmpty()){
    		ToastModel.showToastInCenter("请输入银行卡号");
    	}else if(bankName.isEmpty()){
    		ToastModel.showToastInCenter("请选择开户行");
    	}else if(bankArea.isEmpty()){
    		ToastModel.showToastInCenter("请选择所在地");
    	}else {
    		// The card-number branch sets this to false just before testing it, so the combined
    		// toast there is skipped. The branch-name branch keeps it true and shows that toast.
    		boolean iscardHolder = true;
    		// For example "6222 0200 1234" becomes "622202001234". This spaceless value is both
    		// checked and submitted.
    		String cardNoStr = editText_card_number.getText().toString()
    				.trim().replace(" ", "");
    		// When the name is bad, the card number and a non-empty branch are checked too, so
    		// every bad field turns red in one pass.
    		if(!StringModel.iscardHolder(editText_cardHolder.getText().toString())){
    			ToastModel.showToastInCenter("持卡人姓名格式错误");
    			editText_cardHolder.setTextColor(getResources().getColor(R.color.red));
    			
    			if(!StringModel.isBankCard(cardNoStr)){
    				editText_card_number.setTextColor(getResources().getColor(R.color.red));
    				ToastModel.showToastInCenter("姓名和卡号格式错误");
    			}
    			
    			if(StringModel.isNotEmpty(editText_branch.getText().toString()) 
    					&& !StringModel.isBankBranch(editText_branch.getText().toString())){
    				editText_branch.setTextColor(getResources().getColor(R.color.red));
    			}
    			
    		}else if(!StringModel.isBankCard(cardNoStr)){
    			iscardHolder = false;
    			editText_card_number.setTextColor(getResources().getColor(R.color.red));
				ToastModel.showToastInCenter("银行卡号格式错误");
				
				if(StringModel.isNotEmpty(editText_branch.getText().toString()) 
    					&& !StringModel.isBankBranch(editText_branch.getText().toString())){
    				editText_branch.setTextColor(getResources().getColor(R.color.red));
				}
				if(iscardHolder){
    	    		ToastModel.showToastInCenter("姓名或卡号格式错误");
    	    	}
			}else if( StringModel.isNotEmpty(editText_branch.getText().toString()) 
					&& !StringModel.isBankBranch(editText_branch.getText().toString()) ){
				editText_branch.setTextColor(getResources().getColor(R.color.red));
				if(iscardHolder){
    	    		ToastModel.showToastInCenter("姓名或卡号格式错误");
    	    	}
			}else{
			
    			// IDs are looked up by the names picked in the location dialog. The city and area
    			// lookups also need the names above them, since the same name can exist under
    			// different parents.
    			String privinceId = areaDB.getProvinceId(sqLiteDatabase,mCurrentProvince);
    			String cityId = areaDB.getCityId(sqLiteDatabase,mCurrentProvince, mCurrentCity);
    			String communityId = areaDB.getAreaId(sqLiteDatabase,mCurrentProvince, mCurrentCity, mCurrentArea);
    				
    			Map<String, String> map = new HashMap<String, String>();
    			map.put("user_id", DataSaveModel.getUserId(this));
    			map.put("userName", editText_cardHolder.getText().toString());
    			map.put("bankCardNum", cardNoStr);
    			map.put("province", privinceId);
    			map.put("city", cityId);
    			map.put("bankId", mBankId);
    			
    			// An empty area ID is sent as "0".
    			if(communityId.isEmpty()) map.put("area", "0");
    			else map.put("area", communityId);
			
    			// The branch name is optional and is sent only when non-empty.
    			if(StringModel.isNotEmpty(editText_branch.getText().toString())){
    				map.put("bankBranchName", editText_branch.getText().toString());
    			}
    			
    			setProgressDialogShow(className);
        		// This constructor takes the map as the POST parameters. The tag is not read
        		// elsewhere in this code.
        		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.ADD_CARD_BANK, map, this, this);
        		request.setTag("addcard");

        		MyApplication.mApp.cancelPendingRequests(TAG);
        		MyApplication.mApp.addToRequestQueue(request,TAG);
			}
    	}
	}
	
	
	/**
	 * 获取银行列表
	 */
	public void getBankList(){
		// Shows the progress dialog, which onResponse dismisses. Earlier requests with the same
		// tag are cancelled first.
		setProgressDialogShow(className);
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.BANK_LIST, this, this);
		request.setTag("banklist");
		MyApplication.mApp.cancelPendingRequests(TAG);
		MyApplication.mApp.addToRequestQueue(request,TAG);
	}
	
	@Override
	protected void onStop() {
		// Cancels in-flight requests so none of their replies arrive while the screen is stopped.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	public void onResponse(JSONObject response) {
		// The progress dialog is closed before parsing. Any status other than 200 shows the
		// server's errormsg and runs no type branch.
		mMyProgressDialog.dismiss();
    	try {
    		if(response.getInt("status")!= 200){
    			ToastModel.showToastInCenter(response.getString("errormsg"));
    		
    		}else{

    			// Dispatches on the current type, not on the request's tag.
    			if(type ==0){
        			getAddressSuccess(response);
        		}
    			if(type == 1){
    				getBankListSuccess(response);
    			}
        		if(type ==2){
        			setResult(RESULT_OK);
            		finish();
        		}
    		}
		}catch (Exception e) {
			// Parsing and handler failures are only logged. The user sees no toast.
			if(e!=null) Log.e("malls", e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.top_ibtn){
			finish();
		}else if(v.getId() == R.id.tv_opening_bank_click){
			// type is set to 1 even when the cache is used, so the next reply is treated as a bank
			// list.
			type = 1;
			if(bankLists == null){
				setRequestParams(className);
			}else{
                CustomBankDialog bankDialog = new CustomBankDialog(AddBankCardActivity.this,bankLists,new CustomBankDialog.OnCustomBankDialogListener() {

                    @Override
                    public void back(String bankName, String bankId) {
                        mBankId = bankId;
                        textView_opening_bank.setText(bankName);
                    }
                });
                bankDialog.show();
			}
		}else if(v.getId() == R.id.tv_opening_area_click){
			// The province array is read again on each tap, because a background insert may have
			// finished since onCreate.
			provinces = areaDB.getProvinceArray(sqLiteDatabase);
			if(provinces !=null && provinces.length >= 34 ){
				 NumberPickerDialog dialog = new NumberPickerDialog(this,areaDB, sqLiteDatabase, this);              
		         dialog.show();
			}else{
				type = 0;
				handlerId = 1;
				setRequestParams(className);
			}
		}else if(v.getId() == R.id.tv_addcard_click){
			type = 2;
			setRequestParams(className);
		}
	}
	
	public void setClickLinsentener(){

		textView_opening_bank.setOnClickListener(this);
		textView_opening_area.setOnClickListener(this);
		textView_commit.setOnClickListener(this);
	}
	
	public void setTextWatcher(){
		editText_cardHolder.addTextChangedListener(this);
		editText_card_number.addTextChangedListener(this);
		textView_opening_bank.addTextChangedListener(this);
		textView_opening_area.addTextChangedListener(this);
	}
	
	
	/**
	 * 获取地址列表 成功时回调
	 * @param response
	 * @throws Exception
	 */
	public void getAddressSuccess(JSONObject response) throws Exception {
	
		// A null parse result only closes the dialog. Nothing is stored and no picker opens.
		if(TransformControl.getAreasList(response) == null){
			mMyProgressDialog.dismiss();
		}else{
			final List<ProvinceBean> areas = TransformControl.getAreasList(response);
			
			// The insert runs off the main thread. Message 0 is sent only after the insert
			// completes, and the progress dialog is dismissed on both success and failure.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					try {
						areaDB.insertAreaList(areas,sqLiteDatabase);
						
						handler.sendEmptyMessage(0);
						mMyProgressDialog.dismiss();
					} catch (Exception e) {
						mMyProgressDialog.dismiss();
						if(e!=null) Log.e("malls", e.getMessage());
					}
				}
			}).start();
		}
	}
	
	
    /**
     * 获得银行列表成功回调
     * @param response
     * @throws Exception
     */
    public void getBankListSuccess(JSONObject response) throws Exception {
		// If the list parses to null, the dialog is closed and nothing else happens. The user can
		// tap again to retry.
		mMyProgressDialog.dismiss();
		
    	if(TransformControl.getBankList(response)!=null){
    		bankLists = TransformControl.getBankList(response);
    		handler.sendEmptyMessage(1);
    	}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// An edit in any watched field resets all three edit texts to black, which clears the red
		// error marks. The branch field is reset even though it has no watcher.
		editText_cardHolder.setTextColor(getResources().getColor(R.color.black));
		editText_card_number.setTextColor(getResources().getColor(R.color.black));
		editText_branch.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// Gaining focus clears the error colour of that field only.
		if(v.getId() ==R.id.et_cardholder && hasFocus){
			editText_cardHolder.setTextColor(getResources().getColor(R.color.black));;
		}
		if(v.getId() ==R.id.et_card_number && hasFocus){
			editText_card_number.setTextColor(getResources().getColor(R.color.black));;
		}
		if(v.getId() ==R.id.et_branch  && hasFocus){
			editText_branch.setTextColor(getResources().getColor(R.color.black));;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Pressing Next clears the colour of the following field. Returning false lets the
		// keyboard's default Next handling move the focus.
		if(v.getId() ==R.id.et_cardholder && actionId == EditorInfo.IME_ACTION_NEXT){
			editText_card_number.setTextColor(getResources().getColor(R.color.black));;
		}
		if(v.getId() ==R.id.et_card_number && actionId == EditorInfo.IME_ACTION_NEXT){
			editText_branch.setTextColor(getResources().getColor(R.color.black));;
		}
		return false;
	}

	/**
	 * Required by the listener interface. This screen only uses the three-name callback.
	 */
	@Override
	public void back(String paramOne, String paramTwo, String paramThree, String id,String showText) {
	}

	@Override
	public void back(String currentProvince, String currentCity, String currentArea) {
		mCurrentArea = currentArea;
		mCurrentCity = currentCity;
		mCurrentProvince = currentProvince;
		textView_opening_area.setText(currentProvince +"\t" + currentCity +"   "+ currentArea);
	}
	
	
	

}
