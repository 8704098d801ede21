/*
 * Builds the feedback screen inside BaseActivity's frame and sends the user on from it. onCreate
 * inflates one of two layouts into the frame's middle content, chosen by orientation, and only the
 * portrait branch attaches this activity as btnSupport's click listener. onClick and onKeyDown
 * each start another activity and then finish this one, so this instance never remains beneath the
 * screen it opens. Back picks its target through origin, using the "key" extra the opening screen
 * supplied.
 */
package com.oblavio.alarmr.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.searchlocation.SearchLocationActivity;

/**
 * Feedback screen, opened by each screen's feedback action with the "key" extra naming that
 * screen ("Alarm", "setting", "sleepTimer", "theme", "moreApp", "searchlocation"). Back returns
 * there, or to the alarms when there is no key. Its button leads to the Support form, whose Back
 * comes here again.
 */
public class FeedBack extends BaseActivity {

	private LayoutInflater inflater;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The landscape branch calls init_land and passes false to btnVisibilty and btnVisibilty1,
		// and it sets no listener on btnSupport.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			// With a non-null root, inflate attaches the layout to that root and returns the root
			// itself, so view is the middle-content container and findViewById searches inside it.
			view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_feedback, getMiddleContent());
			theme();
			view.findViewById(R.id.btnSupport).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's own click handling runs first for every click, so the frame's buttons
		// keep working on this screen.
		super.onClick(v);
		if (v.getId() == R.id.btnSupport) {
			startActivity(new Intent(this, Support.class));
			// Finishing after the start leaves only the Support screen on the back stack.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getStringExtra gives null when the opener passed no key; origin maps that null to
			// the alarms screen.
			startActivity(new Intent(this, origin(getIntent().getStringExtra("key"))));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The screen a "key" names.
	 */
	private static Class<?> origin(String key) {
		// The constant is written first in each equals call, so a null key falls through without
		// an exception. For example, "theme" returns ThemeActivity, while "Alarm" or any unlisted
		// string returns AlarmActivity.
		if ("setting".equals(key)) {
			return SettingScreen.class;
		} else if ("sleepTimer".equals(key)) {
			return SleepTimerNew.class;
		} else if ("theme".equals(key)) {
			return ThemeActivity.class;
		} else if ("moreApp".equals(key)) {
			return MoreApp.class;
		} else if ("searchlocation".equals(key)) {
			return SearchLocationActivity.class;
		}
		// "Alarm", or no key
		return AlarmActivity.class;
	}

	/**
	 * Already on the feedback screen, so the frame's feedback button does nothing here.
	 */
	@Override
	protected void callFeedback() {

	}
}
