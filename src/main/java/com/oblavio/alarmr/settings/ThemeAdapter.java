/*
 * Feeds the theme gallery. Each item is a map whose "background" value names a drawable. getView
 * resolves that name to a resource id, paints it as the cell background, and shows the selection
 * mark only when the id equals selectedBackgroundId. ThemeActivity changes the selection with
 * setSelectedBackgroundId followed by notifyDataSetChanged.
 */
package com.oblavio.alarmr.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblavio.alarmr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private LayoutInflater inflater;
	/**
	 * Compared with each item's resolved drawable id. A value that matches no item leaves every
	 * mark hidden.
	 */
	int selectedBackgroundId = 0;

	public ThemeAdapter(Context context,
			ArrayList<HashMap<String, String>> list, int selectedBackgroundId) {
		this.mContext = context;
		// The caller's list is kept by reference, so its contents appear here after the next
		// redraw.
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.selectedBackgroundId = selectedBackgroundId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Recycled cells reuse the holder stored in their tag, which avoids repeated view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_theme, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.img_selectedtheme = (ImageView) convertView
					.findViewById(R.id.img_selectedtheme);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		int bg = mContext.getResources().getIdentifier(
				list.get(position).get("background"), "drawable",
				mContext.getPackageName());
		// The mark is set either way on every call, so a recycled cell never keeps a stale mark.
		if (selectedBackgroundId == bg) {
			holder.img_selectedtheme.setVisibility(View.VISIBLE);
		} else
			holder.img_selectedtheme.setVisibility(View.GONE);
		holder.imageView.setBackgroundResource(bg);
		return convertView;
	}

	public class ViewHolder {
		ImageView imageView, img_selectedtheme;
	}

	public void setSelectedBackgroundId(int selected) {
		selectedBackgroundId = selected;

	}

}
