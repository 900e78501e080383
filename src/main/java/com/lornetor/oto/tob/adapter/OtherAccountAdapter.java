/*
 * Lists fund-record entries, one per ZiJinDetailBean, in rows of the account_item layout. Each row
 * shows the trade name, creation time, amount formatted by StringModel.getPointTwo, and a status
 * label chosen by trade type. Views are recycled through a ViewHolder kept in the tag, so every
 * field is reset on each bind.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.ZiJinDetailBean;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

public class OtherAccountAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<ZiJinDetailBean> lists;

    class ViewHolder{
        TextView tradetype;//提现成功
        TextView tradetypename;
        TextView amount;//￥
        TextView time;//时间
    }

    public OtherAccountAdapter(Context context, List<ZiJinDetailBean> lists) {
        // The inflater is taken from the given context once and reused for every row.
        mInflater = LayoutInflater.from(context);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list would fail here, since no null check is made.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The holder fields map to differently named ids: amount to price_text, time to
            // time_text, and so on.
            convertView = mInflater.inflate(R.layout.account_item, null);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.price_text);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.tradetype = (TextView) convertView.findViewById(R.id.tradetype_text);
            viewHolder.tradetypename = (TextView) convertView.findViewById(R.id.tradetypename_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ZiJinDetailBean detail = lists.get(position);
        // Called unconditionally, so a recycled row always shows the current entry's trade name.
        viewHolder.tradetypename.setText(detail.getTradeName());
        // Any exception here is printed and swallowed, and the time view then keeps the text from
        // the row's previous use.
        try {
            viewHolder.time.setText(detail.getCreateTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.amount.setText(StringModel.getPointTwo(detail.getAmount()));
        // Types 1 and 2 take their label from the bean, while 3 and 5 use fixed text. Any other
        // type clears the label, so a recycled row does not keep its earlier one.
        switch (detail.getTradeType()) {
            case 1:
                viewHolder.tradetype.setText(detail.getTradeTypeName());
                break;
            case 2:
                viewHolder.tradetype.setText(detail.getTradeTypeName());
                break;
            case 3:
                viewHolder.tradetype.setText("提现成功");
                break;
            case 5:
                viewHolder.tradetype.setText("交易成功");
                break;
            default:
                viewHolder.tradetype.setText("");
                break;
        }
        return convertView;
    }
}
