/*
 * Shows AgentProjectSKUModel products as rows of the layout_moreproduct_item layout, caching each
 * row's views in a ViewHolder tag. Each bind fills in the long name, a specs line and a suggested
 * retail price line formatted through PriceUtil, then loads the product image through
 * Util.imgLoading with moren_img as the default drawable.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.AgentProjectSKUModel;
import com.lornetor.oto.tob.utils.PriceUtil;
import com.lornetor.oto.tob.utils.Util;

import java.util.ArrayList;

public class MoreProductAdapter extends BaseAdapter
{

    private Context mContext;

    private Handler mHandler;

    private ArrayList<AgentProjectSKUModel> moreLists;

    public MoreProductAdapter(Context context, Handler mHandler, ArrayList<AgentProjectSKUModel> moreLists)
    {
        this.mContext = context;
        this.mHandler = mHandler;
        this.moreLists = moreLists;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list shows no rows instead of failing; getItem and
        // getView are only asked for positions below this count.
        return moreLists == null ? 0 : moreLists.size();
    }

    @Override
    public Object getItem(int position) {
        return moreLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflating with a null parent means the list's layout params are not applied at
            // inflate time; a recycled row skips this and reuses its tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_moreproduct_item, null);
            viewHolder = new ViewHolder();

            viewHolder.ivLeftImg = (ImageView) convertView.findViewById(R.id.ivLeftImg);
            viewHolder.tvLeftProductName = (TextView) convertView.findViewById(R.id.tvLeftProductName);
            viewHolder.tvLeftInStock = (TextView) convertView.findViewById(R.id.tvLeftInStock);
            viewHolder.tvLeftPriceInterval = (TextView) convertView.findViewById(R.id.tvLeftPriceInterval);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AgentProjectSKUModel project = moreLists.get(position);
        viewHolder.tvLeftProductName.setText(project.getLongName());
        viewHolder.tvLeftInStock.setText("规格：" + project.getSpecs());
        // The price text comes from PriceUtil.getPriceForMat2 and is then prefixed with the
        // currency sign, so number formatting rules live in that helper.
        viewHolder.tvLeftPriceInterval.setText("建议零售价：￥" + PriceUtil.getPriceForMat2(project.getSalesPrice()));


        // Called on every bind, recycled or not, so a reused row's image view is pointed at the
        // current product's src, with moren_img passed as the default drawable.
        Util.imgLoading(mContext, project.getSrc(), viewHolder.ivLeftImg, R.drawable.moren_img);

        return convertView;
    }

    class ViewHolder {
        private ImageView ivLeftImg;
        private TextView tvLeftProductName;
        private TextView tvLeftInStock;
        private TextView tvLeftPriceInterval;

    }

}
