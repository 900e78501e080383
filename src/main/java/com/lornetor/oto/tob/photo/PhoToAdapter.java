/*
 * Grid adapter for picking photos from a list of ImageItem. Selection is held in a path-keyed
 * LinkedHashMap, seeded from the caller's earlier picks. getView draws each cell from that map and
 * loads thumbnails through BitmapCache. Clicking a cell's button runs changeImageData, which
 * enforces MAX_NUM. When the limit is hit it posts message 0 to the caller's Handler. Otherwise it
 * reports the new count through TextCallback, and getPaths hands the result back in the order the
 * paths were added.
 */
package com.lornetor.oto.tob.photo;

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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public class PhoToAdapter extends BaseAdapter {
	
	private Context mContext ;
	private BitmapCache cache;
	private TextCallback textCallback ;
	private int MAX_NUM = 5 ;
	public List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Selected image paths mapped to their beans. Insertion order is kept, so getPaths lists
	 * photos in the order they were added.
	 */
	private LinkedHashMap<String, PhotoPathBean> mapPaths ;
	
	private Handler mHandler ;
	
	public PhoToAdapter(Context mContext , int max_num,List<ImageItem> images,ArrayList<PhotoPathBean> mapPaths , TextCallback textCallback , Handler mHandler) {
		this.mContext = mContext ;
		this.MAX_NUM = max_num ;
		this.images = images ;
		this.textCallback = textCallback ;
		this.mHandler = mHandler ;
		
		getMapPath(mapPaths);
		cache = new BitmapCache(mContext);
	}
	
	/**
	 * 把集合数据变为map数据
	 * @param mapPaths
	 */
	public void getMapPath(ArrayList<PhotoPathBean> mapPaths){
		// The map is rebuilt on each call. A duplicate path keeps its first position but takes the
		// later bean.
		this.mapPaths = new LinkedHashMap<String, PhotoPathBean>() ;
		if(null != mapPaths && mapPaths.size()>0){
			for(PhotoPathBean pp:mapPaths){
				this.mapPaths.put(pp.getPaths(), pp);
			}
		}
	}
	
	/**
	 * Copies the map's values into a new list, so the caller's list is separate from the map,
	 * although the beans themselves are shared.
	 */
	public ArrayList<PhotoPathBean> getPaths(){
		ArrayList<PhotoPathBean> pgs = new ArrayList<PhotoPathBean>() ;
		Collection<PhotoPathBean> paths = mapPaths.values() ;
		for(PhotoPathBean pp:paths){
			pgs.add(pp) ;
		}
		return pgs ;
	}
	
	/**
	 * Returns the live map, so outside changes alter what the grid shows as selected.
	 */
	public LinkedHashMap<String, PhotoPathBean> getMapPaths(){
		return mapPaths ;
	}

	@Override
	public int getCount() {
		return images.size();
	}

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
		ViewHolder holder ;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_image_grid, null);
			holder = new ViewHolder() ;
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.checkBox = (Button) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ImageItem imageItem = images.get(position);
		// The tag lets the load callback drop a bitmap if the recycled view has since been bound
		// to another path.
		holder.iv.setTag(imageItem.imagePath);
		
		// This only ever sets isSelected to true; removing a path from the map does not clear the
		// flag.
		if (this.mapPaths.containsKey(imageItem.imagePath)){
			imageItem.isSelected = true;
		}
		cache.displayBm(holder.iv, imageItem.thumbnailPath,imageItem.imagePath, callback);
		
		final boolean isSelect = this.mapPaths.containsKey(imageItem.imagePath);
		if(isSelect){
			holder.text.setBackgroundColor(Color.BLACK);
			holder.text.setAlpha((float) 0.7);
		}else{
			holder.text.setBackgroundColor(Color.TRANSPARENT);
			holder.text.setAlpha((float) 0.3);
		}
		
		final ViewHolder holder1 = holder;
		holder1.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeImageData(position, v, imageItem , holder1);
			}
		});
		// The button's selected state must mirror the map, because changeImageData tests
		// v.isSelected() rather than the map for the limit check.
		holder1.checkBox.setSelected(isSelect);
		holder1.checkBox.setBackgroundResource(isSelect ? R.drawable.btn_xuanzhong : R.drawable.btn_weixuanzhong);
		return convertView;
	}
	
	
	public void changeImageData(int position,View v,ImageItem item,ViewHolder holder){
		String path = images.get(position).imagePath ;
		
		// The limit applies only when adding. Example: with MAX_NUM 5 and 5 paths stored, tapping
		// an unselected cell gives 5+1 > 5, so message what=0 is sent to mHandler. Tapping a
		// selected cell skips the check, so deselecting always works.
		if(!v.isSelected() && (mapPaths.size()+1 > this.MAX_NUM)){
			// 超过最大数量，交给Handler提示
			Message msg=Message.obtain(mHandler, 0) ;
			msg.sendToTarget();
		}else{
			if (mapPaths.containsKey(path)) {
				mapPaths.remove(path);
				
				holder.text.setBackgroundColor(Color.TRANSPARENT);
				holder.text.setAlpha((float) 0.3);
				holder.text.setBackgroundColor(Color.TRANSPARENT);
			} else {
				// New picks get a bean with the path and an empty second value.
				mapPaths.put(path, new PhotoPathBean(path, ""));
				
				holder.text.setBackgroundColor(Color.BLACK);
				holder.text.setAlpha((float) 0.7);
			}
			v.setSelected(mapPaths.containsKey(path));
			
			holder.checkBox.setBackgroundResource(v.isSelected() ? R.drawable.btn_xuanzhong
					: R.drawable.btn_weixuanzhong);
			
			if (textCallback != null){
				textCallback.onListen(mapPaths.size());
			}
		}
	}

	class ViewHolder {
		ImageView iv;
		Button checkBox;
		TextView text;
	}

	/**
	 * Sets the bitmap only when params[0] equals the view's current tag. This stops a late load
	 * from painting over a recycled cell.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

	public static interface TextCallback {
		public void onListen(int count);
	}
}
