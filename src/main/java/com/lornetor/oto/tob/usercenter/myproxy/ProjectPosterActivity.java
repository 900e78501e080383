/*
 * Shows one project's poster. The title comes from the ProjectName extra, and Util.imgLoading
 * loads the image from the ProjectPoster extra into ivProjectPoster, with the moren_img drawable
 * passed along. The back button finishes the screen.
 */
package com.lornetor.oto.tob.usercenter.myproxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.utils.Util;

/**
 * 
 * 	项目海报
 *
 */
public class ProjectPosterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivProjectPoster;

	public static void startAction(Activity mContext, Bundle extras) {
		Intent intent = new Intent(mContext, ProjectPosterActivity.class);
		intent.putExtras(extras);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_projectposter_main);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		// Both extras are read here, so the starting intent must carry them; startAction copies
		// the given Bundle into the intent.
		titleText.setText(getIntent().getExtras().getString("ProjectName"));
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		
		ivProjectPoster = (ImageView)findViewById(R.id.ivProjectPoster);
		Util.imgLoading(ProjectPosterActivity.this, getIntent().getExtras().getString("ProjectPoster"), ivProjectPoster, R.drawable.moren_img);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_ibtn:
			finish();
			
			break;
		default:
			break;
		}
	}
}
