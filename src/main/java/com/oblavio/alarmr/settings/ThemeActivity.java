/*
 * A theme picker: the user chooses one of six background drawables from a gallery. In portrait,
 * initTheme builds the entries background1 to background6 and seeds the static background from the
 * saved preference. It also hands the adapter the saved drawable id so that cell is marked. A tap
 * applies the drawable through the base theme(int), records its name and remarks the gallery. Done
 * writes the name to the database and to shared preferences, returns to AlarmActivity and
 * refreshes every home screen widget. Cancel and Back return to AlarmActivity without saving.
 */
package com.oblavio.alarmr.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.coverflow.CoverFlow;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.widget.AlarmrWidget;
import com.oblavio.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private LinearLayout llgallery;
	private Gallery gallery;
	private ThemeAdapter adapter;
	private LayoutInflater inflater;
	private View view;
	/**
	 * The same list instance is passed to the adapter, so both see the entries initTheme rebuilds.
	 * Each map has a single key, "background", whose value is a drawable name.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private TextView btnCancelTheme, btnDoneTheme;
	/**
	 * initTheme sets it to the saved background and a tap to the pick, so Done without a pick saves
	 * the saved one again. Done saves whatever it holds at that moment.
	 */
	private static String background = "";
	 private Handler handler = new Handler();
	 private CoverFlow coverFlow;  

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			init_land();
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;

			view = inflater.inflate(R.layout.layout_theme, getMiddleContent());
			initTheme(view);

		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());
			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
			layoutVisibilty(true);

		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_theme, getMiddleContent());
			theme();
			// Portrait passes true to both button visibility calls, whereas landscape passes
			// false.
			btnVisibilty(true);
			btnVisibilty1(true);
			layoutVisibilty(true);
			initTheme(view);
		}

	}

	private void initTheme(View view) {
		llgallery = (LinearLayout) view.findViewById(R.id.llgallery);
		gallery = (Gallery) view.findViewById(R.id.LLCoverFlow);
		btnCancelTheme = (TextView) view.findViewById(R.id.btnCancelTheme);
		btnDoneTheme = (TextView) view.findViewById(R.id.btnDoneTheme);
		btnCancelTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ThemeActivity.this,
						AlarmActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		btnDoneTheme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "backgrond === " + background);
				// Only the first util row is updated. Any exception, including one from an empty
				// result, is printed and skipped, and the preference below is still written.
				try {
					@SuppressWarnings("static-access")
					HashMap<String, String> row = AlarmDAO.getUtilData().get(0);
					String _id = row.get("_id");
					AlarmDAO.updateBackground(_id, background);	
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The preference is written whatever the database outcome, and initTheme reads it
				// on the next visit.
				SharedPreferenceUtil.putValue("background", background);
				SharedPreferenceUtil.save();
				

				Intent intent = new Intent(ThemeActivity.this,
						AlarmActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				
				// Refresh all home screen widgets with the new background
				AppWidgetManager mgr=AppWidgetManager.getInstance(getApplication());
				// Collects the ids of every placed AlarmrWidget and calls its onUpdate directly,
				// using this activity as the context.
				int[] ids=mgr.getAppWidgetIds(new ComponentName(getApplication(),
						AlarmrWidget.class));
				 AlarmrWidget widget=new AlarmrWidget();
				 widget.onUpdate(ThemeActivity.this, mgr, ids);
			}
		});

		dataList.clear();
		// Position i maps to "background" + (i + 1), so position 0 is background1 and position 5
		// is background6.
		for (int i = 0; i < 6; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("background", "background" + (i + 1));
			dataList.add(map);
		}

		// Done without a pick keeps the saved background (background2 when none is saved, as the frame).
		background = SharedPreferenceUtil.getString("background", "background2");
		// The drawable id of the saved name is looked up without the fallback used on the line
		// above. The adapter marks the cell whose id matches it.
		int savedBackgroundId= getResources().getIdentifier(SharedPreferenceUtil.getString("background", ""),
				"drawable", getPackageName());
		
		adapter = new ThemeAdapter(this, dataList,savedBackgroundId);
		
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The loop stops where i equals the tapped position. For example, position 2 gives
		// "background3", whose drawable id is applied to the screen and used to mark the gallery.
		for (int i = 0; i < 7; i++) {
			if (i == position) {
				int location = i + 1;
				String themeName = "background" + location;

				int theme = getResources().getIdentifier(themeName, "drawable",
						getPackageName());
				theme(theme);
				
				// The name is taken from the same position in dataList, matching the name built
				// above.
				background = dataList.get(position).get("background");
				setAdapter(theme);
				break;
			}

		}

	}

	/**
	 * Redrawing makes getView show the mark only on the cell whose drawable id equals the new one.
	 */
	private void setAdapter(int selectedBackgroundId) {
		adapter.setSelectedBackgroundId(selectedBackgroundId);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(getApplicationContext(), AlarmActivity.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void callFeedback() {
		Intent i = new Intent(getApplicationContext(), FeedBack.class);
		// The extra key "theme" tells FeedBack which screen opened it.
		i.putExtra("key", "theme");
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
