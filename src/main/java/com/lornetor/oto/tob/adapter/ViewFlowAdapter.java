/*
 * Supplies pages for an endlessly scrolling image carousel. It reports Integer.MAX_VALUE items and
 * maps every position back onto the URL list by taking it modulo the list size. Each page's
 * ImageView has its height forced to the value given to the constructor, then the application's
 * image loader fills it with that position's URL.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;

import java.util.List;

public class ViewFlowAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private List<String> mImages;
    private int imageHeight;
    private Activity context;
    public ViewFlowAdapter(Activity context,List<String> images, int height) {
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        this.mImages = images;
        this.context = context;
        this.imageHeight = height;
    }

    public int getCount() {
        // The near-endless count lets the view keep scrolling one way. getItem, getItemId and
        // getView all wrap with position % mImages.size(); with 3 images, position 7 shows image 7
        // % 3 = 1.
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // An empty list makes the modulo divide by zero and throw ArithmeticException.
        return mImages.get(position % mImages.size());
    }

    public long getItemId(int position) {
        // Ids repeat every mImages.size() positions, so pages showing the same image share an id.
        return position % mImages.size();
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.home_viewpager_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageview= (ImageView) convertView.findViewById(R.id.viewflow_image);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Any failure here, including an empty list, is logged, and the image is cleared so a
        // recycled view does not keep whatever image it last showed.
        try{
            ViewGroup.LayoutParams layoutParams = viewHolder.imageview.getLayoutParams();//取控件imageview当前的布局参数
            // The height is written into the params object the view already holds, so each page
            // takes the constructor's height whatever its layout file sets.
            layoutParams.height = imageHeight;
            MyApplication.mApp.getImageLoader().displayImage(
        			mImages.get(position % mImages.size()),viewHolder.imageview);
        
        }catch(Exception e){
        	Log.e("ViewFlowAdapter", "Failed to bind image at position " + position, e);
        	viewHolder.imageview.setImageDrawable(null);
        }
        
        return convertView;
    }
    
    static class ViewHolder
    {
        ImageView imageview;
    }
}
