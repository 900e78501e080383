/*
 * Shows and edits the user's profile: avatar, nickname, identity-verification status and phone
 * number. On create it fills the views from values cached in DataSaveModel and loads the avatar
 * image through the app's Volley queue. A new avatar comes from the camera or the gallery, goes
 * through a crop activity, is written to a JPEG file, and is uploaded on a worker thread whose
 * result returns to the UI thread through mHandler. The verification status is refreshed by a
 * local broadcast and by the auth-info JSON request. The receiver is registered in onCreate and
 * unregistered in onDestroy, and requests tagged with TAG are cancelled in onStop.
 */
package com.lornetor.oto.tob.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AuthInfoBean;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.custom.MakeCircleImg;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.model.Photo;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseActivity implements OnClickListener {

	private ImageView iv_head_img;
	String userNumber;
	private final String className = "com.lornetor.oto.tob.usercenter.UserInfo";
	private final String TAG = "UserInfo";
	private CustomDialog dialog;
	private TextView tv_nickname;
	private TextView tv_identity_status;
	private TextView tv_phoneNumber_info;
	private ImageView take_phpto;
	private ImageView local_pic;
	private ImageView cancel;
	/**
	 * Set by writeToSDCard and read straight after by upLoadData, so it holds the most recently
	 * written avatar file.
	 */
	private File imgfile;
	String nickName;
	ImageRequest imgRequest;
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and can update
	 * views for the upload thread. Null results are ignored, status 200 goes to dealWithData, and
	 * any other status, including the 0 sent when the upload throws, shows the server-error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpRes result = (HttpRes)msg.obj;
			if (result != null) {
				int status = result.getStateCode();
				String json = result.getJson();
				if (status == 200) {
					dealWithData(json);
				} else {
					ToastModel.showToastInCenter("服务器异常，请稍后再试");
				}
			}
		}
	};
	
	/**
	 * Expects the picture URL at stdclass.list.picurl and saves it. It then sends
	 * "change.home.top.image" so listeners can refresh the avatar. A JSON error is only printed,
	 * so no success toast is shown.
	 */
	private void dealWithData(String json){
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject obj2 = obj.getJSONObject("stdclass");
			JSONObject obj3 = obj2.getJSONObject("list");
			String imgpath = obj3.getString("picurl");
			DataSaveModel.saveUserPic(this, imgpath);
			//发送本地广播
			ActivityModel.getLocalBroadcastManager(this);
			MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("change.home.top.image"));
			ToastModel.showToastInCenter("修改成功");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		init();
    	ActivityModel.getLocalBroadcastManager(this);
    	IntentFilter mFilter = new IntentFilter();
 		mFilter.addAction("updata.userinfo.auth");
 		// Listens only for "updata.userinfo.auth". onDestroy unregisters this same receiver
 		// instance.
 		MyApplication.mApp.mLocalBroadcastManager.registerReceiver(receiver, mFilter);
	}

	private void init() {
		titleText.setText("个人信息");
		backIcon.setBackgroundResource(R.drawable.btn_back_center);
		backIcon.setOnClickListener(this);

		iv_head_img = (ImageView) findViewById(R.id.iv_head_img);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_identity_status = (TextView) findViewById(R.id.tv_identity_status);
		tv_phoneNumber_info = (TextView) findViewById(R.id.tv_phoneNumber_info);

		// 提示框
		dialog = new CustomDialog(this, this);
		// The avatar is requested only when a saved URL exists. Exceptions are swallowed, so a bad
		// URL leaves the layout's default image.
		if(!StringModel.isEmpty(DataSaveModel.getUserPic(this))){
			try {
				setCirImage(iv_head_img,DataSaveModel.getUserPic(this));
			} catch (Exception e) {
			}
		}
		nickName = DataSaveModel.getNickName(this);
		if(StringModel.isEmpty(nickName)){
			tv_nickname.setText("快去设置您的昵称吧");
		}else{
			tv_nickname.setText(nickName);
		}
		// Appending "" turns the stored value into a String for comparison. Codes 0 to 3 map to
		// not verified, reviewing, failed and passed; any other value leaves the label as laid
		// out.
		String status = DataSaveModel.getIsPassident(this)+"";
		if(!StringModel.isEmpty(status)){
			if(status.equals("0")){
				tv_identity_status.setText("未认证");
			}else if(status.equals("1")){
				tv_identity_status.setText("审核中");
			}else if(status.equals("3")){
				tv_identity_status.setText("审核通过");
			}else if(status.equals("2")){
				tv_identity_status.setText("审核失败");
			}
		}
		getSharedPreferences("sp", 0);
		userNumber = DataSaveModel.getUserPhone(this)+"";
		// The dialog's three image views are fetched only inside this branch.
		if(!StringModel.isEmpty(userNumber)){
			tv_phoneNumber_info.setText(userNumber);

			// 提示框的三个按钮
			take_phpto = dialog.getTake_phpto();
			local_pic = dialog.getLocal_pic();
			cancel = dialog.getCancel();
		}

	}

	/**
	 * Posts user_id to the auth-info URL and shows the returned auth_status with the same 0 to 3
	 * label mapping used in init.
	 */
	private void loaddata() {
		mMyProgressDialog.setTitle("加载中...");
		mMyProgressDialog.show();
		StringRequest userInfo = new StringRequest(Method.POST, Urls.GETAUTHINFO, new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				mMyProgressDialog.dismiss();
				MyLog.e("用户基本信息", arg0);
				JSONObject json;
				try {
					json = new JSONObject(arg0);
					JSONObject jsonobj = json.getJSONObject("stdclass");
					// auth_status is read as a string here and stored with saveAuthorInfo.
					// onResponse reads it as an int and stores it with saveIsPassident.
					String statusValue = jsonobj.getString("auth_status");
					DataSaveModel.saveAuthorInfo(UserInfo.this, statusValue);
					
					if(!StringModel.isEmpty(statusValue)){
						if(statusValue.equals("0")){
							tv_identity_status.setText("未认证");
						}else if(statusValue.equals("1")){
							tv_identity_status.setText("审核中");
						}else if(statusValue.equals("3")){
							tv_identity_status.setText("审核通过");
						}else if(statusValue.equals("2")){
							tv_identity_status.setText("审核失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mMyProgressDialog.dismiss();
				ToastModel.showToastInCenter("服务器异常，请稍后再试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", DataSaveModel.getUserId(UserInfo.this));
				return params;
			}

		};
		MyApplication.mApp.addToRequestQueue(userInfo, TAG);
	}

	/**
	 * 使用volley加载头像
	 * 
	 * @param headImg
	 * @param url
	 */
	private void setCirImage(final ImageView headImg, String url) {
		// Volley decodes the image to at most 300 by 200 pixels in ARGB_8888. MakeCircleImg then
		// crops it to a circle. Errors are ignored, so the current image stays.
		imgRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap arg0) {
				MakeCircleImg cirImg = new MakeCircleImg();
				headImg.setImageBitmap(cirImg.creatCircle(arg0));
			}
		}, 300, 200, Config.ARGB_8888, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
			}

		});
		MyApplication.mApp.addToRequestQueue(imgRequest, TAG);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Cancels every queued Volley request tagged TAG: the avatar load, loaddata and
		// setRequestParams. The upload thread does not use Volley and keeps running.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		MyApplication.mApp.mLocalBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("UserInfo--BroadcastReceiver");
			DataSaveModel.saveIsPassident(UserInfo.this, 1);
			tv_identity_status.setText("审核中");
		}
		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			break;
		// 点击选择头像
		case R.id.userinfo_topimage_rl:
			dialog.show();
			break;

		// 用相机拍照
		case R.id.take_phpto:
			// The camera writes to photo.jpg at the external storage root. onActivityResult reads
			// that same path for request code 200.
			Intent intentCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);

            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo.jpg")));

			startActivityForResult(intentCamera, 200);
			dialog.cancel();
			break;
			
			
		// 原生相册选择
		case R.id.local_pic:
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);

			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");

			startActivityForResult(intent1, 1);
			dialog.cancel();
			break;

		case R.id.cancel:

			dialog.cancel();
			break;

		case R.id.userinfo_nick_rl:
			Intent goNicknameFix = new Intent(UserInfo.this,FixNicknameActivity.class);
			startActivityForResult(goNicknameFix, 101);
			
			break;
		case R.id.userinfo_address_rl:
			Intent intentadress = new Intent(UserInfo.this,ManageAddress.class);
			startActivity(intentadress);
			break;
			
		case R.id.ll_identity_auth:
			Intent renzheng = new Intent(UserInfo.this,AuthActivity.class);
			// infobean stays null until onResponse has parsed an auth-info response.
			renzheng.putExtra("authBean", infobean);
			startActivity(renzheng);
			break;
		case R.id.ll_update_phoneNumber:
			Intent intent = new Intent(UserInfo.this,UpdatePNumberActivity.class);
			startActivityForResult(intent,4);
			break;
		case R.id.ll_fixpassword:
			Intent fixPassword = new Intent(UserInfo.this,FixPasswordActivity.class);
			startActivity(fixPassword);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean setRequestParams(String className) {
		if (!super.setRequestParams(className))
			return false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", DataSaveModel.getUserId(this));
		JsonObjectPostRequest request = new JsonObjectPostRequest(Urls.GETAUTHINFO, params, this, this);
		MyApplication.mApp.addToRequestQueue(request, TAG);
		return true;
	}
	
	
	AuthInfoBean infobean;
	@Override
	public void onResponse(JSONObject response) {
		// Saves the integer auth_status and then parses the converted response into infobean with
		// Gson. A missing field throws JSONException before the parse, which leaves infobean
		// unchanged.
		super.onResponse(response);
		try {
			int status = response.getJSONObject("stdclass").getInt("auth_status");
			MyLog.e("authinfo", response.toString());
			DataSaveModel.saveIsPassident(UserInfo.this, status);
			infobean = mGson.fromJson(TransformControl.getListjson(response.toString()), AuthInfoBean.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results return early, and in that case super.onActivityResult is not
		// called.
		if (resultCode != RESULT_OK) {
			return;
		}

		// The flow is 200 (camera) or 1 (gallery), then 3 (crop), then setPicToView. Code 101
		// returns the new nickname and 4 returns the new phone number, each in a string extra.
		switch (requestCode) {
		// 裁剪图片
		case 200:
			File f = new File(Environment.getExternalStorageDirectory() + "/photo.jpg");
			Uri uri = Uri.fromFile(f);
			// Photo.startPhotoZoom builds the crop intent, and its result comes back under code 3.
			startActivityForResult(Photo.startPhotoZoom(uri), 3);
			break;

		case 1:
			if (data != null) {
				startActivityForResult(Photo.startPhotoZoom(data.getData()), 3);
			}else{
				return;
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 101:
			String name = data.getStringExtra("nickname");
			tv_nickname.setText(name);
			
			break;
		case 4:
			String userNumber = data.getStringExtra("user_number_new");
			tv_phoneNumber_info.setText(userNumber);
			
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The crop returns its bitmap in the "data" extra. The circular copy must be made before
	 * writeToSDCard, because that method recycles the bitmap. The write must also come first so
	 * that imgfile is set before upLoadData reads it.
	 */
	private void setPicToView(Intent picdata) {

		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");

			MakeCircleImg cirImg = new MakeCircleImg();
			Bitmap cirbitmap = cirImg.creatCircle(bitmap);
			iv_head_img.setImageResource(getResources().getColor(R.color.transparent));
			iv_head_img.setImageBitmap(cirbitmap);
			writeToSDCard(bitmap);
			upLoadData(imgfile);
		}

	}
	
	private void writeToSDCard(Bitmap bitmap) {
		// Writes only when external storage is mounted and the bitmap is not null. The file goes
		// in the app's external files directory and is named "_FILES" plus the user id, so each
		// user has one avatar file.
		if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting; the whole image is buffered in memory
            // before the file write.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
            byte[] buffer = baos.toByteArray(); 
            FileOutputStream fos = null;
            try {
				File tempFile = getExternalFilesDir(null);
				imgfile = new File(tempFile, "_FILES" + DataSaveModel.getUserId(this));

            	// An old file is deleted and recreated so the new bytes replace it rather than
            	// appending to it.
            	if (imgfile.exists()) {
            		imgfile.delete();
                }
            	imgfile.createNewFile();
				fos = new FileOutputStream(imgfile);
                fos.write(buffer);
                fos.close();
                baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
	            // Runs whether or not the write succeeded, so the caller's bitmap is unusable
	            // afterwards.
	            if (bitmap != null && !bitmap.isRecycled()) {
	                bitmap.recycle();
	            }
			}
        }
		}
	}
	
	// 上传头像图片
	private void upLoadData(final File file) {
		// The multipart post blocks, so it runs off the main thread. If it throws, a failed result
		// is sent, so the user sees the server-error toast.
		new Thread(){
			
			public void run() {
				super.run();
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("user_id", DataSaveModel.getUserId(UserInfo.this)));
				list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
				long timestamp = System.currentTimeMillis();
				list.add(new BasicNameValuePair("timestamp", timestamp+""));
				try {
					// The signature is the MD5 of the key, then the millisecond timestamp, then
					// "commonuser". With a timestamp of 1000, the hashed text is the key followed
					// by "1000commonuser", and the same timestamp is sent in the timestamp field.
					String key = StringModel.MD5("YOUR_API_KEY" + timestamp + "commonuser");
					list.add(new BasicNameValuePair("resign", key));
					
					Message message = Message.obtain();
					message.what = 0;
					// Sends the file as the multipart part "photo" along with the form fields. The
					// result is handed to mHandler as a message with what set to 0.
					HttpRes result = HttpUtil.postSingleFile(Urls.FIX_HEAD_IMG, list, file, "photo");
					message.obj = result;
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendMessage(mHandler.obtainMessage(0, new HttpRes(0, null)));
				}
			};
			
		}.start();
	}
}
