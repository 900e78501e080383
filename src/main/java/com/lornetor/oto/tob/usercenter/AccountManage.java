/*
 * Shows the account management screen by inflating its layout when the activity is created, and
 * does nothing more.
 */
package com.lornetor.oto.tob.usercenter;

import android.os.Bundle;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;

public class AccountManage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.account_manage_layout);
	}

}
