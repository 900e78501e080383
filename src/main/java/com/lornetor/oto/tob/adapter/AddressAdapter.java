/*
 * Lists shipping addresses with one extra footer row that opens the add-address screen. Each
 * address row offers edit, delete (after a confirm dialog) and set-as-default actions. Tapping a
 * row passes its AddressBean to OnButtonClickLinstner. The handlers change the shared mData list
 * in place and call notifyDataSetChanged. They find the entry through the position stamped on each
 * bean in getView. Default and delete changes are posted to the server with a user id, key,
 * timestamp and MD5 signature.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.custom.CustomDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.usercenter.AddShippingAddress;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class AddressAdapter extends BaseAdapter implements OnClickListener {
	private ArrayList<AddressBean> mData;
	private Activity context;
	private OnButtonClickLinstner mOnButtonClickLinstner;
	private LayoutInflater mLayoutInflater;

	public AddressAdapter(Activity context, ArrayList<AddressBean> mData,
			OnButtonClickLinstner mOnButtonClickLinstner,
			boolean ifSelectAddress) {
		this.mData = mData;
		this.context = context;
		this.mOnButtonClickLinstner = mOnButtonClickLinstner;
		this.mLayoutInflater = LayoutInflater.from(context);
		// The footer view is inflated once here and returned for the last position on every bind.
		this.v = this.mLayoutInflater.inflate(R.layout.bottom, null);

	}

	@Override
	public int getCount() {

		// One more than the address count, for the footer; with 3 addresses there are 4 rows and
		// index 3 is the footer.
		return mData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Footer row shared across binds; pos and holder below are overwritten on each getView call.
	 */
	private View v;
	int pos;
	Holder holder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pos = position;
		// The footer starts AddShippingAddress in add mode (idedit false) with request code 101;
		// the host activity receives the result.
		if (position == mData.size()) {
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 添加收货地址
					context.startActivityForResult(new Intent(context,
							AddShippingAddress.class).putExtra("idedit", false),
							101);
				}
			});
			return v;
		}
		holder = new Holder();
		// Address rows are inflated anew on every call, so convertView is not reused for them.
		convertView = mLayoutInflater.inflate(R.layout.address_item, null);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.phone = (TextView) convertView.findViewById(R.id.phone);
		holder.adress_detail = (TextView) convertView
				.findViewById(R.id.adress_detail);
		holder.moren_tv = (TextView) convertView.findViewById(R.id.moren_tv);
		holder.bianji = (TextView) convertView.findViewById(R.id.bianji);
		holder.detete = (TextView) convertView.findViewById(R.id.detete);
		holder.moren_img = (ImageView) convertView
				.findViewById(R.id.moren_img);
		convertView.setTag(holder);
		pos = position;
		final AddressBean bean = mData.get(position);
		// The click handlers read this stamped position; it is refreshed on every bind, so indexes
		// realign after a removal.
		bean.setPosition(position);

		holder.name.setText(bean.getName());
		holder.phone.setText(bean.getPhone());

		holder.adress_detail.setText(bean.getProvince_name()
				+ bean.getCity_name() + bean.getArea_name()
				+ bean.getAddress());
		// The bean tag records the default state: 2 for the default address, 1 otherwise.
		if (bean.isIsdefault()) {
			bean.setTag(2);
			holder.moren_img.setImageResource(R.drawable.btn_moren_xuanzhong);
			holder.moren_tv.setText("默认地址");
		} else {
			bean.setTag(1);
			holder.moren_img.setImageResource(R.drawable.btn_moren);
			holder.moren_tv.setText("设置为默认地址");
		}
		holder.bianji.setTag(bean);
		holder.bianji.setOnClickListener(this);

		holder.detete.setTag(bean);
		holder.detete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressBean bean = (AddressBean) v.getTag();
				String address_id = bean.getAddress_id();
				int position = bean.getPosition();
				showChoiceDialog(address_id, position);
			}
		});

		holder.moren_img.setTag(bean);
		holder.moren_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressBean bean = (AddressBean) v.getTag();
				// Only the tapped index becomes default. The list is refreshed before the server
				// call, and a server error does not undo the local change.
				for (int i = 0; i < mData.size(); i++) {
					if (i == bean.getPosition()) {
						mData.get(i).setIsdefault(true);
					} else {
						mData.get(i).setIsdefault(false);
					}
				}
				notifyDataSetChanged();
				uploadadressId(bean.getAddress_id());
			}
		});

		// Replaces the holder tag set above with the bean, which the row click listener reads
		// back.
		convertView.setTag(bean);
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddressBean bean = (AddressBean) v.getTag();
				mOnButtonClickLinstner.back(bean, "addressselect");
			}
		});

		return convertView;
	}

	/**
	 * 修改默认地址接口
	 * 
	 * @param add_id
	 */
	private void uploadadressId(final String add_id) {
		// Volley calls getParams when it sends the request. The signature is the MD5 of key,
		// millisecond timestamp and "commonuser". If MD5 throws, resign is left out.
		StringRequest request = new StringRequest(Request.Method.POST,
				Urls.UPDATE_MOREN_ADDRESS, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						MyLog.e("修改默认收获地址", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastModel.showToastInCenter("服务器异常，请稍后再试");
						
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", DataSaveModel.getUserId(context));
				params.put("key", "YOUR_API_KEY");
				params.put("address_id", add_id);
				long timestamp = System.currentTimeMillis();
				params.put("timestamp", timestamp + "");
				try {
					params.put("resign", StringModel.MD5("YOUR_API_KEY"+timestamp+"commonuser"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		MyApplication.mApp.addToRequestQueue(request, "");

	}

	private Button cancel, confirm;

	/**
	 * Confirm deletes and then dismisses; cancel only dismisses. Nothing is removed locally until
	 * the server replies.
	 */
	private void showChoiceDialog(final String id, final int i) {
		final CustomDialog dialog = new CustomDialog(context, this,
				R.layout.address_dialog);
		cancel = dialog.getCancel_add();
		confirm = dialog.getConfirm_add();

		dialog.getdialogTitle().setText("确定要删除吗？");

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteupload(id, i);
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteupload(final String id, final int i) {
		// Uses the index captured when the dialog opened. On status 200, a deleted default hands
		// the flag on before removal. Deleting default index 2 makes index 0 default. Deleting
		// default index 0 of three makes index 1 default, which becomes the new index 0. This
		// reassignment is local only.
		StringRequest req = new StringRequest(Request.Method.POST,
				Urls.DELETE_ADDRESS, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							if (new JSONObject(response).getInt("status") == 200) {
								if (mData.get(i).isIsdefault() && i != 0) {
									mData.get(0).setIsdefault(true);
								} else if (mData.get(i).isIsdefault() && i == 0 && mData.size() > 1) {
									mData.get(1).setIsdefault(true);
								}
								mData.remove(i);
								notifyDataSetChanged();
								ToastModel.showToastInCenter("删除成功");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastModel.showToastInCenter("服务器异常，请稍后再试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", DataSaveModel.getUserId(context));
				map.put("key", "YOUR_API_KEY");
				map.put("address_id", id);
				long timestamp = System.currentTimeMillis();
				map.put("timestamp", timestamp + "");
				try {
					map.put("resign", StringModel.MD5("YOUR_API_KEY"+timestamp+"commonuser"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;
			}
		};
		MyApplication.mApp.addToRequestQueue(req, "");
	}

	private class Holder {
		TextView name;
		TextView phone;
		TextView adress_detail;// 详细地址省+市+区县+地址
		TextView moren_tv;
		TextView bianji;
		TextView detete;
		ImageView moren_img;
	}

	/**
	 * Receives the tapped address and the action string; rows pass "addressselect".
	 */
	public static interface OnButtonClickLinstner {
		void back(AddressBean bean, String push);
	}

	/**
	 * 编辑按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only the edit button is routed here. It opens AddShippingAddress in edit mode with the
		// bean under "BEAN" and request code 101.
		switch (v.getId()) {
		// 编辑收货地址
		case R.id.bianji:
			AddressBean bean = (AddressBean) v.getTag();
			Intent e = new Intent(context, AddShippingAddress.class);
			e.putExtra("idedit", true);
			e.putExtra("BEAN", bean);
			context.startActivityForResult(e, 101);
			break;
		}
	}
}
