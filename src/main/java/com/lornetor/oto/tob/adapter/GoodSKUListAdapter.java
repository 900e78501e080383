/*
 * Lists a product's SKUs with spec, stock and an editable price field, and lets each row ask for
 * its own removal. Typed prices are kept in a map keyed by SkuInfo instance, so when a row view is
 * recycled for another SKU the field shows that SKU's last text, not the reused view's content.
 * Removal is not done here: tapping delete queues a Message with what TAG_REMOVE_SKU and arg1 set
 * to the row index for the constructor's handler, and each bound EditText is also collected for
 * callers to read.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.commoditymanagement.AddOrChangeGoodActivity;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品SKU列表适配器
 */
public class GoodSKUListAdapter extends BaseAdapter
{
    private Context mContext;
    private List<SkuInfo> skuLists;
    private Handler mHandler;
    /**
     * Every EditText bound in getView() is appended here once; a recycled row's field is not
     * added again.
     */
    private List<EditText> ediList = new ArrayList<EditText>();
    // 每个SKU当前编辑框中的文本
    private Map<SkuInfo, String> editedPrices = new IdentityHashMap<SkuInfo, String>();
    
    public GoodSKUListAdapter(Context context, Handler handler,List<SkuInfo> skuLists )
    {
        mContext = context;
        mHandler = handler;
        this.skuLists = skuLists;
        ediList.clear();
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so nothing is bound.
        return skuLists == null ? 0 : skuLists.size();
    }
    
    @Override
    public Object getItem(int position)
    {

        return skuLists.get(position);
    
    }
    
    @Override
    public long getItemId(int position)
    {
    
        return position;
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent)
    {
    
        ViewHolder holder;
        if (convertView == null)
        {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_goodsku_list_item, null);
            holder = new ViewHolder();
            holder.tvSpecificationsValue = (TextView)convertView.findViewById(R.id.tvSpecificationsValue);
            holder.tvStockValue = (TextView)convertView.findViewById(R.id.tvStockValue);
            holder.etMarketValue = (EditText)convertView.findViewById(R.id.etMarketValue);
            holder.llDelSetting = (LinearLayout)convertView.findViewById(R.id.llDelSetting);
            // The watcher is added only once per inflated view and reads the holder's current
            // skuInfo when it fires, so after recycling it writes to whichever SKU the row shows
            // now.
            final ViewHolder current = holder;
            holder.etMarketValue.addTextChangedListener(new TextWatcher()
            {
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                public void afterTextChanged(Editable s)
                {
                    if (current.skuInfo != null)
                    {
                        // The map compares keys by identity, so two SkuInfo objects that are
                        // equal() still keep separate texts; the stored value is the raw field
                        // text, currency sign included.
                        editedPrices.put(current.skuInfo, s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        }
        else
        {
        
            holder = (ViewHolder)convertView.getTag();
        }
        SkuInfo skuInfo = skuLists.get(index);
        holder.tvSpecificationsValue.setText(skuInfo.getSpecs());
        holder.tvStockValue.setText(skuInfo.getSkusalesinventory());
        // skuInfo must be set before the setText below: setText fires the watcher, which stores
        // the shown text under this SKU, whereas in the other order it would overwrite the
        // previous SKU's entry.
        holder.skuInfo = skuInfo;
        String edited = editedPrices.get(skuInfo);
        // A SKU's first bind shows its sale price after the ￥ sign and records that text through
        // the watcher; later binds show the stored text, so user edits survive scrolling.
        holder.etMarketValue.setText(edited != null ? edited : "￥" + StringModel.getPointTwo(skuInfo.getSkusalesprice()));
        MyLog.e(MyLog.TAG, index + "-----" + skuInfo.getSpecs());
        holder.llDelSetting.setOnClickListener(new View.OnClickListener()
        {
        
            public void onClick(View view)
            {
            
                Message msg = new Message();
                msg.what = AddOrChangeGoodActivity.TAG_REMOVE_SKU;
                msg.arg1 = index;
                // sendMessage queues the message, so removal runs after this click returns, using
                // the index captured at bind time.
                mHandler.sendMessage(msg);
            
            }
        });
        // 添加编辑框
        if (!ediList.contains(holder.etMarketValue))
        {
            ediList.add(holder.etMarketValue);
        }
        return convertView;
    
    }
    
    public List<SkuInfo> getSkuLists()
    {
    
        return skuLists;
    }
    
    /**
     * Only the reference is replaced; the owner must call notifyDataSetChanged for rows to redraw,
     * and texts stored for the old SkuInfo objects stay in the map.
     */
    public void setSkuLists(List<SkuInfo> skuLists)
    {
    
        this.skuLists = skuLists;
    }
    
    public List<EditText> getEdiList()
    {
    
        return ediList;
    }
    
    public void setEdiList(List<EditText> ediList)
    {
    
        this.ediList = ediList;
    }
    
    class ViewHolder
    {
        private TextView tvSpecificationsValue;
        private TextView tvStockValue;
        private EditText etMarketValue;
        private LinearLayout llDelSetting;
        private SkuInfo skuInfo;
    }
    
}
