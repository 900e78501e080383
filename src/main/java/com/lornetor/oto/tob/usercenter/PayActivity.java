/*
 * Shows a web payment page for one order and turns the page's JavaScript callbacks into screen
 * changes. `startaction` puts the order data into the Intent, and `onCreate` reads it back and
 * builds a signed user/time pair before the base web activity is created. `privideUrl` puts that
 * signature into the payment URL. `privideHeader` builds the title bar and registers the
 * `androidFunction` bridge, whose methods open the pay result screen, close this one, or open the
 * order detail.
 */
package com.lornetor.oto.tob.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.custom.BaseWebViewActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.order.PayResultActivity;
import com.lornetor.oto.tob.utils.MyLog;

public class PayActivity extends BaseWebViewActivity {

	private ImageView back_btn;
	private String orderNo;
	private String link;
	private float money;
	public  Handler mHandler;
	private String productname;
	private String userId;
	long time;
	private String sign;
	private int orderId;
	/**
	 * Puts the order id, order number, link, amount and product name into the Intent extras that
	 * `getIntentData` reads back.
	 */
	public static void startaction(Activity context,int orderId,String orderNo,String link,float money,String productname) {
		Intent intent = new Intent(context,PayActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("link", link);
		intent.putExtra("money", money);
		intent.putExtra("productname", productname);
		intent.putExtra("orderNo", orderNo);
		context.startActivity(intent);
	}
	
	/**
	 * Missing extras come back as 0, 0.0f or null; the signature is the MD5 of user id, then the
	 * millisecond time, then "oto_pay".
	 */
	public void  getIntentData(){
	    Intent intent = getIntent();
	    orderId = intent.getIntExtra("orderId",0);
	    orderNo = intent.getStringExtra("orderNo");
	    link = intent.getStringExtra("link");
	    money = intent.getFloatExtra("money", 0.0f);
	    productname = intent.getStringExtra("productname");
	    //加密参数
	    userId = DataSaveModel.getUserId(this);
	    time = System.currentTimeMillis();
	    try {
			// If hashing throws, `sign` stays null, and string concatenation in `privideUrl`
			// writes that as "null".
			sign = StringModel.MD5(userId+time+"oto_pay");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this screen in the application's activity list.
		MyApplication.mApp.mActivities.add(this);
		mHandler = new Handler();
		// The handler and the intent fields are set up before `super.onCreate`, so they are ready
		// before the base class is created.
		getIntentData();
		super.onCreate(savedInstanceState);
		ll_footercontainer.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	public String privideUrl() {
		
		 // The `orderId` query parameter carries the order number, not the numeric `orderId`
		 // field; `dataTime` and `sign` must use the same `time` that was hashed.
		 String path = Urls.PAY_URL+"?orderId="+orderNo+"&userId="+userId+"&dataTime="+time+"&sign="+sign;
		 System.out.println(path+"......pay");
		 MyLog.e(MyLog.TAG, "支付宝网页支付Uri---》"+path);
		return path;
	}

	@Override
	public View privideHeader() {
		View headview = LayoutInflater.from(this).inflate(R.layout.header, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headview.setLayoutParams(layoutParams);
		back_btn = (ImageView) headview.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) headview.findViewById(R.id.title);
		title.setText("支付");
		// The page calls these methods through the name "androidFunction"; JavascriptInterface
		// methods run on a WebView thread, not the main thread.
		mWebView.addJavascriptInterface(new Object(){
			@JavascriptInterface
			public void goBack(final int code){
				// Posted to the handler created in `onCreate` so the result screen starts from the
				// main thread; codes other than 1 and 2 do nothing.
				mHandler.post(new Runnable() {
	                public void run() {
	                	
	                	if (code==1) {//成功
	            			PayResultActivity.startAction(PayActivity.this, orderId, orderNo,link, money, 1,productname);
	            		}else if (code==2) {//失败
	            			PayResultActivity.startAction(PayActivity.this, orderId, orderNo,link, money, 2,productname);
	            		}
	                }
	            });
			}

			// Only logs and closes this screen; the other arguments are not used.
			@JavascriptInterface
			public void closePayResultVC(int result,String orderId,String orderLink){
				MyLog.e(MyLog.TAG, "关闭窗口--- 关闭支付界面"+orderId);
				finish();
			}
			
			// Opens the order detail for the order id the page passes; `Integer.parseInt` throws
			// on a non-numeric id before anything starts.
			@JavascriptInterface
			public void intoOrderDetailVC(int result,String orderId,String orderLink){
				MyLog.e(MyLog.TAG, " 查看订单---  查看订单"+orderId);
				Intent intent = new Intent(PayActivity.this, MyOrderDetail.class);
				// CLEAR_TOP brings back an existing order detail screen in the task and removes
				// the screens above it, instead of stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isFromShouhuo", true);
				MyOrderBean myOrderBean = new MyOrderBean();
				myOrderBean.setOrderId(Integer.parseInt(orderId));
			    String url = Urls.URL_ORDERDETAIL_V3_2+orderId;
				// Result 1 marks the order with status 20; any other result marks it with status
				// 10 and also carries the amount and product name.
				if (result==1) {
					 myOrderBean.setLink(url);
					 myOrderBean.setStatus(20);
				}else{
					 myOrderBean.setLink(url);
					 myOrderBean.setStatus(10);
					 myOrderBean.setMayPayPrice(money);
					 myOrderBean.setLongName(productname);
				}
				intent.putExtra("myordebean", myOrderBean);
				startActivity(intent);
				finish();
			}
		}, "androidFunction");
		return headview;
	}
	
	
}
