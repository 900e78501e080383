/*
 * Shows one row per provider on an order-confirmation screen: provider name, delivery description,
 * goods count, a coloured subtotal, the shipping fee and a nested MyListView of that provider's
 * goods. The nested list is driven by a new OrderComfirmListDetailAdapter that shares this
 * adapter's inflater. Each row also has a remark EditText whose input is written back into the
 * OrderConfirmBean at that row's position, so mList holds the typed remarks for whoever reads it
 * later. The text watcher is detached before the field is refilled and a new one is attached
 * afterwards, which keeps a recycled row's edits tied to its current position.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.OrderConfirmBean;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.utils.PriceUtil;
import com.lornetor.oto.tob.view.MyListView;

import java.util.List;

public class OrderComfirmListAdapter extends BaseAdapter
{
    private Context mContext;

    private List<OrderConfirmBean> mList;
    private LayoutInflater mInflater;
    private float totalPrice;
    private float price;

    class ViewHolder
    {
        private TextView tvProviderName;
        private TextView tvGoodCount;
        private TextView tvExpressType;
        private TextView tvExpressPrice;
        private TextView tvGoodPrice;
        private MyListView listview_parent;
        private EditText et_userRemark;
        private ETUserRemarkTextWatcher remarkWatcher;
    }

    public OrderComfirmListAdapter(Context context, List<OrderConfirmBean> list)
    {
        this.mContext = context;
        this.mList = list;
        // Created once here and passed to every nested detail adapter built in getView.
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ordercomfirm_item, null);
            viewHolder.tvProviderName = (TextView) convertView.findViewById(R.id.tvProviderName);
            viewHolder.tvExpressType = (TextView) convertView.findViewById(R.id.tvExpressType);
            viewHolder.tvGoodCount = (TextView) convertView.findViewById(R.id.tvGoodCount);
            viewHolder.tvGoodPrice = (TextView) convertView.findViewById(R.id.tvGoodPrice);
            viewHolder.tvExpressPrice = (TextView) convertView.findViewById(R.id.tvExpressPrice);
            viewHolder.listview_parent = (MyListView) convertView.findViewById(R.id.listview_parent);
            viewHolder.et_userRemark = (EditText) convertView.findViewById(R.id.et_userRemark);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderConfirmBean item = mList.get(position);

        // A new detail adapter is built on every bind, so a recycled row's nested list always
        // shows the current provider's goods rather than those of the row it was before.
        OrderComfirmListDetailAdapter goodListAdapter = new OrderComfirmListDetailAdapter(mContext, mInflater, item.getData());
        viewHolder.listview_parent.setAdapter(goodListAdapter);

        viewHolder.tvProviderName.setText(item.getProviderName());
        // Html font tags colour the label black and the amount red.
        String saleLowStr = "<font color=\"#000000\">小计:</font><font color=\"#fc4d54\">￥" + PriceUtil.getPriceForMat2(item.getTotalPrice()) + "</font>";
        viewHolder.tvGoodPrice.setText(Html.fromHtml(saleLowStr));
        viewHolder.tvExpressType.setText(item.getExpDesc() + "");
        // The count is the number of entries in the provider's goods list, not the sum of their
        // amounts: two entries with amounts 3 and 1 give 2.
        viewHolder.tvGoodCount.setText("共" + item.getData().size() + "件商品");
        viewHolder.tvExpressPrice.setText("(含运费:￥" + PriceUtil.getPriceForMat2(item.getExpressPrice()) + ")");
        // The previous watcher must be removed first, or the setText below would fire it and write
        // this item's remark into the bean at the row's earlier position.
        if (viewHolder.remarkWatcher != null)
        {
            viewHolder.et_userRemark.removeTextChangedListener(viewHolder.remarkWatcher);
        }
        viewHolder.et_userRemark.setText(item.getUserRemark());
        // The new watcher captures the current position, so later typing updates the bean this row
        // now shows.
        viewHolder.remarkWatcher = new ETUserRemarkTextWatcher(viewHolder.et_userRemark, position);
        viewHolder.et_userRemark.addTextChangedListener(viewHolder.remarkWatcher);

        return convertView;
    }

    /**
     * Copies remark text into the bean at the row's position after each edit, keeping at most 60
     * characters.
     */
    private class ETUserRemarkTextWatcher implements TextWatcher
    {
        private EditText editText = null;
        private int position;
        public ETUserRemarkTextWatcher(EditText editText, int position)
        {
            this.editText = editText;
            this.position = position;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }
        @Override
        public void afterTextChanged(Editable s) {
            // Reads the EditText itself rather than the Editable argument, and trims it, so
            // surrounding spaces are neither stored nor counted.
            String etValue = this.editText.getText().toString().trim();
            // Empty or blank text is not stored, so clearing the field leaves the bean's earlier
            // remark in place.
            if (!StringModel.isEmpty(etValue))
            {
                // The limit applies after trimming. At 61 characters a toast is shown on each
                // further change and the bean keeps the last value that was 60 or fewer.
                if (etValue.length() <= 60)
                {
                    mList.get(position).setUserRemark(etValue);
                }
                else
                    {
                    ToastModel.showToastInCenter("您最多可留言60个字。");
                }
            }
        }
    }

    /**
     * Sets the prefix plus the value only when the value is non-empty; otherwise the TextView
     * keeps whatever text it already had.
     */
    public void setData(TextView textView, String str, String des)
    {
        if (StringModel.isNotEmpty(str))
        {
            textView.setText(des + str);
        }
    }
}
