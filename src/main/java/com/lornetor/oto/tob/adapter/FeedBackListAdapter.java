/*
 * Shows feedback entries, each row with its creation time, the submitted content and, when one
 * exists, the reply. Rows reuse their inflated views through a ViewHolder kept in the view's tag,
 * and all data is read from the list passed to the constructor, which must be non-null.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.bean.FeedBackModel;

import java.util.List;

/**
 * 反馈列表适配器
 */
@SuppressLint("InflateParams")
public class FeedBackListAdapter extends BaseAdapter
{
    private Context mContent;
    private LayoutInflater mInflater;
    private List<FeedBackModel> feedLists;
    
    public FeedBackListAdapter(Context context, List<FeedBackModel> feedLists)
    {
        mContent = context;
        this.feedLists = feedLists;
        mInflater = LayoutInflater.from(mContent);
    }
    
    @Override
    public int getCount()
    {
        return feedLists.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return feedLists.get(position);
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
            convertView = mInflater.inflate(R.layout.layout_feedback_list_item, null);
            
            viewHolder = new ViewHolder();
            viewHolder.tv_createTime = (TextView)convertView.findViewById(R.id.tv_createTime);
            viewHolder.tv_feedContent = (TextView)convertView.findViewById(R.id.tv_feedContent);
            viewHolder.tv_feedReply = (TextView)convertView.findViewById(R.id.tv_feedReply);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Every field is read from the entry at position on each bind, overwriting whatever a
        // recycled row showed before.
        viewHolder.tv_createTime.setText(feedLists.get(position).getCreateTime());
        viewHolder.tv_feedContent.setText(feedLists.get(position).getContent());
        // TextUtils.isEmpty treats both null and the empty string as no reply, so either case
        // takes the hiding branch.
        if (!TextUtils.isEmpty(feedLists.get(position).getReplyContent()))
        {
            viewHolder.tv_feedReply.setVisibility(View.VISIBLE);
            viewHolder.tv_feedReply.setText(feedLists.get(position).getReplyContent());
        }
        else
        {
            // Hiding is needed on this branch because a recycled row may still be visible with an
            // earlier entry's reply text; without it an unanswered entry would show another
            // entry's reply.
            viewHolder.tv_feedReply.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    class ViewHolder
    {
        private TextView tv_createTime;
        private TextView tv_feedContent;
        private TextView tv_feedReply;
    }
}
