/*
 * Gives the app's screens a shared frame. Each subclass calls super.onCreate, which sets the base
 * layout and wires the five frame buttons to onClick. The subclass then inflates its own layout
 * into getMiddleContent and chooses which bars show. Navigation buttons start the target screen
 * and finish the current one. The class also holds static weather helpers, the landscape dashboard
 * fill, theming from the stored "background" preference, and the upgrade path that records the
 * purchase in AlarmDAO's util data.
 */
package com.oblavio.alarmr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.landscape.LandscapeAdapter;
import com.oblavio.alarmr.landscape.LandscapeAdapterNews;
import com.oblavio.alarmr.settings.SettingScreen;
import com.oblavio.alarmr.settings.SleepTimerNew;
import com.oblavio.alarmr.settings.ThemeActivity;
import com.oblavio.billing.BillingService;
import com.oblavio.storage.SharedPreferenceUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The frame every screen sits in (R.layout.baselayout): a header with the feedback button, the
 * middle content each screen inflates its layout into, and two sets of buttons at the bottom, the
 * first to the alarms and the sleep timer, the second to the theme and the settings.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout rlBase;
	private LinearLayout llHeader, llButtonSet1, llButtonSet2, llMiddleContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All the lookups below need baselayout to be set first, so subclasses must call
		// super.onCreate before getMiddleContent, theme or the visibility setters.
		setContentView(R.layout.baselayout);
		rlBase = (RelativeLayout) findViewById(R.id.rlBase);
		llHeader = (LinearLayout) findViewById(R.id.llHeader);
		llButtonSet1 = (LinearLayout) findViewById(R.id.llButtonSet1);
		llButtonSet2 = (LinearLayout) findViewById(R.id.llButtonSet2);
		llMiddleContent = (LinearLayout) findViewById(R.id.llMiddleContent);
		((Button) findViewById(R.id.btnFeedback)).setOnClickListener(this);
		((Button) findViewById(R.id.btnAlarm)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSleepTimer)).setOnClickListener(this);
		((Button) findViewById(R.id.btnTheme)).setOnClickListener(this);
		((Button) findViewById(R.id.btnSetting)).setOnClickListener(this);
	}

	/**
	 * Each screen's own feedback action, run by the frame's feedback button.
	 */
	protected abstract void callFeedback();

	public ViewGroup getMiddleContent() {
		return llMiddleContent;
	}

	/**
	 * Applies the stored "background" drawable to the frame.
	 */
	public void theme() {
		// The stored name is resolved on every call, so a theme saved elsewhere shows the next
		// time this runs.
		rlBase.setBackgroundResource(getBackgroundTheme());
	}

	/**
	 * Applies the given drawable without storing it (the theme preview).
	 */
	public void theme(int drawable) {
		rlBase.setBackgroundResource(drawable);
	}

	/**
	 * The stored "background" drawable ("background2" when none is stored).
	 */
	public int getBackgroundTheme() {
		// The preference holds a drawable name that is looked up in this package. A stored name
		// with no matching drawable makes getIdentifier return 0.
		return getResources().getIdentifier(SharedPreferenceUtil.getString("background", "background2"),
				"drawable", getPackageName());
	}

	/**
	 * Shows or hides the first button set: alarms and sleep timer.
	 */
	public void btnVisibilty(boolean visible) {
		llButtonSet1.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides the second button set: theme and settings.
	 */
	public void btnVisibilty1(boolean visible) {
		llButtonSet2.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows or hides the header with the feedback button.
	 */
	public void layoutVisibilty(boolean visible) {
		llHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Fills the landscape dashboard (R.layout.baselayout_landscape, already inflated): the stored
	 * news, and today's calendar entries ("title;time;allDay").
	 */
	public void init_land() {
		// Both lists live in baselayout_landscape, so this must run after that layout is inflated
		// into the middle content.
		ListView lvNewsLand = (ListView) findViewById(R.id.lvNewsLand);
		ListView lvScheduleLand = (ListView) findViewById(R.id.lvScheduleLand);
		lvNewsLand.setAdapter(new LandscapeAdapterNews(this,
				new ArrayList<HashMap<String, String>>(AlarmDAO.getNews())));
		// Today's entries alone, by the same date test as the portrait dashboard.
		ArrayList<String> today = new ArrayList<String>();
		// CalNames and CalDate are parallel lists in SplashActivity, so index i of one belongs to
		// index i of the other.
		for (int index = 0; index < SplashActivity.CalNames.size(); index++) {
			// An entry counts as today's when its date text contains today's date as DateFormat's
			// default date format prints it in the current locale.
			if (SplashActivity.CalDate.get(index).contains(DateFormat.getDateInstance().format(new Date()))) {
				today.add(SplashActivity.CalNames.get(index));
			}
		}
		lvScheduleLand.setAdapter(new LandscapeAdapter(this, today));
	}

	/**
	 * The drawable name for a weather icon code ("01d" … "50n"); "N-A" and unknown codes give
	 * weather_na.
	 */
	public static String getIcon(String code) {
		// Day and night codes share an icon where the weather looks the same, e.g. "03n" gives
		// weather_clouds just like "03d". The code must not be null, because a switch on a null
		// String throws.
		switch (code) {
		case "01d":
			return "weather_clear_day";
		case "01n":
			return "weather_clear_night";
		case "02d":
			return "weather_few_clouds_day";
		case "02n":
			return "weather_few_clouds_night";
		case "03d":
		case "03n":
			return "weather_clouds";
		case "04d":
		case "04n":
			return "weather_broken_clouds";
		case "09d":
		case "09n":
			return "weather_shower";
		case "10d":
			return "weather_rain_day";
		case "10n":
			return "weather_rain_night";
		case "11d":
		case "11n":
			return "weather_thunder";
		case "13d":
		case "13n":
			return "weather_snow";
		case "50d":
		case "50n":
			return "weather_mist";
		default:
			return "weather_na";
		}
	}

	/**
	 * The stored wind speed (mph) in km/h, with at most two decimals.
	 */
	public static String getWindSpeed(String speed) {
		// For example, "10" becomes 16.09344 and is printed as "16.09". A non-numeric speed throws
		// NumberFormatException.
		return new DecimalFormat("0.##").format(Double.parseDouble(speed) * 1.609344);
	}

	/**
	 * Each call returns a new Navigator bound to this activity.
	 */
	public Navigator navigate() {
		return new Navigator();
	}

	public class Navigator {

		/**
		 * Buys the upgrade through the billing service; only a paid answer marks the app upgraded.
		 */
		public void toPurchasePassportActivityForResult() {
			// Only a true answer from BillingService.purchase records the upgrade; any other
			// answer only shows a toast.
			if (BillingService.purchase()) {
				setUpgraded();
			} else {
				showToast("The purchase was not completed");
			}
		}
	}

	/**
	 * Restores an earlier purchase of the upgrade from the billing service.
	 */
	protected void checkUpgrade() {
		if (BillingService.isPurchased()) {
			setUpgraded();
		} else {
			showToast("No purchase to restore");
		}
	}

	private void setUpgraded() {
		// The upgrade flag lives in the first util-data row and is set to "1" by that row's "_id",
		// so at least one util row must exist.
		AlarmDAO.updateInapp(AlarmDAO.getUtilData().get(0).get("_id"), "1");
		showToast("Alarmr is upgraded");
	}

	@Override
	public void onClick(View v) {
		// Navigation buttons go through open, which also finishes this screen. The feedback button
		// is left to each subclass.
		switch (v.getId()) {
		case R.id.btnFeedback:
			callFeedback();
			break;
		case R.id.btnAlarm:
			open(AlarmActivity.class);
			break;
		case R.id.btnSleepTimer:
			open(SleepTimerNew.class);
			break;
		case R.id.btnTheme:
			open(ThemeActivity.class);
			break;
		case R.id.btnSetting:
			open(SettingScreen.class);
			break;
		}
	}

	/**
	 * Finishing right after starting keeps the current frame screen from staying behind the new
	 * one.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
	}
}
