/*
 * Shows PlayList1's song titles, with checkboxes when built with "CustomPlayList". The check state
 * lives in handleList, which the constructor builds once from songsList with one unchecked entry
 * per song. A checked box is kept only if MediaPlayer accepts the file's path, and each change is
 * reported to PlayList1.
 */
package com.oblavio.alarmr.settings;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.alarmr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaylistAdapter1 extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String,String>>();
	private String from;
	private List<HandleListView_Single_CheckBox> handleList;

	public PlaylistAdapter1(PlayList1 context, ArrayList<HashMap<String, String>> songsList, String from){
		this.songsList = songsList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.from = from;
		// handleList is built once, so getCount and the rows stay at the number of songs present
		// now, even if songsList grows later.
		handleList = new ArrayList<HandleListView_Single_CheckBox>();
		for(int i =0; i<this.songsList.size();i++){
			handleList.add(new HandleListView_Single_CheckBox(songsList.get(i).get("songTitle"), false));
		}
	}

	@Override
	public int getCount() {
		return this.handleList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.handleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		// A recycled row already carries its ViewHolder as its tag, so its views are looked up
		// only when the row is first inflated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.listitem_playlist, null);
			holder.txtSongName = (TextView) convertView
					.findViewById(R.id.txtSongName);

			holder.chkBox = (CheckBox) convertView
					.findViewById(R.id.chkBox);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if(from.equalsIgnoreCase("CustomPlayList")){

			holder.chkBox.setVisibility(View.VISIBLE);
			HandleListView_Single_CheckBox singleCheckBox = (HandleListView_Single_CheckBox) getItem(position);
			holder.chkBox.setChecked(singleCheckBox.isSelected());
			// The row's state object goes in the checkbox tag so the click handler updates the
			// song this row shows now, not the one the recycled view showed before.
			holder.chkBox.setTag(singleCheckBox);
			holder.txtSongName.setText(singleCheckBox.getSongName());
			holder.chkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					HandleListView_Single_CheckBox item = (HandleListView_Single_CheckBox) view
							.getTag();

					boolean checked = ((CheckBox) view).isChecked();

					boolean playable;
					if (checked) {
						playable = true;
						// check that the player accepts the file before selecting it
						MediaPlayer mp = null;
						try{
							mp = new MediaPlayer();
							// If setDataSource throws for the path, the file counts as unplayable;
							// the player is released in finally either way.
							mp.setDataSource(songsList.get(position).get("songPath"));
						}catch(Exception e){
							playable = false;
							e.printStackTrace();
						}finally{
							if(mp != null)
								mp.release();
						}
						if(playable){
							((PlayList1)context).setCheackedForCustomPlayer(position);
						}
						else{
							// The box is unchecked here, so the state saved below is false as
							// well.
							Toast.makeText(context, "Sorry, the player does not support this type of audio file", Toast.LENGTH_SHORT).show();
							((CheckBox) view).setChecked(false);
						}
						

					} else {
						((PlayList1)context).removeCheckedForCustomPlayer(position);
					}

					// The state is read back from the box after the checks above, so a rejected
					// file stays unselected when the row is shown again.
					item.setSelected(((CheckBox) view).isChecked());
				}
				
			});

		}
		else
		{
			// In any other mode, the title comes straight from songsList and nothing can be
			// selected.
			holder.chkBox.setVisibility(View.GONE);
			holder.txtSongName.setText(songsList.get(position).get("songTitle"));
		}
		return convertView;

	}

	public class ViewHolder {
		TextView txtSongName;
		CheckBox chkBox;
	}


}
