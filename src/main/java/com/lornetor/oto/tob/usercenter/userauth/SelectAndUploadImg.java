/*
 * Lets the user choose a licence photo with the camera or from the gallery, shows it, rewrites it
 * in place and uploads it on a background thread. Clicking the add-licence layout opens a
 * CustomDialog. Its buttons start the camera (request 1001) or the picker (request 1002) through
 * the host Activity. That Activity must then call returnFromTakePhoto or returnFromTakePick. Both
 * paths run setImageViewSrc and then saveBitmap, which calls upLoadData. Results reach the
 * caller's Handler as message 0 for the upload and message 1012 when an image is displayed.
 */
package com.lornetor.oto.tob.usercenter.userauth;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.album.AlbumBit;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectAndUploadImg implements View.OnClickListener{

	/**
	 * Cast to Activity to start the camera and the picker for a result, so the context passed in
	 * must be an Activity.
	 */
	private Context mContext;

	private final int REQUESTCODE_TAG = 101;
    private String  fileName;// 相机拍照保存的相对文件名
    /**
     * Set by goCamera before the camera starts and read by returnFromTakePhoto, so goCamera must
     * run first.
     */
    private String  cameraPhotoPath;// 相机拍照后返回的本地路径
    
    private LinearLayout llAddLicense;
    private ImageView ivAddLicense;
    
    private CustomDialog     dialog;

	/**
	 * init registers the click listener at once, so the layout and dialog setup need non-null
	 * views here.
	 */
	public SelectAndUploadImg(Context context,Handler handler,LinearLayout llAddLicense,ImageView ivAddLicense) {
		super();
		this.mContext = context;
		this.mHandler = handler ;
		this.llAddLicense = llAddLicense;
		this.ivAddLicense = ivAddLicense;
		init() ;
	}
	
	private void init(){
	    // The dialog gets this object as its listener, so its cancel, camera and gallery buttons
	    // come back to the same onClick.
	    dialog = new CustomDialog(mContext, this);
	    
	    llAddLicense.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// One switch serves both the add-licence layout and the dialog buttons, because both use
		// this listener.
		switch (v.getId()) {
			case R.id.llAddLicense:
				dialog.getdialogTitle().setText("设置照片");
				dialog.show();
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
			case R.id.take_phpto:
				goCamera();
				dialog.cancel();
				break ;
			case R.id.local_pic:
				goPick();
				dialog.cancel();
				break ;
		}
	}
	
	//set imageview
    public void returnFromTakePhoto() {
		// Clearing the shared AlbumBit.arr first leaves it holding at most this one camera path,
		// which is then shown and rewritten.
		AlbumBit.arr.clear();
    	if (!StringModel.isEmpty(cameraPhotoPath) && !AlbumBit.arr.contains(cameraPhotoPath)) {
    		AlbumBit.arr.add(cameraPhotoPath) ;
    		setImageViewSrc(ivAddLicense, AlbumBit.arr.get(0));
    		try {
				saveBitmap(AlbumBit.arr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    public void returnFromTakePick(Intent mIntent){
    	MyLog.e("test", mIntent.getData().toString()+".....");
		Uri mUri = Uri.parse(mIntent.getData().toString());
		String path = getRealFilePath(mContext, mUri) ;
		setImageViewSrc(ivAddLicense, path); 
		List<String> pathlist=new ArrayList<String>();
		pathlist.clear();
		pathlist.add(path);
		try {
			saveBitmap(pathlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
	private String getRealFilePath(final Context context, final Uri uri) {
		if ( null == uri ) return null;
		final String sScheme = uri.getScheme();
		String data = null;
		if ( sScheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals(sScheme) ) {
			data = uri.getPath();
		} else if ( ContentResolver.SCHEME_CONTENT.equals(sScheme) ) {
			Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if ( null != cursor ) {
				if ( cursor.moveToFirst() ) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if ( index > -1 ) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
    
    
	 /**
     * 保存到列表中压缩后的图片.
     */
    public void saveBitmap(List<String> arr) throws IOException {
    	File mfile = null;
    	for (int i = 0; i < arr.size(); i++) {
    		//未选择图片   
        	if (arr.get(i).contains(R.drawable.btn_add+"")) {
				continue;
			}
        	//已上传 ，为缩略图码
        	if (arr.get(i).indexOf("http:/")!=-1) {
				continue;
			}
            Bitmap mBitmap = AlbumBit.revitionImageSize(arr.get(i));
            System.out.println(mBitmap.getRowBytes() * mBitmap.getHeight()+"pp");
            mfile = new File(arr.get(i));
            mfile.createNewFile();
            FileOutputStream out = new FileOutputStream(mfile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.flush();
            out.close(); 
            if (!mfile.exists()) {
                mfile.mkdir();
			}
		} 
    	// mfile holds the last file rewritten in the loop, so only that one is uploaded.
    	upLoadData(mfile) ;
    }
    
    
    /**
	 * 上传图片
	 */
	private void upLoadData(final File file) {
		Thread thread=new Thread(){
			public void run() {
				super.run();
				Message message=Message.obtain();  
				message.what=0;
				try {
					message.obj = HttpUtil.postUploadFileZip(Urls.UPLOAD_ONE_PICTURE, file);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				mHandler.sendMessage(message);
			}; 
		};
		thread.start();
	}
	
	
	/**
	 * go camera
	 */
	public void goCamera() {
		String state = Environment.getExternalStorageState();
        // A timestamped name under a fixed folder keeps each capture distinct. The folder is
        // resolved against the external storage root below.
        fileName = "Pinshap_rz/" + System.currentTimeMillis() + ".jpg";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent toCarmeraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			File PHOTO_DIR = Environment.getExternalStorageDirectory();
			File file = new File(PHOTO_DIR, fileName);
			if (!file.exists()) {
				// mkdir creates only the direct parent, which suffices for the single folder level
				// in fileName.
				file.getParentFile().mkdir();
			}
			Uri imageUri = Uri.fromFile(file);
            cameraPhotoPath = file.getAbsolutePath();
			// The camera writes the full image to this output URI, so the result intent carries no
			// data and the path is read from cameraPhotoPath instead.
			toCarmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			((Activity)mContext).startActivityForResult(toCarmeraIntent, 1001);	
		 }else {
			 ToastModel.showToastInCenter("请确认插入SD卡") ;
		 }
	}

	/**
	 * go pick 
	 */
	public void goPick() {
		// Opens the image picker over MediaStore external images. The returned data URI is handled
		// by returnFromTakePick.
		Intent intent1=new Intent(Intent.ACTION_PICK,null);
		intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		((Activity)mContext).startActivityForResult(intent1, 1002);	
	}
	
	 /**
	  * Receives message 0 with the upload result and message 1012 before each image is displayed.
	  */
	 private Handler mHandler;
	 
	public void setImageViewSrc(ImageView imageView, String imgPath) {
		if (StringModel.isNotEmpty(imgPath)) {
			mHandler.sendEmptyMessage(1012);
			if (imgPath.indexOf("http:/")!=-1) {
				try {
					MyApplication.mApp.getImageLoader().displayImage(imgPath,imageView);
				} catch (Exception e) {
					imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.moren_img));
					e.printStackTrace();
				}
			} else if(imgPath.indexOf("/")==-1){
				int res=Integer.parseInt(imgPath);
				imageView.setImageDrawable(mContext.getResources().getDrawable(res));
			} else {
				try {
					MyApplication.mApp.getImageLoader().displayImage("file://"+imgPath,imageView); 
				} catch (Exception e) {
					e.printStackTrace();
					imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.moren_img));
				}
			}
		}
	} 
	
	
	/**
	 * The argument goes straight to the image loader, so it must already be a full URI.
	 */
	public void showImgs(String fileName) {
		try {
			MyApplication.mApp.getImageLoader().displayImage(fileName,ivAddLicense);
		} catch (Exception e) {
			ivAddLicense.setImageResource(R.drawable.moren_img);
		}
	}
	
	
	
}
