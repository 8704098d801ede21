package com.oblavio.alarmr.dashbard;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.landscape.LandscapeAdapter;
import com.oblavio.alarmr.landscape.LandscapeAdapterNews;
import com.oblavio.alarmr.searchlocation.SearchLocationActivity;
import com.oblavio.alarmr.settings.FeedBack;
import com.oblavio.alarmr.widget.AlarmrWidget;
import com.oblavio.storage.SharedPreferenceUtil;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmActivity extends BaseActivity implements HttpCallback {

	private static int changeStatus;
	private FragmentPagerAdapter adapterViewPager;
	private ArrayList<String> list = new ArrayList<String>();
	private ViewPager viewPager;
	private static String saveDaylist = "";
	private static String selectedDayLast = "";
	private LayoutInflater inflater;
	private View view;
	private static int zoomView_position;
	public static boolean onLongClick;
	public static boolean isChangeProgress;
	public static int ampm;
	private Handler handler = new Handler();
	public ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	public LandscapeAdapterNews newsdAdapter;
	public LandscapeAdapter scheduleAdapter;
	private static String key = "";
	private static String newsUrl = "";
	private static String newsTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = inflater
					.inflate(R.layout.baselayout_landscape, getMiddleContent());
			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_alarm, getMiddleContent());
			init(view);
			theme();
			// init() has already chosen a page from the same "key" extra. This block repeats that
			// choice after theme() runs.
			if (adapterViewPager != null && getIntent().getExtras() != null) {
				if (getIntent().getExtras().getString("key")
						.equalsIgnoreCase("clock")) {
					key = "clock";
					Log.e("", "CLOCK");
					viewPager.setCurrentItem(3);

				} else if (getIntent().getExtras().getString("key")
						.equalsIgnoreCase("searchlocation")) {
					key = "searchlocation";
					Log.e("", "SearchLocation");
					viewPager.setCurrentItem(3);
				} else if (getIntent().getExtras().getString("key")
						.equalsIgnoreCase("SoundList")) {
					key = "SoundList";
					Log.e("", "SoundList");
					viewPager.setCurrentItem(1);

				} else if (getIntent().getExtras().getString("key")
						.equalsIgnoreCase("news")) {
					key = "news";
					Log.e("", "NEWS");
					viewPager.setCurrentItem(2);
				} else if (getIntent().getExtras().getString("key")
						.equalsIgnoreCase("weather")) {
					Log.e("", "Weather");
					key = "weather";
					viewPager.setCurrentItem(2);
				}
			} else {
				if (adapterViewPager != null) {
					key = "";
					// With no extras, init() opens page 1 when alarms exist. This only forces page
					// 0 when the alarm list is empty.
					if (AlarmDAO.getAlarmData().size() == 0) {
						viewPager.setCurrentItem(0);
					}
				}

			}

		}
		onLongClick = false;
		SectionFragment.isEditAlarm = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isAlarm = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			SectionFragment.isEditAlarm = false;
			// When no alarm is active, tell the system that no alarm is set
			for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
				if (AlarmDAO.getAlarmData().get(i).get("Status")
						.equalsIgnoreCase("1")) {
					isAlarm = true;
					break;
				}
			}
			if (!isAlarm) {
				Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
				intent.putExtra("alarmSet", false);
				sendBroadcast(intent);
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Configuration config = getResources().getConfiguration();
		onLongClick = false;
		SectionFragment.isEditAlarm = false;
		key = "";
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// All three statics are reset before saving, so a recreated activity does not reopen a
		// page from an old "key".
		Configuration config = getResources().getConfiguration();
		onLongClick = false;
		SectionFragment.isEditAlarm = false;
		key = "";
		// In portrait the alarm layout is inflated again and init() re-run before the state is
		// saved.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater.inflate(R.layout.layout_alarm, getMiddleContent());
			init(view);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * The titles must be in list before the adapter is set, because getCount() reads list.size().
	 * Their order fixes the page indices: 0 set alarm, 1 view alarm, 2 news feed, 3 world clock.
	 */
	private void init(View view) {

		list.clear();
		list.add(getString(R.string.setAlarm));
		list.add(getString(R.string.viewAlarm));
		list.add(getString(R.string.newsFeed));
		list.add(getString(R.string.worldClock));

		viewPager = (ViewPager) view.findViewById(R.id.vpPager);
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapterViewPager);
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("key")
					.equalsIgnoreCase("clock")) {
				key = "clock";
				Log.e("", "CLOCK");
				viewPager.setCurrentItem(3);
			} else if (getIntent().getExtras().getString("key")
					.equalsIgnoreCase("searchlocation")) {
				key = "searchlocation";
				Log.e("", "SearchLocation");
				viewPager.setCurrentItem(3);
			} else if (getIntent().getExtras().getString("key")
					.equalsIgnoreCase("SoundList")) {
				key = "SoundList";
				Log.e("", "SoundList");
				viewPager.setCurrentItem(1);

			} else if (getIntent().getExtras().getString("key")
					.equalsIgnoreCase("news")) {
				key = "news";
				Log.e("", "NEWS");
				viewPager.setCurrentItem(2);
			} else if (getIntent().getExtras().getString("key")
					.equalsIgnoreCase("weather")) {
				Log.e("", "Weather");
				key = "weather";
				viewPager.setCurrentItem(2);
			}
		} else {
			if (adapterViewPager != null) {
				key = "";
				if (AlarmDAO.getAlarmData().size() == 0) {
					viewPager.setCurrentItem(0);
				} else {
					viewPager.setCurrentItem(1);
				}

			}

		}
		boolean isAlarm = false;
		for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
			if (AlarmDAO.getAlarmData().get(i).get("Status")
					.equalsIgnoreCase("1")) {
				isAlarm = true;
				break;
			}
		}
		// Only an enabled alarm causes a broadcast here; with none enabled, nothing is sent.
		if (isAlarm) {

			Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
			intent.putExtra("alarmSet", true);
			sendBroadcast(intent);
		}

		PagerTabStrip header = (PagerTabStrip) view
				.findViewById(R.id.pager_header);
		header.setDrawFullUnderline(false);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// instantiateItem returns the fragment already attached at that position when one
				// exists, so this refreshes the visible page instead of building a new one.
				SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager.getAdapter())
						.instantiateItem(viewPager, position);
				f.updateAlarmList();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void pageChange(int position) {
		viewPager.setCurrentItem(position);
	}

	/**
	 * A new adapter replaces the old one, so the pages are rebuilt from getItem. The pager then
	 * returns to page 1 (view alarm) and the home-screen widgets are redrawn.
	 */
	protected void setRefresh() {
		list.clear();
		list.add(getString(R.string.setAlarm));
		list.add(getString(R.string.viewAlarm));
		list.add(getString(R.string.newsFeed));
		list.add(getString(R.string.worldClock));

		viewPager = (ViewPager) view.findViewById(R.id.vpPager);
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapterViewPager);
		viewPager.setCurrentItem(1);
		updateWidget();
	}

	/**
	 * onUpdate is called directly on a new provider instance, passing every widget id placed for
	 * AlarmrWidget, so all of them are redrawn at once.
	 */
	public void updateWidget() {

		ComponentName thisWidget = new ComponentName(getApplication(),
				AlarmrWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(getApplication());
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		AlarmrWidget yourWidget = new AlarmrWidget();
		yourWidget.onUpdate(this, AppWidgetManager.getInstance(this),
				appWidgetIds);
	}

	/**
	 * Nothing opens while offline; only a toast is shown. When it does open, this activity
	 * finishes.
	 */
	protected void searchLocationScreen(String string) {
		if (NetworkUtil.isOnline(this)) {
			Intent in = new Intent(AlarmActivity.this,
					SearchLocationActivity.class).putExtra("key", string);
			startActivity(in);
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			showToast(getString(R.string.internet_not_available));
		}

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a SectionFragment told its index through ARG_SECTION_NUMBER. The
			// adapter calls getItem only when no fragment exists yet for that position.
			Fragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			args.putInt(SectionFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			for (int i = 0; i < list.size(); i++) {
				if (i == position)
					return list.get(position);
			}

			return null;
		}
	}

	public static class SectionFragment extends Fragment implements
			View.OnClickListener, SensorListener {
		public static final String ARG_SECTION_NUMBER = "section_number";
		private TextView btnRefreshWeather;
		private TextView btnRefreshNews;
		private Animation animHide;
		private Animation animShow;
		private static boolean isEditAlarm;
		private Button btnAddCity;
		private Button btnCancelAmarm;
		private Button btnCancel;
		private Button btnCancel1;
		public static int country;
		private Button btnDone;
		private ListView alarmList;
		private AlarmManager am;

	}

	public void updateSound(String atitled, String stime,
			ArrayList<String> selectedDay, String alrmId, String song) {

		Intent sound = new Intent(AlarmActivity.this, SoundList.class);
		// zoomView_position is static, so the value sent is whatever was last stored by any
		// instance.
		sound.putExtra("updateListItem", zoomView_position);
		sound.putExtra("from", "Alarmr");
		sound.putExtra("alarmrName", atitled);
		sound.putExtra("dayList", selectedDay);
		sound.putExtra("setTime", stime);
		sound.putExtra("_id", alrmId);
		sound.putExtra("song", song);
		startActivity(sound);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void edtMode(View v, int position, String stime,
			String sdate, String status) {

		if (v != null) {
			// The status argument is kept as the day list for later use. Nothing happens when v is
			// null.
			saveDaylist = status.toString();
			viewPager.setCurrentItem(position);
			SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
					.getAdapter()).instantiateItem(viewPager, position);
			f.updateAlarmList(viewPager.getChildAt(position), position, stime,
					sdate, status);

		}

	}

	public void changeAlarmIcon(int position) {
		updateWidget();
		onLongClick = true;
		viewPager.setCurrentItem(1);

		SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
				.getAdapter()).instantiateItem(viewPager, position);
		f.updateAlarmList(view, 1, "", "", "");
		// Position 0 means the alarm was switched off. "alarmSet" false is sent only when no
		// enabled alarm remains, while switching one on always sends true.
		if (position == 0) {
			boolean isAlarm = false;
			for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
				if (AlarmDAO.getAlarmData().get(i).get("Status")
						.equalsIgnoreCase("1")) {
					isAlarm = true;
					break;
				}
			}
			showToast("Alarm turned off");
			if (!isAlarm) {
				Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
				intent.putExtra("alarmSet", false);
				sendBroadcast(intent);
			}
		} else {
			showToast("Alarm turned on");
			Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
			intent.putExtra("alarmSet", true);
			sendBroadcast(intent);
		}
	}

	@Override
	protected void callFeedback() {
		// The "Alarm" key tells FeedBack which screen it was opened from. This activity finishes,
		// so Back does not return here.
		Intent feeBack = new Intent(getApplicationContext(), FeedBack.class);
		feeBack.putExtra("key", "Alarm");
		startActivity(feeBack);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onResponse(final String response, int requestCode,
			boolean isError) {
		// Request code 3 carries a weather reply and 5 a news-feed reply. Work is posted to the
		// handler, which was created with the activity, so views are touched on that thread. Both
		// the error and success paths end by refreshing page 2 (news feed), so that page redraws
		// even when nothing new was stored.
		if (requestCode == 3) {
			if (isError) {
				handler.post(new Runnable() {

					@Override
					public void run() {

						SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
								.getAdapter()).instantiateItem(viewPager, 2);
						f.refreshWeather();

					}
				});
			} else {
				handler.post(new Runnable() {

					@Override
					public void run() {

						try {
							JSONObject object = new JSONObject(response);
							JSONObject mainObj = object.getJSONObject("main");
							JSONObject windObj = object.getJSONObject("wind");
							JSONArray weatherArray = object
									.getJSONArray("weather");
							JSONObject weatherObj;
							// An empty "weather" array stores "N-A" as the icon name rather than
							// leaving an older icon in place.
							if (weatherArray.length() > 0) {
								weatherObj = weatherArray.getJSONObject(0);
								SharedPreferenceUtil.putValue("ImageName",
										weatherObj.getString("icon"));
							} else {
								SharedPreferenceUtil.putValue("ImageName",
										"N-A");
							}

							// Every value is written with putValue and only takes effect at
							// save(). A missing key in "main" or "wind" throws before save(), so
							// the earlier values are not committed.
							SharedPreferenceUtil.putValue("Weather", "1");
							SharedPreferenceUtil.putValue("Temp",
									mainObj.getString("temp"));
							SharedPreferenceUtil.putValue("TempLow",
									mainObj.getString("temp_min"));
							SharedPreferenceUtil.putValue("TempHigh",
									mainObj.getString("temp_max"));
							SharedPreferenceUtil.putValue("Humidity",
									mainObj.getString("humidity"));
							SharedPreferenceUtil.putValue("WindSpeed",
									windObj.getString("speed"));
							// City name and country come only from the first stored city; with no
							// city rows they keep whatever they held before.
							if (AlarmDAO.getCity().size() > 0) {
								SharedPreferenceUtil.putValue("CityName",
										AlarmDAO.getCity().get(0)
												.get("cityName"));
								SharedPreferenceUtil.putValue("Country",
										AlarmDAO.getCity().get(0).get("country"));
							}
							SharedPreferenceUtil.save();
							SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
									.getAdapter()).instantiateItem(viewPager, 2);
							f.refreshWeather();
						} catch (JSONException e) {
							e.printStackTrace();
							handler.post(new Runnable() {

								@Override
								public void run() {

									SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
											.getAdapter()).instantiateItem(
											viewPager, 2);
									f.refreshWeather();

								}
							});
						}

					}
				});

			}

		}

		if (requestCode == 5) {
			if (isError) {
				handler.post(new Runnable() {

					@Override
					public void run() {

						SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
								.getAdapter()).instantiateItem(viewPager, 2);
						f.refreshWeather();

					}
				});
			} else {

				handler.post(new Runnable() {

					@Override
					public void run() {

						try {
							JSONObject object = new JSONObject(response);
							JSONObject mainObj = object
									.getJSONObject("responseData");
							JSONObject f = mainObj.getJSONObject("feed");
							JSONArray array = f.getJSONArray("entries");
							HashMap<String, String> data;
							// Old news is wiped from memory and the DAO before parsing entries. A
							// JSONException partway through leaves only the entries parsed so far.
							// Because dataList is cleared first, dataList.get(i) is always the
							// entry just added.
							dataList.clear();
							AlarmDAO.deleteNews();
							for (int i = 0; i < array.length(); i++) {
								data = new HashMap<String, String>();
								JSONObject object2 = array.getJSONObject(i);
								data.put("title", object2.getString("title"));
								data.put("link", object2.getString("link"));
								dataList.add(data);
								// Each row is stored under newsTitle and newsUrl joined by
								// "@Alarmr@". For example, "Top" and "u" give "Top@Alarmr@u".
								AlarmDAO.addNews(newsTitle
										+ "@Alarmr@"
										+ newsUrl,
										dataList.get(i).get("title"), dataList
												.get(i).get("link"));
							}

							SectionFragment fs = (SectionFragment) ((MyPagerAdapter) viewPager
									.getAdapter()).instantiateItem(viewPager, 2);
							fs.refreshWeather();
						} catch (JSONException e) {
							e.printStackTrace();

							handler.post(new Runnable() {

								@Override
								public void run() {

									SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
											.getAdapter()).instantiateItem(
											viewPager, 2);
									f.refreshWeather();
								}
							});
						}

					}
				});

			}

		}

	}


}
