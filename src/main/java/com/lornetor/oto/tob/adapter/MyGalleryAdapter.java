/*
 * Feeds banner images to a gallery-style view and loops them endlessly when there is more than
 * one. Positions are mapped onto the banner list by modulo. Each image is sized to the screen
 * width at a fixed 640:227 ratio before the application's image loader fills it.
 */
package com.lornetor.oto.tob.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.BannerModel;
import com.lornetor.oto.tob.utils.DeviceInformation;

import java.util.List;

/**
 * 
 * 文件名：com.lornetor.oto.tob.adapter.MyGalleryAdapter</br>
 * 类描述：广告banner条适配器</br>
 * 
 */
public class MyGalleryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<BannerModel> banners;

	public MyGalleryAdapter(Context context, List<BannerModel> banners) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		// With two or more banners the count is Integer.MAX_VALUE so scrolling seems endless. With
		// one or none it is the real size, so an empty list yields no rows and never reaches the
		// modulo by zero.
		return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
	}

	@Override
	public Object getItem(int position) {
		// Position wraps onto the list, e.g. position 7 with 3 banners returns banners.get(1).
		return banners.get(position % banners.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_viewpager_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imageview = (ImageView) convertView
					.findViewById(R.id.viewflow_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			int newWidth = DeviceInformation.getScreenWidthAndHeight(mContext)[0];
			// Keeps the 640:227 aspect ratio; a 1080-pixel-wide screen gives 1080*227/640 = 383
			// after integer division.
			int newHeigth = newWidth * 227 / 640;
			ViewGroup.LayoutParams layoutParams = viewHolder.imageview.getLayoutParams();
			layoutParams.height = newHeigth;
			layoutParams.width = newWidth;

			MyApplication.mApp.getImageLoader().displayImage(
					banners.get(position % banners.size()).getImageUri(),
					viewHolder.imageview);
		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageview;
	}
}
