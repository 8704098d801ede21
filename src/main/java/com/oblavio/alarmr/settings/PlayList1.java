/*
 * Lets the user pick songs from the device's music library for the custom playlist. In portrait,
 * initPlayList loads the MediaStore music entries into songList and shows them through
 * PlaylistAdapter1 in "CustomPlayList" mode. The adapter's checkboxes call
 * setCheackedForCustomPlayer and removeCheckedForCustomPlayer, which keep selectedSongList up to
 * date. Done, Cancel and the back key each save every selected song with AlarmDAO.addSong and then
 * open CustomPlayList. In landscape no list is built.
 */
package com.oblavio.alarmr.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;

import java.util.ArrayList;
import java.util.HashMap;

public class PlayList1 extends BaseActivity {

	private ListView listView;
	private TextView txtCancel,txtDone;
	private PlaylistAdapter1 adapter;
	/**
	 * Holds each music entry from the query as a map with "songTitle" and "songPath"; adapter
	 * positions index into it.
	 */
	private ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the same map objects as songList for the songs checked now, in the order they were
	 * checked.
	 */
	private ArrayList<HashMap<String, String>> selectedSongList = new ArrayList<HashMap<String, String>>();

	private View view;
	private LayoutInflater inflater;

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			init_land();
			view = inflater.inflate(R.layout.baselayout, getMiddleContent());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// In portrait, the player layout and list are built before state is saved only when the
		// middle content is still empty; onCreate has already built them, so the selection stays.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater.inflate(R.layout.layout_player, getMiddleContent());
			initPlayList(view);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
			layoutVisibilty(true);
		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_player, getMiddleContent());
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
			layoutVisibilty(true);
			initPlayList(view);
		}

	}

	public void initPlayList(View view) {

		// The selection is cleared so that a rebuilt list starts with nothing selected.
		selectedSongList.clear();
		listView = (ListView) view.findViewById(R.id.listView);
		txtCancel = (TextView) view.findViewById(R.id.txtCancel);
		txtDone = (TextView) view.findViewById(R.id.txtAdd);
		
		txtDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i =0;i<selectedSongList.size();i++){
					// Songs are saved with an empty third argument; the same loop runs in the
					// Cancel handler and in onKeyDown, so a change here belongs in all three.
					AlarmDAO.addSong(selectedSongList.get(i).get("songTitle"),selectedSongList.get(i).get("songPath"),"");
				}
				startActivity(new Intent(PlayList1.this, CustomPlayList.class));
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel does what Done does, so songs checked before Cancel are saved too.
				for(int i =0;i<selectedSongList.size();i++){
					AlarmDAO.addSong(selectedSongList.get(i).get("songTitle"),selectedSongList.get(i).get("songPath"),"");
				}
				startActivity(new Intent(PlayList1.this, CustomPlayList.class));
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		String[] proj={"*"};

		// managedQuery ties the cursor to this activity's lifecycle; "is_music != 0" keeps only
		// entries MediaStore marks as music, and "*" asks for all columns.
		Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, "is_music != 0", null, null);

		// With no cursor or no rows, the adapter is never set and the list stays empty.
		if(cursor != null && cursor.moveToFirst()) {

			do 
			{
				String songTitle = cursor.getString(cursor
						.getColumnIndex("_display_name"));

				String songPath = cursor.getString(cursor
						.getColumnIndex("_data"));

				cursor.getInt(cursor
						.getColumnIndex("album_id"));

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("songTitle", songTitle);
				map.put("songPath", songPath);
				songList.add(map);

			} while (cursor.moveToNext());

			// In "CustomPlayList" mode the adapter shows checkboxes and reports each check back to
			// this activity.
			adapter = new PlaylistAdapter1(this, songList,"CustomPlayList");
			listView.setAdapter(adapter);

		}
		// Tapping a row does nothing; songs are selected only through each row's checkbox.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key saves the selection and leaves the way Done does, and the event still
			// goes on to the superclass.
			for(int i =0;i<selectedSongList.size();i++){
				AlarmDAO.addSong(selectedSongList.get(i).get("songTitle"),selectedSongList.get(i).get("songPath"),"");
			}
			startActivity(new Intent(PlayList1.this, CustomPlayList.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The body is empty, so the feedback action does nothing on this screen.
	 */
	@Override
	protected void callFeedback() {
	}
	public void setCheackedForCustomPlayer(int position){
		// The adapter calls this when a box is checked and the file passes its playback test; the
		// song's map from songList is added unchanged.
		selectedSongList.add(songList.get(position));
	}
	public void removeCheckedForCustomPlayer(int position){
		for(int i =0;i<selectedSongList.size();i++){
			// Songs are matched by title, ignoring case, and only the first match is removed; if
			// two selected songs share a title, unchecking either one removes the one selected
			// first.
			if(selectedSongList.get(i).get("songTitle").equalsIgnoreCase(songList.get(position).get("songTitle"))){
				selectedSongList.remove(i);
				return;
			}
		}
		
	}

}
