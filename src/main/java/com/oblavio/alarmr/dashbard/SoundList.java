/*
 * Shows a fixed list of nine bundled alarm tones, lets the user pick one and preview it, and
 * returns the choice to the alarm editing screen. The current pick is held in two static fields, a
 * display name and an asset path. Every selection path writes them, and the back button and back
 * key copy them into the intent for AlarmActivity. SoundListAdapter draws rows from soundlist and
 * calls back into selected or playSong, and each of those builds a new adapter so the list redraws
 * its check marks and play or stop icons. Alarm extras from the launching intent are forwarded
 * unchanged to whichever screen opens next.
 */
package com.oblavio.alarmr.dashbard;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class SoundList extends BaseActivity {
	private View view;
	private LayoutInflater inflater;
	private TextView txtPlaylist;
	private ListView listView;
	private Button backBtn;
	private CheckBox chkBoxSelected;
	private MediaPlayer mediaPlayer;
	private Handler handler = new Handler();
	/**
	 * Static, so every instance of this screen shares the pick; the default names the Digital
	 * entry built in onCreate, with the matching path below.
	 */
	public static String selectedSong = "Digital";
	public static String selectedSongPath = "digitalAlarmTone.mp3";

	/**
	 * Rows for SoundListAdapter; each map holds a display "name" and an asset "path", and names
	 * are matched against selectedSong ignoring case.
	 */
	public ArrayList<HashMap<String, String>> soundlist = new ArrayList<HashMap<String, String>>();

	private SoundListAdapter adapter;

	@Override
	protected void callFeedback() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// The layout goes into the container returned by BaseActivity's getMiddleContent, which is
		// why the findViewById calls below can resolve its views.
		view = inflater.inflate(R.layout.layout_pich_sound,
				getMiddleContent());

		theme();

		txtPlaylist = (TextView) findViewById(R.id.txtPlaylist);
		backBtn = (Button) findViewById(R.id.backButton);
		listView = (ListView) findViewById(R.id.listview);
		chkBoxSelected = (CheckBox) findViewById(R.id.soundSelected);
		chkBoxSelected.setOnClickListener(this);
		txtPlaylist.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		if (getIntent().getExtras() != null) {
			if (getIntent().getStringExtra("from").equalsIgnoreCase("Alarmr")) {
				// "song" extra holds "<name>@Alarmr@<asset path>"
				selectedSong = getIntent().getStringExtra("song").split(
						"@Alarmr@")[0];
				selectedSongPath = getIntent().getStringExtra("song").split(
						"@Alarmr@")[1];
			}
		}

		// The order of the adds below is the order shown in the list.
		soundlist.clear();
		try {

			HashMap<String, String> music1 = new HashMap<String, String>();
			music1.put("name", "Alarm Clock");
			music1.put("path", "alarmclockAlarmTone.mp3");
			soundlist.add(music1);

			HashMap<String, String> music2 = new HashMap<String, String>();
			music2.put("name", "Bird Song");
			music2.put("path", "birdsongAlarmTone.mp3");
			soundlist.add(music2);

			HashMap<String, String> music3 = new HashMap<String, String>();
			music3.put("name", "Classic");
			music3.put("path", "classicAlarmTone.mp3");
			soundlist.add(music3);

			HashMap<String, String> music4 = new HashMap<String, String>();
			music4.put("name", "Cuckoo Clock");
			music4.put("path", "cuckooclockAlarmTone.mp3");
			soundlist.add(music4);

			HashMap<String, String> music5 = new HashMap<String, String>();
			music5.put("name", "Digital");
			music5.put("path", "digitalAlarmTone.mp3");
			soundlist.add(music5);

			HashMap<String, String> music6 = new HashMap<String, String>();
			music6.put("name", "Extreme");
			music6.put("path", "extremeAlarmTone.mp3");
			soundlist.add(music6);

			HashMap<String, String> music7 = new HashMap<String, String>();
			music7.put("name", "Church Bell");
			music7.put("path", "churchbellAlarmTone.mp3");
			soundlist.add(music7);

			HashMap<String, String> music8 = new HashMap<String, String>();
			music8.put("name", "Morse code");
			music8.put("path", "morsecodeAlarmTone.mp3");
			soundlist.add(music8);

			HashMap<String, String> music9 = new HashMap<String, String>();
			music9.put("name", "Peeper Frogs");
			music9.put("path", "peeperfrogsAlarmTone.mp3");
			soundlist.add(music9);

			// The visible check state comes from the adapter comparing names with selectedSong,
			// not from the ListView's own checked item.
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setDividerHeight(0);

			// The first adapter passes false, so the current pick is drawn checked with the play
			// icon.
			adapter = new SoundListAdapter(SoundList.this, soundlist,
					selectedSong, false);

			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Putting the constant first means a missing from extra simply fails the test. When
		// launched from PlayList, the label shows the static pick and the header checkbox is
		// ticked.
		if ("PlayList".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
			txtPlaylist.setText(SoundList.selectedSong);
			chkBoxSelected.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Stops any playing preview, then sends the pick and the forwarded alarm extras to
		// AlarmActivity with from set to Sound and key set to SoundList.
		case R.id.backButton:
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					Log.e("", "Already Play");
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
				}
			}

			Intent backIntent = new Intent(SoundList.this, AlarmActivity.class);
			backIntent.putExtra("songName", SoundList.selectedSong);
			backIntent.putExtra("songPath", SoundList.selectedSongPath);
			// Falls back to 0 when the incoming intent carried no updateListItem.
			backIntent.putExtra("updateListItem",
					getIntent().getIntExtra("updateListItem", 0));
			backIntent.putExtra("from", "Sound");
			backIntent.putExtra("key", "SoundList");
			backIntent.putExtra("alarmrName", getIntent()
					.getStringExtra("alarmrName"));
			backIntent.putExtra("dayList",
					getIntent().getSerializableExtra("dayList"));
			backIntent.putExtra("setTime",
					getIntent().getStringExtra("setTime"));
			backIntent.putExtra("_id", getIntent().getStringExtra("_id"));
			startActivity(backIntent);

			// Finishing leaves the newly started AlarmActivity in front instead of this screen;
			// the back key path does the same.
			finish();
			break;
		// The header checkbox and the playlist label both open PlayList with the same forwarded
		// extras. No song name or path is sent, so the pick stays only in the static fields.
		case R.id.soundSelected:
			Intent checkBoxIntent = new Intent(SoundList.this, PlayList.class);
			checkBoxIntent.putExtra("updateListItem",
					getIntent().getIntExtra("updateListItem", 0));
			checkBoxIntent.putExtra("from", "Sound");
			checkBoxIntent.putExtra("alarmrName", getIntent()
					.getStringExtra("alarmrName"));
			checkBoxIntent.putExtra("dayList", getIntent().getSerializableExtra("dayList"));
			checkBoxIntent.putExtra("setTime", getIntent().getStringExtra("setTime"));
			checkBoxIntent.putExtra("_id", getIntent().getStringExtra("_id"));
			startActivity(checkBoxIntent);
			finish();
			break;
		case R.id.txtPlaylist:
			Intent playlistIntent = new Intent(SoundList.this, PlayList.class);
			playlistIntent.putExtra("updateListItem",
					getIntent().getIntExtra("updateListItem", 0));
			playlistIntent.putExtra("from", "Sound");
			playlistIntent.putExtra("alarmrName", getIntent()
					.getStringExtra("alarmrName"));
			playlistIntent.putExtra("dayList", getIntent().getSerializableExtra("dayList"));
			playlistIntent.putExtra("setTime", getIntent().getStringExtra("setTime"));
			playlistIntent.putExtra("_id", getIntent().getStringExtra("_id"));
			startActivity(playlistIntent);
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button, but it releases the player whether or not it is playing and
		// sends no from extra. It returns false after finishing, without calling the superclass
		// handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			Intent backIntent = new Intent(SoundList.this, AlarmActivity.class);
			backIntent.putExtra("songName", SoundList.selectedSong);
			backIntent.putExtra("songPath", SoundList.selectedSongPath);
			backIntent.putExtra("key", "SoundList");
			backIntent.putExtra("updateListItem",
					getIntent().getIntExtra("updateListItem", 0));
			backIntent.putExtra("alarmrName", getIntent()
					.getStringExtra("alarmrName"));
			backIntent.putExtra("dayList",
					getIntent().getSerializableExtra("dayList"));
			backIntent.putExtra("setTime",
					getIntent().getStringExtra("setTime"));
			backIntent.putExtra("_id", getIntent().getStringExtra("_id"));
			startActivity(backIntent);

			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called by a row checkbox with its new checked state. Ticking stores that row's name and
	 * path, and unticking resets to Digital even if another row was the pick. Either way the
	 * header checkbox is cleared and the label reset. The new adapter gets the checked state as
	 * its play flag, so a freshly ticked row shows the stop icon although no audio starts.
	 */
	public void selected(String songname, String songpath, boolean selectFromCheckBox) {
		
		// Unchecking a song falls back to the default tone
		if(selectFromCheckBox == false) {
			selectedSong = "Digital";
			selectedSongPath = "digitalAlarmTone.mp3";
			
		} else {
			selectedSong = songname;
			selectedSongPath = songpath;
			
		}
		if (chkBoxSelected.isChecked()) {
			txtPlaylist.setText("Pick a Song");
			chkBoxSelected.setChecked(false);
		}

		adapter = null;
		adapter = new SoundListAdapter(SoundList.this, soundlist,
				selectedSong,selectFromCheckBox);

		listView.setAdapter(adapter);
	}

	/**
	 * Called when a row's label area is tapped. It always selects that row, clears the header
	 * checkbox and redraws with the play icon.
	 */
	public void selected(String songname, String songpath) {
		if (chkBoxSelected.isChecked()) {
			txtPlaylist.setText("Pick a Song");
			chkBoxSelected.setChecked(false);
		}

		selectedSong = songname;
		selectedSongPath = songpath;
		adapter = null;
		adapter = new SoundListAdapter(SoundList.this, soundlist,
				selectedSong, false);

		listView.setAdapter(adapter);
	}

	/**
	 * The work is posted to a handler created with the activity, so it runs on that thread after
	 * the current click returns. There are three cases: a player that is playing is stopped and
	 * replaced; an idle player is released and rebuilt from the asset; with no player yet, one is
	 * created from the asset.
	 */
	public void playSong(final String songname, final String songpath, final boolean selected) {

		// Toggles playback: stops a playing tone, otherwise plays the given asset
		handler.post(new Runnable() {
			public void run() {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						Log.e("", "Already Play");
						mediaPlayer.stop();
						mediaPlayer.release();
						// The player is replaced instead of set to null, so the next call finds an
						// idle player and takes the play branch.
						mediaPlayer = new MediaPlayer();
						// A tap while anything plays only stops it. The tapped tone becomes
						// the selection, but it does not start until the next tap.
						selectedSong = songname;
						selectedSongPath = songpath;
						adapter = null;
						adapter = new SoundListAdapter(SoundList.this,
								soundlist, selectedSong,false);

						listView.setAdapter(adapter);

						if (mediaPlayer != null) {
							if (mediaPlayer.isPlaying()) {

								mediaPlayer.stop();
								mediaPlayer.release();
								mediaPlayer = new MediaPlayer();
							}
						}
					} else {
						Log.e("", "Play");
						selectedSong = songname;
						selectedSongPath = songpath;
						adapter = null;
						adapter = new SoundListAdapter(SoundList.this,
								soundlist, selectedSong,true);

						listView.setAdapter(adapter);
						AssetFileDescriptor descriptor = null;
						try {
							// If opening or preparing the asset throws IOException, the error is
							// only logged and the list keeps showing the stop icon with nothing
							// playing.
							descriptor = getAssets().openFd(songpath);
							// The idle player is released and a new one built, so setDataSource is
							// called on a player in its initial state.
							mediaPlayer.release();
							mediaPlayer = new MediaPlayer();
							mediaPlayer.setDataSource(
									descriptor.getFileDescriptor(),
									descriptor.getStartOffset(),
									descriptor.getLength());
							descriptor.close();

							// prepare blocks until the player is ready, so start can follow at
							// once inside this runnable.
							mediaPlayer.prepare();
							mediaPlayer.start();
							
							// When the tone ends, the list redraws the same pick with the play
							// icon. The player is kept but no longer playing, so the next tap
							// plays again instead of stopping.
							mediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(
												MediaPlayer mp) {

											adapter = null;
											adapter = new SoundListAdapter(
													SoundList.this,
													soundlist,
													selectedSong,false);

											listView.setAdapter(adapter);
										}
									});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {

					// First preview on this screen: the same steps as the idle branch, but there
					// is no earlier player to release.
					selectedSong = songname;
					selectedSongPath = songpath;
					adapter = null;
					adapter = new SoundListAdapter(SoundList.this, soundlist,
							selectedSong,true);

					listView.setAdapter(adapter);
					AssetFileDescriptor descriptor = null;
					try {
						descriptor = getAssets().openFd(songpath);
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(
								descriptor.getFileDescriptor(),
								descriptor.getStartOffset(),
								descriptor.getLength());
						descriptor.close();

						mediaPlayer.prepare();
						mediaPlayer.start();

						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										adapter = null;
										adapter = new SoundListAdapter(
												SoundList.this, soundlist,
												selectedSong,false);

										listView.setAdapter(adapter);

									}
								});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		});
	}
}
