/*
 * Exposes native handlers to a page loaded in a WebView: each method marked @JavascriptInterface
 * can be called from page script with string, int or boolean arguments, most of them JSON text. A
 * handler parses its text with org.json, then does one of three things: it opens another screen
 * through that screen's startAction helper or an Intent, it hands a result back to the calling
 * screen with setResult and finish, or it shows a centered toast. The Activity given to the
 * constructor is the context for navigation, results and dialogs. The WebView is kept only so
 * toOrderDetail can load a new URL into it. Most parse failures end in an error toast, but some
 * handlers ignore them without any message.
 */
package com.lornetor.oto.tob;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.OrderConfirmBean;
import com.lornetor.oto.tob.bean.Promotion;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.home.CashierAccountDetailActivity;
import com.lornetor.oto.tob.home.DecisionAnalysisActivity;
import com.lornetor.oto.tob.home.DecisionAnalysisGoodDataActivity;
import com.lornetor.oto.tob.home.DecisonAnalysisPianHaoActivity;
import com.lornetor.oto.tob.home.PurchasingGoodsActivity;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.order.CouDanWebView;
import com.lornetor.oto.tob.order.MyShoppingCartWebView;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.order.OrderConfirmListActivity;
import com.lornetor.oto.tob.promotioneffect.ProductEventDetailsActivity;
import com.lornetor.oto.tob.promotioneffect.ProductPromotionAreasActivity;
import com.lornetor.oto.tob.usercenter.AddYFWebViewActivity;
import com.lornetor.oto.tob.usercenter.AccountSettlementActivity;
import com.lornetor.oto.tob.usercenter.AppealActivity;
import com.lornetor.oto.tob.usercenter.BillDetailActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InJavaScript {

	/**
	 * Host screen of the page; handlers that call setResult and finish end this screen and return
	 * their data to whoever started it for a result.
	 */
	private Activity mContext;
	/**
	 * Set only by the two-argument constructor and left null by the one-argument one, so pages
	 * that call toOrderDetail need the two-argument form.
	 */
	private WebView mWebView;
	
	
	
	
	/**
	 * Suits pages that never call toOrderDetail, which is the only handler that touches mWebView.
	 */
	public InJavaScript(Activity context)
	{
		this.mContext = context;
	}
	
	public InJavaScript(Activity context,WebView mWebView)
	{
		this.mContext = context;
		this.mWebView=mWebView;
	}
	/**
	 * 返回按钮
	 */
	@JavascriptInterface
	public void goBack(String promotionId){
		// Only shows a centered toast; the host screen stays open and the argument is not read.
		ToastModel.showToastInCenter("返回");
	}
	/**
	 * 返回给js的数据（目前始终为null）
	 * @return
	 */
	@JavascriptInterface
	public String sendDataToJs(){
		Intent mIntent = mContext.getIntent();
		String result =null ;
			return result;
	}
	/**
	 * 获取SKU以及对应的数量
	 */
	@JavascriptInterface
	public void getSkuData(String resultStr){
		Log.e("malls", resultStr);
		// The length check above 2 rejects an empty JSON array or object such as "[]" or "{}", so
		// at least one spec entry is required; "[{...}]" passes and goes back unparsed as the
		// resultSku extra.
		if(!resultStr.isEmpty()&&resultStr.length()>2){
			Intent intent=new Intent();
			intent.putExtra("resultSku", resultStr);
			mContext.setResult(Activity.RESULT_OK,intent);
			mContext.finish();
		}else{
			ConfirmModel.showWarnAlert(mContext, "请至少选择一组规格信息", null);
		}
	}
	/**
	 * 加入购物车  结算
	 */
	@JavascriptInterface
	public void getGoodList(String resultStr,String totalNumber,String totalPrice){
		// Same rule as getSkuData: text of two characters or fewer, such as "[]", counts as no
		// goods selected.
		if(StringModel.isNotEmpty(resultStr)&&resultStr.length()>2){
			try {
				ArrayList<GoodBean> goodLists = new ArrayList<GoodBean>();
				// Each array element becomes one GoodBean through TransformControl.getGoodDetail,
				// in page order.
				JSONArray jsonArray = new JSONArray(resultStr);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonProduct = jsonArray.getJSONObject(i);
					GoodBean mProductBean=TransformControl.getGoodDetail(jsonProduct);
					goodLists.add(mProductBean);
				}
				// Count and price arrive as strings, for example "3" and "59.90", and are
				// converted by TransformControl before being handed to the cashier screen.
				CashierAccountDetailActivity.startAction(mContext, goodLists,TransformControl.getInt(totalNumber),TransformControl.getFloat(totalPrice));
			} catch (Exception e) {
				e.printStackTrace();
				ToastModel.showToastInCenter("出错了!");
			}
		}else{
			ToastModel.showToastInCenter("请至少选择一件商品!");
		}
	}
	/**
	 * 跳转到数据分析
	 */
	@JavascriptInterface
	public void toGoodData(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			// Without a link key nothing happens, and invalid JSON is ignored without a message as
			// well.
			if(jsonObject.has("link")){
				DecisionAnalysisGoodDataActivity.startAction(mContext, jsonObject.getString("link"));
			}
		} catch (Exception e) {
		}
	}
	/**
	 * 跳转到偏好设置
	 */
	@JavascriptInterface
	public void toPreferenceSetting(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			// Unlike toGoodData, a missing link throws here and shows the error toast; the request
			// code is DecisionAnalysisGoodDataActivity's constant.
			DecisonAnalysisPianHaoActivity.startAction(mContext, jsonObject.getString("link"),DecisionAnalysisGoodDataActivity.REQUESTCODE);
		} catch (Exception e) {
			ToastModel.showToastInCenter("出错了!");
		}
	}
	/**
	 * 保存偏好设置
	 */
	@JavascriptInterface
	public void toSavePreferenceSetting(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			// Only status 200 counts as saved; any other status does nothing, and a missing status
			// key throws into the toast.
			if(jsonObject.getInt("status")==200){
				Intent intent=new Intent(mContext, DecisionAnalysisActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP brings an existing DecisionAnalysisActivity in the task
				// to the top and closes the screens above it; this screen is also finished
				// explicitly.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				mContext.finish();
			}
		} catch (Exception e) {
			ToastModel.showToastInCenter("出错了!");
		}
	}
	/**
	 * 决策分析中一键下单的点击事件  ===下单
	 */
	@JavascriptInterface
	public void toCommitOrder(String result){
		MyLog.e(MyLog.TAG,  "决策分析--商品数据--一健下单的点击调用 ===>订单界面 OrderConfirmActivity" + result);
		
		try {
			// Builds a one-item advice order: promotion fields go into PromotionDetail, product
			// fields into GoodBean, and the bean is then attached to the detail.
			PromotionDetail promotionDetail = new PromotionDetail();
			GoodBean goodBean = new GoodBean();
			JSONObject goodObject = new JSONObject(result);
			// Optional keys fall back to defaults: empty strings for ids and names, "0" for
			// expressPrice and priceLimit, and 免运费 for expDesc.
			promotionDetail.setPromotion_id(goodObject.has("promotion_id") ? goodObject.getString("promotion_id") : "");
			// The promotion name is taken from the providerName key.
			promotionDetail.setPromotion_name(goodObject.has("providerName") ? goodObject.getString("providerName") :"");
			promotionDetail.setPromotion_purchase_price(goodObject.has("price") ? goodObject.getString("price") : "");
			promotionDetail.setCreateAdviceOrder(true);
			promotionDetail.setOriginalProductId(goodObject.has("originalProductId") ? goodObject.getString("originalProductId") : "");
			promotionDetail.setOriginalProviderId(goodObject.has("originalProviderId") ? goodObject.getString("originalProviderId") : "");
			promotionDetail.setOriginalSkuId(goodObject.has("originalSkuId") ? goodObject.getString("originalSkuId") : "");
			promotionDetail.setExpressPrice(goodObject.has("expressPrice") ? goodObject.getString("expressPrice") : "0");
			promotionDetail.setPriceLimit(goodObject.has("priceLimit") ? goodObject.getString("priceLimit") : "0");
			promotionDetail.setExpDesc(goodObject.has("expDesc") ? goodObject.getString("expDesc") : "免运费");
			goodBean.setLongName(goodObject.has("longName")?goodObject.getString("longName"):"");
			// The spec text is read from the key spelled sepec, so the page must send that
			// spelling.
			goodBean.sku_str=goodObject.has("sepec")?goodObject.getString("sepec"):"";
			goodBean.count=goodObject.has("count")?TransformControl.getInt(goodObject.getString("count")):0;
			goodBean.sku_salesInventory=goodObject.has("salesInventory")?TransformControl.getInt(goodObject.getString("salesInventory")):0;
			// price is required: unlike the neighbouring keys it is read without has(), so a page
			// that omits it lands in the error toast.
			goodBean.sku_salesPrice=TransformControl.getFloat(goodObject.getString("price"));
			goodBean.setSku_id(goodObject.has("sku_id")?TransformControl.getInt(goodObject.getString("sku_id")):0);
			goodBean.setSrc(goodObject.has("src")?goodObject.getString("src"):"");
			// validateInfo is required too; it supplies the count already bought, the allowed
			// quantity, the stock amount and the sold amount, each 0 when absent.
			JSONObject jsonVal=goodObject.getJSONObject("validateInfo");
			goodBean.hasBoughtCount=jsonVal.has("already_buy_count")?TransformControl.getInt(jsonVal.getString("already_buy_count")):0;
			goodBean.limitBuyCount=jsonVal.has("purchase_quantity")?TransformControl.getInt(jsonVal.getString("purchase_quantity")):0;
			goodBean.setSalesInventory(jsonVal.has("pro_amount")?TransformControl.getInt(jsonVal.getString("pro_amount")):0);
			goodBean.setSaleCount(jsonVal.has("sale_amount")?TransformControl.getInt(jsonVal.getString("sale_amount")):0);
			promotionDetail.setGoodInfo(goodBean);
			// The stored default delivery address from DataSaveModel is passed along with the
			// order.
			OrderConfirmActivity.startAction(mContext, promotionDetail, DataSaveModel.getDefaultAddressDetail(mContext));
		} catch (Exception e) {
			ToastModel.showToastInCenter("出错了!");
		}
	}
	/**
	 * 订单中心的点击  详情
	 */
	@JavascriptInterface
	public void toOrderDetail(String result){
		try {
			final JSONObject jsonObject=new JSONObject(result);
			// loadUrl 需在 WebView 所在线程执行
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					try {
						// The link key is read only when the Runnable runs, so a missing link
						// shows the toast from this inner catch rather than the outer one, which
						// covers only invalid JSON.
						mWebView.loadUrl(jsonObject.getString("link"));
					} catch (Exception e) {
						ToastModel.showToastInCenter("出错了!");
					}
				 }
			});
		} catch (Exception e) {
			ToastModel.showToastInCenter("出错了!");
		}
	}
	
	/**
	 * 跳转到商品详情
	 */
	@JavascriptInterface
	public void toGoodDetail(String result){
		try {
			JSONObject jsonObject=new JSONObject(result);
			// promotion_id defaults to empty, so CommodityActivity starts even when the key is
			// missing; only invalid JSON is ignored.
			String prom_id="";
			if(jsonObject.has("promotion_id")){
				prom_id=jsonObject.getString("promotion_id");
			}
			CommodityActivity.startAction(mContext, prom_id);
		} catch (Exception e) {
		}
	}
	/**
	 * 点击底部的 TabBar中的 购物车- ---》列表页-》购物车
	 */
	@JavascriptInterface
	public void goMyShoppingCart(){
		MyShoppingCartWebView.startAction(mContext);
	}
	
	/**
	 * 对账详情中的确认对账
	 */
	@JavascriptInterface
	public void toReconciliationSettlement(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			Intent intent = new Intent();
			// Returns the url value as resultUrl to the starting screen, then closes; a missing
			// url shows the toast and keeps the screen open.
			intent.putExtra("resultUrl", jsonObject.getString("url"));
			mContext.setResult(Activity.RESULT_OK,intent);
			mContext.finish();
		} catch (Exception e) {
			ToastModel.showToastInCenter("出错了!");
		}
		
	}
	/**
	 * 对账列表的详情
	 */
	@JavascriptInterface
	public void toBillDetail(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Requires a url key; the request code is AccountSettlementActivity's
			// TOBILLDETAILCODE, so results come back to the caller under that code.
			BillDetailActivity.startAction(mContext, jsonObject.getString("url"), AccountSettlementActivity.TOBILLDETAILCODE);
		}catch(Exception e){
			ToastModel.showToastInCenter("出错了!");
		}
	}
	
	/**
	 * 确认对账详情
	 */
	@JavascriptInterface
	public void confirmReconciliation(String result){
		try{
			// The argument is not read; confirming returns RESULT_OK with no data and closes the
			// screen.
			mContext.setResult(Activity.RESULT_OK);
			mContext.finish();
		}catch(Exception e){
		}
	}
	
	/**对账申诉**/
	@JavascriptInterface
	public void disagree(String result){
		try{
			JSONObject jsonObject = new JSONObject(result);
			// Same pattern as toBillDetail, with BillDetailActivity's APPEALREQUESTCODE as the
			// request code.
			AppealActivity.startAction(mContext, jsonObject.getString("url"), BillDetailActivity.APPEALREQUESTCODE);
			
		}catch(Exception e){
			ToastModel.showToastInCenter("出错了!");
		}
	}
	
	/**
	 * 营业厅仓库盘点变更库存
	 */
	@JavascriptInterface
	public void saveInventoryChange(String result){
		Log.e("malls", "结果:"+result);
		try{
			JSONObject jsonObject=new JSONObject(result);
			// status is compared as the text "true"; a JSON boolean true also matches, because
			// org.json's getString turns it into "true". Any other value shows errormsg, and a
			// parse failure shows the raw result text itself.
			if(jsonObject.getString("status").equals("true")){
				mContext.setResult(Activity.RESULT_OK);
				mContext.finish();
				
			}else{
				ToastModel.showToastInCenter(jsonObject.getString("errormsg"));
			}
		}catch(Exception e){
			ToastModel.showToastInCenter(result);
		}
	}
	/**
	 * 采购界面  信息变化
	 */
	@JavascriptInterface
	public void changeTitleShow(String result){
		Log.e("malls", "结果:"+result);
		try {
			// The cast only works when the host is PurchasingGoodsActivity; on any other Activity
			// the ClassCastException is caught and only printed.
			PurchasingGoodsActivity goodListActivity=(PurchasingGoodsActivity)mContext;
			android.os.Message msg =new android.os.Message();
			msg.obj=result;
			msg.what=0;
			// The raw text goes to that activity's mHandler as message what 0, so the title update
			// runs on the handler's own thread instead of the calling one.
			goodListActivity.mHandler.sendMessage(msg);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 选择当前的区域
	 */
	@JavascriptInterface
	public void selectCurrentArea(String result){
		Log.e("malls", "结果:"+result);
		try {
			Intent data=new Intent();
			// The raw result string is returned unparsed as the address extra.
			data.putExtra("address", result);
			mContext.setResult(Activity.RESULT_OK, data);
			mContext.finish();
		} catch (Exception e) {
			ToastModel.showToastInCenter(result);
		}
	} 
	/**
	 * 运费设置页面   item点击事件
	 */
	@JavascriptInterface
	public void clickYFSettingsItem(String descURL){
		MyLog.e(MyLog.TAG,"运费设置页面item点击的事件--》"+descURL);
		Intent intent =new Intent(mContext, AddYFWebViewActivity.class);
		// isAdd false marks this as opening an existing entry rather than adding one, and the
		// item's description URL goes in YFinfoURL.
		intent.putExtra("isAdd", false);
		intent.putExtra("YFinfoURL", descURL);
		mContext.startActivity(intent);
	}
	/**
	 * 运费设置页面保存
	 */
	@JavascriptInterface
	public void goYFSettingsActivity(boolean flag){
		// true means the save succeeded and the screen closes; false keeps it open with a failure
		// toast.
		if(flag){
			mContext.finish();
		}else{
			ToastModel.showToastInCenter("保存失败");
		}
	}
	/**
	 * 选择运费方案页面的item点击选中事件
	 */
	@JavascriptInterface
	public void getYFShippingFree_id(int ShippingFree_id,String YFname){
		MyLog.e(MyLog.TAG,"选择运费方案页面item点击选中的事件---》"+ShippingFree_id+"=YFname="+YFname);
		Intent data = new Intent();
		// The id travels as an int extra, so the receiver has to read it with getIntExtra.
		data.putExtra("shippingFree_id", ShippingFree_id);
		data.putExtra("YFname", YFname);
		mContext.setResult(Activity.RESULT_OK, data);
		mContext.finish(); 
	}
	/**
	 * 跳转到凑单页面
	 */
	@JavascriptInterface
	public void goCouDan(String coudanUrl){
		CouDanWebView.startAction(mContext, coudanUrl);
	}
	/**
	 * 购物车结算
	 */
	@JavascriptInterface
	public void shoppingCartCommit(String resultJSON){
		// Expects an object with list, total and transExpenses; each list entry is one provider,
		// with optional expDesc, expressPrice, providerName, totalPrice and a data array of items.
		if(!android.text.TextUtils.isEmpty(resultJSON)){
			MyLog.e(MyLog.TAG, "购物车结算---》"+resultJSON);
			try {
				JSONObject obj=new JSONObject(resultJSON);
				// A missing or null list ends without a screen or a toast.
				if(!obj.isNull("list")){
					
					List<OrderConfirmBean> commodityDetail = new ArrayList<OrderConfirmBean>();
					// list is read as text and reparsed, which works both for a nested array and
					// for array text, because getString renders an array as its JSON text.
					String data = obj.getString("list");
					JSONArray dataArr = new JSONArray(data);
					for(int i = 0;i<dataArr.length();i++){
						OrderConfirmBean prom = new OrderConfirmBean();
						//分店对象
						JSONObject proObj = dataArr.getJSONObject(i);
						
						// Each field is set only when present and non-null, so absent keys keep
						// the bean's defaults.
						if(!proObj.isNull("expDesc")){
							//运费备注
							prom.setExpDesc(proObj.getString("expDesc"));
						}
						if(!proObj.isNull("expressPrice")){
							//运费
							prom.setExpressPrice(proObj.getString("expressPrice"));
						}
						if(!proObj.isNull("providerName")){
							//供应商名
							prom.setProviderName(proObj.getString("providerName"));
						}
						if(!proObj.isNull("totalPrice")){
							//该商铺总金额
							prom.setTotalPrice(proObj.getString("totalPrice"));
						}
						if(!proObj.isNull("data")){
							JSONArray dataItemArr = new JSONArray(proObj.getString("data"));
							List<Promotion> dataItem = new ArrayList<Promotion>();
							for(int j = 0;j<dataItemArr.length();j++){
								Promotion pItem = new Promotion();
								JSONObject dataItemObj = dataItemArr.getJSONObject(j);
								if(!dataItemObj.isNull("longName")){
									//商品名称
									pItem.setLongName(dataItemObj.getString("longName"));
								}
								if(!dataItemObj.isNull("amount")){
									//采购数量
									pItem.setAmount(dataItemObj.getString("amount"));
								}
								if(!dataItemObj.isNull("limitAmount")){
									//限购数量
									pItem.setLimitAmount(dataItemObj.getInt("limitAmount"));
								}
								if(!dataItemObj.isNull("proAmount")){
									//库存
									pItem.setProAmount(dataItemObj.getInt("proAmount"));
								}
								if(!dataItemObj.isNull("specs")){
									//规格  例：数量:10
									pItem.setSpecs(dataItemObj.getString("specs"));
								}
								if(!dataItemObj.isNull("salesPrice")){
									//销售价
									pItem.setSalesPrice(dataItemObj.getString("salesPrice"));
								}
								if(!dataItemObj.isNull("src")){
									pItem.setSrc(dataItemObj.getString("src"));
								}
								if(!dataItemObj.isNull("salesToal")){
									//发布总销量
									pItem.setSalesToal(dataItemObj.getDouble("salesToal"));
								}
								// These keys start with a capital letter, unlike the ones above,
								// and must match the page's spelling exactly.
								if(!dataItemObj.isNull("SkuId")){
									pItem.setSkuId(dataItemObj.getString("SkuId"));
								}
								if(!dataItemObj.isNull("PromotionId")){
									pItem.setPromotionId(dataItemObj.getString("PromotionId"));
								}
								if(!dataItemObj.isNull("CashbackUserId")){
									pItem.setCashbackUserId(dataItemObj.getString("CashbackUserId"));
								}
								if(!dataItemObj.isNull("CashbackAmount")){
									pItem.setCashbackAmount(dataItemObj.getString("CashbackAmount"));
								}
								if(!dataItemObj.isNull("ProviderUserId")){
									pItem.setProviderUserId(dataItemObj.getString("ProviderUserId"));
								}
								if(!dataItemObj.isNull("OriginalProductId")){
									pItem.setOriginalProductId(dataItemObj.getString("OriginalProductId"));
								}
								if(!dataItemObj.isNull("OriginalProviderId")){
									pItem.setOriginalProviderId(dataItemObj.getString("OriginalProviderId"));
								}
								dataItem.add(pItem);
							}
							prom.setData(dataItem);
						}
						commodityDetail.add(prom);
					}
					// total and transExpenses are required; missing either one throws after all
					// providers were parsed and shows 结算失败.
					String total=obj.getString("total");
					String shipment=obj.getString("transExpenses");
					OrderConfirmListActivity.startAction(mContext, commodityDetail,total,shipment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastModel.showToastInCenter("结算失败");
			}
			
		}else{
			ToastModel.showToastInCenter("结算失败");
		}
	}
	/**
	 * 推广效果  --》 推广详情
	 */
	@JavascriptInterface
	public void pushToSpreadDetailVC(String promotionId){
		MyLog.e(MyLog.TAG,  " 推广效果  -- 推广详情  -- 活动详情promotionId："+promotionId);
		// A null or empty id is ignored without feedback.
		if(promotionId!=null&&!"".equals(promotionId)){
			ProductEventDetailsActivity.startAction(mContext, promotionId);
		}
	}
	
	/**
	 * 推广效果   -- 推广详情  --活动详情  -- 推广区域  通过地址id进行跳转
	 */
	@JavascriptInterface
	public void generalizeArea(String areaId){
		MyLog.e(MyLog.TAG, "推广效果  -- 推广详情  -- 活动详情  -- 推广区域地址Id===areaId"+areaId);
		// Unlike pushToSpreadDetailVC, an id that StringModel judges empty gets a toast instead of
		// nothing.
		if(!StringModel.isEmpty(areaId)){
			ProductPromotionAreasActivity.startAction(mContext, areaId);
		}else{
			ToastModel.showToastInCenter("暂无推广区域。");
		}
	}
	/**
	 * 完成支付  
	 */
	@JavascriptInterface
	public void closePayResultV(){
		MyLog.e(MyLog.TAG,  "关闭窗口--- 关闭支付界面");
	}
	/**
	 * 立即消费的  详情
	 */
	@JavascriptInterface
	public void intoOrderDetailVC(String orderId){
		MyLog.e(MyLog.TAG,  " 查看订单---  查看订单" );
	}
	/**
	 * 填写快递单号成功
	 */
	@JavascriptInterface
	public void successfulDelivery(){
		try {
			MyLog.e(MyLog.TAG,  "填写快递单号成功---跳转");
			// The action is sent through the app's LocalBroadcastManager, so it is delivered only
			// within this app's process. The screen closes afterwards; any exception is ignored
			// and leaves it open.
			MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("change.fahuo.order.status"));
			mContext.finish();
		} catch (Exception e) {
		}
		
	}
	
}
