/*
 * Shows the outcome of a WeChat payment and lets the user open the order or leave. The WeChat SDK
 * delivers its result by intent; onCreate and onNewIntent pass it to handleIntent, which calls
 * back onResp to fill the views that initView looks up. The order number, amount, id, link and
 * product name come from public static fields that must be set before this screen starts, and the
 * error code kept from onResp decides the status in the order sent to MyOrderDetail.
 */
package com.lornetor.oto.tob.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.usercenter.MyOrderDetail;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener{
	
	private IWXAPI api;
	public static int orderId;
	public static float money;
	public static String orderNumber;
	public static String link;
	public static String productname;
	/**
	 * initView checks orderCode to decide whether the order-detail button is shown.
	 */
	public static String orderCode;
	private TextView checkOrder,gobackToMain;
	private MyOrderBean bean;
	private ImageView pay_detail_img;
	private TextView pay_tip,orderNo,pay_money;
	/**
	 * Last errCode from a payment response; it stays 0 if onResp never ran, which the checkOrder
	 * branch handles the same as errCode 0.
	 */
	private int code ;

    @Override
	protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pay_detail);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see this newer intent, not the one that
        // created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
    
    @Override
  	protected void initView() {
  	   super.initView();
  	   titleText.setText("支付详情");
  	   backIcon.setOnClickListener(this);
  	   iv_back.setBackgroundResource(R.drawable.btn_back_center);
  	   pay_detail_img=(ImageView) findViewById(R.id.pay_detail_img);
  	   pay_tip=(TextView) findViewById(R.id.pay_tip);
  	   orderNo=(TextView) findViewById(R.id.orderNo);
  	   pay_money=(TextView) findViewById(R.id.pay_money);
  	   checkOrder=(TextView) findViewById(R.id.checkOrder);
  	   gobackToMain=(TextView) findViewById(R.id.gobackToMain);
  	   checkOrder.setOnClickListener(this);
  	   gobackToMain.setOnClickListener(this);
  	   // A null orderCode keeps the button visible.
  	   if(orderCode != null && (orderCode.contains("CZ") || orderCode.contains("RC"))){
  		checkOrder.setVisibility(View.GONE);
  	   }
    }
    
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.top_ibtn:
			MobclickAgent.onEvent(WXPayEntryActivity.this, "pay_back");
			finish();
			break;
		case R.id.checkOrder:
			Intent intent=new Intent(WXPayEntryActivity.this,MyOrderDetail.class);
			
			// CLEAR_TOP reuses an existing MyOrderDetail in the task, closing anything above it,
			// instead of stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isFromShouhuo", true);
			MyOrderBean bean=new MyOrderBean();
			// Status 20 goes with code 0; any other code sends status 10 along with the payable
			// amount and product name. Example: a canceled payment (errCode -2) builds status 10
			// with money and productname.
			if(code ==0 ){
				bean.setOrderId(orderId);
				bean.setLink(link);
				bean.setStatus(20);
			}else{
				bean.setOrderId(orderId);
				bean.setLink(link);
				bean.setStatus(10);
				bean.setMayPayPrice(money);
				bean.setLongName(productname);
				
			}
			intent.putExtra("myordebean", bean);
			startActivity(intent);
			finish();
			break;
		case R.id.gobackToMain:
			finish();
			break;
		default:
			break;
		}
    	
	}
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: WeChat pay command
		if(resp.getType() == 5){
			// Each branch sets image, tip, order number and amount; a type-5 errCode other than 0,
			// -1 or -2 leaves the views as they were while still saving code.
			code = resp.errCode;
			if(resp.errCode==0 ){
				pay_detail_img.setBackgroundResource(R.drawable.chongzhichenggong);
				pay_tip.setText("恭喜你，支付成功！");
				orderNo.setText(orderNumber);
				pay_money.setText(StringModel.getPointTwo(money));
			}
			if( resp.errCode==-1){
				pay_detail_img.setBackgroundResource(R.drawable.wujilu);
				pay_tip.setText("支付失败！");
				orderNo.setText(orderNumber);
				pay_money.setText(StringModel.getPointTwo(money));
			}
			if(resp.errCode==-2){
				pay_detail_img.setBackgroundResource(R.drawable.wujilu);
				pay_tip.setText("取消支付！");
				orderNo.setText(orderNumber);
				pay_money.setText(StringModel.getPointTwo(money));
			}
		}else{
			pay_detail_img.setBackgroundResource(R.drawable.wujilu);
			pay_tip.setText("支付异常！");
			orderNo.setText(orderNumber);
			pay_money.setText(StringModel.getPointTwo(money));
		}
	}
}
