/*
 * Renders the goods of one provider inside the order-confirmation list. OrderComfirmListAdapter
 * builds a new instance for each provider row and passes its own inflater. Each row shows the
 * product image, title, a red sales price and amount, and specs. Goods whose failType is 1 show
 * their failure message over a failure background colour. The context is used only to resolve
 * colours, and views are recycled through a ViewHolder kept in the tag.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.Promotion;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

public class OrderComfirmListDetailAdapter extends BaseAdapter
{

    private LayoutInflater mInflater;
    private List<Promotion> orders;
    private Context mContext;

    public OrderComfirmListDetailAdapter(Context context, LayoutInflater mInflater, List<Promotion> orders)
    {
        this.mInflater = mInflater;
        this.orders = orders;
        this.mContext = context;
    }

    @Override
    public int getCount()
    {
        return orders.size();
    }

    @Override
    public Object getItem(int position)
    {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated without a parent root, so the layout's root parameters are not applied
            // here.
            convertView = mInflater.inflate(R.layout.layout_orderlist_detail_item, null);
            viewHolder.lldetailItem = (LinearLayout) convertView.findViewById(R.id.lldetailItem);
            viewHolder.product_img = (ImageView) convertView.findViewById(R.id.product_img);
            viewHolder.iv_goodFail = (ImageView) convertView.findViewById(R.id.iv_goodFail);
            viewHolder.product_title = (TextView) convertView.findViewById(R.id.product_title);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.sku = (TextView) convertView.findViewById(R.id.sku);
            viewHolder.tv_failGood = (TextView) convertView.findViewById(R.id.tv_failGood);
            // The failure icon is hidden once at inflation, and getView never shows it again, so
            // it stays hidden on reused rows too.
            viewHolder.iv_goodFail.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Promotion orderbean = orders.get(position);
        int sumCount = 0;
        try
        {
            // Any exception thrown by the image-loader call falls back to the default drawable.
            MyApplication.mApp.getImageLoader().displayImage(orderbean.getSrc(), viewHolder.product_img);
        }
        catch (Exception e)
        {
            viewHolder.product_img.setImageResource(R.drawable.moren_img);
        }
        viewHolder.product_title.setText(orderbean.getLongName() + "");
        // The price is formatted by StringModel.getPointTwo and wrapped in a red font tag for
        // Html.fromHtml.
        String salesPrice = "<font color=\"#fc4d54\">￥" + StringModel.getPointTwo(orderbean.getSalesPrice()) + "</font>";
        String salesAmount = "<font color=\"#fc4d54\">x " + orderbean.getAmount() + "</font>";
        viewHolder.price.setText(Html.fromHtml(salesPrice));
        viewHolder.number.setText(Html.fromHtml(salesAmount));
        viewHolder.sku.setText(orderbean.getSpecs());
        // The amount is a string that is parsed here, so a value that is not a plain integer, such
        // as "2.0" or null, throws and aborts the bind.
        sumCount += Integer.parseInt(orderbean.getAmount());

        // Both branches set the message visibility and the background, so a recycled row never
        // keeps the previous item's failure styling. Only failType 1 counts as failed; any other
        // value gets a white background.
        if (1 == orderbean.getFailType()) {
            viewHolder.tv_failGood.setVisibility(View.VISIBLE);
            viewHolder.tv_failGood.setText(orderbean.getFailStr());
            viewHolder.lldetailItem.setBackgroundColor(mContext.getResources().getColor(R.color.fail_order));
        }
        else
        {
            viewHolder.tv_failGood.setVisibility(View.GONE);
            viewHolder.lldetailItem.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

    class ViewHolder
    {
        LinearLayout lldetailItem;
        ImageView product_img;
        ImageView iv_goodFail;
        TextView product_title;
        TextView price;
        TextView number;
        TextView sku;
        TextView tv_failGood;
    }

}
