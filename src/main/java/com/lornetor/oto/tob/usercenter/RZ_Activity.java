/*
 * Shows and submits a business identity verification. On create it posts a status lookup for the
 * stored user id. The reply saves the numeric auth status through DataSaveModel, parses the record
 * into infobean, and picks a read-only, waiting or editable screen. The flag isGeTauth_status
 * decides both which request setRequestParams builds and which handler onResponse calls, so it
 * must be set before each request. The licence picture goes from the chooser dialog to the camera
 * or gallery, then to a crop, then to a local file, then to a background upload. The handler saves
 * the returned image URL, and the later submit sends that URL with the form fields.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AuthInfoBean;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.Photo;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyResponseHelper;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证主页
 */
public class RZ_Activity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout warning;
	private LinearLayout normal;
	private TextView warn_text;
	private ImageView warn_img;
		private TextView tv_zhizhao_name;
	private EditText et_zhizhao_name;
	private TextView tv_zhizhao_num;
	private EditText et_zhizhao_num;
	private TextView tv_person_name;
	private EditText et_person_name;
	private TextView tv_phone_num;
	private EditText et_phone_num;
	private ImageView zhizhao_pic;
	private TextView confirm_btn;
	private CustomDialog dialog;
	private Bitmap bitmap;
	/**
	 * True while the pending request is the status lookup. The confirm click sets it to false and
	 * nothing in this class sets it back, so every later setRequestParams call builds a submit
	 * request and its reply goes to addOrUpdateSuccess.
	 */
	private boolean isGeTauth_status;
	/**
	 * Filled by getStatusSuccess from the reply's "list" field. showFailVerify, showDuringVerify
	 * and showfixagain read it, so they can only run after a status lookup has succeeded.
	 */
	AuthInfoBean infobean;
	private LinearLayout bottom_layout;
	/**
	 * Set by writeToSDCard and then passed to upLoadData. If storage is not mounted or the bitmap
	 * is null, it keeps its earlier value, which is null on the first pass.
	 */
	private File file;
	private String imgPath=null;
	/**
	 * Applies in the failed-review state. The first confirm click turns the read-only screen into
	 * the editable form, and later clicks submit.
	 */
	private boolean isfirst=true;
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			HttpRes result=(HttpRes) msg.obj;

			// An empty reply body is ignored; a missing result or a non-empty body with a status
			// other than 200 shows the failure toast.
			if(result!=null){
				int status=result.getStateCode();
				String json=result.getJson();
				if(!StringModel.isEmpty(json)){
					if(status==200){
						dealwithdata(json);
					}else{
						ToastModel.showToastInCenter("图片上传失败，请稍后再试");
					}

				}
			}else{
				ToastModel.showToastInCenter("图片上传失败，请稍后再试");
			}
		}

	};
	public static void startAction(Context context){
		Intent intent = new Intent(context, RZ_Activity.class);
		context.startActivity(intent);
	}	
	/**
	 * Reads stdclass.img_url and saves it through DataSaveModel. uploadTianjia's image check and
	 * the business_img_url parameter read that stored copy rather than imgPath. A malformed reply
	 * is only logged, so the earlier stored URL stays in place.
	 */
	private void dealwithdata(String json) {

			try {
				JSONObject json2=new JSONObject(json);
				JSONObject js=json2.getJSONObject("stdclass");
                imgPath=js.getString("img_url");
                DataSaveModel.saveAuthImgUrl(this,imgPath);

				setBusinessImage(zhizhao_pic, imgPath);
			} catch (JSONException e) {
				e.printStackTrace();
			}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengfen_rz_layout);
		init();
		// Set after the views exist and before the first request, so that request is the status
		// lookup and its reply goes to getStatusSuccess.
		isGeTauth_status=true;
