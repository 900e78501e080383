/*
 * Binds one row per special card, showing its name, card number, formatted balance and a points
 * label, with two tappable areas for recharging and for viewing income and spending details. Taps
 * are not acted on here: each builds a Message whose what is the activity's TAG_RECHARGE or
 * TAG_BALANCEPAY and whose arg1 is the row position, and hands it to the handler passed to the
 * constructor. Rows are recycled through a ViewHolder kept in the view's tag, and the card list is
 * held by reference, so it must be non-null.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.SpecialCardModel;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoSpecialCardActivity;
import com.lornetor.oto.tob.utils.MyLog;
import com.lornetor.oto.tob.utils.PriceUtil;

import java.util.List;

/**
 * 我的二跑卡列表适配器
 */
public class ErPaoSpecialCardsAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private Handler mHandler;
    private List<SpecialCardModel> specialCards;
    
    public ErPaoSpecialCardsAdapter(Context context, List<SpecialCardModel> specialCards, Handler mHandler)
    {
        mInflater = LayoutInflater.from(context);
        this.specialCards = specialCards;
        this.mHandler = mHandler;
    }
    
    @Override
    public int getCount()
    {
        return specialCards.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return specialCards.get(position);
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
            convertView = mInflater.inflate(R.layout.layout_specialcard_list_item, null);
            
            viewHolder = new ViewHolder();
            viewHolder.tv_specialCardName = (TextView)convertView.findViewById(R.id.tv_specialCardName);
            viewHolder.tv_specialCardNo = (TextView)convertView.findViewById(R.id.tv_specialCardNo);
            viewHolder.tv_specialCardBalance = (TextView)convertView.findViewById(R.id.tv_specialCardBalance);
            viewHolder.tv_specialCardIntegral = (TextView)convertView.findViewById(R.id.tv_specialCardIntegral);
            viewHolder.llRecharge = (LinearLayout)convertView.findViewById(R.id.llRecharge);
            viewHolder.llIncomeDetails = (LinearLayout)convertView.findViewById(R.id.llIncomeDetails);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        SpecialCardModel sCard = specialCards.get(position);
        viewHolder.tv_specialCardName.setText(sCard.getAccountType());
        viewHolder.tv_specialCardNo.setText(sCard.getCartNo());
        // The numeric balance is turned into a string by concatenating it with an empty string,
        // and PriceUtil then formats that string for display.
        viewHolder.tv_specialCardBalance.setText(PriceUtil.getPriceForMat2(sCard.getAprmb() + ""));
        viewHolder.tv_specialCardIntegral.setText("积分:" + sCard.getJifen() + " ");
        // Both listeners are replaced on every bind, so a recycled row reports its current
        // position rather than the one it was first built for; p is final so the anonymous
        // listeners can capture it.
        final int p = position;
        viewHolder.llRecharge.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MyLog.e(MyLog.TAG, "点击去充值....");
                Message msg = new Message();
                msg.what = MyErPaoSpecialCardActivity.TAG_RECHARGE;
                msg.arg1 = p;
                // handleMessage is called directly instead of going through sendMessage, so the
                // handler's code runs at once on the thread delivering the click, before onClick
                // returns, and the Message never enters the looper's queue.
                mHandler.handleMessage(msg);
            }
        });
        
        viewHolder.llIncomeDetails.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                MyLog.e(MyLog.TAG, "点击去收支明细....");
                Message msg = new Message();
                msg.what = MyErPaoSpecialCardActivity.TAG_BALANCEPAY;
                msg.arg1 = p;
                // Same path as the recharge tap; the receiver tells the two apart only by
                // msg.what.
                mHandler.handleMessage(msg);
            }
        });
        return convertView;
    }
    
    class ViewHolder
    {
        private TextView tv_specialCardName;
        private TextView tv_specialCardNo;
        private TextView tv_specialCardBalance;
        private TextView tv_specialCardIntegral;
        private LinearLayout llRecharge;
        private LinearLayout llIncomeDetails;
    }
    
}
