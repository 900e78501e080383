package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.model.StringModel;

import java.util.ArrayList;

/**
 * 商品描述图片适配器
 */
public class GoodDescAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private ArrayList<String> mImages;
    private View.OnClickListener mClickListener;
    private Context mContext;
    
    public GoodDescAdapter(Context context, ArrayList<String> mImages, View.OnClickListener onClickListener)
    {
        this.mImages = mImages;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mClickListener = onClickListener;
    }
    
    @Override
    public int getCount()
    {
        return mImages.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mImages.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.good_decs_item, null);
            viewHolder = new ViewHolder();
            viewHolder.good_decs_image = (ImageView)convertView.findViewById(R.id.good_decs_image);
            viewHolder.good_decs_image_cancel = (FrameLayout)convertView.findViewById(R.id.good_decs_image_cancel);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // 给X添加监听
        viewHolder.good_decs_image_cancel.setOnClickListener(mClickListener);
        
        String str = mImages.get(position);
        try
        {
            // An empty entry skips loading entirely, so the image view keeps its current drawable.
            if (StringModel.isNotEmpty(str))
            {
                if (str.indexOf("http:/") != -1)
                {// 网络图片
                    MyApplication.mApp.getImageLoader().displayImage(str, viewHolder.good_decs_image);
                }
                else if (str.indexOf("/") == -1)
                {
                    // A bare numeric string with no slash is treated as a resource id and set
                    // directly.
                    int res = Integer.parseInt(str);
                    viewHolder.good_decs_image.setImageResource(res);
                }
                else
                {
                    MyApplication.mApp.getImageLoader().displayImage("file://" + str, viewHolder.good_decs_image);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception from the branches above, including a NumberFormatException from a
            // non-numeric string without a slash, falls back to the default image.
            viewHolder.good_decs_image.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.moren_img));
        }
        return convertView;
    }
    
    class ViewHolder
    {
        ImageView good_decs_image;
        FrameLayout good_decs_image_cancel;
    }
    
}
