/*
 * Activity that lets the user pick up to MAX_NUM photos from the device album. startAction passes
 * the limit and any earlier picks as extras. getIntentData reads them back before the counter
 * label and the PhoToAdapter are built. The adapter reports count changes through onListen and
 * over-limit taps through mHandler. The finish text returns the adapter's selection as the
 * "selectImages" result.
 */
package com.lornetor.oto.tob.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.album.AlbumHelper;
import com.lornetor.oto.tob.album.ImageItem;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.model.ToastModel;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseActivity implements PhoToAdapter.TextCallback,View.OnClickListener {
	private int MAX_NUM = 5 ; 
	
	private PhoToAdapter adapter;
	private List<ImageItem> allImages;
	private AlbumHelper helper;
	private GridView gridview_imagelist ;
	private ArrayList<PhotoPathBean> selectImages ;

	/**
	 * The caller receives the picks in onActivityResult under request_code, with the list in the
	 * "selectImages" extra.
	 */
	public static void startAction(Activity context,int request_code,int max_img,ArrayList<PhotoPathBean> selectImages) {
		Intent intent = new Intent(context,SelectPhotoActivity.class);
		intent.putExtra("maxnum", max_img) ;
		intent.putExtra("selectImages", selectImages) ;
		context.startActivityForResult(intent, request_code);
	}
	
	public void getIntentData(){
		Intent intent = getIntent();
		// Falls back to 5 when "maxnum" is absent.
		MAX_NUM = intent.getIntExtra("maxnum", 5) ;
		selectImages = (ArrayList<PhotoPathBean>) intent.getSerializableExtra("selectImages");
		// Null or empty input becomes a fresh empty list, so the counter can read its size and the
		// adapter starts with nothing selected.
		if (selectImages==null || selectImages.size()==0)
			selectImages = new ArrayList<PhotoPathBean>();
	}
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastModel.showToastInCenter("最多选择"+MAX_NUM+"张图片") ;
				break;
			default:
				break;
			}
		} 
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the counter text and adapter are created, since both read MAX_NUM and
		// selectImages.
		getIntentData();
		setContentView(R.layout.pick_layout);
		clickText.setText("完成("+selectImages.size()+"/"+MAX_NUM+")");
		getAllImage() ;
		
		adapter = new PhoToAdapter(this, MAX_NUM, allImages, selectImages, this , mHandler);
		gridview_imagelist.setAdapter(adapter);
	}
	
	@Override
	protected void initView() {
		super.initView();
		titleText.setText("选择图片");
		
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		
		gridview_imagelist = (GridView) findViewById(R.id.gridview);
	}
	
	public void getAllImage(){
		helper = AlbumHelper.getHelper();
		helper.init(this);
		allImages = helper.getAllImage() ;
	}

	@Override
	public void onListen(int count) {
		clickText.setText("完成("+count+"/"+MAX_NUM+")");
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_bianji){
			// With nothing selected, tapping finish does nothing; the screen stays open and no
			// result is set.
			if(adapter.getPaths().size()>0){
				Intent toReturnIntent = new Intent();
				
				toReturnIntent.putExtra("selectImages", adapter.getPaths());
				setResult(RESULT_OK, toReturnIntent);
				finish();
			}
		}else if(v.getId() == R.id.top_ibtn){
			finish();
		}
	}
}
