/*
 * Shows image thumbnails in a grid with a toggle button per cell, and keeps the chosen image paths
 * in a list that the caller can read back through getSelectImages. The first constructor uses the
 * caller's list of selected paths, while the second starts with an empty list and indexes a list
 * of PhotoPathBean by path. getView binds each cell and asks BitmapCache to load the thumbnail;
 * the shared callback draws the bitmap only when the ImageView still belongs to that path. A
 * button tap goes to changeImageData, which enforces MAX_NUM, toggles the path in selectImages,
 * restyles the cell's overlay and button, and reports the new count through TextCallback. When the
 * limit is reached, it instead sends a message with what = 0 to the Handler.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.album.BitmapCache;
import com.lornetor.oto.tob.album.ImageItem;
import com.lornetor.oto.tob.bean.PhotoPathBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PictureAdapter extends BaseAdapter {


    /**
     * Upper limit on selected paths; only the first constructor overrides it, so the PhotoPathBean
     * constructor keeps 5.
     */
    private int MAX_NUM = 5;
    private Context mContext;
    private BitmapCache cache;
    public List<ImageItem> images = new ArrayList<>();
    private TextCallback textCallback;

    private ArrayList<PhotoPathBean> paths;

    /**
     * Selected image paths in the order they were added; it is the only selection state that
     * changeImageData reads.
     */
    private ArrayList<String> selectImages;

    private Handler mHandler;

    public interface TextCallback {
        public void onListen(int count);
    }

    /**
     * Maps a path string to its bean; built only by getMapPath, so it stays null after the first
     * constructor.
     */
    private HashMap<String, PhotoPathBean> mapPaths;

    public PictureAdapter(Context mContext, int max_num, List<ImageItem> images, ArrayList<String> selectImages,
                          TextCallback textCallback, Handler mHandler) {
        this.mContext = mContext;
        this.MAX_NUM = max_num;
        this.images = images;
        this.selectImages = selectImages;
        this.textCallback = textCallback;
        this.mHandler = mHandler;
        cache = new BitmapCache(mContext);
    }

    public PictureAdapter(Context mContext, List<ImageItem> images, ArrayList<PhotoPathBean> paths, TextCallback textCallback, Handler mHandler) {
        this.mContext = mContext;
        this.images = images;
        this.paths = paths;
        this.selectImages = new ArrayList<>();
        this.textCallback = textCallback;
        this.mHandler = mHandler;
        getMapPath(paths);
        cache = new BitmapCache(mContext);
    }

    public ArrayList<String> getSelectImages() {
        return selectImages;
    }

    /**
     * Rebuilds the map from scratch; if two beans share a path, the later one wins, and a null
     * list throws NullPointerException in the for-each.
     */
    public void getMapPath(ArrayList<PhotoPathBean> paths) {
        mapPaths = new HashMap<>();
        for (PhotoPathBean bean : paths) {
            mapPaths.put(bean.getPaths(), bean);
        }
    }


    /**
     * A recycled ImageView can be rebound to another item before its load finishes, so the bitmap
     * is applied only when the loaded path (params[0]) equals the view's current tag.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap,
                              Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    };

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Items are read straight from images, so getItem returns null and every id is 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Holder pattern: inflate and look up the child views once, then reuse them from the tag
        // when the view is recycled.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_image_grid, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.checkBox = (Button) convertView.findViewById(R.id.isselected);
            holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageItem imageItem = images.get(position);
        // The tag must be set before displayBm so the callback can compare against the path this
        // view now shows.
        holder.iv.setTag(imageItem.imagePath);
        // Sets the item's flag when its path is selected; this method never clears the flag.
        if (selectImages.contains(imageItem.imagePath)) {
            imageItem.isSelected = true;
        }
        cache.displayBm(holder.iv, imageItem.thumbnailPath, imageItem.imagePath,
                callback);

        final boolean isSelected = selectImages.contains(imageItem.imagePath);
        if (isSelected) {
            holder.text.setBackgroundColor(Color.BLACK);
            holder.text.setAlpha(0.7f);
        } else {
            holder.text.setBackgroundColor(Color.TRANSPARENT);
            holder.text.setAlpha(0.3f);
        }
        // A fresh listener on every bind captures the current position and holder, so a recycled
        // button never acts on its old item.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImageData(position, v, imageItem, holder);
            }
        });

        // changeImageData reads the button's selected state to tell whether a tap adds or removes.
        holder.checkBox.setSelected(isSelected);
        holder.checkBox.setBackgroundResource(isSelected ? R.drawable.btn_xuanzhong : R.drawable.btn_weixuanzhong);

        return convertView;
    }

    /**
     * 修改图片数据
     *
     * @param position
     * @param view
     * @param imageItem
     * @param holder
     */
    public void changeImageData(int position, View view, final ImageItem imageItem, final ViewHolder holder) {
        String path = images.get(position).imagePath;
        // Example with MAX_NUM 5 and five paths selected: tapping an unselected cell gives 6 > 5,
        // so only the message is sent. Tapping a selected cell skips this branch because
        // view.isSelected() is true.
        if (!(view.isSelected()) && selectImages.size() + 1 > MAX_NUM) {//要添加的图片超过最大数，不添加
            Message message = Message.obtain(mHandler, 0);
            message.sendToTarget();
        } else {
            // Membership in selectImages, not the button state, decides whether this tap adds or
            // removes.
            if (selectImages.contains(path)) {
                selectImages.remove(path);
                holder.text.setBackgroundColor(Color.TRANSPARENT);
                holder.text.setAlpha(0.3f);

                holder.text.setBackgroundColor(Color.TRANSPARENT);
            } else {
                selectImages.add(path);
                holder.text.setBackgroundColor(Color.BLACK);
                holder.text.setAlpha(0.7f);
            }
            // The button state is re-derived from the list so it matches what was just stored.
            view.setSelected(selectImages.contains(path));
            holder.checkBox.setBackgroundResource(view.isSelected() ? R.drawable.btn_xuanzhong : R.drawable.btn_weixuanzhong);
            if (textCallback != null) textCallback.onListen(selectImages.size());
        }
    }


    /**
     * 修改图片数据
     *
     * @param position
     * @param view      当前选择的图片view
     * @param imageItem
     * @param holder
     */
    public void changeImageDataTwo(int position, View view, final ImageItem imageItem, final ViewHolder holder) {
        String path = images.get(position).imagePath;
        if (!(view.isSelected()) && selectImages.size() + 1 > MAX_NUM) {//要添加的图片超过最大数，不添加
            Message message = Message.obtain(mHandler, 0);
            message.sendToTarget();
        } else {
            if (selectImages.contains(path)) {
                selectImages.remove(path);
                holder.text.setBackgroundColor(Color.TRANSPARENT);
                holder.text.setAlpha(0.3f);

                holder.text.setBackgroundColor(Color.TRANSPARENT);
            } else {
                selectImages.add(path);
                holder.text.setBackgroundColor(Color.BLACK);
                holder.text.setAlpha(0.7f);
            }
            view.setSelected(selectImages.contains(path));
            holder.checkBox.setBackgroundResource(view.isSelected() ? R.drawable.btn_xuanzhong : R.drawable.btn_weixuanzhong);
            if (textCallback != null) textCallback.onListen(selectImages.size());
        }
    }


    class ViewHolder {
        ImageView iv;
        Button checkBox;
        TextView text;
    }
}