setRequestParams();
	}
	private void init() {
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
        backIcon.setOnClickListener(this);
		dialog=new CustomDialog(this,this);
		warning=(RelativeLayout) findViewById(R.id.warning);
		normal=(LinearLayout) findViewById(R.id.normal);
		bottom_layout=(LinearLayout) findViewById(R.id.bottom_layout);
		warn_text=(TextView) findViewById(R.id.warn_text);
		tv_zhizhao_name=(TextView) findViewById(R.id.tv_zhizhao_name);
		tv_zhizhao_num=(TextView) findViewById(R.id.tv_zhizhao_num);
		tv_person_name=(TextView) findViewById(R.id.tv_person_name);
		tv_phone_num=(TextView) findViewById(R.id.tv_phone_num);
		zhizhao_pic=(ImageView) findViewById(R.id.zhizhao_pic);
		warn_img=(ImageView) findViewById(R.id.warn_img);
		confirm_btn=(TextView) findViewById(R.id.confirm_btn);
		et_zhizhao_name=(EditText) findViewById(R.id.et_zhizhao_name);
		et_zhizhao_num=(EditText) findViewById(R.id.et_zhizhao_num);
		et_person_name=(EditText) findViewById(R.id.et_person_name);
		et_phone_num=(EditText) findViewById(R.id.et_phone_num);
		// Caps the phone number at 11 characters. uploadTianjia still checks the format with
		// StringModel.isPhoneNum before submitting.
		et_phone_num.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
	}


	@Override
	public void setRequestParams(){
		super.setRequestParams();
		String url;
		Map<String, String> params =new HashMap<String,String>();
		params.put("user_id", DataSaveModel.getUserId(this));
		if(isGeTauth_status){
			url=Urls.GETAUTHINFO;
		}else{
			if(DataSaveModel.getIsPassident(this)==0){
				url=Urls.IDENTITY_AUTH;
			}else{
				url=Urls.MODIFY_IDENTITY_AUTH;
			}
			params.put("business_name", et_zhizhao_name.getText().toString().trim());
			params.put("business_number", et_zhizhao_num.getText().toString().trim());
            // Uses the stored URL rather than the imgPath field, so an image uploaded earlier and
            // saved through DataSaveModel is also sent.
            params.put("business_img_url", DataSaveModel.getAuthImgUrl(this));
			params.put("contact_name", et_person_name.getText().toString().trim());
			params.put("contact_mobile", et_phone_num.getText().toString().trim());
		}
		JsonObjectPostRequest request=new JsonObjectPostRequest(url,params,this,this);
		MyApplication.mApp.getmRequestQueue().add(request);

	}
	@Override
	public void onResponse(JSONObject response) {
		super.onResponse(response);
		try{
			if(response.getInt("status")==200){
				if(isGeTauth_status){//{"status":200,"stdclass":{"auth_status":0,"list":""},"message":" "}
					getStatusSuccess(response);
				}else{//{"status":200,"stdclass":{"suc":0},"message":""}
					addOrUpdateSuccess(response);
				}
			}else{
				ToastModel.showToastInCenter(VolleyResponseHelper.getMessage(response.getInt("status"),this));
			}
		}catch(Exception e){
            Log.e("malls",String.valueOf(e.getMessage()));
		}
	}


	/**
	 * auth_status is read as a string for the branch and as an int for storage. For example, 2 is
	 * stored as 2, so the next confirm click takes the isfirst path in onClick. A value outside 0
	 * to 3 is still stored but changes no view.
	 */
	public void getStatusSuccess(JSONObject jsonObject) throws JSONException{ //{"status":200,"stdclass":{"auth_status":0,"list":""},"message":""}
		JSONObject json=new JSONObject(jsonObject.getString("stdclass"));
		String status=json.getString("auth_status");
		DataSaveModel.saveIsPassident(this, json.getInt("auth_status"));
		// Parsed before branching. showNOauth does not read infobean, so an empty list (the
		// not-verified case) does not reach the views.
		infobean=TransformControl.getBean(json.getString("list"), AuthInfoBean.class);
		if(status.equals("0")){//0 未认证
			showNOauth();

		}else if(status.equals("1")){//1 认证中
			showDuringVerify();

		}else if(status.equals("3")){//3 认证中
			showDuringVerify();

		}else if(status.equals("2")){//2 认证失败
			showFailVerify();

		}
	}
	/**
	 * Only suc equal to "1" counts as success. It then stores 1, so a later status screen shows
	 * the waiting banner, opens the detail screen and closes this one. Any other value keeps the
	 * form open with a failure toast.
	 */
	public void	addOrUpdateSuccess(JSONObject jsonObject) throws JSONException{ //{"status":200,"stdclass":{"suc":1},"message":""}
		if(jsonObject.getJSONObject("stdclass").getString("suc").equals("1")){
			DataSaveModel.saveIsPassident(this, 1);
			ToastModel.showToastInCenter("提交成功");
			Intent intent=new Intent(this,RZ_detailActivity.class);

			startActivity(intent);
			finish();
		}else{
			ToastModel.showToastInCenter("提交失败，请稍后再试");
		}
	}
	/**
	 * Shows the rejection reason from infobean above the submitted values in read-only text views.
	 * It also enables the confirm button and wires it to onClick, where the first click leads to
	 * showfixagain.
	 */
	private void showFailVerify() {//认证失败
		warning.setVisibility(View.VISIBLE);
		normal.setVisibility(View.GONE);
		bottom_layout.setVisibility(View.VISIBLE);
		titleText.setText("身份认证审核失败");
		confirm_btn.setClickable(true);
		confirm_btn.setBackgroundResource(R.drawable.rz_btn_focus_shape);
		confirm_btn.setText("重新申请认证");
		warn_img.setBackgroundResource(R.drawable.btn_shenheshibai);
		warn_text.setText(infobean.getReason());
		et_zhizhao_name.setVisibility(View.GONE);
		et_zhizhao_num.setVisibility(View.GONE);
		et_person_name.setVisibility(View.GONE);
		et_phone_num.setVisibility(View.GONE);
		tv_zhizhao_name.setVisibility(View.VISIBLE);
		tv_zhizhao_num.setVisibility(View.VISIBLE);
		tv_person_name.setVisibility(View.VISIBLE);
		tv_phone_num.setVisibility(View.VISIBLE);
		zhizhao_pic.setClickable(false);
		setBusinessImage(zhizhao_pic,infobean.getBusiness_img_url());

		tv_zhizhao_name.setText(infobean.getBuness_name());
		tv_zhizhao_num.setText(infobean.getBusiness_number());
		tv_person_name.setText(infobean.getContact_name());
		tv_phone_num.setText(infobean.getContact_mobile());
		confirm_btn.setOnClickListener(this);
	}
	/**
	 * 显示认证的中的正常界面
	 */
	private void showDuringVerify() {
		// Stored status 1, whether returned by the server or saved by addOrUpdateSuccess, shows
		// the waiting banner. Any other value reaching here, such as 3, shows the read-only form
		// plus a top icon that opens ShowDimensionCodeActivity.
		if(DataSaveModel.getIsPassident(this) == 1){
			warning.setVisibility(View.VISIBLE);
			normal.setVisibility(View.GONE);
			warn_img.setBackgroundResource(R.drawable.btn_shenhezhong);
			warn_text.setText("审核周期3—5个工作日");
			titleText.setText("身份认证审核中");
		}else{
			warning.setVisibility(View.GONE);
			normal.setVisibility(View.VISIBLE);
			clickIcon.setVisibility(View.VISIBLE);
            clickIcon.setBackgroundResource(R.drawable.erweima);
			clickIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RZ_Activity.this,ShowDimensionCodeActivity.class);
					startActivity(intent);
				}
			});
			titleText.setText("身份认证");
		}
		// INVISIBLE rather than GONE, so the bottom area keeps its space while the confirm button
		// is hidden.
		bottom_layout.setVisibility(View.INVISIBLE);
		et_zhizhao_name.setVisibility(View.GONE);
		et_zhizhao_num.setVisibility(View.GONE);
		et_person_name.setVisibility(View.GONE);
		et_phone_num.setVisibility(View.GONE);
		tv_zhizhao_name.setVisibility(View.VISIBLE);
		tv_zhizhao_num.setVisibility(View.VISIBLE);
		tv_person_name.setVisibility(View.VISIBLE);
		tv_phone_num.setVisibility(View.VISIBLE);
		zhizhao_pic.setClickable(false);
		// Any exception from building the image load is ignored, so the text fields below are
		// still filled.
		try {
			Picasso.with(RZ_Activity.this)
			.load((infobean.getBusiness_img_url()))
			.placeholder(R.drawable.moren_img)
			.into(zhizhao_pic);
		} catch (Exception e) {
		}
		tv_zhizhao_name.setText(infobean.getBuness_name());
		tv_zhizhao_num.setText(infobean.getBusiness_number());
		tv_person_name.setText(infobean.getContact_name());
		tv_phone_num.setText(infobean.getContact_mobile());
	}
	
	
	
	/**
	 * Leaves the edit fields as the layout defines them. Each field gets its own watcher, and
	 * every watcher re-checks all four fields. Tapping the picture opens the camera or gallery
	 * chooser.
	 */
	private void showNOauth() {
		warning.setVisibility(View.GONE);
		titleText.setText("身份认证");
		zhizhao_pic.setClickable(true);  
		zhizhao_pic.setBackgroundResource(R.drawable.btn_shangchuan);
		zhizhao_pic.setOnClickListener(this);
		et_zhizhao_name.addTextChangedListener(new MytextWatcher());
		et_zhizhao_num.addTextChangedListener(new MytextWatcher());
		et_person_name.addTextChangedListener(new MytextWatcher());
		et_phone_num.addTextChangedListener(new MytextWatcher());
		confirm_btn.setText("提交");
		confirm_btn.setOnClickListener(this);
	}
	/**
	 * fit() scales the image to the view's measured size. This is used both for the freshly
	 * uploaded image and for the image stored with a failed review.
	 */
	private void setBusinessImage(ImageView headImg,String url) {
		Picasso.with(RZ_Activity.this)
				.load((url))
				.fit()
				.placeholder(R.drawable.moren_img)
				.into(headImg);
	}
	/**
	 * 身份认证界面的监听处理事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_btn://身份认证提交点击事件
			// Cleared before any submit, so the reply is handled by addOrUpdateSuccess instead of
			// getStatusSuccess.
			isGeTauth_status=false;
			// Stored status 0 validates and submits straight away. Status 2 first shows the
			// editable form and submits on a later click. Any other status only clears the flag
			// here.
			if(DataSaveModel.getIsPassident(this)==0){
				uploadTianjia();
			}
			if(DataSaveModel.getIsPassident(this)==2) {//认证失败

				if (isfirst) {
					showfixagain();
					isfirst = false;
				} else {
					uploadTianjia();
				}
			}
			break;
		case R.id.top_ibtn:
			finish();
			break;

		case R.id.zhizhao_pic:
			dialog.show();	
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.take_phpto:
			// The camera writes to rz_photo.jpg in the external storage root. onActivityResult
			// case 200 rebuilds the same path, so the two names must match.
			Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "rz_photo.jpg")));
			startActivityForResult(intentCamera, 200);
			dialog.cancel();
			break;
		case R.id.local_pic:
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent1, 1);
			dialog.cancel();
			break;
		}
	}
	/**
	 * Switches the failed-review screen to editable fields prefilled from infobean. It adds no
	 * text watchers, so the confirm button stays clickable as showFailVerify left it.
	 */
	private void showfixagain() {
		//认证失败的时候添加和修改的显示与隐藏
		warning.setVisibility(View.GONE);
		normal.setVisibility(View.VISIBLE);
		confirm_btn.setText("提交");
		zhizhao_pic.setClickable(true);
		tv_person_name.setVisibility(View.GONE);
		tv_phone_num.setVisibility(View.GONE);
		tv_zhizhao_name.setVisibility(View.GONE);
		tv_zhizhao_num.setVisibility(View.GONE);
		et_person_name.setVisibility(View.VISIBLE);
		et_phone_num.setVisibility(View.VISIBLE);
		et_zhizhao_name.setVisibility(View.VISIBLE);
		et_zhizhao_num.setVisibility(View.VISIBLE);
		//重新填写个人信息
		et_person_name.setText(infobean.getContact_name());
		et_phone_num.setText(infobean.getContact_mobile());
		et_zhizhao_name.setText(infobean.getBuness_name());
		et_zhizhao_num.setText(infobean.getBusiness_number());
		zhizhao_pic.setOnClickListener(this);

	}
	

	/**
	 * 处理相册选图、拍照和裁剪的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 (gallery) and request 200 (camera) both start a crop under request 3, and
		// request 3 sends the cropped result to setPicToView. Gallery and crop results are
		// accepted whenever data is present, while the camera branch checks RESULT_OK.
		switch (requestCode) {
		case 1:
			if (data != null) {
				System.out.println("想册。。。。"+data);
				startActivityForResult(Photo.startPhotoZoom(data.getData()), 3);
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 200:
			System.out.println("拍照。。。。。"+data);
			if (resultCode == RESULT_OK) {
				File picture = new File(Environment.getExternalStorageDirectory() + "/"+"rz_photo.jpg");
				startActivityForResult(Photo.startPhotoZoom(Uri.fromFile(picture)), 3);
			}
			break;
		}

	}
	/**
	 * Takes the cropped bitmap from the "data" extra, writes it to a file and uploads that file.
	 * Without extras, nothing is written or uploaded.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {

			bitmap = extras.getParcelable("data");
			writeToSDCard(bitmap);
			upLoadData(file);
			System.out.println("setPicToView-----");
		}
	}
	/*将图片缓存到本地中*/
	private void writeToSDCard(Bitmap bitmap){

			// Nothing is written unless external storage is mounted, and upLoadData then receives
			// whatever file held before.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{

				if(bitmap!=null){
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					// Compresses to JPEG at quality 100 into memory first, so the file is opened
					// only once the bytes are ready.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					byte[] buffer = outStream.toByteArray();
					FileOutputStream fos = null;
					try {
						File sdcardDir =  this.getExternalFilesDir(null);
						// One file per user id in the app's external files directory. It is
						// deleted and recreated each time, so only the latest crop is kept.
						file=new File(sdcardDir, "photo"+DataSaveModel.getUserId(this));
						if(file.exists()){
							file.delete();
						}
						file.createNewFile();
						fos = new FileOutputStream(file);

					fos.write(buffer);
					fos.close();
					outStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally{
						// Recycled whatever the write outcome, so the bitmap field must not be
						// drawn after this point.
						if(bitmap!=null&&!bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
				}

			}

	}
	/**
	 * Runs the network upload off the main thread and hands the HttpRes result to mHandler for UI
	 * work. The handler does not read message.what.
	 */
	private void upLoadData(final File file) {
		new Thread(){
			@Override
			public void run(){
				super.run();
				Message message=Message.obtain();
				message.what=0;
				try {
					// If the upload throws, obj stays null and the handler shows the failure
					// toast.
					message.obj=HttpUtil.postUploadFileZip(Urls.UPLOAD_ONE_PICTURE, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * 监听EditText各个input里的内容，全部EditText里都有值时按钮变为可点击，否则不可点击
	 *
	 */
	private class MytextWatcher implements TextWatcher{


		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String zhizhao_name=et_zhizhao_name.getText().toString().trim();
			String zhizhao_num=et_zhizhao_num.getText().toString().trim();
			String person_name=et_person_name.getText().toString().trim();
			String phone_num=et_phone_num.getText().toString().trim();
			if(zhizhao_name.isEmpty()||zhizhao_num.isEmpty()||person_name.isEmpty()||phone_num.isEmpty()){
				confirm_btn.setBackgroundResource(R.drawable.rz_btn_unfocus_shape);
				confirm_btn.setClickable(false);
			}else{
				confirm_btn.setBackgroundResource(R.drawable.rz_btn_focus_shape);
				confirm_btn.setClickable(true);
			}
		}
		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	/**
	 * 身份认证后的添加和修改处理事件
	 */
	private void uploadTianjia() {
		if(TextUtils.isEmpty(et_zhizhao_name.getText().toString().trim())){
			ToastModel.showToastInCenter("请输入营业执照名称");
		}else if(TextUtils.isEmpty(et_zhizhao_num.getText().toString().trim())){
			ToastModel.showToastInCenter("请输入营业执照注册号码");
		}else if(TextUtils.isEmpty(et_person_name.getText().toString().trim())){
			ToastModel.showToastInCenter("请输入联系人名");
		}else if(TextUtils.isEmpty(et_phone_num.getText().toString().trim())){
			ToastModel.showToastInCenter("请输入联系人电话");
		}else if(StringModel.isEmpty(DataSaveModel.getAuthImgUrl(this))){
			ToastModel.showToastInCenter("营业执照图片上传失败,请稍后再试");
		}else if(!StringModel.isPhoneNum(et_phone_num.getText().toString().trim())){
			ToastModel.showToastInCenter("您输入的号码不正确，请再输一次");
		}else {
			setRequestParams();
		}
	}
	private void dealData(String response) {

		try {
			JSONObject json=new JSONObject(response);
			JSONObject json2=json.getJSONObject("stdclass");//{"status":200,"stdclass":{"suc":1},"message":""}
			if(json2.getString("suc").equals("0")){
				ToastModel.showToastInCenter("提交成功");
				Intent intent=new Intent(this,RZ_detailActivity.class);

				startActivity(intent);
				finish();
			}else{
				ToastModel.showToastInCenter("提交失败，请稍后再试");
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	// 上传用户的认证信息
	private void uploadAuthInfo() {
		mMyProgressDialog.setTitle("提交中...");
		mMyProgressDialog.show();
		String url;
		if(DataSaveModel.getAuthorInfo(this).equals("0")){
			url=Urls.IDENTITY_AUTH;
		}else{
			url=Urls.MODIFY_IDENTITY_AUTH;
		}
		StringRequest uploadinforeq = new StringRequest(Request.Method.POST,url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mMyProgressDialog.dismiss();
						dealData(response);	
					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("response  errorlistener");
				mMyProgressDialog.dismiss();
				ToastModel.showToastInCenter("服务器异常，请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params=new HashMap<String,String>();
				params.put("user_id", DataSaveModel.getUserId(RZ_Activity.this));
		        params.put("business_name", et_zhizhao_name.getText().toString().trim());
				params.put("business_number", et_zhizhao_num.getText().toString().trim());
                params.put("business_img_url", DataSaveModel.getAuthImgUrl(RZ_Activity.this));
				params.put("contact_name", et_person_name.getText().toString().trim());
				params.put("contact_mobile", et_phone_num.getText().toString().trim());
				return params;
			}

		};
		MyApplication.mApp.getmRequestQueue().add(uploadinforeq);
	}


}
