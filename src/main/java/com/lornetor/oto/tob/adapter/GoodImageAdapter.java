/*
 * Backs a grid of product images, taking both its count and its entries from the shared static
 * list AlbumBit.arr rather than from an instance list, so any other code that changes that list
 * changes what this grid shows. Each entry is a URL, a drawable resource id written as a string,
 * or a local file path, and resource-id entries are shown without a delete control. Tapping delete
 * removes the entry from the shared list, deletes a local copy where there is one, and sends a
 * what=0 message to the handler so the owner can refresh the grid.
 */
package com.lornetor.oto.tob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.album.AlbumBit;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.finals.Contants;
import com.lornetor.oto.tob.model.FileModel;
import com.lornetor.oto.tob.model.StringModel;

import java.util.List;

/**
 * 商品图片GridView适配器
 */
public class GoodImageAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Pixel size applied to each newly inflated image view.
     */
    private int imageWidth, imageHight;
    private Handler mHandler;
    
    public GoodImageAdapter(Context context, List<String> mImagePaths, int width, int hight, Handler handler)
    {
        this.context = context;
        this.imageHight = hight;
        this.imageWidth = width;
        this.mHandler = handler;
    }
    
    @Override
    public int getCount()
    {
        return AlbumBit.arr.size();
    }
    
    @Override
    public Object getItem(int arg0)
    {
        return AlbumBit.arr.get(arg0);
    }
    
    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup arg2)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.add_product_imageview, null);
            viewHolder.frameLayout_item = (FrameLayout)convertView.findViewById(R.id.frameLayout_item);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.product_item_image);
            viewHolder.delete = (TextView)convertView.findViewById(R.id.product_item_delete_image);
            
            // 重置imageView的布局属性
            ViewGroup.LayoutParams lp1 = viewHolder.imageView.getLayoutParams();
            // The cast relies on the image view's layout params being FrameLayout params; the size
            // is set once per inflation, and recycled views keep it.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)lp1;
            layoutParams.width = this.imageWidth;
            layoutParams.height = this.imageHight;
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // 如果当前迭代的数量与当前item位置相同，说明是最后一个item
        if (arg2.getChildCount() == position)
        {
            // 图片删除处理
            final int index = position;
            // Binding runs only when the parent's child count equals position, e.g. with two
            // children attached only position 2 is bound in this call; the listener captures index
            // so a tap removes the entry that sat at this position when bound.
            viewHolder.delete.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The placeholder entry, the moren_img resource id written as a string, is
                    // never removed by a tap.
                    String imgPath = AlbumBit.arr.get(index);
                    if (!imgPath.equals(String.valueOf(R.drawable.moren_img)))
                    {
                        if (!AlbumBit.arr.get(index).contains("http:/"))
                        {
                            // For a local path the file name without its extension is cut between
                            // the last slash and the last dot, e.g. /sdcard/pics/abc.jpg gives
                            // abc, and that name is deleted from the folder
                            // Contants.ImageLoadPath.
                            String imgName = AlbumBit.arr.get(index).substring(
                                    AlbumBit.arr.get(index).lastIndexOf("/") + 1,
                                    AlbumBit.arr.get(index).lastIndexOf("."));
                            FileModel.delFile(Contants.ImageLoadPath, imgName);
                        }
                        AlbumBit.arr.remove(index);
                        // Message.obtain takes a pooled message aimed at mHandler with what 0, and
                        // sendToTarget queues it, so the owner refreshes after this click returns
                        // rather than inside it.
                        Message message = Message.obtain(mHandler, 0);
                        message.sendToTarget();// 发送消息
                    }
                }
            });
            String tag = AlbumBit.arr.get(position);
            if (StringModel.isNotEmpty(tag))
            {
                if (tag.indexOf("http:/") != -1)
                {// 网络图片
                    viewHolder.delete.setVisibility(View.VISIBLE);
                    try
                    {
                        MyApplication.mApp.getImageLoader().displayImage(tag, viewHolder.imageView);
                    }
                    catch (Exception e)
                    {
                        viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
                                R.drawable.moren_img));
                        e.printStackTrace();
                    }
                }
                else
                {// 本地图片
                    // No slash means the entry is a drawable resource id, and those rows hide the
                    // delete control.
                    if (tag.indexOf("/") == -1)
                    {
                        int res = Integer.parseInt(tag);
                        viewHolder.delete.setVisibility(View.GONE);
                        try
                        {
                            viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(res));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            // If the id cannot be resolved, the add button drawable is shown
                            // instead.
                            viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_add));
                        }
                    }
                    else
                    {
                        viewHolder.delete.setVisibility(View.VISIBLE);
                        try
                        {
                            MyApplication.mApp.getImageLoader().displayImage("file://" + tag, viewHolder.imageView);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
                                    R.drawable.moren_img));
                        }
                    }
                }
            }
        }
        return convertView;
    }
    
    class ViewHolder
    {
        FrameLayout frameLayout_item;
        ImageView imageView;
        TextView delete;
    }
    
}
