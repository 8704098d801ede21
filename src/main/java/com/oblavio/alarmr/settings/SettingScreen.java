/*
 * Shows and edits the alarm app's user settings: name, snooze length, wake-up challenge,
 * temperature and wind-speed units, which dashboard panels are shown, city and news source. Each
 * stored value is read from SharedPreferenceUtil, with some also read through AlarmDAO, and shown
 * in the views. Each change is written to the first AlarmDAO util row and to the preference store,
 * which is then saved. Taps go through onClick, toggles through onCheckedChanged, and snooze-popup
 * choices through checkClick1. checkClick1 uses the popup that the snooze branch of onClick stores
 * in the window field.
 */
package com.oblavio.alarmr.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.searchlocation.SearchLocationActivity;
import com.oblavio.storage.SharedPreferenceUtil;

/**
 * Registers itself as click listener through the inherited onClick, and as checked-change listener
 * for the five toggle buttons bound in init.
 */
public class SettingScreen extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	private EditText edtname;
	private ToggleButton btnRandomChallenge;
	private Button btnFeedbackSetting, btnBack;

	private ToggleButton btnNews, btnWeather, btnTweets, btnSchedule;
	private TextView txtRateUs, txtShare, txtSupport, txtMoreApp, txtNews;
	private TextView txtUpgrade, txtPreferredChallenge, txtPreferredChallenge1;
	/**
	 * Checkboxes of the snooze popup; they are bound only when that popup opens in onClick and are
	 * rebound each time it opens, so they stay null until then.
	 */
	private CheckBox check1, check2, check3, check4, check5, check6, check7,
			check8, check9, check10, check15, check20, check25, check30,
			check35, check40, check45, check50, check55, check60;
	private LinearLayout llPreferredChallenge, ll_windSpeed, lltempe,
			ll_snooze_duration;
	/**
	 * Holds the most recent snooze popup so checkClick1 and its cancel button can dismiss it; the
	 * challenge popup uses its own local window instead.
	 */
	private PopupWindow window = null;
	private TextView txtSetCityName;
	private TextView txtSnoozeDuration;
	/**
	 * Inflater and root of the layout inflated into the base class's middle content; the root is
	 * passed to init to look up the portrait views.
	 */
	private LayoutInflater inflater;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());

			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);

		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_setting, getMiddleContent());
			init(view);
			btnVisibilty1(false);
			layoutVisibilty(false);
			theme();
		}

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;

		// In landscape, the landscape layout is inflated into the middle content after the base
		// class restores its state, if it is empty (onCreate has already inflated it).
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			init_land();
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, AlarmActivity.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		int orientation = getResources().getConfiguration().orientation;
		// In portrait, the settings layout is inflated and bound before state is saved if the middle
		// content is empty (onCreate has already inflated it). That init() call repeats every write
		// it makes, including the normalisation of "Random".
		if (orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater
					.inflate(R.layout.layout_setting, getMiddleContent());
			init(view);
		}
		super.onSaveInstanceState(outState);

	}

	/**
	 * Binds every portrait view, loads the stored values into them, then attaches listeners; it
	 * assumes AlarmDAO.getUtilData() has at least one row, since index 0 is read unguarded.
	 */
	private void init(View view) {
		ll_snooze_duration = (LinearLayout) view
				.findViewById(R.id.ll_snooze_duration);

		txtSnoozeDuration = (TextView) view
				.findViewById(R.id.txtSnoozeDuration);

		final ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.scrollView1);

		txtUpgrade = (TextView) view.findViewById(R.id.txtUpgrade);

		txtPreferredChallenge = (TextView) view
				.findViewById(R.id.txtPreferredChallenge);

		txtPreferredChallenge1 = (TextView) view
				.findViewById(R.id.txtPreferredChallenge1);

		llPreferredChallenge = (LinearLayout) view
				.findViewById(R.id.llPreferredChallenge);
		llPreferredChallenge.setOnClickListener(this);

		btnRandomChallenge = (ToggleButton) view
				.findViewById(R.id.btnRandomChallenge);

		btnFeedbackSetting = (Button) view
				.findViewById(R.id.btnFeedbackSetting);

		btnBack = (Button) view.findViewById(R.id.btnBackSetting);

		btnNews = (ToggleButton) view.findViewById(R.id.btnNews);
		btnWeather = (ToggleButton) view.findViewById(R.id.btnWeather);
		btnSchedule = (ToggleButton) view.findViewById(R.id.btnSchedule);
		btnTweets = (ToggleButton) view.findViewById(R.id.btnTweets);
		txtNews = (TextView) view.findViewById(R.id.txtNews);

		edtname = (EditText) view.findViewById(R.id.editTextName);

		txtRateUs = (TextView) view.findViewById(R.id.txtRateUs);

		txtShare = (TextView) view.findViewById(R.id.txtShare);

		txtSupport = (TextView) view.findViewById(R.id.txtSupport);

		txtMoreApp = (TextView) view.findViewById(R.id.txtMoreApps);
		lltempe = (LinearLayout) view.findViewById(R.id.lltempe);
		ll_windSpeed = (LinearLayout) view.findViewById(R.id.ll_windSpeed);

		txtSetCityName = (TextView) view.findViewById(R.id.txtSetCityName);

		ll_windSpeed.setOnClickListener(this);
		txtSnoozeDuration.setOnClickListener(this);
		ll_snooze_duration.setOnClickListener(this);

		// Shows the stored count with a plural suffix; for example Snooze "5" shows "5 minutes",
		// while picks in checkClick1 later write the singular form.
		txtSnoozeDuration.setText(SharedPreferenceUtil.getString(
				"Snooze", "") + " minutes");

		// Any inapp value containing "1" hides the upgrade entry; otherwise it stays as the layout
		// defines it.
		if ((AlarmDAO.getUtilData().get(0).get("inapp")).contains("1")) {

			txtUpgrade.setVisibility(View.GONE);

		}

		// Touching the scroll area drops focus from the name field.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (edtname.hasFocus()) {
					edtname.clearFocus();
				}

				// Returning false leaves the touch unconsumed so the ScrollView still scrolls.
				return false;
			}
		});

		lltempe.setOnClickListener(this);

		// A stored name of "0" is treated as no name and leaves the field as laid out; any other
		// value, including empty, is copied in.
		if (!SharedPreferenceUtil.getString("Name", "")
				.equalsIgnoreCase("0")) {
			edtname.setText(SharedPreferenceUtil.getString("Name", ""));
		}
		// Only an exact "0" (case ignored) turns the toggle off; an empty or missing value shows
		// it on, and the same rule applies to the schedule, weather and tweets toggles below.
		if (SharedPreferenceUtil.getString("NewsDisplay", "")
				.equalsIgnoreCase("0")) {
			btnNews.setChecked(false);
		} else {
			btnNews.setChecked(true);
		}
		// "F" selects the Fahrenheit background; every other value, including empty, shows
		// Celsius.
		if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase(
				"F")) {

			lltempe.setBackgroundResource(R.drawable.btn_f);
		} else {

			lltempe.setBackgroundResource(R.drawable.btn_c);
		}

		// "m" selects the mph background; every other value shows km/h.
		if (SharedPreferenceUtil.getString("Speed", "")
				.equalsIgnoreCase("m")) {

			ll_windSpeed.setBackgroundResource(R.drawable.btn_mph);
		} else {

			ll_windSpeed.setBackgroundResource(R.drawable.btn_kmph);
		}

		if (SharedPreferenceUtil.getString("ScheduleDisplay", "")
				.equalsIgnoreCase("0")) {
			btnSchedule.setChecked(false);
		} else {
			btnSchedule.setChecked(true);
		}

		if (SharedPreferenceUtil.getString("WeatherDisplay", "")
				.equalsIgnoreCase("0")) {
			btnWeather.setChecked(false);
		} else {
			btnWeather.setChecked(true);
		}

		if (SharedPreferenceUtil.getString("TweetsDisplay", "")
				.equalsIgnoreCase("0")) {
			btnTweets.setChecked(false);
		} else {
			btnTweets.setChecked(true);
		}

		btnFeedbackSetting.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		txtSetCityName.setOnClickListener(this);
		txtNews.setOnClickListener(this);

		txtRateUs.setOnClickListener(this);
		txtShare.setOnClickListener(this);
		txtMoreApp.setOnClickListener(this);
		txtSupport.setOnClickListener(this);
		txtUpgrade.setOnClickListener(this);
		txtPreferredChallenge.setOnClickListener(this);

		// Unlike the other toggles, this branch also writes back: any value other than "0" is
		// stored as "1". For example, an empty Random ticks the toggle and writes "1" to both
		// AlarmDAO and the preference store. When random is on, the preferred-challenge entry is
		// disabled and greyed.
		if (SharedPreferenceUtil.getString("Random", "")
				.equalsIgnoreCase("0")) {
			btnRandomChallenge.setChecked(false);
			txtPreferredChallenge.setEnabled(true);
			Log.e("", "click");
			// This database write is not inside a try block, so an exception here ends init before
			// the listeners below are attached.
			AlarmDAO.updateRandom(AlarmDAO.getUtilData().get(0).get("_id"), "0");
			SharedPreferenceUtil.putValue("Random", "0");
			SharedPreferenceUtil.save();
			txtPreferredChallenge.setTextColor(Color.WHITE);
			txtPreferredChallenge1.setTextColor(Color.WHITE);

		} else {
			btnRandomChallenge.setChecked(true);
			Log.e("", "no click");
			AlarmDAO.updateRandom(AlarmDAO.getUtilData().get(0).get("_id"), "1");
			SharedPreferenceUtil.putValue("Random", "1");
			SharedPreferenceUtil.save();
			txtPreferredChallenge.setEnabled(false);
			txtPreferredChallenge.setTextColor(Color.LTGRAY);
			txtPreferredChallenge1.setTextColor(Color.LTGRAY);

		}

		// Challenge codes map to labels: "0" Shake Device, "1" Math Puzzle, "2" Scroll Up
		// Challenge; any other value keeps the layout's text.
		if (SharedPreferenceUtil.getString("Challenge", "")
				.equalsIgnoreCase("0")) {
			txtPreferredChallenge.setText("Shake Device");
		} else if (SharedPreferenceUtil.getString("Challenge", "")
				.equalsIgnoreCase("1")) {
			txtPreferredChallenge.setText("Math Puzzle");
		} else if (SharedPreferenceUtil.getString("Challenge", "")
				.equalsIgnoreCase("2")) {
			txtPreferredChallenge.setText("Scroll Up Challenge");
		}

		// Shows the first stored city as "cityName, country"; with no rows the label is left
		// untouched.
		if (AlarmDAO.getCity().size() > 0) {
			txtSetCityName.setText(AlarmDAO.getCity().get(0).get("cityName")
					+ ", " + AlarmDAO.getCity().get(0).get("country"));
		}

		// A non-empty "news" preference is rendered as HTML and takes precedence over the stored
		// news rows.
		if (SharedPreferenceUtil.getString("news", "").length() > 0) {

			txtNews.setText(Html.fromHtml(SharedPreferenceUtil.getString("news",
					"")));

		} else {
			if (AlarmDAO.getNews().size() > 0) {
				// Only the first piece before the literal separator is shown; for example
				// "A@Alarmr@B" displays "A".
				String[] array = AlarmDAO.getNews().get(0).get("newsTitle").split("@Alarmr@");
				txtNews.setText(Html.fromHtml(array[0]));
			}
		}

		// Attached after the stored name is set above, so loading the name does not write it back;
		// after that, every keystroke writes the full text to AlarmDAO and the preferences.
		edtname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String name = s.toString();
				// A failed database update is only logged, so the preference store is still
				// updated.
				try {
					AlarmDAO.updateName(
							AlarmDAO.getUtilData().get(0).get("_id"), name);
				} catch (Exception e) {
					e.printStackTrace();
				}

				SharedPreferenceUtil.putValue("Name", name);
				SharedPreferenceUtil.save();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Toggle listeners are attached last so the setChecked calls above do not fire
		// onCheckedChanged and rewrite settings while loading.
		btnNews.setOnCheckedChangeListener(this);
		btnWeather.setOnCheckedChangeListener(this);
		btnTweets.setOnCheckedChangeListener(this);
		btnSchedule.setOnCheckedChangeListener(this);
		btnRandomChallenge.setOnCheckedChangeListener(this);
	}

	/**
	 * Handles taps inside the snooze popup by view id. Each minute box writes its count to
	 * AlarmDAO and the Snooze preference, saves, dismisses the popup and updates the label. It
	 * needs window to hold the popup opened by onClick.
	 */
	public void checkClick1(View v) {
		Log.e("", "Tick tick");
		switch (v.getId()) {
		case R.id.btnPopupCancel:
			// Cancel only closes the popup; nothing is stored.
			window.dismiss();
			break;
		case R.id.check1:

			// Each case follows the same order: database update (errors logged), preference write,
			// save, dismiss, label. The stored value is the bare count, such as "15".
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "1");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("1 minute");

			break;
		case R.id.check2:

			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "2");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("2 minute");

			break;
		case R.id.check3:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "3");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "3");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("3 minute");

			break;
		case R.id.check4:

			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "4");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "4");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("4 minute");

			break;
		case R.id.check5:

			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "5");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "5");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("5 minute");

			break;
		case R.id.check6:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "6");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "6");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("6 minute");

			break;

		case R.id.check7:

			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "7");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "7");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("7 minute");

			break;
		case R.id.check8:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "8");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("8 minute");

			break;
		case R.id.check9:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "9");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "9");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("9 minute");

			break;
		case R.id.check10:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "10");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "10");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("10 minute");

			break;
		case R.id.check15:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "15");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "15");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("15 minute");

			break;
		case R.id.check20:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "20");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "20");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("20 minute");

			break;
		case R.id.check25:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "25");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "25");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("25 minute");

			break;
		case R.id.check30:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "30");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "30");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("30 minute");

			break;
		case R.id.check35:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "35");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "35");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("35 minute");

			break;
		case R.id.check40:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "40");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "40");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("40 minute");

			break;
		case R.id.check45:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "45");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "45");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("45 minute");

			break;
		case R.id.check50:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "50");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "50");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("50 minute");

			break;
		case R.id.check55:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "55");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "55");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("55 minute");

			break;
		case R.id.check60:
			try {
				AlarmDAO.updateSnooze(AlarmDAO.getUtilData().get(0).get("_id"), "60");
			} catch (Exception e4) {
				e4.printStackTrace();
			}
			SharedPreferenceUtil.putValue("Snooze", "60");
			SharedPreferenceUtil.save();
			window.dismiss();

			txtSnoozeDuration.setText("60 minute");

			break;
		default:
			break;
		}
	}

	/**
	 * Ticks the box whose minute count equals time; a count with no matching box leaves all boxes
	 * unticked. It must run after onClick has bound the check fields to the open popup.
	 */
	private void setChecking(int time) {

		if (time == 1) {

			check1.setChecked(true);

		} else if (time == 2) {
			check2.setChecked(true);

		} else if (time == 3) {
			check3.setChecked(true);

		} else if (time == 4) {
			check4.setChecked(true);

		} else if (time == 4) {
			check4.setChecked(true);

		} else if (time == 5) {
			check5.setChecked(true);

		} else if (time == 6) {
			check6.setChecked(true);

		} else if (time == 7) {
			check7.setChecked(true);

		} else if (time == 8) {
			check8.setChecked(true);

		} else if (time == 9) {
			check9.setChecked(true);

		} else if (time == 10) {
			check10.setChecked(true);

		} else if (time == 15) {
			check15.setChecked(true);

		} else if (time == 20) {
			check20.setChecked(true);

		} else if (time == 25) {
			check25.setChecked(true);

		} else if (time == 30) {
			check30.setChecked(true);
		} else if (time == 35) {
			check35.setChecked(true);
		} else if (time == 40) {
			check40.setChecked(true);
		} else if (time == 45) {
			check45.setChecked(true);
		} else if (time == 50) {
			check50.setChecked(true);
		} else if (time == 55) {
			check55.setChecked(true);
		} else if (time == 60) {
			check60.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {

		case R.id.btnBackSetting:
			startActivity(new Intent(this, AlarmActivity.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			break;
		case R.id.btnFeedbackSetting:
			// Opens feedback without the "key" extra that callFeedback adds, and closes this
			// screen.
			startActivity(new Intent(getApplicationContext(), FeedBack.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.txtPreferredChallenge: {
			// Builds a focusable, full-width challenge popup centred on screen and themed with the
			// base class's background.
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupView = layoutInflater.inflate(R.layout.popup_challenge, null);
			// This local window shadows the field, so checkClick1 cannot dismiss this popup; each
			// listener below dismisses it itself.
			final PopupWindow window = new PopupWindow(popupView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true);
			window.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			LinearLayout linear = (LinearLayout) popupView
					.findViewById(R.id.llPopupChallnge);
			linear.setBackgroundResource(getBackgroundTheme());

			CheckBox checkShake = (CheckBox) popupView
					.findViewById(R.id.checkShake);
			CheckBox checkMath = (CheckBox) popupView
					.findViewById(R.id.checkMath);
			CheckBox checkRandom = (CheckBox) popupView
					.findViewById(R.id.checkRandom);

			Button btnPopupCancel = (Button) popupView
					.findViewById(R.id.btnPopupCancel);

			// Each choice stores its code ("1" here, "0" for shake, "2" for scroll), dismisses the
			// popup and sets the label, in the same order as the snooze choices.
			checkMath.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						AlarmDAO.updateChallenge(AlarmDAO.getUtilData().get(0)
								.get("_id"), "1");
					} catch (Exception e4) {
						e4.printStackTrace();
					}
					SharedPreferenceUtil.putValue("Challenge", "1");
					SharedPreferenceUtil.save();
					window.dismiss();

					txtPreferredChallenge.setText("Math Puzzle");

				}
			});

			checkShake.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						AlarmDAO.updateChallenge(AlarmDAO.getUtilData().get(0)
								.get("_id"), "0");
					} catch (Exception e4) {
						e4.printStackTrace();
					}
					SharedPreferenceUtil.putValue("Challenge", "0");
					SharedPreferenceUtil.save();
					window.dismiss();

					txtPreferredChallenge.setText("Shake Device");
				}
			});

			checkRandom.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						AlarmDAO.updateChallenge(AlarmDAO.getUtilData().get(0)
								.get("_id"), "2");
					} catch (Exception e4) {
						e4.printStackTrace();
					}
					SharedPreferenceUtil.putValue("Challenge", "2");
					SharedPreferenceUtil.save();
					window.dismiss();

					txtPreferredChallenge.setText("Scroll Up Challenge");

				}
			});

			btnPopupCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();

				}
			});

			// Pre-ticks the box matching the saved challenge; any other value leaves all three
			// unticked.
			if (SharedPreferenceUtil.getString("Challenge", "")
					.equalsIgnoreCase("0")) {
				checkShake.setChecked(true);
			} else if (SharedPreferenceUtil
					.getString("Challenge", "")
					.equalsIgnoreCase("1")) {
				checkMath.setChecked(true);

			} else if (SharedPreferenceUtil
					.getString("Challenge", "")
					.equalsIgnoreCase("2")) {
				checkRandom.setChecked(true);

			}

			break;
		}
		case R.id.txtUpgrade:

			startActivity(new Intent(this, Upgrade.class));

			break;
		case R.id.txtRateUs:

			// Opens the store details page for this app's own package through the market URI
			// scheme.
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + getPackageName()));
			startActivity(i);

			break;
		case R.id.txtMoreApps:
			// More apps, news source and city all check connectivity first and show a toast
			// instead when offline.
			if (NetworkUtil.isOnline(getApplicationContext())) {
				startActivity(new Intent(this, MoreApp.class));
			} else {
				showToast(getString(R.string.internet_not_available));
			}
			break;
		case R.id.txtShare:
			// Sends a text share whose message ends with this app's package name; the declared
			// MIME type is image/jpeg even though only EXTRA_TEXT is set.
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("image/jpeg");
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Hi, check out this Alarm App for Android - Alarmr ! https://play.google.com/store/apps/details?id="
									+ getPackageName());
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));

			break;
		case R.id.txtSupport:
			startActivity(new Intent(this, Support.class));

			break;
		// Tapping either the snooze row or its label opens the same snooze popup.
		case R.id.ll_snooze_duration:
		case R.id.txtSnoozeDuration:
			Log.e("", v.getId() == R.id.ll_snooze_duration ? "Pop up open From ll" : "Pop up open");
			LayoutInflater layoutInflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupView1 = layoutInflater1.inflate(
					R.layout.popup_snoozetime, null);
			// Stored in the field, not a local, so checkClick1 and the cancel listener can dismiss
			// it later.
			window = new PopupWindow(popupView1, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);

			window.showAtLocation(popupView1, Gravity.CENTER, 0, 0);

			LinearLayout linearLayout = (LinearLayout) popupView1
					.findViewById(R.id.llPopupChallnge);
			linearLayout.setBackgroundResource(getBackgroundTheme());

			// Rebinds the checkbox fields to this popup's views so setChecking ticks the box in
			// the popup now showing.
			check1 = (CheckBox) popupView1.findViewById(R.id.check1);
			check2 = (CheckBox) popupView1.findViewById(R.id.check2);
			check3 = (CheckBox) popupView1.findViewById(R.id.check3);
			check4 = (CheckBox) popupView1.findViewById(R.id.check4);
			check5 = (CheckBox) popupView1.findViewById(R.id.check5);
			check6 = (CheckBox) popupView1.findViewById(R.id.check6);
			check7 = (CheckBox) popupView1.findViewById(R.id.check7);
			check8 = (CheckBox) popupView1.findViewById(R.id.check8);
			check9 = (CheckBox) popupView1.findViewById(R.id.check9);
			check10 = (CheckBox) popupView1.findViewById(R.id.check10);
			check15 = (CheckBox) popupView1.findViewById(R.id.check15);
			check20 = (CheckBox) popupView1.findViewById(R.id.check20);
			check25 = (CheckBox) popupView1.findViewById(R.id.check25);
			check30 = (CheckBox) popupView1.findViewById(R.id.check30);
			check35 = (CheckBox) popupView1.findViewById(R.id.check35);
			check40 = (CheckBox) popupView1.findViewById(R.id.check40);
			check45 = (CheckBox) popupView1.findViewById(R.id.check45);
			check50 = (CheckBox) popupView1.findViewById(R.id.check50);
			check55 = (CheckBox) popupView1.findViewById(R.id.check55);
			check60 = (CheckBox) popupView1.findViewById(R.id.check60);

			Button btnPopupCancel1 = (Button) popupView1
					.findViewById(R.id.btnPopupCancel);

			String snooze_time = SharedPreferenceUtil.getString(
					"Snooze", "");
			btnPopupCancel1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					window.dismiss();

				}
			});

			// Expects Snooze to hold a whole number of minutes; the popup is already visible when
			// the current value is ticked.
			setChecking(Integer.parseInt(snooze_time));

			break;
		case R.id.txtNews:
			if (NetworkUtil.isOnline(getApplicationContext())) {
				// The "key" extra tells SearchLocationActivity which setting opened it,
				// "news_setting" here and "weather_setting" for the city; this screen finishes in
				// both cases.
				startActivity(new Intent(this, SearchLocationActivity.class)
						.putExtra("key", "news_setting"));
				finish();
			} else {
				showToast(getString(R.string.internet_not_available));
			}
			break;
		case R.id.lltempe:
			// Flips the unit: "F" becomes "C", and any other value, including empty, becomes "F";
			// the background follows the new value.
			if (SharedPreferenceUtil.getString("Feh", "")
					.equalsIgnoreCase("F")) {

				try {
					AlarmDAO.updateFeh(AlarmDAO.getUtilData().get(0).get("_id"),
							"C");
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				SharedPreferenceUtil.putValue("Feh", "C");
				lltempe.setBackgroundResource(R.drawable.btn_c);
			} else {
				try {
					AlarmDAO.updateFeh(AlarmDAO.getUtilData().get(0).get("_id"),
							"F");
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				SharedPreferenceUtil.putValue("Feh", "F");
				lltempe.setBackgroundResource(R.drawable.btn_f);
			}
			// One save after either branch commits the new unit.
			SharedPreferenceUtil.save();
			break;
		case R.id.ll_windSpeed:
			// Flips wind speed the same way: "m" becomes "k", and anything else becomes "m".
			if (SharedPreferenceUtil.getString("Speed", "")
					.equalsIgnoreCase("m")) {

				try {
					AlarmDAO.updateSpeed(AlarmDAO.getUtilData().get(0).get("_id"),
							"k");
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				SharedPreferenceUtil.putValue("Speed", "k");
				ll_windSpeed.setBackgroundResource(R.drawable.btn_kmph);
			} else {
				try {
					AlarmDAO.updateSpeed(AlarmDAO.getUtilData().get(0).get("_id"),
							"m");
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				SharedPreferenceUtil.putValue("Speed", "m");
				ll_windSpeed.setBackgroundResource(R.drawable.btn_mph);
			}
			SharedPreferenceUtil.save();
			break;
		case R.id.txtSetCityName:
			if (NetworkUtil.isOnline(getApplicationContext())) {
				startActivity(new Intent(this, SearchLocationActivity.class)
						.putExtra("key", "weather_setting"));
				finish();
			} else {
				showToast(getString(R.string.internet_not_available));
			}
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.btnNews:
			if (buttonView.isChecked()) {
				Log.e("", "get checked value for news");
				try {
					AlarmDAO.updateNewsDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "1");
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				SharedPreferenceUtil.putValue("NewsDisplay", "1");
				SharedPreferenceUtil.save();

			} else {
				try {
					AlarmDAO.updateNewsDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("NewsDisplay", "0");
				SharedPreferenceUtil.save();
			}
			break;
		case R.id.btnWeather:
			if (buttonView.isChecked()) {

				try {
					AlarmDAO.updateWeatherDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("WeatherDisplay", "1");
				SharedPreferenceUtil.save();

			} else {
				try {
					AlarmDAO.updateWeatherDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("WeatherDisplay", "0");
				SharedPreferenceUtil.save();
			}
			break;

		case R.id.btnSchedule:
			if (buttonView.isChecked()) {
				buttonView.setChecked(isChecked);

				try {
					AlarmDAO.updateScheduleDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("ScheduleDisplay", "1");
				SharedPreferenceUtil.save();

			} else {
				try {
					AlarmDAO.updateScheduleDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("ScheduleDisplay", "0");
				SharedPreferenceUtil.save();
			}
			break;
		case R.id.btnTweets:
			if (buttonView.isChecked()) {

				try {
					AlarmDAO.updateTweetDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("TweetsDisplay", "1");
				SharedPreferenceUtil.save();

			} else {
				try {
					AlarmDAO.updateTweetDisplay(AlarmDAO.getUtilData().get(0)
							.get("_id"), "0");
				} catch (Exception e) {
					e.printStackTrace();
				}
				SharedPreferenceUtil.putValue("TweetsDisplay", "0");
				SharedPreferenceUtil.save();
			}
			break;
		case R.id.btnRandomChallenge:
			// Besides storing the flag, enables and colours the preferred-challenge entry to
			// match, as init does on load: on makes it disabled and light grey, off makes it
			// enabled and white.
			if (buttonView.isChecked()) {
				Log.e("", "get checked value for news");
				try {
					AlarmDAO.updateRandom(AlarmDAO.getUtilData().get(0)
							.get("_id"), "1");
				} catch (Exception e4) {
					e4.printStackTrace();
				}
				SharedPreferenceUtil.putValue("Random", "1");
				SharedPreferenceUtil.save();

				Log.e("", "no click");
				txtPreferredChallenge.setEnabled(false);
				txtPreferredChallenge.setTextColor(Color.LTGRAY);
				txtPreferredChallenge1.setTextColor(Color.LTGRAY);
			} else {

				try {
					AlarmDAO.updateRandom(AlarmDAO.getUtilData().get(0)
							.get("_id"), "0");
				} catch (Exception e) {
					e.printStackTrace();
				}

				SharedPreferenceUtil.putValue("Random", "0");
				SharedPreferenceUtil.save();
				Log.e("", "click");
				txtPreferredChallenge.setEnabled(true);
				txtPreferredChallenge.setTextColor(Color.WHITE);
				txtPreferredChallenge1.setTextColor(Color.WHITE);
			}

			break;

		}

	}

	@Override
	protected void callFeedback() {
		Intent intent = new Intent(getApplicationContext(), FeedBack.class);
		intent.putExtra("key", "setting");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

	}

	private void init_popup_snooze(View v_snooze) {

	}

}
