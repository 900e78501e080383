/*
 * Opens the purchasing-goods screen for a tapped banner, passing the banner's url as the product
 * id together with its title.
 */
package com.lornetor.oto.tob.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lornetor.oto.tob.bean.BannerModel;
import com.lornetor.oto.tob.home.PurchasingGoodsActivity;
import com.lornetor.oto.tob.model.StringModel;

public class SwitchHandlerData {

	private static String[] keys={"payCallbackOk","payCallbackFail","orderFormSend"};//3
	public static void switchClazz(BannerModel bModel,Context mContext){
		
		// Nothing opens when the url is empty or is the text "null".
		if (StringModel.isEmpty(bModel.getUrl()) || bModel.getUrl().equals("null") ) {
			return;
		}
		MyLog.e(MyLog.TAG, "mContext 设定文件--"+bModel.getUrl());

		Bundle mBundle = new Bundle();
		mBundle.putInt("from", 2);
		mBundle.putString("openTitle", bModel.getOpenTitle());
		mBundle.putString("ProductId", bModel.getUrl());
		// mContext must be an Activity, or the cast throws ClassCastException.
		PurchasingGoodsActivity.startAction((Activity)mContext, mBundle);
		
	}
	
}
