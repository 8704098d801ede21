/*
 * Lists the sleep timer's songs from AlarmDAO.getAlarmSongName and lets the user add or remove
 * them. In portrait, initCustomPlayList wires Back, Add and the long-press delete, then fills the
 * list. After a confirmed delete the list is reloaded from the table, so songList matches what the
 * adapter shows. Landscape shows only the dashboard, with none of these controls. Leaving always
 * starts the next screen and finishes this one.
 */
package com.oblavio.alarmr.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sleep timer's playlist: the songs stored in the SleepTimer table. Add opens PlayList1, a long
 * press removes a song, Back returns to SleepTimerNew.
 */
public class CustomPlayList extends BaseActivity {

	private ListView listView;
	private TextView btnBack, txtAdd;
	/**
	 * Replaced on every reload. Long-press positions index into it, so it must be the same list
	 * the adapter shows.
	 */
	private ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();

	private View view;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape inflates the dashboard instead, so listView stays null there and no song
		// handlers are set.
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
			view = inflater.inflate(R.layout.layout_customplaylist, getMiddleContent());
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
			layoutVisibilty(true);
			initCustomPlayList(view);
		}
	}

	public void initCustomPlayList(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		btnBack = (TextView) view.findViewById(R.id.btnBack);
		txtAdd = (TextView) view.findViewById(R.id.txtAdd);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backToSleepTimer();
			}
		});
		txtAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add leaves for PlayList1 and finishes this screen, so the list is loaded fresh
				// in onCreate when the screen is opened again.
				startActivity(new Intent(CustomPlayList.this, PlayList1.class));
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView, final int position, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(CustomPlayList.this);
				builder.setTitle(getString(R.string.app_name));
				builder.setIcon(R.drawable.ic_launcher);
				// The dialog cannot be cancelled, so only Delete or Cancel closes it.
				builder.setMessage("Are you sure want to remove this song ?").setCancelable(false)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Removes the song by its row's "_id", then reloads so the song disappears
						// and the positions line up with songList again.
						AlarmDAO.removeSong(songList.get(position).get("_id"));
						setSongAdapter();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.create().show();
				// Returning true consumes the long press so that it does not also count as a
				// click.
				return true;
			}
		});
		setSongAdapter();
	}

	private void setSongAdapter() {
		songList = AlarmDAO.getAlarmSongName();
		// simple_list_item_1 shows each map's "song_name" in its single text view.
		listView.setAdapter(new SimpleAdapter(this, songList, android.R.layout.simple_list_item_1,
				new String[] { "song_name" }, new int[] { android.R.id.text1 }));
	}

	private void backToSleepTimer() {
		startActivity(new Intent(this, SleepTimerNew.class));
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to SleepTimerNew rather than the previous screen, and returning true stops the
		// default Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToSleepTimer();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void callFeedback() {
		Intent intent = new Intent(getApplicationContext(), FeedBack.class);
		// Tells FeedBack that the request came from the sleep timer.
		intent.putExtra("key", "sleepTimer");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
