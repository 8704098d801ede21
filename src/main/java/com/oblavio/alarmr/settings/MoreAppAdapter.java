/*
 * Gives the cover flow one image per app: each map's "androidImg" is loaded through ImageLoader
 * into a new ImageView.
 */
package com.oblavio.alarmr.settings;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.oblavio.alarmr.imageutil.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreAppAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> imgs = new ArrayList<HashMap<String, String>>();
	private ImageLoader imageLoader; 

	public MoreAppAdapter(Context context, ArrayList<HashMap<String, String>> array) {
		mContext = context;
		// The list is kept by reference, so changes to the caller's list show up in getCount and
		// getView.
		imgs = array;
		imageLoader = new ImageLoader(mContext);
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int position) {
		return imgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// convertView is not reused, so every call builds a new view.
		ImageView imageView = new ImageView(mContext);
		// The size comes from the screen, not the parent: on a 1080x1920 display, 1080/1.1
		// truncates to 981 and 1920/1.3 to 1476 pixels.
		imageView.setLayoutParams(new Gallery.LayoutParams((int) (metrics.widthPixels / 1.1), (int) (metrics.heightPixels / 1.3)));
		imageLoader.DisplayImage(imgs.get(position).get("androidImg"), imageView);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView;
	}

	public class ViewHolder {
		ImageView imageView;
	}

}
