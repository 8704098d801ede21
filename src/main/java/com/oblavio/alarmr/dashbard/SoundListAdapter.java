/*
 * Turns the list of name and path maps into rows, each with a label, a checkbox and a play or stop
 * image. A row is drawn checked when its name equals selectedSong ignoring case, and only that row
 * shows the stop image when isPlay is true. Taps are forwarded to the owning SoundList, whose
 * selected and playSong methods replace this adapter with a new one instead of changing it.
 */
package com.oblavio.alarmr.dashbard;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.alarmr.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private String selectedSong = "";
	private boolean isPlay = false;
	public MediaPlayer mediaPlayer;
	private ArrayList<HashMap<String, String>> list;

	public SoundListAdapter(SoundList context,
			ArrayList<HashMap<String, String>> list, String sname,
			boolean isplay) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(this.context);
		this.selectedSong = sname;
		this.isPlay = isplay;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but it is replaced by the tagged one when a row
		// view is reused. Listeners are set on every call so a reused view acts for its new
		// position.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_soundlist, null);

			holder.songname = (TextView) convertView
					.findViewById(R.id.soundName);

			holder.imageplay = (ImageView) convertView
					.findViewById(R.id.playSound);
			holder.chkLable = (CheckBox) convertView
					.findViewById(R.id.soundSelected);
			holder.ll_check_lable = (LinearLayout) convertView
					.findViewById(R.id.rlCheckable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.songname.setText(list.get(position).get("name"));

		// Example: with selectedSong "digital" and isPlay true, the Digital row is checked and
		// shows btn_stop, and every other row is unchecked with btn_play.
		if (list.get(position).get("name")
				.equalsIgnoreCase(selectedSong)) {
			holder.chkLable.setChecked(true);
			if (this.isPlay) {
				holder.imageplay.setBackgroundResource(R.drawable.btn_stop);
			} else {
				holder.imageplay.setBackgroundResource(R.drawable.btn_play);
			}
		} else {
			holder.chkLable.setChecked(false);
			holder.imageplay.setBackgroundResource(R.drawable.btn_play);
		}

		holder.ll_check_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SoundList) context)
						.selected(list.get(position).get("name"),
								list.get(position).get("path"));
			}
		});

		holder.chkLable.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// By the time onClick runs, the checkbox has already toggled, so isChecked gives
				// the new state that selected uses to choose between this row and the Digital
				// default.
				CheckBox checkBox = (CheckBox) v;
				
				((SoundList) context)
						.selected(list.get(position).get("name"),
								list.get(position).get("path"),checkBox.isChecked());
			}
		});

		// Always passes false as the last argument; playSong chooses between stopping and playing
		// by the player's state.
		holder.imageplay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SoundList) context).playSong(list.get(position).get("name"),
						list.get(position).get("path"),false);
			}
		});

		return convertView;
	}

	public class ViewHolder {
		TextView songname;
		LinearLayout ll_check_lable;
		CheckBox chkLable;
		ImageView imageplay;
	}
}
