/*
 * Shows the user's paged fund details, with a total, and lets the user filter them by trade type.
 * onCreate makes the filter dialog, builds the type list on a worker thread (which then posts
 * message 101 so the handler wires the dialog on the UI thread), and sends the first request.
 * setRequestParams posts user_id, page_no (nextPin), page_size and type; onResponse shows the
 * total and either the empty layout or the next page, appended by getOtherSuccess. nextPin, type
 * and mlist are shared state: picking a filter or pulling down resets them to page 1, and pulling
 * up fetches the page nextPin points to.
 */
package com.lornetor.oto.tob.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.adapter.AccountAdapter;
import com.lornetor.oto.tob.adapter.OtherAccountAdapter;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AccountDetail;
import com.lornetor.oto.tob.bean.TixianDetailBean;
import com.lornetor.oto.tob.bean.ZiJinDetailBean;
import com.lornetor.oto.tob.custom.FilterDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**账户余额
 */
@SuppressLint({"HandlerLeak","ClickableViewAccessibility","InflateParams"})
public class AccountBalanceActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	private TextView account;
	private ListView listView;
	private AccountAdapter adapter;
	private OtherAccountAdapter listAdapter;
	private List<TixianDetailBean> mData;
	// Rows shown in the list; each page is appended here, and onItemClick indexes into it.
	private List<ZiJinDetailBean> mlist;
	private PullToRefreshListView pullListView;
	private LinearLayout topAccountLL,noneLayout;
	private String money;
	private TextView noneAccount,tv_info_none,titleText;
	private FilterDialog filterDialog;
	private TextView tv_yue_type;
	// Filter choices, each a map with "name" and "id"; list position and id differ, so the id must
	// be read from the map.
	private List<HashMap<String,String>> tradeType;
	private LinearLayout filterLayout ,showLayout;
	// Total row count the server reports, compared with mlist's size to decide whether more pages
	// remain.
	private int allCount;
	private final String className="com.lornetor.oto.tob.usercenter.AccountBalanceActivity";
	private final String TAG ="AccountBalanceActivity";
	// Next page number to request, starting at 1; getOtherSuccess moves it forward after each
	// page.
	private int nextPin=1;
	private int limit=10;
	// Trade type id sent with each request; 0 is the "all" choice.
	private int type=0;
	// Built on the thread that creates the activity, so the worker thread in getTradeType can
	// reach the views through it; only message 101 is handled.
	Handler mHandler=new Handler(){
		@Override
			public void dispatchMessage(
				Message msg) {
			if(msg.what==101){
				tv_yue_type.setText("全部明细总计(元)");
				initFilterDialog();
			}
		}
	};
	/**跳转到本页面的静态方法*/
	public static void startAction(Context mContext,String Count){
		Intent intent=new Intent(mContext,AccountBalanceActivity.class);
		// onCreate reads this extra back into money.
		intent.putExtra("yu_e", Count);
		mContext.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_balance_layout);
		// Made before getTradeType starts, so the dialog exists when message 101 makes
		// initFilterDialog configure it.
		filterDialog=new FilterDialog(1, this);
		getTradeType();
		money=getIntent().getStringExtra("yu_e");
		setRequestParams(className);
	}
	@Override
	protected void initView() {
		super.initView();
		this.titleLayout.setVisibility(View.GONE);
		titleText=(TextView) findViewById(R.id.account_balance_name);
		titleText.setText("全部明细");
		titleText.setOnClickListener(this);
		filterLayout=(LinearLayout) findViewById(R.id.filter_layout);
		showLayout=(LinearLayout) findViewById(R.id.show_layout);
		// Any touch on the overlay closes it, and returning true keeps the touch from reaching
		// views underneath.
		filterLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				filterLayout.setVisibility(View.GONE);
				return true;
			}
		});
		pullListView=(PullToRefreshListView) findViewById(R.id.my_account_pullList);
		topAccountLL=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.top_account_layout, null, false);
		account=(TextView) this.topAccountLL.findViewById(R.id.balance_text);
		tv_yue_type=(TextView) this.topAccountLL.findViewById(R.id.tv_yue_type);
		tv_yue_type.setText("全部明细总计(元)");
		listView=pullListView.getRefreshableView();
		this.noneLayout=(LinearLayout) findViewById(R.id.none_account_ll);
		this.noneAccount=(TextView) this.noneLayout.findViewById(R.id.none_balance_text);
		tv_info_none=(TextView) this.noneLayout.findViewById(R.id.tv_info_none);
		listView.setOnItemClickListener(this);
		// The header takes list position 0, so data rows start at position 1; onItemClick
		// subtracts one for this reason.
		listView.addHeaderView(topAccountLL);
		mData=new ArrayList<TixianDetailBean>();
		mlist=new ArrayList<ZiJinDetailBean>();
		pullListView.setOnRefreshListener(this);
	}
	// Fills tradeType off the UI thread, then hands off through mHandler because views may only be
	// changed on the UI thread.
	public void getTradeType(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				tradeType=new ArrayList<HashMap<String,String>>();
				HashMap<String,String> mapQ=new HashMap<String,String>();
				mapQ.put("name", "全部明细");
				mapQ.put("id", "0");
				tradeType.add(mapQ);
				HashMap<String,String> mapT=new HashMap<String,String>();
				mapT.put("name", "提现明细");
				mapT.put("id", "3");
				tradeType.add(mapT);
				
				HashMap<String,String> mapM=new HashMap<String,String>();
				mapM.put("name", "门店返利");
				mapM.put("id", "1");
				tradeType.add(mapM);
				
				HashMap<String,String> mapJ=new HashMap<String,String>();
				mapJ.put("name", "货款结算");
				mapJ.put("id", "5");
				tradeType.add(mapJ);
				HashMap<String,String> mapF=new HashMap<String,String>();
				mapF.put("name", "推荐人分利");
				mapF.put("id", "2");
				tradeType.add(mapF);
				mHandler.sendEmptyMessage(101);
			}
		}).start();
	}
	// Gives the dialog the type list and, on each selection, restarts loading from page 1 with the
	// chosen type.
	public void initFilterDialog(){
		filterDialog.setAccountAdapter(tradeType);
		filterDialog.setSelectListener(new FilterDialog.SelectListener() {
			
			@Override
			public void select(int Position, View view, long ViewId) {
				HashMap<String,String > map= tradeType.get(Position);
				filterLayout.setVisibility(View.GONE);
				titleText.setText(map.get("name"));
				MyLog.e(MyLog.TAG, "更新标题---"+map.get("name")+"总计(元)");
				tv_yue_type.setText(map.get("name")+"总计"+"("+"元"+")");
				tv_info_none.setText(map.get("name")+"总计"+"("+"元"+")");
				// The id, not the position, picks the type: choosing position 1 ("提现明细") sends
				// type 3.
				type=Integer.parseInt(map.get("id"));
				// Resets paging and clears old rows so the new filter's results are not appended
				// to the previous ones.
				nextPin=1;
				mData.clear();
				mlist.clear();
				setRequestParams(className);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_balance_back:
			finish();
			break;
		case R.id.account_balance_name:
			// Toggles the filter overlay.
			if (this.filterLayout.getVisibility()==View.GONE) {
				filterLayout.setVisibility(View.VISIBLE);
				// Clearing first detaches the result list, since a view that still has a parent
				// cannot be added again.
				showLayout.removeAllViews();
				showLayout.addView(filterDialog.getResultListView());
			}else {
				filterLayout.setVisibility(View.GONE);
				showLayout.removeAllViews();
			}
		default:
			break;
		}
	}
	@Override
	public boolean setRequestParams(String className) {
		if(super.setRequestParams(className)){
			// Both pull directions are enabled for each request; getOtherSuccess narrows this once
			// every row is loaded.
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			Map<String,String> map=new HashMap<String,String>();
			map.put("user_id", DataSaveModel.getUserId(this));
			map.put("page_no", nextPin+"");
			map.put("page_size", limit+"");
			map.put("type", type+"");
			String url=Urls.GETACCOUNT_DETAIL_WITHDRAWS;
			JsonObjectPostRequest jsonRq=new JsonObjectPostRequest(url, map, this,this);
			MyApplication.mApp.addToRequestQueue(jsonRq,TAG);
			return true;
		}else{
			return false;
		}
	}
	@Override
	protected void onStop() {
		// Cancels this screen's queued requests so no response is handled after the screen stops.
		MyApplication.mApp.cancelPendingRequests(TAG);
		super.onStop();
	}
	@Override
	public void onResponse(JSONObject response) {
		// The progress dialog and refresh spinner are stopped before parsing, so they end even if
		// parsing throws.
		mMyProgressDialog.dismiss();
		pullListView.onRefreshComplete();
		MyLog.e(MyLog.TAG, "我的账户：账户余额"+"  返回数据"+"-->"+response.toString());
		try {
			int status=response.getInt("status");
			if(status==200){
				allCount=response.getInt("count");
				account.setText(StringModel.getPointTwo(response.getJSONObject("stdclass").getString("totalAmount")+""));
				Float.parseFloat(money);
				// The empty layout is shown only when nothing comes back for page 1; a later empty
				// page keeps the list shown.
				if(allCount<=0&&nextPin==1){
					noneAccount.setText(StringModel.getPointTwo(response.getJSONObject("stdclass").getString("totalAmount")+""));
					showListView(false);
				}else{
					showListView(true);
					getOtherSuccess(response);
				}
			}else{
				// Any status other than 200 shows a zero total and the empty layout.
				noneAccount.setText("0.0");
				showListView(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastModel.showToastInCenter("服务器异常，请稍后再试!");
		}
	}
	// Appends the page in stdclass.data to mlist, moves to the next page and sets whether a
	// pull-up may load more; parse errors are only printed.
	private void getOtherSuccess(JSONObject jsonObject){
		try {
			List<ZiJinDetailBean> list=mGson.fromJson(jsonObject.getJSONObject("stdclass").getString("data"), new TypeToken<List<ZiJinDetailBean>>() {}.getType());
			mlist.addAll(list);
			nextPin++;
			// With allCount 25, after two pages mlist holds 20, so 5 remain and pull-up stays on;
			// after the third page none remain and only pull-down is left.
			if(allCount-mlist.size()>0){
				pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			// nextPin is 2 right after page 1 loads, so a fresh adapter is built for a first page
			// and later pages only notify the existing one.
			if(listAdapter==null||nextPin<=2){
				listAdapter=null;
				listAdapter=new OtherAccountAdapter(this, mlist);
				listView.setAdapter(listAdapter);
			}else{
				listAdapter.notifyDataSetChanged();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// Parses stdclass.data as TixianDetailBean rows into mData; here nextPin becomes the number of
	// rows held, not a page number.
	public void getSuccess(JSONObject jsonObject) throws Exception{
		List<TixianDetailBean> mlist=mGson.fromJson(jsonObject.getJSONObject("stdclass").getString("data"), new TypeToken<List<TixianDetailBean>>() {}.getType());
		mData.addAll(mlist);
		nextPin=mData.size();
		if(allCount-mData.size()>0){
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		setData();
	}
	public void setData(){
		// With nextPin holding a row count, a new adapter is built while fewer than limit (10)
		// rows are held, or when none exists yet.
		if(adapter==null||nextPin<limit){
			adapter=null;
			adapter=new AccountAdapter(this, mData);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		pullListView.onRefreshComplete();
	}
	/**
	 * 显示明细列表
	 * @param isShow true:显示
	 */
	public void showListView(boolean isShow){
		noneLayout.setVisibility(isShow?View.GONE:View.VISIBLE);
		pullListView.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Position 0 is the header view, so it opens nothing.
		if(position!=0){
		ZiJinDetailBean bean=mlist.get(position-1);
		AccountDetail accountDetail=new AccountDetail();
		// The amount is parsed only when present; otherwise AccountDetail keeps its own default.
		if(StringModel.isNotEmpty(bean.getAmount())){
			accountDetail.setAmount(Float.parseFloat(bean.getAmount()));
		}
		accountDetail.setCreateTime(bean.getCreateTime());
		accountDetail.setTradeTypeName(bean.getTradeTypeName());
		AccountDetailActivity.startAction(this, accountDetail, bean.getTradeType());
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline, the spinner is stopped at once so it does not keep spinning.
		if(!ActivityModel.isNetAvailable()){
			ToastModel.showToastInCenter("网络未连接!");
			pullListView.onRefreshComplete();
		}else{
			// Reloads from page 1, clearing rows first so they are not duplicated.
			nextPin=1;
			mlist.clear();
			setRequestParams(className);
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ends the pull indicator at once and asks for the page nextPin points to, but only when
		// rows are already loaded.
		pullListView.onRefreshComplete();
		if(mlist!=null&&mlist.size()>0){
			setRequestParams(className);
		}
	}
}
