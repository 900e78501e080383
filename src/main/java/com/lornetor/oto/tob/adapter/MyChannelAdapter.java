/*
 * Lists ChannelInfo records in rows of the my_channel_item layout and deletes channels from the
 * list. getView fills in name, type and provider, renders the order count as HTML and attaches a
 * touch listener: a horizontal swipe reveals the delete button for type-1 channels, and a tap
 * hides a visible button or opens ChannelDetailActivity. Tapping the delete button records the row
 * in index_del and shows a confirm dialog that reports back to onClick; confirming calls del,
 * which posts the channel id to Urls.DEL_CHANNEL and, on business success, removes the row and
 * sends LOAD_DATA to the handler.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.ChannelInfo;
import com.lornetor.oto.tob.custom.MyProgressDialog;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ConfirmModel;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.model.VolleyErrorHelper;
import com.lornetor.oto.tob.request.JsonStrPostRequest;
import com.lornetor.oto.tob.usercenter.ChannelDetailActivity;
import com.lornetor.oto.tob.usercenter.ChannelOrderActivity;
import com.lornetor.oto.tob.usercenter.MyChannelActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyChannelAdapter extends BaseAdapter implements View.OnClickListener{

    private String TAG = "MyChannelAdapter";
    private List<ChannelInfo> mChannelInfos;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Shared with the owning screen; shown when a delete request starts and dismissed in both the
     * success and error callbacks.
     */
    private MyProgressDialog mMyProgressDialog;
    /**
     * Receives MyChannelActivity.LOAD_DATA after a delete succeeds.
     */
    private Handler mHandler;

    public MyChannelAdapter(Context context , List<ChannelInfo> channelInfos,MyProgressDialog dialog,
                            Handler handler) {
        mInflater = LayoutInflater.from(context);
        mChannelInfos = channelInfos;
        this.mContext = context;
        this.mMyProgressDialog = dialog;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return mChannelInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannelInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
	@Override
    public View getView(final int position,  View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {


            convertView = mInflater.inflate(R.layout.my_channel_item,
                    null);

            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.tv_channel_name);
            viewHolder.statuTextView = (TextView) convertView
                    .findViewById(R.id.tv_channel_identity_statu);

            viewHolder.addressTextView = (TextView) convertView
                    .findViewById(R.id.tv_channel_address);
            viewHolder.timeTextView = (TextView) convertView
                    .findViewById(R.id.tv_channel_time);

            viewHolder.btn_channel_del = (Button) convertView
                    .findViewById(R.id.btn_channel_del);


            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ChannelInfo info = mChannelInfos.get(position);
        // The delete button starts hidden on every bind, so a recycled row never shows a button
        // revealed for another channel.
        viewHolder.btn_channel_del.setVisibility(View.GONE);

        // The old text is cleared first, so empty or null values leave the field blank.
        viewHolder.nameTextView.setText("");
        viewHolder.statuTextView.setText("");
        viewHolder.addressTextView.setText("");
        setViewStr(info.getUserName(),viewHolder.nameTextView);
        setViewStr(info.getChannelTypeName(),viewHolder.statuTextView);
        setViewStr(info.getProviderName(),viewHolder.addressTextView);
        // The count sits in its own font tag with color #fc4d54; with a count of 3, only the 3 is
        // drawn in that color between the two plain text parts.
        String receivingTipsStr = "<font>共</font><font color='#fc4d54'>"+info.getOrderCount()+"" +
                "</font><font>笔订单</font>";
        viewHolder.timeTextView.setText(Html.fromHtml(receivingTipsStr));

        // A horizontal swipe shows (or hides) the delete button; a tap hides it or opens the detail page
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The holder is read from the touched view's tag rather than from the enclosing
                // getView variable.
                ViewHolder holder = (ViewHolder) v.getTag();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Only the x coordinate is tracked, in adapter fields used by all rows, so
                        // vertical movement plays no part in telling a swipe from a tap.
                        startX = (int) event.getX();

                        break;
                    case MotionEvent.ACTION_UP:

                        endX = (int) event.getX();

                        // More than 10 pixels of horizontal travel between down and up counts as a
                        // swipe: down at 200 and up at 185 gives 15, a swipe, while up at 195
                        // gives 5, a tap.
                        if (Math.abs(startX - endX) > 10) {

                            // Only channels of type 1 can be deleted; a swipe on a row of any
                            // other type keeps the button hidden.
                            if (info.getChannelType() == 1) {

                                holder.btn_channel_del.setVisibility(View.VISIBLE);

                            } else {

                                holder.btn_channel_del.setVisibility(View.GONE);
                            }

                        } else {

                            if (holder.btn_channel_del.getVisibility() == View.VISIBLE) {

                                holder.btn_channel_del.setVisibility(View.GONE);

                            } else {
                                ChannelDetailActivity.startAction(mContext, info.getUserChannelId());
                            }
                        }

                        break;
                }
                // Returning true consumes all touch events for the row, so the swipe and tap logic
                // above is the row's only response to touches.
                return true;
            }
        });


        viewHolder.btn_channel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button hides itself at once, while the row stays in the list until the
                // server confirms the delete.
                v.setVisibility(View.GONE);

                // The position is stored in a field because the confirm dialog reaches del through
                // onClick, which passes no arguments.
                index_del = position;
                removeItem();

            }
        });

        // The order-count line opens the orders of the channel's subordinate user instead of the
        // channel detail.
        viewHolder.timeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChannelOrderActivity.startAction(mContext, info.getSubordinateUserId());
            }
        });

        return convertView;
    }

    /**
     * Writes the string only when StringModel.isNotEmpty accepts it; otherwise the view keeps
     * whatever text it already had.
     */
    public void setViewStr(String str, TextView et){
        if(StringModel.isNotEmpty(str)){
            et.setText(str);
        }
    }

    /**
     * Position of the row waiting for delete confirmation; set by the delete button and read by
     * del, both to build the request and to remove the row on success.
     */
    private int index_del = 0;

    public void removeItem(){
        // This adapter is passed as the click listener, so the dialog's buttons land in onClick
        // below; the returned dialog is kept so onClick can dismiss it.
        dialog = ConfirmModel.CancelDialog("确定删除?", mContext, this);
    }
    public void del(){

        mMyProgressDialog.show();

        JSONObject obj = new JSONObject();

        try {
            // Besides the fixed appKey, timeStamp and sign entries, the body carries the current
            // user id read from DataSaveModel.
            obj.put("appKey", "YOUR_APP_KEY");
            obj.put("timeStamp", "2015-04-02 13:36:39");
            obj.put("sign", "YOUR_SIGN");
            obj.put("CurrentUserId", DataSaveModel.getUserId(mContext));
            // UserChannelIds is sent as an array, here holding the single channel id of the row at
            // index_del.
            JSONArray arry = new JSONArray();
            arry.put(mChannelInfos.get(index_del).getUserChannelId());
            obj.put("UserChannelIds",arry);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonStrPostRequest request = new JsonStrPostRequest(mContext,  Urls.DEL_CHANNEL, obj,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject result) {

                try {

                    mMyProgressDialog.dismiss();
                    // When isBizSuccess is false, the server's bizErrorMsg is shown and the row is
                    // kept; a missing key throws JSONException, which is only logged.
                    if (!result.getBoolean("isBizSuccess")) {
                    ToastModel.showToastInCenter(result.getString("bizErrorMsg"));
                } else {
                    ToastModel.showToastInCenter("删除成功");
                    // The row is removed locally and the list redrawn at once, and then LOAD_DATA
                    // is sent to the handler given at construction.
                    mChannelInfos.remove(index_del);
                    notifyDataSetChanged();
                    mHandler.sendEmptyMessage(MyChannelActivity.LOAD_DATA);

                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                // A network or HTTP failure dismisses the progress dialog and shows the message
                // built by VolleyErrorHelper, leaving the row in place.
                mMyProgressDialog.dismiss();
                ToastModel.showToastInCenter(VolleyErrorHelper.getMessage(arg0, mContext));
            }
        });

        // The request is queued under this adapter's TAG.
        MyApplication.mApp.addToRequestQueue(request, TAG);
    }

    class ViewHolder {
        TextView nameTextView;
        TextView statuTextView;
        TextView addressTextView;
        TextView timeTextView;
        Button btn_channel_del;
    }

    private Dialog dialog;
    /**
     * Down and up x positions of the latest row touch, written by the touch listener set in
     * getView.
     */
    int startX = 0;
    int endX = 0;
    @Override
    public void onClick(View v) {
        // confrim_btn and cancel_btn are the confirm dialog's buttons: confirm dismisses the
        // dialog and then starts the delete request, while cancel only dismisses it.
        if (v.getId() == R.id.confrim_btn) {
            dialog.dismiss();
            del();
        } else if (v.getId() == R.id.cancel_btn) {
            dialog.dismiss();
        }
    }
}
