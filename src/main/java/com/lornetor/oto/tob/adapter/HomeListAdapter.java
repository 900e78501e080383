/*
 * Lists the user's promotions with their statistics and lets promotions that are not running be
 * deleted. A promotion with current status 2 shows its remaining days, and every other status
 * shows a delete area titled from the current status and the status field. Deleting runs in a
 * fixed order. The row's delete icon stores its position in del_index and opens a confirm dialog
 * with this adapter as the click listener. The confirm button then calls delData, and only a
 * successful server response removes the item at del_index from promotionList and refreshes the
 * list.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyErrorHelper;
import com.lornetor.oto.tob.request.JsonObjectPostRequest;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeListAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	List<PromotionDetail> promotionList;
	private Context mContext;
	/**
	 * Created once in the constructor and shown or dismissed around every delete request.
	 */
	protected MyProgressDialog mMyProgressDialog;
	/**
	 * Holds the holder of the row most recently bound by getView, not one holder per row.
	 */
	ViewHolder viewHolder;
	/**
	 * Set by removeItem and dismissed in onClick, so onClick relies on removeItem having run
	 * first.
	 */
	private Dialog dialog; // 弹出框
	/**
	 * Position of the promotion awaiting deletion; written by the delete icon and read by delData
	 * and its response callback.
	 */
	int del_index;// 删除的下标

	public HomeListAdapter(Context context, List<PromotionDetail> arrayList) {
		this.mInflater = LayoutInflater.from(context);
		this.promotionList = arrayList;
		this.mContext = context;
		mMyProgressDialog = new MyProgressDialog(context);
	}

	@Override
	public int getCount() {
		return promotionList.size();
	}

	@Override
	public Object getItem(int position) {
		return promotionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.promotion_item, null);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.home_item_img);
			viewHolder.cover_store = (TextView) convertView.findViewById(R.id.cover_store_value);
			viewHolder.earnings = (TextView) convertView.findViewById(R.id.promotion_earnings);
			viewHolder.page_view = (TextView) convertView.findViewById(R.id.page_view_value);
			viewHolder.percent_conversion = (TextView) convertView.findViewById(R.id.percent_conversion_value);
			viewHolder.shop_name = (TextView) convertView.findViewById(R.id.promotion_shop_name);
			viewHolder.tv_days_value = (TextView) convertView.findViewById(R.id.tv_days_value_);// 剩余天数
			viewHolder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);// 剩余天数
			viewHolder.stoptip = (TextView) convertView.findViewById(R.id.stoptip);// 提示信息
			viewHolder.target_type_value = (TextView) convertView.findViewById(R.id.target_type_value);// 目标类型
			viewHolder.tv_keyi_delete_tilte = (TextView) convertView.findViewById(R.id.tv_keyi_delete_tilte);// 删除标题
			viewHolder.iv_keyi_delete = (ImageView) convertView.findViewById(R.id.iv_keyi_delete);// 删除
			viewHolder.ll_keyi_delete_bg = (LinearLayout) convertView.findViewById(R.id.ll_keyi_delete_bg);// 删除背景
			viewHolder.ll_shengyu_day = (LinearLayout) convertView.findViewById(R.id.ll_shengyu_day);// 剩余天数View
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PromotionDetail detail = promotionList.get(position);
		viewHolder.cover_store.setText(String.valueOf(detail.getPromotion_coverage()));
		// Earnings go through StringModel.getPointTwo and get a ￥ prefix, while the other figures
		// are printed raw.
		viewHolder.earnings.setText("￥" + StringModel.getPointTwo(detail.getPromotion_earnings()));
		viewHolder.page_view.setText(String.valueOf(detail.getPromotion_pv()));
		viewHolder.percent_conversion.setText(String.valueOf(detail.getPromotion_ransformation()));
		viewHolder.target_type_value.setText(detail.getPromotion_obj_name());

		// promotion_current_status 推广的状态：1未开始，2进行中（显示剩余天数）
		if (detail.getPromotion_current_status() == 2) {
			// 显示剩余天数
			viewHolder.ll_shengyu_day.setVisibility(View.VISIBLE);
			viewHolder.ll_keyi_delete_bg.setVisibility(View.GONE);
			// For example, a surplus day value of 5 shows as 5天.
			viewHolder.tv_days_value.setText(String.valueOf(detail.getSurplus_day()) + "天");
		} else {
			viewHolder.ll_shengyu_day.setVisibility(View.GONE);
			viewHolder.ll_keyi_delete_bg.setVisibility(View.VISIBLE);
			// Hidden first so that only a system-terminated row (status 5) shows the
			// stock-shortage tip, even on a recycled view.
			viewHolder.stoptip.setVisibility(View.GONE);
			MyLog.e(MyLog.TAG, detail.getGoodInfo().getLongName() + "----" + detail.getPromotion_current_status() + "--"
					+ detail.getStatus());
			// Current status 0 labels the row by how it ended: status 4 is early termination,
			// status 5 is system termination, and anything else is ended. Status 1 is not started.
			// Values outside 0, 1 and 3 leave the title unchanged.
			switch (detail.getPromotion_current_status()) {
			case 0:
				// status 4主动终止，5系统终止
				// 显示已结束
				if (detail.getStatus() == 4) {

					viewHolder.tv_keyi_delete_tilte.setText("提前终止");

				} else if (detail.getStatus() == 5) {

					viewHolder.tv_keyi_delete_tilte.setText("系统终止");
					viewHolder.stoptip.setVisibility(View.VISIBLE);
					viewHolder.stoptip.setText("本次活动可销库存不足，系统已终止\n该活动。");
				} else {
					viewHolder.tv_keyi_delete_tilte.setText("已结束");

				}

				break;
			case 1:
				// 未开始
				viewHolder.tv_keyi_delete_tilte.setText("未开始");

				break;
			case 3:
				// Under case 3, only statuses 4 and 5 set a title. Other statuses clear the title
				// left from the recycled row.
				if (detail.getStatus() == 4) {

					viewHolder.tv_keyi_delete_tilte.setText("提前终止");

				} else if (detail.getStatus() == 5) {

					viewHolder.tv_keyi_delete_tilte.setText("系统终止");
					viewHolder.stoptip.setVisibility(View.VISIBLE);
					viewHolder.stoptip.setText("本次活动可销库存不足，系统已终止\n该活动。");
				} else {
					viewHolder.tv_keyi_delete_tilte.setText("");
				}
				break;

			default:
				break;
			}

			// The listener is attached only in this branch and captures this row's position; rows
			// with status 2 hide the delete area instead.
			viewHolder.iv_keyi_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == viewHolder.iv_keyi_delete.getId()) {

						del_index = position;
						removeItem();

					}

				}

			});
		}

		// The name is cleared when empty so that a recycled row does not keep the previous
		// promotion's name.
		if (StringModel.isNotEmpty(detail.getGoodInfo().getLongName())) {
			viewHolder.shop_name.setText(detail.getGoodInfo().getLongName());
		} else {
			viewHolder.shop_name.setText("");
		}
		
		
		 // An empty src clears the drawable and shows moren_img as a background, and a loader
		 // exception sets the same background.
		 try {
			 if(StringModel.isEmpty(detail.getGoodInfo().getSrc())){
	        	 
	        	 viewHolder.image.setImageDrawable(null);
	        	 viewHolder.image.setBackgroundResource(R.drawable.moren_img);
	         }else{
	        	 MyApplication.mApp.getImageLoader().displayImage(detail.getGoodInfo().getSrc(),
	                     viewHolder.image); 
	         }
	      
	        } catch (Exception e) {
	        	viewHolder.image.setBackgroundResource(R.drawable.moren_img);
	        	
	        }
		return convertView;
	}

	public void removeItem() {
		// The adapter itself is passed as the dialog's click listener, so the dialog's buttons
		// land in onClick below.
		dialog = ConfirmModel.CancelDialog("确定删除?", mContext, this);
	}

	/**
	 * 删除数据
	 */
	public void delData() {
		mMyProgressDialog.setTitle("加载中"); // 设置对话框Tile
		mMyProgressDialog.show(); // 显示对话框
		Map<String, String> map = new HashMap<String, String>();
		// Reads the promotion at del_index when the request is built, so the request targets the
		// row chosen by the last delete click.
		map.put("promotion_id", promotionList.get(del_index).getPromotion_id());

		map.put("user_id", DataSaveModel.getUserId(mContext));

		// 删除活动
		JsonObjectPostRequest objectPostRequest = new JsonObjectPostRequest(Urls.DEL_ACTIVITY, map,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						mMyProgressDialog.dismiss();// 销毁对话框

						// Any successful response removes the item without inspecting the response
						// body.
						promotionList.remove(del_index); // 集合删除
						notifyDataSetChanged(); // 通知数据更新

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// On failure the list is left untouched, and the error text from
						// VolleyErrorHelper is shown as a centred toast.
						mMyProgressDialog.dismiss();// 销毁对话框
						// 网络链接错误
						ToastModel.showToastInCenter(VolleyErrorHelper.getMessage(error, mContext));
					}
				});
		// Queued with an empty tag.
		MyApplication.mApp.addToRequestQueue(objectPostRequest, "");

	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the confirm dialog: confirm dismisses it and starts the delete
		// request, cancel only dismisses it, and other ids are ignored.
		if (v.getId() == R.id.confrim_btn) {// 确定
			dialog.dismiss();
			delData();
		} else if (v.getId() == R.id.cancel_btn) {
			dialog.dismiss();
		}

	}

	/**
	 * Caches the promotion_item views; getView toggles stoptip, tv_keyi_delete_tilte and the two
	 * LinearLayouts for each status.
	 */
	class ViewHolder {
		ImageView image, iv_keyi_delete;
		TextView page_view, cover_store, earnings, percent_conversion, shop_name, tv_days_value, tv_days, stoptip,
				target_type_value, tv_keyi_delete_tilte;
		LinearLayout ll_keyi_delete_bg, ll_shengyu_day;

	}
}
