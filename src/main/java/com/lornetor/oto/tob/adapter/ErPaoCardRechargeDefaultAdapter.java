/*
 * Supplies a list view with one row per fixed-denomination price entry, inflating
 * layout_erpao_defaultrecharge_item and caching its views in a ViewHolder kept as the row's tag,
 * so recycled rows skip the view lookups. Count, items and ids all come from the list handed to
 * the constructor, which is held by reference, so it must be non-null and changes to it show only
 * after the owner notifies the adapter.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.DefaultPriceModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.List;

/**
 * 二跑帐号充值页面，固定面额适配器
 */
public class ErPaoCardRechargeDefaultAdapter extends BaseAdapter
{
    private List<DefaultPriceModel> defaultePrices;
    private Context mContext;
    
    public ErPaoCardRechargeDefaultAdapter(Context context, List<DefaultPriceModel> defaultePrices)
    {
        mContext = context;
        this.defaultePrices = defaultePrices;
    }
    
    @Override
    public int getCount()
    {
        return defaultePrices.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return defaultePrices.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_erpao_defaultrecharge_item, null);
            
            viewHolder = new ViewHolder();
            viewHolder.llDefaultLeft = (FrameLayout)convertView.findViewById(R.id.llDefaultLeft);
            viewHolder.tv_defaultLeft = (TextView)convertView.findViewById(R.id.tv_defaultLeft);
            viewHolder.iv_defaultLeft = (ImageView)convertView.findViewById(R.id.iv_defaultLeft);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Each bind logs the price and writes it into the left text view; the frame and image are
        // looked up and cached but not changed here, so they keep whatever the layout gives them.
        MyLog.e(MyLog.TAG, "---默认价格----" + defaultePrices.get(position).getDefaultPrice());
        viewHolder.tv_defaultLeft.setText(defaultePrices.get(position).getDefaultPrice());
        return convertView;
    }
    
    class ViewHolder
    {
        private FrameLayout llDefaultLeft;
        private TextView tv_defaultLeft;
        private ImageView iv_defaultLeft;
    }
    
}
