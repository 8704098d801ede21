/*
 * Runs the alarm screen. In portrait it is a four-page ViewPager (set alarm, alarm list, news and
 * weather, world clock), and in landscape a separate layout with no pages. The launch intent's
 * "key" extra picks the opening page. Every page is a SectionFragment that reads and writes alarms
 * through AlarmDAO and schedules them as AlarmManager broadcasts to AlarmManagerBroadcastReceiver.
 * Fragments call back through pageChange, edtMode, updateSound and updateWidget, and they share
 * static state with the activity: the row in the editor, pending day lists, the launch key, AM/PM
 * and edit mode. Weather and news replies come back through onResponse, which stores them and
 * redraws page 2.
 */
package com.oblavio.alarmr.dashbard;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.HttpRequest;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.SplashActivity;
import com.oblavio.alarmr.circuler_seekbar.CircularSeekBar;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.landscape.LandscapeAdapter;
import com.oblavio.alarmr.landscape.LandscapeAdapterNews;
import com.oblavio.alarmr.playAlarmUtils.AlarmManagerBroadcastReceiver;
import com.oblavio.alarmr.searchlocation.SearchLocationActivity;
import com.oblavio.alarmr.settings.FeedBack;
import com.oblavio.alarmr.widget.AlarmrWidget;
import com.oblavio.storage.SharedPreferenceUtil;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.WheelViewPuzzle;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpCallback so that the weather and news requests started from the news page report
 * back here. onResponse tells them apart by request code: 3 is weather and 5 is news. The activity
 * also owns the pager and offers pageChange, edtMode, updateSound, updateWidget and
 * changeAlarmIcon to the fragments, which reach it by casting getActivity().
 */
public class AlarmActivity extends BaseActivity implements HttpCallback {

	/**
	 * Set to 1 when the status icon in the editor toggles the stored Status. btnDone then takes
	 * the status branch instead of saving the time, and isRepeateAlarmr refuses to report a
	 * duplicate. btnDone sets it back to 0 at the end of every run, including after an exception.
	 */
	private static int changeStatus = 0;
	/**
	 * Stays null in landscape, where no pager is built. onCreate's key check and init's fallback
	 * test it before touching the pager.
	 */
	private FragmentPagerAdapter adapterViewPager;
	/**
	 * Page titles in page order. getCount returns the size of this list, so it must hold exactly
	 * four entries whose positions match the section numbers the fragments switch on: 0 set alarm,
	 * 1 alarm list, 2 news, 3 world clock.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ViewPager viewPager;
	/**
	 * Day list handed to edtMode, kept as bracketed text such as "[Mon, Wed]". When it is
	 * non-empty, the edit path of btnSetAlarm uses it instead of working the days out again, and
	 * the today branches of that path empty it after use.
	 */
	private static String saveDaylist = "";
	/**
	 * Latest day selection as bracketed text. disableDays and enableDays rewrite it on every
	 * toggle, btnSetAlarm and btnDone build it for a save, and isRepeateAlarmr, isTomorrow and
	 * dayofWeek read it. Because it is static, a selection made in one fragment is what another
	 * fragment saves.
	 */
	private static String selectedDayLast = "";
	private LayoutInflater inflater;
	/**
	 * Root of the inflated layout. setRefresh looks up the pager in it, and changeAlarmIcon passes
	 * it as the non-null view that a page-1 update needs.
	 */
	private View view;
	/**
	 * Static, so one value is shared by every instance and outlives a recreated activity; zoomView
	 * writes it and the time display reads it.
	 * The row in getAlarmData of the alarm open in the editor. It is also used as the
	 * PendingIntent request code.
	 * These statics are shared by every SectionFragment instance and outlive any single one.
	 * selectedDayLast holds the latest day selection.
	 */
	private static int zoomView_position = 0;
	/**
	 * Set by the alarm list's long-press handler, which returns false so that an item click can
	 * still follow. While it is true, the item-click handler skips opening the editor and clears
	 * the flag. The delete dialog's buttons and changeAlarmIcon also write it, and onCreate resets
	 * it for each new activity.
	 */
	public static boolean onLongClick;
	/**
	 * Read by the dial's change handler, which shows the set and cancel buttons only while this is
	 * true. updateAlarmList and the set-alarm click set it back to false.
	 */
	public static boolean isChangeProgress = false;
	/**
	 * This is shared across all fragments: 1 after a PM time is parsed, 0 otherwise.
	 * Shared AM/PM state, where 0 means AM and 1 means PM. It is static, so every fragment
	 * instance reads and writes the same value.
	 */
	public static int ampm;
	/**
	 * Bound to the thread that builds the activity, which is the main thread. HTTP requests run on
	 * threads started with new Thread, so onResponse posts all of its view work through this
	 * handler.
	 */
	private Handler handler = new Handler();
	/**
	 * Rebuilt on each news response with one map of title and link per entry. The same values are
	 * stored through AlarmDAO.addNews in the same loop.
	 */
	public ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	public LandscapeAdapterNews newsdAdapter;
	public LandscapeAdapter scheduleAdapter;
	/**
	 * The launch key that matched in onCreate or init ("clock", "searchlocation", "SoundList",
	 * "news" or "weather"), or empty. btnDone checks it so that a launch from the clock or
	 * location search does not take the time, name and id from intent extras. Saving or restoring
	 * instance state clears it.
	 */
	private static String key = "";
	/**
	 * Feed address and title of the first stored news row, split apart when the refresh button is
	 * pressed. onResponse stores every new item with the two joined by the separator, so the next
	 * refresh can split them again.
	 */
	private static String newsUrl = "";
	private static String newsTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In landscape the activity inflates its own layout into the base activity's middle area
		// and hides two base buttons. No pager is built, so adapterViewPager stays null. In
		// portrait it inflates the pager layout, and init builds the pager before the key check
		// below.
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
			// Any extras bundle must carry a "key" string, because equalsIgnoreCase is called on
			// it at once. Keys map to pages: "clock" and "searchlocation" open 3, "SoundList"
			// opens 1, and "news" and "weather" open 2. Any other key leaves the page that init
			// chose. key also records the match for btnDone.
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
				// Without extras, only an empty alarm store changes the page, to 0. Otherwise page
				// 1, chosen by init, stays.
				if (adapterViewPager != null) {
					key = "";
					if (AlarmDAO.getAlarmData().size() == 0) {
						viewPager.setCurrentItem(0);
					}
				}

			}

		}
		// These flags are static and outlive the previous activity. Clearing them keeps a long
		// press or an unfinished edit from an earlier screen out of this one.
		onLongClick = false;
		SectionFragment.isEditAlarm = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back is handled, and the event still goes to super, so Back keeps its normal
		// effect. Before that, edit mode is dropped, and when no stored alarm has Status "1" an
		// ALARM_CHANGED broadcast reports that no alarm is set.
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
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater.inflate(R.layout.baselayout_landscape,
					getMiddleContent());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Configuration config = getResources().getConfiguration();
		onLongClick = false;
		SectionFragment.isEditAlarm = false;
		key = "";
		// In portrait the alarm layout is inflated and init() run before the state is saved only
		// when the screen holds no layout yet; onCreate has already inflated it.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {

			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater.inflate(R.layout.layout_alarm, getMiddleContent());
			init(view);
		}
		// super runs last, after any layout inflated above is in place.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the portrait pager and chooses its first page. A recognised "key" extra picks the
	 * page; otherwise it is page 0 when no alarms are stored and page 1 when some are. It then
	 * broadcasts ALARM_CHANGED with alarmSet true if any alarm has Status "1", and registers a
	 * page listener that refreshes each page as it is selected.
	 */
	private void init(View view) {

		// The list is cleared first because init and setRefresh may both fill it. A second fill
		// without clearing would leave eight titles, and getCount would report eight pages.
		list.clear();
		list.add(getString(R.string.setAlarm));
		list.add(getString(R.string.viewAlarm));
		list.add(getString(R.string.newsFeed));
		list.add(getString(R.string.worldClock));

		viewPager = (ViewPager) view.findViewById(R.id.vpPager);
		// Uses the support FragmentManager, so the FragmentPagerAdapter finds a fragment already
		// added for a position by its tag and calls getItem only when none exists.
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
		// Only the true case is sent here. The false case is sent on Back and by cancelAlarm,
		// btnDone and changeAlarmIcon.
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
				// instantiateItem returns the fragment the FragmentManager already holds for that
				// position, creating it if needed, so the call reaches the visible page. Its
				// no-argument updateAlarmList then resets the set page to the current time,
				// reloads the alarm list, or reloads the world clock.
				SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager.getAdapter())
						.instantiateItem(viewPager, position);
				f.updateAlarmList();

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Selecting a different page fires onPageSelected, so every page change made by a fragment
	 * also refreshes the target page.
	 */
	public void pageChange(int position) {
		viewPager.setCurrentItem(position);
	}

	/**
	 * Rebuilds the titles, puts a new MyPagerAdapter on the pager, shows the list page and
	 * refreshes the home-screen widgets. It looks up vpPager in view, so it works only after the
	 * portrait layout was inflated. updateAlarmList calls it when an edit arrives outside edit
	 * mode.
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
	 * Collects the ids of every placed AlarmrWidget and calls onUpdate directly on a new provider
	 * instance, with this activity as the context. The widgets redraw without waiting for a system
	 * update broadcast.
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
	 * Opens SearchLocationActivity with the given string, such as "clock", "news" or "weather", as
	 * its "key" extra. It then finishes this activity so that it does not stay under the new
	 * screen. When offline, only a toast appears.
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

	/**
	 * An inner class, not a static one, so it reads the activity's title list for its count and
	 * titles. Each position gets a SectionFragment whose section number equals the position, and
	 * that number decides which page the fragment builds.
	 */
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
			// FragmentPagerAdapter calls getItem only when it holds no fragment for the position,
			// so each position's fragment is built once and reused after that.
			Fragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			args.putInt(SectionFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Returns the title at the position when the position lies inside the list, and null
			// otherwise. With four titles, position 2 gives the news title and position 5 gives
			// null.
			for (int i = 0; i < list.size(); i++) {
				if (i == position)
					return list.get(position);
			}

			return null;
		}
	}

	/**
	 * One fragment class serves four pages, chosen by the "section_number" argument (0 set alarm,
	 * 1 alarm list, 2 news, 3 world clock). Only the views of the chosen page are bound, and the
	 * rest stay null.
	 * Handles clicks for the alarm editor, weather, news and day buttons. It casts getActivity()
	 * to AlarmActivity, so it must be hosted by that activity.
	 */
	public static class SectionFragment extends Fragment implements
			View.OnClickListener, SensorListener {
		/**
		 * Same text as the literal "section_number" that onCreateView and updateAlarmList read, so
		 * the key set by getItem matches what they look up.
		 */
		public static final String ARG_SECTION_NUMBER = "section_number";
		private TextView btnRefreshWeather;
		private TextView btnRefreshNews;
		private Animation animHide;
		private Animation animShow;
		/**
		 * This flag is static, so all SectionFragment instances share it. Building or refreshing
		 * the world-clock page resets it to false.
		 * Static, so edit mode is shared by all instances. It is cleared by Cancel and after a
		 * completed save.
		 */
		private static boolean isEditAlarm = false;
		private Button btnAddCity;
		private Button btnCancelAmarm;
		private Button btnCancel;
		private Button btnCancel1;
		public static int country;
		private Button btnDone;
		private ListView alarmList;
		/**
		 * Fetched in onCreateView for every page. setAlarm, cancelAlarm and the save paths in
		 * onClick schedule and cancel through it.
		 */
		private AlarmManager am;
		private CircularSeekBar timeControl = null;
		private LinearLayout ll_alram_view;
		// View
		private RelativeLayout expandedLayout;
		/**
		 * txtTime shows the time above its marker, and in 12-hour mode its tag keeps "hh:mm a"
		 * text for btnSetAlarm to parse. txtTime2 shows the same time on one line and opens the
		 * wheels when tapped.
		 */
		private TextView txtTime = null;
		private TextView txtTime2 = null;
		private TextView sound = null;
		private RelativeLayout rlayout = null;
		private int hour = 0;
		private int min = 0;
		/**
		 * Two-digit strings for the hour and minute being shown, such as "07" and "05". The dial,
		 * the wheels and updateAlarmList all overwrite them, so each reader gets whatever was
		 * written last.
		 */
		private String hour1 = "";
		private String min1 = "";
		private Button btnSetAlarm;
		private Button btnSetAlarm1;
		private TextView txtTimeType;
		/**
		 * Scratch pair for the alarm sound. The save paths fill it just before writing a row and
		 * set it back to null afterwards. The sound click treats a non-null pair as a newly chosen
		 * sound.
		 */
		private String soundName = null;
		private String soundPath = null;
		private EditText editAlarm;
		private TextView displayAlarm;
		private ListView listWorldClock;
		private ImageView imgAlarmUpdate;
		// Variable
		private AlarmListAdapter listAdapter;
		private WorldClockListAdapter wcAdapter;
		private Context context;
		// Day Status
		// for changes in days
		private int day1status = 0, day2status = 0, day3status = 0, day4status = 0, day5status = 0, day6status = 0, day7status = 0;
		private TextView txtDay1;
		private TextView txtDay2;
		private TextView txtDay3;
		private TextView txtDay4;
		private TextView txtDay5;
		private TextView txtDay6;
		private TextView txtDay7;
		private TextView btnRefreshWeather1;
		/**
		 * A scratch calendar for the scheduling code. Each branch starts it afresh with
		 * getInstance before it sets hour, minute, second and weekday.
		 */
		private Calendar calendar = Calendar.getInstance();

		// weather
		private ImageView imgCityWeather;
		private TextView txtCityNameView;
		private TextView txtDateView;
		private TextView txtTemperatureView;
		private TextView txtTemperatureHigh;
		private TextView txtTemperatureLow;
		private TextView txtHumidityView;
		private TextView txtWindSpeedView;
		private WheelView wheelHours;
		private WheelView wheelAmpm;
		private WheelView wheelMins;
		private LinearLayout llWeather;
		private TextView txtNameView;
		private LinearLayout llNoWeather;
		private LinearLayout llsetAlarm;
		private LinearLayout lldefaultAlarm;
		private RelativeLayout rldefaultAlarm;
		private TextView txtAddCity;

		/**
		 * Shared formatters. The 12-hour one is pinned to Locale.US, so its marker is always "AM"
		 * or "PM", which the display code splits on and the "PM" tests rely on.
		 */
		private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a", Locale.US);
		/**
		 * Only a value containing "24" switches parsing and display to 24-hour mode.
		 * Defaults to "12" until the device setting is read. The new-alarm path treats any value
		 * containing "24" as 24-hour.
		 * A value containing "12" makes current time parse as "hh:mm a"; otherwise it parses as
		 * "HH:mm".
		 */
		private String currentDeviceFormat = "12";

		/**
		 * Dial position in minutes after midnight: the hour times 60 plus the minutes, so 07:30
		 * gives 450. In 12-hour mode the hour comes from the 12-hour clock, so 7:30 PM also gives
		 * 450 and the PM marker is kept separately in ampm.
		 */
		private int currentProgress = 0;

		private LinearLayout llSetNewsFeed;

		private LinearLayout llSetSchedule;
		private LinearLayout llSchedule;
		// news
		private TextView textNewsTitle;
		private TextView news1;
		private TextView news2;
		private TextView news3;
		private TextView news4;
		private TextView news5;
		private TextView news6;
		private TextView news7;
		private TextView textNews;
		private LinearLayout schedule;
		private LinearLayout llNewsFeed;
		/**
		 * Days switched on in the editor. Its toString, such as "[Mon, Tue]", is what edtMode
		 * receives from the display update.
		 * Holds the days being edited, as names such as "Mon".
		 */
		private ArrayList<String> dayList = new ArrayList<String>();
		private LinearLayout llWheel;
		private LinearLayout llsetWeather;

		/**
		 * Posts view work to run after the current callback finishes. It is created on the thread
		 * that builds the fragment.
		 */
		private Handler handler=new Handler();
		/**
		 * True while a wheel is being dragged. The changing listener ignores changes during the
		 * drag, and the scroll-finished handler writes the final value once.
		 */
		private boolean timeScrolled = false;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView=null;
			context =getActivity();
			am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			this.animShow= AnimationUtils.loadAnimation(getActivity(), R.anim.popup_show);
			this.animHide= AnimationUtils.loadAnimation(getActivity(), R.anim.popup_hide);
			
			// The context, AlarmManager and popup animations are set first because every page's
			// set-up method uses them. The section number from the arguments then picks the layout
			// and the binding method. A number outside 0 to 3 returns a null view.
			if (getArguments().getInt("section_number") == 0) {
				rootView = inflater.inflate(R.layout.layout_setalarmr,container, false);
				initViewForSetAlarm(rootView);
			} else if (getArguments().getInt("section_number") ==1) {
				rootView = inflater.inflate(R.layout.layout_viewalarmrlist,
						container, false);
				// Binding must run before the listener set-up, which dereferences the views bound
				// here.
				initForViewAlarm(rootView);
				setonClickListenerForAlarmView();
			} else if (getArguments().getInt("section_number") ==2) {
				rootView = inflater.inflate(R.layout.layout_news,
						container, false);
				initForNewsFeed(rootView);
			} else if (getArguments().getInt("section_number") ==3) {
				rootView = inflater.inflate(R.layout.layout_worldclock,
						container, false);
				initForWorldClock(rootView);
				
				// Edit mode is cleared whenever the clock page is built. An empty city store shows
				// the add-city text instead of the button, and the button takes over once a city
				// exists.
				if (listWorldClock!=null) {
					isEditAlarm=false;
					wcAdapter = new WorldClockListAdapter(getActivity(),AlarmDAO.getCityLatLng());
					listWorldClock.setAdapter(wcAdapter);
					if (AlarmDAO.getCityLatLng().size() ==0) {
						txtAddCity.setVisibility(View.VISIBLE);
						btnAddCity.setVisibility(View.GONE);
					}else {
						txtAddCity.setVisibility(View.GONE);
						btnAddCity.setVisibility(View.VISIBLE);
					}
				}
			} 
			return rootView;
		}

		@SuppressWarnings("deprecation")
		private void addChangingListener(final WheelView wheel, final String name) {
						wheel.addChangingListener(new OnWheelChangedListener() {
							@Override
							public void onChanged(WheelView wheel, int oldValue, int newValue) {

							}

							@Override
							public void onChanged(WheelViewPuzzle wheel, int oldValue, int newValue) {

							}
						});
		}

		/**
		 * Refresh run each time a page is selected. Page 0 goes back to the current time, page 1
		 * reloads the list and shows the editor or the list according to isEditAlarm, page 3
		 * reloads the city list, and page 2 does nothing.
		 */
		public void updateAlarmList()
		{
			if (getArguments().getInt("section_number")== 0) {
				if (currentDeviceFormat.contains("24")) {
					// 24-hour example: "09:05" gives hour1 "09", min1 "05" and progress 9*60+5 =
					// 545. Integer.valueOf drops the leading zero, and values up to 9 get it back.
					String time []= sdfFor24.format(new Date()).split(":");
					if (Integer.valueOf(time[0])<=9) {
						hour1 = "0"+ String.valueOf(Integer.valueOf(time[0]));
					} else {
						hour1 = String.valueOf(Integer.valueOf(time[0]));
					}
					if (Integer.valueOf(time[1])<=9) {
						min1="0"+ String.valueOf(Integer.valueOf(time[1]));
					}else {
						min1= String.valueOf(Integer.valueOf(time[1]));
					}
					currentProgress = (Integer.valueOf(time[0]) * 60)+ Integer.valueOf(time[1]);
					 txtTime.setText(hour1 + ":"+ min1);
					 txtTime2.setText(hour1 + ":"+ min1);
					 currentProgress = (Integer.valueOf(time[0])*60)+Integer.valueOf(time[1]);
				} else {
					// 12-hour example: "07:30 PM" splits into "07:30" and "PM", then into "07" and
					// "30". That gives hour1 "07", progress 450 and ampm 1. txtTime shows the time
					// above the marker, its tag keeps "07:30 PM" for btnSetAlarm to parse, and
					// txtTime2 shows "7:30 PM".
					String time []= sdfFor12.format(new Date()).split(" ");
					String time1[]=time[0].split(":");
					if (Integer.valueOf(time1[0])<=9) {
						hour1 = "0"+ String.valueOf(Integer.valueOf(time1[0]));
					} else {
						hour1 = String.valueOf(Integer.valueOf(time1[0]));
					}
					if (Integer.valueOf(time1[1])<=9) {
						min1="0"+ String.valueOf(Integer.valueOf(time1[1]));
					}else {
						min1= String.valueOf(Integer.valueOf(time1[1]));
					}
					currentProgress = (Integer.valueOf(time1[0]) * 60)+ Integer.valueOf(time1[1]);
					// ampm becomes 1 only if the formatter's marker text contains "PM". The marker
					// is US English, like the wheel's and the dial's.
					if (time[1].contains("PM")) {
						ampm=1;
					}else{
						ampm=0;
					}
					
					txtTime.setText("\t" + hour1 + ":"+ min1 +" \n \t "+ time[1].toUpperCase());
					txtTime.setTag(hour1 + ":"+ min1 +" "+ time[1].toUpperCase());
					txtTime2.setText(Integer.valueOf(time1[0]) + ":"+ Integer.valueOf(time1[1]) +" "+ time[1].toUpperCase());
				}
				// Setting the dial runs its change handler, which redraws the text from the
				// progress. Because isChangeProgress is false, that handler leaves the button row
				// alone, so the row is shown directly here. An open time wheel is hidden with its
				// animation.
				timeControl.setProgress(currentProgress);
				isChangeProgress=false;
				rlayout.setVisibility(View.VISIBLE);
				if (llWheel.getVisibility() == View.VISIBLE) {
					llWheel.startAnimation(animHide);
					llWheel.setVisibility(View.GONE);
				}	
			}else if (getArguments().getInt("section_number") ==1) {

				// The list adapter is rebuilt from the store every time. The default layout shows
				// only when the store is empty, and the day labels are marked again from the row
				// at zoomView_position.
				setViewAlarmAdapter();
				if (expandedLayout!=null) {
					if (isEditAlarm) {
						ll_alram_view.setVisibility(View.GONE);
						if (AlarmDAO.getAlarmData().size()==0) {
							lldefaultAlarm.setVisibility(View.VISIBLE);
						}else {
							lldefaultAlarm.setVisibility(View.GONE);
						}
						expandedLayout.setVisibility(View.VISIBLE);
					} else {
						expandedLayout.setVisibility(View.GONE);
						if (AlarmDAO.getAlarmData().size()==0) {
							lldefaultAlarm.setVisibility(View.VISIBLE);
						}else {
							lldefaultAlarm.setVisibility(View.GONE);
						}
						ll_alram_view.setVisibility(View.VISIBLE);
					}
					setViewAlarmDay(zoomView_position);
				}
			}else if (getArguments().getInt("section_number") ==2) {

			}else if (getArguments().getInt("section_number") ==3) {
				if (listWorldClock!=null) {
					isEditAlarm=false;
					wcAdapter = new WorldClockListAdapter(getActivity(),AlarmDAO.getCityLatLng());
					listWorldClock.setAdapter(wcAdapter);
					if (AlarmDAO.getCityLatLng().size() ==0) {
						txtAddCity.setVisibility(View.VISIBLE);
						btnAddCity.setVisibility(View.GONE);
					}else {
						txtAddCity.setVisibility(View.GONE);
						btnAddCity.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		/**
		 * Applies a time or day selection sent by edtMode, where "where" is the page index. On
		 * page 0, a flag containing "t" shows setString on the set page. On page 1 it posts a
		 * runnable that opens the editor, or rebuilds the pager outside edit mode, and with "t"
		 * puts setString into the editor and marks the days in selectedDays. Page 1 does nothing
		 * when v is null.
		 */
		public void updateAlarmList(final View v,int where,final String setString, final String flags, final String selectedDays) {
		   try {
			if (where == 0) {
   				 if (flags.contains("t")) {
					if (currentDeviceFormat.contains("24")) {
						// 24-hour example: "19:45" shows as "19:45" and gives progress 19*60+45 =
						// 1185.
						String time []= setString.split(":");
						
						txtTime.setText(Integer.valueOf(time[0]) + ":" + Integer.valueOf(time[1]));
						txtTime2.setText(Integer.valueOf(time[0]) + ":" + Integer.valueOf(time[1]));
						currentProgress = (Integer.valueOf(time[0])*60)+Integer.valueOf(time[1]);
					 }else {
						 // 12-hour example: "07:30 PM" sets ampm to 1, shows "7:30 PM" along with
						 // the matching tag, and gives progress 450, the 12-hour clock's minutes.
						 String time[] = setString.split(" ");
						String time1[] = time[0].split(":");
						if (time[1].contains("PM")) {
							ampm=1;
						} else {
							ampm=0;
						}
						txtTime.setText("\t" + Integer.valueOf(time1[0]) + ":"+ Integer.valueOf(time1[1]) +" \n \t "+ time[1].toUpperCase());
						txtTime.setTag(Integer.valueOf(time1[0]) + ":"+ Integer.valueOf(time1[1]) +" "+ time[1].toUpperCase());
						txtTime2.setText(Integer.valueOf(time1[0]) + ":"+ Integer.valueOf(time1[1]) +" "+ time[1].toUpperCase());
						currentProgress = (Integer.valueOf(time1[0])*60)+Integer.valueOf(time1[1]);
					 }
					timeControl.setProgress(currentProgress);
					rlayout.setVisibility(View.VISIBLE);
				 if (llWheel.getVisibility() == View.VISIBLE) {
						llWheel.startAnimation(animHide);
						llWheel.setVisibility(View.GONE);
					}
				 }	
			} else if (where == 1) {
				if (v!=null) {
					// Posted so that it runs after the current click handling and the page switch
					// that edtMode has just started.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							// In edit mode the editor is shown in place of the list. Otherwise the
							// activity rebuilds the pager and returns to the list page.
							if (isEditAlarm) {
							ll_alram_view.setVisibility(View.GONE);
							expandedLayout.setVisibility(View.VISIBLE);
							Log.e("", "||||||||||||||||||");
							} else {
								((AlarmActivity)getActivity()).setRefresh();
							}
							 if (flags.contains("t")) {
									displayAlarm.setText(setString);
									 // selectedDays is a bracketed list such as "[Mon, Wed]". Stripping
									 // the brackets gives "Mon, Wed", and each comma-separated
									 // piece is trimmed before matching.
									 String newdata = selectedDays.replace("[", "").replace("]", "").trim();
									 	// Every day is first disabled with status 1, and then only
									 	// the days named in selectedDays are set back to 0 and enabled.
									 	// So status 0 means the day is selected. An empty selectedDays
									 	// splits to a single "" and leaves all seven days
									 	// disabled.
									 	day1status=1;
									 	day2status=1;
									 	day3status=1;
									 	day4status=1;
									 	day5status=1;
									 	day6status=1;
									 	day7status=1;
										disableDays("Sun",txtDay1);
										disableDays("Mon",txtDay2);
										disableDays("Tue",txtDay3);
										disableDays("Wed",txtDay4);
										disableDays("Thu",txtDay5);
										disableDays("Fri", txtDay6);
										disableDays("Sat", txtDay7);
										 String[]  days={"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
										
										// Re-enable every day that appears in the comma-separated repeat list
										for (int i = 0; i < newdata.split(",").length; i++) {
										for (int j = 0; j < days.length; j++) {
											if (newdata.split(",")[i].trim().equalsIgnoreCase(days[j].trim())) {
												if (newdata.split(",")[i].trim().equalsIgnoreCase("Sun")) {
													 day1status=0;
													 enableDays("Sun",txtDay1);
												} else  if (newdata.split(",")[i].trim().equalsIgnoreCase("Mon")) {
													
													day2status=0;
													enableDays("Mon",txtDay2);
												}else  if (newdata.split(",")[i].trim().equalsIgnoreCase("Tue")) {
													
													day3status=0;
													enableDays("Tue",txtDay3); 
												}else  if (newdata.split(",")[i].trim().equalsIgnoreCase("Wed")) {
												
													day4status=0;
													enableDays("Wed",txtDay4);
												}else  if (newdata.split(",")[i].trim().equalsIgnoreCase("Thu")) {
													
													day5status=0;
													enableDays("Thu",txtDay5);
												}else  if (newdata.split(",")[i].trim().equalsIgnoreCase("Fri")) {
												
													day6status=0;
													enableDays("Fri", txtDay6);
												}else  if (newdata.split(",")[i].trim().equalsIgnoreCase("Sat")) {
												
													day7status=0;
													enableDays("Sat", txtDay7);
												}
											// The break ends the inner scan once a name matches,
											// so each listed day is enabled once.
											break;
											}
											
										}
										
										}
										
								} else if (flags.contains("s")) {
								}
							}
						});
				} 
			
			}
		} catch (Exception e) {
			// Exceptions raised here, such as a NumberFormatException from a badly formed time,
			// are printed and dropped. The posted runnable runs later and is outside this catch.
			e.printStackTrace();
		}
		}

		/* 
		 * Init view for View Alarm
		 * 
		 */
		
		public void initForViewAlarm(View rootView) {
			try {
			lldefaultAlarm=(LinearLayout)rootView.findViewById(R.id.llDefault);
			rldefaultAlarm=(RelativeLayout)rootView.findViewById(R.id.rlDefault);
			editAlarm = (EditText) rootView.findViewById(R.id.alarmNameUpdate);
			displayAlarm = (TextView) rootView.findViewById(R.id.displayAlarmUpdate);
			ll_alram_view = (LinearLayout) rootView.findViewById(R.id.ll);
			alarmList = (ListView) rootView.findViewById(R.id.alarmList);
			imgAlarmUpdate = (ImageView) rootView.findViewById(R.id.alarmImageUpdate);
			expandedLayout = (RelativeLayout) rootView.findViewById(R.id.zoomll);
			btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
			btnDone = (Button) rootView.findViewById(R.id.btnDone);
			sound = (TextView) rootView.findViewById(R.id.updateSound);
			txtDay1 = (TextView) rootView.findViewById(R.id.txtDay1);
			txtDay2 = (TextView) rootView.findViewById(R.id.txtDay2);
			txtDay3 = (TextView) rootView.findViewById(R.id.txtDay3);
			txtDay4 = (TextView) rootView.findViewById(R.id.txtDay4);
			txtDay5 = (TextView) rootView.findViewById(R.id.txtDay5);
			txtDay6 = (TextView) rootView.findViewById(R.id.txtDay6);
			txtDay7 = (TextView) rootView.findViewById(R.id.txtDay7);
			if (AlarmDAO.getAlarmData().size() == 0) {
				lldefaultAlarm.setVisibility(View.VISIBLE);
				ll_alram_view.setVisibility(View.GONE);
			} else {
				ll_alram_view.setVisibility(View.VISIBLE);
				lldefaultAlarm.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}

		/**
		 * Binds the set-alarm page: the circular dial, the time texts, the minute and AM/PM
		 * wheels, and the button row. It reads the device's 12/24-hour setting, shows the current
		 * time, and links the dial and wheels so that moving either one updates the texts. The
		 * hour wheel's adapter is chosen later, when the time text is tapped.
		 */
		public void initViewForSetAlarm(View rootView) {
			timeControl = (CircularSeekBar) rootView.findViewById(R.id.clock);
			llWheel = (LinearLayout) rootView.findViewById(R.id.llWheel);

			// The wheel panel starts hidden and is shown only by the displayTime2 click.
			if(llWheel.getVisibility() == View.VISIBLE){
				llWheel.startAnimation(animHide);
				llWheel.setVisibility(View.GONE);
			}

			txtTime = (TextView) rootView.findViewById(R.id.displayTime);
			txtTime2 = (TextView) rootView.findViewById(R.id.displayTime2);
			rlayout = (RelativeLayout) rootView.findViewById(R.id.rl_btn);
			
			btnCancelAmarm = (Button) rootView
					.findViewById(R.id.btnCancelAlarm);
			wheelHours = (WheelView) rootView.findViewById(R.id.hour);
			wheelMins = (WheelView) rootView.findViewById(R.id.mins);
			wheelAmpm = (WheelView) rootView.findViewById(R.id.ampm);
			btnSetAlarm = (Button) rootView.findViewById(R.id.btnSetAlarm);
			btnSetAlarm1 = (Button) rootView.findViewById(R.id.btnSetAlarm1);
			btnCancel1 = (Button) rootView.findViewById(R.id.btnCancel1);
			btnCancel1.setOnClickListener(this);
			btnSetAlarm1.setBackgroundColor(Color.TRANSPARENT);
			btnCancel1.setBackgroundColor(Color.TRANSPARENT);
			btnSetAlarm1.setTextColor(Color.WHITE);
			btnCancel1.setTextColor(Color.WHITE);
			btnSetAlarm1.setOnClickListener(this);
			
			addChangingListener(wheelMins, "min");
			addChangingListener(wheelHours, "hour");

			// ADAPTERS
			NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(
					(AlarmActivity) getActivity(), 0, 59, "%02d");
			// Minutes 0 to 59 are printed with two digits. The wheel is made cyclic below, so 59
			// wraps round to 00.
			minuteAdapter.setItemResource(R.layout.wheel_text_item);
			minuteAdapter.setItemTextResource(R.id.text);
			minuteAdapter.setTextColor(Color.WHITE);
			wheelMins.setViewAdapter(minuteAdapter);
			wheelMins.setCyclic(true);

			ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
					(AlarmActivity) getActivity(), new String[] { "AM", "PM" });
			// The AM/PM wheel's item 0 is "AM" and item 1 is "PM". The listeners below read only
			// that index.
			ampmAdapter.setItemResource(R.layout.wheel_text_item);
			ampmAdapter.setItemTextResource(R.id.text);
			ampmAdapter.setTextColor(Color.WHITE);
			wheelAmpm.setViewAdapter(ampmAdapter);
			
			

			txtTime2.setOnClickListener(this);
			btnCancelAmarm.setOnClickListener(this);
			btnSetAlarm.setOnClickListener(this);
			// TIME_12_24 holds "12" or "24" once the user has chosen and may be null. With null,
			// the field keeps "12".
			if (Settings.System.getString(getActivity().getContentResolver(),
					Settings.System.TIME_12_24) != null) {
				currentDeviceFormat = Settings.System.getString(getActivity()
						.getContentResolver(), Settings.System.TIME_12_24);
			}
			if (currentDeviceFormat.contains("24")) {
				String[] time = sdfFor24.format(new Date()).split(":");
				if (Integer.valueOf(time[0]) <= 9) {
					hour1 = "0" + Integer.valueOf(time[0]);
				} else {
					hour1 = String.valueOf(Integer.valueOf(time[0]));
				}
				if (Integer.valueOf(time[1]) <= 9) {
					min1 = "0" + Integer.valueOf(time[1]);
				} else {
					min1 = String.valueOf(Integer.valueOf(time[1]));
				}
				currentProgress = Integer.valueOf(time[0]) * 60
						+ Integer.valueOf(time[1]);
				txtTime.setText(hour1 + ":" + min1);
				txtTime2.setText(hour1 + ":" + min1);
				// Only 24-hour mode sets the dial's maximum, to 24*60 = 1440 minutes, one full
				// day.
				timeControl.setMax(24 * 60);
				currentProgress = Integer.valueOf(time[0]) * 60
						+ Integer.valueOf(time[1]);
			} else {
				// Same split as in updateAlarmList: "07:30 PM" gives hour1 "07", min1 "30",
				// progress 450 and the tag "07:30 PM".
				String[] time = sdfFor12.format(new Date()).split(" ");
				String[] time1 = time[0].split(":");
				// hourstime
				if (Integer.valueOf(time1[0]) <= 9) {
					hour1 = "0" + Integer.valueOf(time1[0]);
				} else {
					hour1 = String.valueOf(Integer.valueOf(time1[0]));
				}
				// minstime
				if (Integer.valueOf(time1[1]) <= 9) {
					min1 = "0" + Integer.valueOf(time1[1]);
				} else {
					min1 = String.valueOf(Integer.valueOf(time1[1]));
				}
				currentProgress = Integer.valueOf(time1[0]) * 60
						+ Integer.valueOf(time1[1]);
				// The marker comes from SimpleDateFormat in US English. ampm becomes 1 only when
				// that text contains "PM".
				if (time[1].contains("PM")) {
					ampm = 1;
				} else {
					ampm = 0;
				}
				txtTime.setText("\t" + hour1 + ":" + min1 + " \n " + "\t"
						+ " " + time[1].toUpperCase());
				txtTime.setTag(hour1 + ":" + min1 + " "
						+ time[1].toUpperCase());
				txtTime2.setText(Integer.valueOf(time1[0]) + ":"
						+ Integer.valueOf(time1[1]) + " "
						+ time[1].toUpperCase());
			}

			// The dial gets its start value before the listener below is attached, so this first
			// setProgress does not run that handler.
			timeControl.setProgress(currentProgress);
			timeControl
					.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(CircularSeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(CircularSeekBar seekBar) {
						}

						// Called for every dial change, including setProgress calls made from
						// code. The text update is posted to the handler.
						@Override
						public void onProgressChanged(CircularSeekBar seekBar,
								final int progress, boolean fromUser) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									if (isChangeProgress)
										rlayout.setVisibility(View.VISIBLE);
									// Example: progress 450 gives hour 7 and min 30, shown as
									// "07:30". In 12-hour mode the marker comes from the static
									// ampm, not from the progress.
									hour = progress / 60;
									min = progress % 60;
									if (hour <= 9) {
										hour1 = "" + "0" + String.valueOf(hour);
									} else {
										hour1 = "" + String.valueOf(hour);
									}
									if (min <= 9) {
										min1 = "" + "0" + String.valueOf(min);
									} else {
										min1 = "" + String.valueOf(min);
									}
									if (currentDeviceFormat.contains("24")) {
										txtTime.setText(hour1 + ":" + min1);
										txtTime2.setText(hour1 + ":" + min1);
									} else {
										if (ampm == 0) {
											txtTime.setText("\t" + hour1 + ":"
													+ min1 + " \n " + "\t"
													+ " " + "AM");
											txtTime.setTag(hour1 + ":"
													+ min1 + " " + "AM");
											txtTime2.setText(hour1 + ":" + min1
													+ " " + "AM");
										} else {
											txtTime.setText("\t" + hour1 + ":"
													+ min1 + " \n "  + 
													"\t" + " " + "PM");
											txtTime.setTag(hour1 + ":"
													+ min1 + " " + "PM");
											txtTime2.setText(hour1 + ":" + min1
													+ " " + "PM");
										}
									}
								}
							});
						}
					});

			// Tapping an item scrolls that wheel to it with animation. The WheelViewPuzzle
			// overload is left empty.
			OnWheelClickedListener click = new OnWheelClickedListener() {
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex) {
					wheel.setCurrentItem(itemIndex, true);
				}

				@Override
				public void onItemClicked(WheelViewPuzzle wheel, int itemIndex) {
				}
			};

			// Reacts to each change of any of the three wheels, but only when no drag is in
			// progress. It rebuilds the two-digit texts from the hour and minute wheels and, in
			// 12-hour mode, takes the marker and ampm from the AM/PM wheel. It then moves the dial
			// to hour*60+minutes, so hour item 8 and minute 15 give 495.
			OnWheelChangedListener changed = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					if (!timeScrolled) {
						int selectedItem = wheelHours.getCurrentItem();

						if (wheelHours.getCurrentItem() <= 9) {
							hour1 = "" + "0"
									+ String.valueOf(wheelHours
											.getCurrentItem());
						} else {
							hour1 = "" + String.valueOf(wheelHours
									.getCurrentItem());
						}
						if (wheelMins.getCurrentItem() <= 9) {
							min1 = "" + "0"
									+ String.valueOf(wheelMins
											.getCurrentItem());
						} else {
							min1 = ""
									+ String.valueOf(wheelMins
											.getCurrentItem());
						}
						if (currentDeviceFormat.contains("24")) {
							txtTime2.setText(hour1 + ":" + min1);
							txtTime.setText(hour1
									+ ":"
									+ min1);
						} else {
							if (wheelAmpm.getCurrentItem() == 0) {
								ampm = 0;
								txtTime2.setText(hour1 + ":" + min1 + " "
										+ "AM");
								txtTime.setText("\t" + hour1
										+ ":" + min1 + " \n " + "\t"
										+ " " + "AM");
								txtTime.setTag(hour1 + ":"
										+ min1 + " " + "AM");
							} else {
								ampm = 1;
								txtTime2.setText(hour1 + ":" + min1 + " "
										+ "PM");
								txtTime.setText("\t" + hour1
										+ ":" + min1 + " \n " + "\t"
										+ " " + "PM");
								txtTime.setTag(hour1 + ":"
										+ min1 + " " + "PM");
							}
						}
						
						currentProgress = selectedItem * 60
								+ wheelMins.getCurrentItem();
						timeControl.setProgress(currentProgress);
					} 						
				}

				@Override
				public void onChanged(WheelViewPuzzle wheel, int oldValue, int newValue) {
				}
			};
			
			// A drag sets timeScrolled for its whole length. When the drag ends, the same update
			// as in the changing listener runs once with the final wheel positions.
			OnWheelScrollListener scrolled = new OnWheelScrollListener() {
				@Override
				public void onScrollingStarted(WheelView wheel) {
					timeScrolled = true;
				}
				
				@Override
				public void onScrollingFinished(WheelView wheel) {
					timeScrolled = false;
					
					int selectedItem = wheelHours.getCurrentItem();
					if (wheelHours.getCurrentItem() <= 9) {
						hour1 = "" + "0" + String.valueOf(wheelHours.getCurrentItem());
					} else {
						hour1 = "" + String
								.valueOf(wheelHours.getCurrentItem());
					}
					if (wheelMins.getCurrentItem() <= 9) {
						min1 = "" + "0" + String.valueOf(wheelMins.getCurrentItem());
					} else {
						min1 = ""
								+ String.valueOf(wheelMins.getCurrentItem());
					}
					if (currentDeviceFormat.contains("24")) {
						txtTime2.setText(hour1 + ":" + min1);
						txtTime.setText(hour1 + ":"
								+ min1);
					} else {
						if (wheelAmpm.getCurrentItem() == 0) {
							ampm = 0;
							txtTime2.setText(hour1
									+ ":" + min1 + " " + "AM");
							txtTime.setText("\t" + hour1
									+ ":" + min1 + " \n " + "\t" + " "
									+ "AM");
							txtTime.setTag(hour1 + ":"
									+ min1 + " " + "AM");
						} else {
							ampm = 1;
							txtTime2.setText(hour1
									+ ":" + min1 + " " + "PM");
							txtTime.setText("\t" + hour1
									+ ":" + min1 + " \n " + "\t" + " "
									+ "PM");
							txtTime.setTag(hour1 + ":"
									+ min1 + " " + "PM");
						}
					}
					
					currentProgress = selectedItem * 60
							+ wheelMins.getCurrentItem();
					timeControl.setProgress(currentProgress);
				}
				
				@Override
				public void onScrollingFinished(WheelViewPuzzle wheel) {
				}
				
				@Override
				public void onScrollingStarted(WheelViewPuzzle wheel) {
				}
			};
			
			// All three wheels share the same three listeners, so a change on any wheel redraws
			// the full time.
			wheelHours.addClickingListener(click);
			wheelMins.addClickingListener(click);
			wheelHours.addScrollingListener(scrolled);
			wheelMins.addScrollingListener(scrolled);
			wheelHours.addChangingListener(changed);
			wheelMins.addChangingListener(changed);
			wheelAmpm.addChangingListener(changed);
			wheelAmpm.addClickingListener(click);
			wheelAmpm.addScrollingListener(scrolled);
		}

        /**
         * Builds page 2: news headlines, a greeting, today's calendar entries, the date, the
         * user's name and the weather. Everything runs inside one try with an empty catch, so the
         * first exception silently ends the set-up and the later steps do not run.
         */
        public void initForNewsFeed(View view) {
            btnRefreshNews = (TextView) view.findViewById(R.id.btnRefreshNews);
            btnRefreshWeather = (TextView) view.findViewById(R.id.btnRefreshWeather);
            btnRefreshWeather1 = (TextView) view.findViewById(R.id.btnRefreshWeather1);
            imgCityWeather = (ImageView) view.findViewById(R.id.imgCityWeather);
            llSetSchedule = (LinearLayout) view.findViewById(R.id.llSetSchedule);
            schedule = (LinearLayout) view.findViewById(R.id.schedule);
            llSchedule = (LinearLayout) view.findViewById(R.id.llSchedule);
            llNewsFeed = (LinearLayout) view.findViewById(R.id.llNewsFeed);
            llSetNewsFeed = (LinearLayout) view.findViewById(R.id.llSetNewsFeed);
            llsetWeather = (LinearLayout) view.findViewById(R.id.llSetWeather);
            llNoWeather = (LinearLayout) view.findViewById(R.id.llNoWeather);
            llWeather = (LinearLayout) view.findViewById(R.id.llWeather);
            txtCityNameView = (TextView) view.findViewById(R.id.txtCityNameView);
            txtWindSpeedView = (TextView) view.findViewById(R.id.txtWindSpeedView);
            txtHumidityView = (TextView) view.findViewById(R.id.txtHumidityView);
            txtTemperatureView = (TextView) view.findViewById(R.id.txtTemperatureView);
            txtTemperatureLow = (TextView) view.findViewById(R.id.txtTemperatureLow);
            txtTemperatureHigh = (TextView) view.findViewById(R.id.txtTemperatureHigh);
            txtNameView = (TextView) view.findViewById(R.id.txtNameView);
            textNews = (TextView) view.findViewById(R.id.textNews);
            textNewsTitle = (TextView) view.findViewById(R.id.textNewsTitle);
            txtDateView = (TextView) view.findViewById(R.id.txtDateView);
            news1 = (TextView) view.findViewById(R.id.news1);
            news2 = (TextView) view.findViewById(R.id.news2);
            news3 = (TextView) view.findViewById(R.id.news3);
            news4 = (TextView) view.findViewById(R.id.news4);
            news5 = (TextView) view.findViewById(R.id.news5);
            news6 = (TextView) view.findViewById(R.id.news6);
            news7 = (TextView) view.findViewById(R.id.news7);
            txtTimeType = (TextView) view.findViewById(R.id.txtTimeType);
            textNews.setOnClickListener(this);
            btnRefreshWeather.setOnClickListener(this);
            btnRefreshWeather1.setOnClickListener(this);
            try {
                // news_display "0" hides the news blocks. With news stored, the headline list is
                // filled and the refresh button is shown; with none stored, the refresh button is
                // hidden too. With no util rows this whole block is skipped.
                if (AlarmDAO.getUtilData().size() > 0) {
                    if (AlarmDAO.getUtilData().get(0).get("news_display").equalsIgnoreCase("0")) {
                        llNewsFeed.setVisibility(View.GONE);
                        llSetNewsFeed.setVisibility(View.GONE);
                    } else if (AlarmDAO.getNews().size() > 0) {
                        llNewsFeed.setVisibility(View.GONE);
                        llSetNewsFeed.setVisibility(View.GONE);
                        btnRefreshNews.setVisibility(View.VISIBLE);
                        textNews.setVisibility(View.GONE);
                        // A non-empty "news" preference is used as the title. Otherwise the title
                        // is the text before the separator in the first stored newsTitle.
                        if (SharedPreferenceUtil.getString("news", "").length() > 0) {
                            textNewsTitle.setText(Html.fromHtml(SharedPreferenceUtil.getString("news", "")));
                        } else {
                            textNewsTitle.setText(Html.fromHtml(AlarmDAO.getNews().get(0)
                                    .get("newsTitle").split("@Alarmr@")[0]));
                        }
                        // At most seven news items have a view of their own
                        TextView[] newsViews = {news1, news2, news3, news4, news5, news6, news7};
                        // The loop stops at whichever limit comes first. With three stored items,
                        // news1 to news3 are shown and filled, and news4 to news7 keep their
                        // layout state.
                        for (int index = 0; index < AlarmDAO.getNews().size() && index < newsViews.length; index++) {
                            newsViews[index].setVisibility(View.VISIBLE);
                            newsViews[index].setText(AlarmDAO.getNews().get(index).get("newsItem"));
                        }
                        news1.setOnClickListener(this);
                        news2.setOnClickListener(this);
                        news3.setOnClickListener(this);
                        news4.setOnClickListener(this);
                        news5.setOnClickListener(this);
                        news6.setOnClickListener(this);
                        news7.setOnClickListener(this);
                        btnRefreshNews.setOnClickListener(this);
                    } else {
                        llNewsFeed.setVisibility(View.GONE);
                        llSetNewsFeed.setVisibility(View.GONE);
                        btnRefreshNews.setVisibility(View.GONE);
                    }
                }

                // HH:mm gives 0–23.
                int hour = Integer.valueOf(sdfFor24.format(new Date()).split(":")[0]).intValue();
                // Example: hour 16 gives the afternoon greeting and hour 17 the evening one.
                if (hour >= 0 && hour < 12) {
                    txtTimeType.setText("Good Morning, ");
                } else if (hour >= 12 && hour < 17) {
                    txtTimeType.setText("Good Afternoon, ");
                } else if (hour >= 17 && hour < 24) {
                    txtTimeType.setText("Good Evening, ");
                }

                // Shown only when "ScheduleDisplay" is "1". removeAllViews runs first so that rows
                // from an earlier build do not pile up.
                if (SharedPreferenceUtil.getString("ScheduleDisplay", "").equalsIgnoreCase("1")) {
                    llSetSchedule.removeAllViews();
                    schedule.setVisibility(View.VISIBLE);
                    llSchedule.setVisibility(View.VISIBLE);
                    llSetSchedule.setVisibility(View.VISIBLE);
                    llSetSchedule.setPadding(0, 5, 0, 5);
                    if (SplashActivity.CalNames != null) {
                        boolean found = false;
                        for (int index = 0; index < SplashActivity.CalNames.size(); index++) {
                            // CalNames and CalDate are read as parallel lists, using the same
                            // index in each. An entry belongs to today when its date text contains
                            // today's date in the default DateFormat date style.
                            if (SplashActivity.CalDate.get(index).contains(DateFormat.getDateInstance().format(new Date()))) {
                                LinearLayout row = new LinearLayout(getActivity());
                                TextView timeView = new TextView(getActivity());
                                TextView spacerView = new TextView(getActivity());
                                TextView titleView = new TextView(getActivity());
                                timeView.setPadding(20, 20, 30, 20);
                                titleView.setPadding(20, 20, 20, 20);
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setBackgroundResource(R.drawable.rectangle_shape_day_back);
                                row.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                // Entry format: title;time;all-day flag
                                String entry = SplashActivity.CalNames.get(index);
                                // A third field containing "0" shows the time from the second
                                // field. Any other value shows "All Day".
                                if (entry.split(";")[2].contains("0")) {
                                    timeView.setText(entry.split(";")[1]);
                                } else {
                                    timeView.setText("All Day");
                                }
                                titleView.setText(entry.split(";")[0]);
                                row.addView(timeView);
                                row.addView(titleView);
                                timeView.setTextSize(16.0F);
                                timeView.setTextColor(Color.WHITE);
                                titleView.setTextSize(16.0F);
                                titleView.setTextColor(Color.WHITE);
                                // An empty TextView goes before each row as spacing.
                                llSetSchedule.addView(spacerView);
                                llSetSchedule.addView(row);
                                found = true;
                            }
                        }
                        // Shown only when the calendar lists exist and no entry matched today.
                        // With null lists nothing is added.
                        if (!found) {
                            TextView emptyView = new TextView(getActivity());
                            emptyView.setPadding(20, 20, 30, 20);
                            emptyView.setTextColor(Color.parseColor("#ffffff"));
                            emptyView.setText("No Schedule Found");
                            llSetSchedule.addView(emptyView);
                        }
                    }
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
                txtDateView.setText(dateFormat.format(new Date()));
                // A stored name of "0" leaves the layout's own text in place.
                if (!SharedPreferenceUtil.getString("Name", "").equalsIgnoreCase("0")) {
                    txtNameView.setText(SharedPreferenceUtil.getString("Name", ""));
                }

                // weather_display "0" hides every weather block and ends the set-up here. Row 0 is
                // read without a size check; with no util rows the exception lands in the empty
                // catch.
                if (AlarmDAO.getUtilData().get(0).get("weather_display").equalsIgnoreCase("0")) {
                    llWeather.setVisibility(View.GONE);
                    llsetWeather.setVisibility(View.GONE);
                    llNoWeather.setVisibility(View.GONE);
                    return;
                }
                // "Weather" is "0" while no reading is stored. In that case a stored city with no
                // network shows the no-weather block, and a stored city with a network starts
                // request 3 with the city's latitude and longitude and leaves the drawing to
                // onResponse. No stored city shows the tappable set-weather prompt. Any other
                // value goes on to draw the stored reading.
                if (SharedPreferenceUtil.getString("Weather", "").equalsIgnoreCase("0")) {
                    if (AlarmDAO.getCity().size() > 0 && !NetworkUtil.isOnline(getActivity())) {
                        llNoWeather.setVisibility(View.VISIBLE);
                        llWeather.setVisibility(View.GONE);
                        llsetWeather.setVisibility(View.GONE);
                        return;
                    }
                    if (AlarmDAO.getCity().size() > 0 && NetworkUtil.isOnline(getActivity())) {
                        HashMap map = new HashMap();
                        map.put("lat", AlarmDAO.getCity().get(0).get("lat"));
                        map.put("lon", AlarmDAO.getCity().get(0).get("lng"));
                        HttpRequest request = new HttpRequest(getString(R.string.weather_url), map, 3,
                                (AlarmActivity) getActivity());
                        // The request runs on its own thread, and its reply comes back through the
                        // activity's onResponse.
                        new Thread(request).start();
                        return;
                    }
                    llsetWeather.setVisibility(View.VISIBLE);
                    llsetWeather.setOnClickListener(this);
                    return;
                }

                if (!SharedPreferenceUtil.getString("ImageName", "").contains("")) {
                    String icon = BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName", ""));
                    // getIdentifier looks up the drawable by the name that BaseActivity.getIcon
                    // returns, and gives 0 when no such drawable exists.
                    int identifier = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    imgCityWeather.setBackgroundResource(identifier);
                } else {
                    String icon = BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName", "04d"));
                    int identifier = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    imgCityWeather.setBackgroundResource(identifier);
                }
                // US symbols keep the decimal separator a point, which Float.parseFloat below
                // needs.
                DecimalFormat format = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
                format.setMaximumFractionDigits(2);
                llsetWeather.setVisibility(View.GONE);
                llWeather.setVisibility(View.VISIBLE);
                llNoWeather.setVisibility(View.GONE);
                txtCityNameView.setText(SharedPreferenceUtil.getString("CityName", ""));
                txtHumidityView.setText(SharedPreferenceUtil.getString("Humidity", "") + "%");

                // Stored temperatures are in Kelvin
                double tempCelsius = Float.parseFloat(SharedPreferenceUtil.getString("Temp", "")) - 273.0;
                // Example: a stored 300 K gives 300 - 273.0 = 27.0 °C, and (int)(27.0 * 9 / 5 +
                // 32) = 80 °F, with the .6 cut off by the cast.
                int tempFahrenheit = (int) (tempCelsius * 9.0 / 5.0 + 32.0);
                double highCelsius = Float.parseFloat(SharedPreferenceUtil.getString("TempHigh", "")) - 273.0;
                int highFahrenheit = (int) (highCelsius * 9.0 / 5.0 + 32.0);
                double lowCelsius = Float.parseFloat(SharedPreferenceUtil.getString("TempLow", "")) - 273.0;
                int lowFahrenheit = (int) (lowCelsius * 9.0 / 5.0 + 32.0);

                if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("F")) {
                    // The Fahrenheit values are already whole numbers, so formatting, parsing and
                    // rounding give the same number back: 80 shows as "80°F".
                    txtTemperatureHigh.setText(Math.round(Float.parseFloat(format.format(highFahrenheit))) + "\u00b0F");
                    txtTemperatureLow.setText(Math.round(Float.parseFloat(format.format(lowFahrenheit))) + "\u00b0F");
                    txtTemperatureView.setText(Math.round(Float.parseFloat(format.format(tempFahrenheit))) + "\u00b0F");
                } else {
                    // Celsius is rounded to the nearest whole degree: 299.6 K gives 26.6, shown as
                    // "27°C".
                    txtTemperatureHigh.setText(Math.round(highCelsius) + "\u00b0C");
                    txtTemperatureLow.setText(Math.round(lowCelsius) + "\u00b0C");
                    txtTemperatureView.setText(Math.round(tempCelsius) + "\u00b0C");
                }
                // A "Speed" value of "m" shows the stored speed unchanged, labelled mph. Any other
                // value converts it through BaseActivity.getWindSpeed and labels it kmph.
                if (SharedPreferenceUtil.getString("Speed", "").equalsIgnoreCase("m")) {
                    txtWindSpeedView.setText(SharedPreferenceUtil.getString("WindSpeed", "") + " mph");
                } else {
                    txtWindSpeedView.setText(BaseActivity.getWindSpeed(SharedPreferenceUtil.getString("WindSpeed", ""))
                            + " kmph");
                }
            } catch (Exception e) {
            }
        }

		/* Initialize World Clock List */
		public void initForWorldClock(View view) {

			// Binds the world-clock list and both add-city controls, which open location search
			// with the "clock" key. It shows the text or the button depending on whether any city
			// is stored. The list's adapter itself is set by onCreateView and updateAlarmList. A
			// long press asks for confirmation before deleting that city.
			listWorldClock = (ListView) view.findViewById(R.id.listWorldClock);
			listWorldClock.setDividerHeight(0);

			btnAddCity = (Button) view.findViewById(R.id.btnAddCity);
			btnAddCity.setOnClickListener(SectionFragment.this);

			txtAddCity = (TextView) view.findViewById(R.id.txtAddCity);
			txtAddCity.setOnClickListener(SectionFragment.this);

			if (AlarmDAO.getCityLatLng().size() == 0) {
				txtAddCity.setVisibility(View.VISIBLE);
				btnAddCity.setVisibility(View.GONE);
			} else {
				txtAddCity.setVisibility(View.GONE);
				btnAddCity.setVisibility(View.VISIBLE);
			}

			listWorldClock.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.app_name));
					builder.setIcon(R.drawable.ic_launcher);
					builder.setMessage("Are you sure want to delete this item ?").setCancelable(false)
					.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Deletion and the adapter rebuild are posted, and the new adapter is
							// attached in a second post after the dialog has closed. When the last
							// city is gone, the add-city controls switch back to the text.
							handler.post(new Runnable() {

								@Override
								public void run() {
									deleteClock(position);
									wcAdapter = new WorldClockListAdapter(getActivity(), AlarmDAO.getCityLatLng());
									handler.post(new Runnable() {

										@Override
										public void run() {
											listWorldClock.setAdapter(wcAdapter);
											if (AlarmDAO.getCityLatLng().size() == 0) {
												txtAddCity.setVisibility(View.VISIBLE);
												btnAddCity.setVisibility(View.GONE);
											} else {
												txtAddCity.setVisibility(View.GONE);
												btnAddCity.setVisibility(View.VISIBLE);
											}
										}
									});

								}
							});
							dialog.cancel();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}

		/* Method to remove a city from the world clock */
		private void deleteClock(int position) {
			// The name is read before removeCity runs, because the row at this position is gone
			// afterwards. The city is removed by its _id, and the toast is posted.
			final String cityName = AlarmDAO.getCityLatLng().get(position).get("cityName");
			AlarmDAO.removeCity(AlarmDAO.getCityLatLng().get(position).get("_id"));
			handler.post(new Runnable() {

				@Override
				public void run() {

					showToast(cityName + " is removed from world clock");
				}
			});
		}

		/* Delete Alarm from Local DB */
		private void deleteAlarmFromLocalDB(int position) {

			// Removes the row by the _id at this list position, so the position must index the
			// list as the user saw it. The long-press handler then rebuilds the list and cancels
			// the PendingIntent whose request code is that same position.
			AlarmDAO.removeAlarm(AlarmDAO.getAlarmData().get(position).get("_id"));
			showToast("Alarm is Deleted");
			((AlarmActivity) getActivity()).updateWidget();
		}

		/* Method for zoom view */
		protected void zoomView(int position) {
			// Opens the editor for a row. It stores the position and edit mode in the statics,
			// marks the row's days, and fills in the name, status icon, time and sound name. An
			// alarm that is off gets a faded icon, with alpha 100 of 255. Any exception, such as
			// an index past the end of the list, is printed and dropped.
			try {
				zoomView_position = position;
				isEditAlarm = true;

				if (AlarmDAO.getAlarmData().size() > zoomView_position) {
					setViewAlarmDay(zoomView_position);
				}

				// Initialize Zoom View
				editAlarm.setText(AlarmDAO.getAlarmData().get(position).get("AlarmName"));

				if (AlarmDAO.getAlarmData().get(position).get("Status").equalsIgnoreCase("1")) {
					imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1);
				} else {
					imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1_off);
					imgAlarmUpdate.setAlpha(100);
				}

				// Alarm Time
				if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
					// USER CHANGED TIME FORMAT
					currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(),
							Settings.System.TIME_12_24);
				}

				if (currentDeviceFormat.contains("24")) {
					// TimeStamp holds the milliseconds from parsing an "HH:mm" or "hh:mm a" text
					// on its own, which is a time of day on the base day that SimpleDateFormat
					// uses. Formatting it gives the stored time back in either form, so a stamp
					// parsed from "19:30" shows as "07:30 PM".
					displayAlarm.setText(sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(zoomView_position)
							.get("TimeStamp"))));
				} else {
					displayAlarm.setText(sdfFor12.format(Long.parseLong(AlarmDAO.getAlarmData().get(zoomView_position)
							.get("TimeStamp"))));
				}

				// The stored sound is a name and a path joined by the separator, and only the name
				// is shown.
				sound.setText(AlarmDAO.getAlarmData().get(position).get("SongName").split("@Alarmr@")[0]);

				ll_alram_view.setVisibility(View.GONE);
				expandedLayout.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* Update Day View */
		public void setViewAlarmDay(final int position) {
			// Posted, so the marks are drawn after the current event. A fresh dayList is made
			// first, so the seven disables find nothing to remove, and the enables then rebuild
			// the list in stored order. Example: a stored "[Mon, Wed]" becomes "Mon, Wed", sets
			// day2status and day4status to 0, and leaves dayList as [Mon, Wed] and selectedDayLast
			// as "[Mon, Wed]". A position past the end changes nothing.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (AlarmDAO.getAlarmData().size() > position) {
						dayList = new ArrayList<String>();
						String days = AlarmDAO.getAlarmData().get(position).get("DayList").replace("[", "").replace("]", "")
								.trim();

						day1status = 1;
						day2status = 1;
						day3status = 1;
						day4status = 1;
						day5status = 1;
						day6status = 1;
						day7status = 1;

						disableDays("Sun", txtDay1);
						disableDays("Mon", txtDay2);
						disableDays("Tue", txtDay3);
						disableDays("Wed", txtDay4);
						disableDays("Thu", txtDay5);
						disableDays("Fri", txtDay6);
						disableDays("Sat", txtDay7);
						String[] dayName = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
						for (int i = 0; i < days.split(",").length; i++) {

							for (int j = 0; j < dayName.length; j++) {
								if (days.split(",")[i].trim().equalsIgnoreCase(dayName[j].trim())) {

									if (days.split(",")[i].trim().equalsIgnoreCase("Sun")) {
										day1status = 0;
										enableDays("Sun", txtDay1);
									} else if (days.split(",")[i].trim().equalsIgnoreCase("Mon")) {
										day2status = 0;
										enableDays("Mon", txtDay2);
									} else if (days.split(",")[i].trim().equalsIgnoreCase("Tue")) {
										day3status = 0;
										enableDays("Tue", txtDay3);
									} else if (days.split(",")[i].trim().equalsIgnoreCase("Wed")) {
										day4status = 0;
										enableDays("Wed", txtDay4);
									} else if (days.split(",")[i].trim().equalsIgnoreCase("Thu")) {
										day5status = 0;
										enableDays("Thu", txtDay5);
									} else if (days.split(",")[i].trim().equalsIgnoreCase("Fri")) {
										day6status = 0;
										enableDays("Fri", txtDay6);
									} else if (days.split(",")[i].trim().equalsIgnoreCase("Sat")) {
										day7status = 0;
										enableDays("Sat", txtDay7);
									}
									break;
								}
							}
						}
					}
				}
			});

		}

		/* Set Alarm Adapter */
		public void setViewAlarmAdapter() {
			try {
				listAdapter = new AlarmListAdapter(getActivity(), AlarmDAO.getAlarmData());
				alarmList.setAdapter(listAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* Method to show Toast */
		public void showToast(String text) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}

		private String currentTime12() {
			// Uses the default locale, unlike sdfFor12, so the marker follows the device language.
			// Callers compare this text with the displayed time to detect the current minute.
			return new SimpleDateFormat("hh:mm a").format(new Date());
		}

		private String currentTime24() {
			// Current time as "HH:mm", used for the same current-minute tests in 24-hour mode.
			return new SimpleDateFormat("HH:mm").format(new Date());
		}

        /**
         * One handler for every clickable view on every page, switched on the view id. Only the
         * views of the page that built this fragment are bound, so each case uses fields from its
         * own page.
         */
        public void onClick(final View v) {

            switch (v.getId()) {

                case R.id.btnAddCity:
                    ((AlarmActivity) getActivity()).searchLocationScreen("clock");
                    break;

                case R.id.updateSound:

                    Log.e("", "soundName == " + soundName + " soundPath == " + soundPath);

                    // A newly chosen sound is passed on. Otherwise the stored value is split into
                    // name and path, which requires the separator to be present. Either way,
                    // updateSound opens the sound list with the editor's name, time, days and _id
                    // and finishes the activity, and the pair is then cleared.
                    if (soundName != null && soundPath != null) {
                        ((AlarmActivity) getActivity()).updateSound(editAlarm.getText().toString().trim(), displayAlarm.getText().toString(), dayList,
                                AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), soundName + "@Alarmr@" + soundPath);
                        soundName = null;
                        soundPath = null;
                        break;
                    }

                    // keep the stored sound of the alarm
                    else {

                        soundName = AlarmDAO.getAlarmData().get(zoomView_position).get("SongName").split("@Alarmr@")[0];
                        soundPath = AlarmDAO.getAlarmData().get(zoomView_position).get("SongName").split("@Alarmr@")[1];
                        ((AlarmActivity) getActivity()).updateSound(editAlarm.getText().toString().trim(), displayAlarm.getText().toString(), dayList,
                                AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), soundName + "@Alarmr@" + soundPath);
                        soundName = null;
                        soundPath = null;
                        break;
                    }

                // when press of set alarm
                case R.id.btnSetAlarm:

                    // CHECK WHICH FORMAT IS SELECTED IN SETTING OF PHONE(12 OR 24-HRS)
                    boolean isAlreadySet = true;
                    try {

                        // First check: an alarm for the current minute is refused. 24-hour mode
                        // compares the shown text and 12-hour mode compares the tag; a match leads
                        // to the "Oops" toast at the end.
                        if (currentDeviceFormat.contains("24")) {  // for 24hrs
                            if (txtTime.getText().toString().trim().equalsIgnoreCase(currentTime24())) {
                                isAlreadySet = true;
                            } else {
                                isAlreadySet = false;
                            }
                        } else {  // for 12hrs
                            if (txtTime.getTag().toString().trim().equalsIgnoreCase(currentTime12())) {
                                isAlreadySet = true;
                            } else {
                                isAlreadySet = false;
                            }
                        }
                        if (!isAlreadySet) {
                            // Outside edit mode, a new row is added and scheduled here. In edit
                            // mode nothing is stored here: the chosen time and days go back to the
                            // list page through edtMode and are saved by btnDone.
                            if (!isEditAlarm) {
                                if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
                                    currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
                                }
                                // FOR 24 HOURS
                                if (currentDeviceFormat.contains("24")) {
                                    String today = txtTime.getText().toString().trim();
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    // Parsing the text on its own gives a time of day on the base
                                    // day that SimpleDateFormat uses, so dateInLong compares only
                                    // hours and minutes with the current time parsed the same way.
                                    Date reference = sdf.parse(today);
                                    long dateInLong = reference.getTime();
                                    SimpleDateFormat jourFormat = new SimpleDateFormat("E");
                                    if (isRepeateAlarmr(reference)) {
                                        isAlreadySet = true;
                                    } else {
                                        isAlreadySet = false;
                                    }
                                    if (!isAlreadySet) {

                                        // With an empty day list, isTomorrow compares only times
                                        // of day. At 22:00, a picked 06:30 goes to tomorrow and a
                                        // picked 23:00 stays today.
                                        if (!isTomorrow(dateInLong, "")) {

                                            Log.e("", "get here for today");
                                            soundName = "Digital";
                                            soundPath = "digitalAlarmTone.mp3";
                                            Calendar calendar1 = Calendar.getInstance();
                                            // The new row gets the shown time, the parsed stamp, a
                                            // default title, the digital tone and today's short
                                            // weekday name as its day list. The last two values
                                            // are "1" and "1" here, and "1" and "2" on the
                                            // tomorrow path.
                                            AlarmDAO.addAlarm(txtTime.getText().toString().trim(), "" + dateInLong, "Set alarm title", soundName + "@Alarmr@" + soundPath, jourFormat.format(calendar1.getTime()), "1", "1");
                                            // setAlarm schedules it for today at this time, with
                                            // the last list index as the request code.
                                            setAlarm(txtTime.getText().toString().trim());
                                        } else {
                                            Log.e("", "get here for tomorrow");
                                            Calendar calendar1 = Calendar.getInstance();
                                            SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");
                                            calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                            soundName = "Digital";
                                            soundPath = "digitalAlarmTone.mp3";
                                            // Tomorrow's short weekday name becomes the day list.
                                            AlarmDAO.addAlarm(txtTime.getText().toString().trim(), "" + dateInLong, "Set alarm title", soundName + "@Alarmr@" + soundPath, sdfForTomorrow.format(calendar1.getTime()), "1", "2");
                                            SimpleDateFormat jsdfForTommorow = new SimpleDateFormat("E HH:mm");

                                            calendar = Calendar.getInstance();
                                            // The time is taken from the parsed input, not read
                                            // back from getAlarmData, whose order is not the order
                                            // of adding. Formatting it through sdfFor24 turns a
                                            // 12-hour entry into 24-hour values, e.g. "07:30 PM"
                                            // becomes hour 19 and minute 30.
                                            String myDate = sdfFor24.format(dateInLong);
                                            int hour = Integer.parseInt(myDate.split(":")[0]);
                                            int min = Integer.parseInt(myDate.split(":")[1].trim());
                                            (calendar).set(Calendar.HOUR_OF_DAY, hour);
                                            (calendar).set(Calendar.MINUTE, min);
                                            (calendar).set(Calendar.SECOND, 0);
                                            (calendar).add(Calendar.DAY_OF_MONTH, 1);

                                            Log.e("", "sdfForTommorow " + jsdfForTommorow.format(calendar.getTime()));

                                            // Scheduled one day ahead at the parsed time. The
                                            // request code and AlarmPosition are the last list
                                            // index, which a later cancelAlarm must pass to cancel
                                            // it.
                                            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                            intent.putExtra("snooze", 0);
                                            intent.putExtra("tym", "");
                                            intent.putExtra("time", "");
                                            intent.putExtra("day", "single");
                                            intent.putExtra("AlarmPosition", AlarmDAO.getAlarmData().size() - 1);
                                            PendingIntent pending = PendingIntent.getBroadcast(context, AlarmDAO.getAlarmData().size() - 1, intent, 0);
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }

                                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                                        // The current time is formatted as "HH:mm" and parsed
                                        // back, so it lands on the same base day as dateInLong and
                                        // the difference is a gap within one day. Example: now
                                        // 06:10 and an alarm at 07:30 give 80 minutes, shown as 1
                                        // hours 20 minutes.
                                        long crntVal = sdf1.parse(sdfFor24.format(new Date().getTime())).getTime();
                                        long timeRemain = dateInLong - crntVal;
                                        Log.e("0", "crntVal >> " + crntVal + "" + "\n" + " dateInLong >>> " + dateInLong);

                                        if (dateInLong > crntVal) {
                                            int mHours = (int) Math.abs(timeRemain / 1000 / 3600);
                                            int mMinutes = (int) Math.abs((timeRemain / 1000 / 60) % 60);
                                            if (mHours == 0) {
                                                showToast("Alarm will ring after " + mMinutes + " minutes");
                                            } else {
                                                showToast("Alarm will ring after " + mHours + " hours " + mMinutes + " minutes");
                                            }
                                        } else {
                                            timeRemain = Math.abs(timeRemain);
                                            int mHours = (int) (23 - (int) (timeRemain / 1000 / 3600));
                                            int mMinutes = (60 - (int) ((timeRemain / 1000 / 60) % 60));
                                            if (mHours == 0) {
                                                showToast("Alarm will ring after " + Math.abs(mMinutes) + " minutes");
                                            } else {
                                                showToast("Alarm will ring after " + Math.abs(mHours) + " hours " + Math.abs(mMinutes) + " minutes");
                                            }
                                        }
                                        ((AlarmActivity) getActivity()).pageChange(1);
                                        ((AlarmActivity) getActivity()).updateWidget();

                                    } else {
                                        showToast("Already set alarmr");
                                    }
                                }

                                // FOR 12 HOURS
                                else {

                                    // 12-hour mode parses the tag, such as "07:30 PM", with the US
                                    // locale so the marker matches, and dateInLong then stands for
                                    // 19:30.
                                    String today = txtTime.getTag().toString().trim();
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                    Date reference = sdf.parse(today);
                                    long dateInLong = reference.getTime();
                                    SimpleDateFormat jourFormat = new SimpleDateFormat("E");
                                    if (isRepeateAlarmr(reference)) {
                                        isAlreadySet = true;
                                    } else {
                                        isAlreadySet = false;
                                    }
                                    if (!isAlreadySet) {

                                        if (!isTomorrow(dateInLong, "")) {
                                            Log.e("", "Set Today ");
                                            soundName = "Digital";
                                            soundPath = "digitalAlarmTone.mp3";
                                            Calendar calendar1 = Calendar.getInstance();
                                            AlarmDAO.addAlarm(txtTime.getTag().toString().trim(), "" + dateInLong, "Set alarm title", soundName + "@Alarmr@" + soundPath, jourFormat.format(calendar1.getTime()), "1", "1");
                                            // Scheduled inline rather than through setAlarm,
                                            // because setAlarm takes its hour directly from an
                                            // "HH:mm" text. Formatting the stamp with sdfFor24
                                            // turns "07:30 PM" into hour 19 and minute 30.
                                            calendar = Calendar.getInstance();

                                            String myDate = sdfFor24.format(dateInLong);
                                            int hour = Integer.parseInt(myDate.split(":")[0]);
                                            int min = Integer.parseInt(myDate.split(":")[1].trim());

                                            (calendar).set(Calendar.HOUR_OF_DAY, hour);
                                            (calendar).set(Calendar.MINUTE, min);
                                            (calendar).set(Calendar.SECOND, 0);

                                            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                            intent.putExtra("snooze", 0);
                                            intent.putExtra("tym", "");
                                            intent.putExtra("time", "");
                                            intent.putExtra("day", "single");
                                            intent.putExtra("AlarmPosition", AlarmDAO.getAlarmData().size() - 1);
                                            PendingIntent pending = PendingIntent.getBroadcast(context, AlarmDAO.getAlarmData().size() - 1, intent, 0);
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        } else {
                                            Log.e("", "Set Tomorrow 222 & isEditAlarm = false & 12 format");
                                            Calendar calendar1 = Calendar.getInstance();
                                            SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");
                                            calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                            soundName = "Digital";
                                            soundPath = "digitalAlarmTone.mp3";
                                            AlarmDAO.addAlarm(txtTime.getTag().toString().trim(), "" + dateInLong, "Set alarm title", soundName + "@Alarmr@" + soundPath, sdfForTomorrow.format(calendar1.getTime()), "1", "2");

                                            String myDate = sdfFor24.format(dateInLong);

                                            calendar = Calendar.getInstance();
                                            int hour = Integer.parseInt(myDate.split(":")[0]);
                                            int min = Integer.parseInt(myDate.split(":")[1].trim());

                                            (calendar).set(Calendar.HOUR_OF_DAY, hour);
                                            (calendar).set(Calendar.MINUTE, min);
                                            (calendar).set(Calendar.SECOND, 0);
                                            (calendar).add(Calendar.DAY_OF_MONTH, 1);

                                            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                            intent.putExtra("snooze", 0);
                                            intent.putExtra("tym", "");
                                            intent.putExtra("time", "");
                                            intent.putExtra("day", "single");
                                            intent.putExtra("AlarmPosition", AlarmDAO.getAlarmData().size() - 1);
                                            PendingIntent pending = PendingIntent.getBroadcast(context, AlarmDAO.getAlarmData().size() - 1, intent, 0);
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }

                                        // The current time is formatted with sdfFor12 and parsed
                                        // back with the same US pattern, giving a value on the
                                        // same base day as dateInLong.
                                        long crntVal = sdf.parse(sdfFor12.format(new Date().getTime())).getTime();

                                        long timeRemain = dateInLong - crntVal;

                                        Log.e("1", "crntVal >> " + crntVal + "" + "\n" + " dateInLong >>> " + dateInLong);

                                        if (dateInLong > crntVal) {
                                            int mHours = (int) Math.abs(timeRemain / 1000 / 3600);
                                            int mMinutes = (int) Math.abs((timeRemain / 1000 / 60) % 60);
                                            if (mHours == 0) {
                                                showToast("Alarm will ring after " + mMinutes + " minutes");
                                            } else {
                                                showToast("Alarm will ring after " + mHours + " hours " + mMinutes + " minutes");
                                            }

                                        } else {
                                            timeRemain = Math.abs(timeRemain);
                                            int mHours = (int) (23 - (int) (timeRemain / 1000 / 3600));
                                            int mMinutes = (60 - (int) ((timeRemain / 1000 / 60) % 60));
                                            if (mHours == 0) {
                                                showToast("Alarm will ring after " + Math.abs(mMinutes) + " minutes");
                                            } else {
                                                showToast("Alarm will ring after " + Math.abs(mHours) + " hours " + Math.abs(mMinutes) + " minutes");
                                            }
                                        }

                                        ((AlarmActivity) getActivity()).pageChange(1);
                                        ((AlarmActivity) getActivity()).updateWidget();
                                    } else {
                                        showToast("Alarm is already set");
                                    }
                                }
                            } // close  if (!isEditAlarm)
                            else {

                                // Edit mode tests for exactly "24" here. Nothing is stored on this
                                // path: edtMode sends the time and a day list to the list page's
                                // editor, where btnDone saves them.
                                if (currentDeviceFormat.equalsIgnoreCase("24")) {

                                    String today = txtTime.getText().toString().trim();
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    Date reference = sdf.parse(today);
                                    long dateInLong = reference.getTime();

                                    SimpleDateFormat jourFormat = new SimpleDateFormat("E");
                                    if (isRepeateAlarmr(reference)) {
                                        isAlreadySet = true;
                                    } else {
                                        isAlreadySet = false;
                                    }
                                    if (!isAlreadySet) {
                                        if (!isTomorrow(dateInLong, "")) {
                                            Log.e("", "Set Today");

                                            // if user not change day, save oldday list
                                            if (saveDaylist.length() == 0) {
                                                ArrayList<String> list = new ArrayList<String>();
                                                String todayDay = jourFormat.format(System.currentTimeMillis());
                                                list.add(todayDay);
                                                selectedDayLast = list.toString();
                                                Log.e("", "selectedDayLast " + selectedDayLast);
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getText().toString().trim(), "t", selectedDayLast);
                                            } else {
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getText().toString().trim(), "t", saveDaylist);
                                                // Cleared once used, so the next edit starts without
                                                // it.
                                                saveDaylist = "";
                                            }
                                        } else {
                                            Log.e("", "Set Tomorrow 2");

                                            // if user not change day, save oldday list
                                            if (saveDaylist.length() == 0) {

                                                ArrayList<String> list = new ArrayList<String>();
                                                SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");

                                                // On the tomorrow path without a saved list, the
                                                // stored days lose today's name and gain tomorrow's.
                                                // Example: a stored "[Mon]" on a Tuesday gives [Mon,
                                                // Wed].
                                                String str = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                                str = str.replace("[", "");
                                                str = str.replace("]", "");
                                                String todayDay = sdfForTomorrow.format(System.currentTimeMillis());
                                                for (int i = 0; i < str.split(",").length; i++) {
                                                    if (!todayDay.equalsIgnoreCase(str.split(",")[i])) {
                                                        list.add(str.split(",")[i]);
                                                    }
                                                }

                                                Calendar calendar1 = Calendar.getInstance();
                                                calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                                list.add(sdfForTomorrow.format(calendar1.getTime()));

                                                selectedDayLast = list.toString();
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getText().toString().trim(), "t", list.toString());
                                                ((AlarmActivity) getActivity()).updateWidget();
                                            } else {
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getText().toString().trim(), "t", saveDaylist);
                                                ((AlarmActivity) getActivity()).updateWidget();
                                            }

                                        }
                                    } else {
                                        showToast("Alarm is already set");
                                    }
                                } else {
                                    // The same edit flow in 12-hour mode, taking the tag instead
                                    // of the shown text.
                                    String today = txtTime.getTag().toString().trim();
                                    Log.e("", "today == " + today);
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                    Date reference = sdf.parse(today);
                                    long dateInLong = reference.getTime();
                                    Log.e("", "dateInLong == " + dateInLong);

                                    if (isRepeateAlarmr(reference)) {
                                        isAlreadySet = true;
                                    } else {
                                        isAlreadySet = false;
                                    }

                                    if (!isAlreadySet) {
                                        if (!isTomorrow(dateInLong, "")) {
                                            Log.e("", "Set Today");
                                            if (saveDaylist.length() == 0) {
                                                ArrayList<String> list = new ArrayList<String>();
                                                SimpleDateFormat jourFormat1 = new SimpleDateFormat("E");
                                                String todayDay = jourFormat1.format(System.currentTimeMillis());
                                                list.add(todayDay);
                                                selectedDayLast = list.toString();
                                                Log.e("", "selectedDayLast " + selectedDayLast);
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getTag().toString().trim(), "t", selectedDayLast);
                                            } else {
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getTag().toString().trim(), "t", saveDaylist);
                                                saveDaylist = "";
                                            }
                                        } else {
                                            Log.e("", "Set Tomorrow 2");

                                            // if user not change day, save oldday list
                                            if (saveDaylist.length() == 0) {

                                                ArrayList<String> list = new ArrayList<String>();
                                                SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");

                                                String str = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                                str = str.replace("[", "");
                                                str = str.replace("]", "");
                                                String todayDay = sdfForTomorrow.format(System.currentTimeMillis());
                                                for (int i = 0; i < str.split(",").length; i++) {
                                                    if (!todayDay.equalsIgnoreCase(str.split(",")[i])) {
                                                        list.add(str.split(",")[i]);
                                                    }
                                                }

                                                Calendar calendar1 = Calendar.getInstance();
                                                calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                                list.add(sdfForTomorrow.format(calendar1.getTime()));

                                                selectedDayLast = list.toString();
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getTag().toString().trim(), "t", list.toString());
                                                ((AlarmActivity) getActivity()).updateWidget();
                                            } else {
                                                ((AlarmActivity) getActivity()).edtMode(v, 1, txtTime.getTag().toString().trim(), "t", saveDaylist);
                                                ((AlarmActivity) getActivity()).updateWidget();
                                            }

                                        }
                                        ((AlarmActivity) getActivity()).updateWidget();
                                    } else {
                                        showToast("Alarm is already set");
                                    }
                                }

                            }
                        } else {
                            // Reached when the shown time equals the current minute.
                            showToast("Oops ! You can not set alarm for current time");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Cleared after every outcome, including a parse failure.
                    isChangeProgress = false;
                    break;

                case R.id.btnRefreshWeather:
                    // When online with a stored city, the button spins and request 3 starts on a
                    // new thread with the first city's latitude and longitude. refreshWeather
                    // stops the spin once onResponse has run. When online without a city, nothing
                    // happens.
                    if (NetworkUtil.isOnline(getActivity())) {
                        if (AlarmDAO.getCity().size() > 0) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            btnRefreshWeather.startAnimation(animation);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("lat", AlarmDAO.getCity().get(0).get("lat"));
                            params.put("lon", AlarmDAO.getCity().get(0).get("lng"));
                            HttpRequest httpRequest = new HttpRequest(getString(R.string.weather_url), params, 3, (AlarmActivity) getActivity());
                            new Thread(httpRequest).start();
                        }
                    } else {
                        showToast("No Internet Connectivity is available");
                    }
                    break;

                case R.id.btnRefreshWeather1:
                    if (NetworkUtil.isOnline(getActivity())) {
                        if (AlarmDAO.getCity().size() > 0) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            btnRefreshWeather1.startAnimation(animation);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("lat", AlarmDAO.getCity().get(0).get("lat"));
                            params.put("lon", AlarmDAO.getCity().get(0).get("lng"));
                            HttpRequest httpRequest = new HttpRequest(getString(R.string.weather_url), params, 3, (AlarmActivity) getActivity());
                            new Thread(httpRequest).start();
                        }
                    } else {
                        showToast("No Internet Connectivity is available");
                    }
                    break;

                // Needs at least one stored item, whose newsTitle holds the feed title and address
                // joined by the separator. Both go into the statics so that onResponse can store
                // new items with them. The request asks for seven entries from that address under
                // request code 5.
                case R.id.btnRefreshNews:
                    if (NetworkUtil.isOnline(getActivity())) {
                        if (AlarmDAO.getNews().size() > 0) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            btnRefreshNews.startAnimation(animation);
                            newsTitle = AlarmDAO.getNews().get(0).get("newsTitle").split("@Alarmr@")[0];
                            newsUrl = AlarmDAO.getNews().get(0).get("newsTitle").split("@Alarmr@")[1];
                            HashMap<String, String> params = new HashMap<>();
                            params.put("v", "1.0");
                            params.put("num", "7");
                            params.put("q", newsUrl);
                            // The request path is the news_url resource with "load" appended.
                            HttpRequest httpRequest = new HttpRequest(getString(R.string.news_url) + "load", params, 5, (AlarmActivity) getActivity());
                            new Thread(httpRequest).start();
                        }
                    } else {
                        showToast("No Internet Connectivity is available");
                    }
                    break;

                case R.id.textNews:
                    ((AlarmActivity) getActivity()).searchLocationScreen("news");
                    break;

                // news1 to news7 open the stored items at indexes 0 to 6 in a browser through
                // ACTION_VIEW.
                case R.id.news1:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(0).get("newsUrl"))));
                    break;

                case R.id.news2:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(1).get("newsUrl"))));
                    break;

                case R.id.news3:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(2).get("newsUrl"))));
                    break;

                case R.id.news4:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(3).get("newsUrl"))));
                    break;

                case R.id.news5:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(4).get("newsUrl"))));
                    break;

                case R.id.news6:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(5).get("newsUrl"))));
                    break;

                case R.id.news7:
                    // Open a  browser window with the URL
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AlarmDAO.getNews().get(6).get("newsUrl"))));
                    break;

                // Shows the wheel panel, with the background named by the "background" preference.
                // The hour wheel gets 0 to 23 or 0 to 11 depending on the device format, and all
                // wheels start from txtTime2. Example in 12-hour mode: "7:30 PM" sets hour item 7,
                // minute item 30 and AM/PM item 1.
                case R.id.displayTime2:
                    // SHOW THE WHEEL FOR SETTING THE ALARM TIME
                    llWheel.setVisibility(View.VISIBLE);
                    llWheel.startAnimation(animShow);

                    // Background
                    int resID = getResources().getIdentifier(SharedPreferenceUtil.getString("background", ""), "drawable", getActivity().getPackageName());
                    llWheel.setBackgroundResource(resID);

                    if (currentDeviceFormat.contains("24")) {  // FOR 24 HOURS SET TIME MODE
                        NumericWheelAdapter adapter = new NumericWheelAdapter((AlarmActivity) getActivity(), 0, 23, "%02d");
                        adapter.setItemResource(R.layout.wheel_text_item);
                        adapter.setItemTextResource(R.id.text);
                        adapter.setTextColor(Color.WHITE);
                        wheelHours.setViewAdapter(adapter);
                        wheelHours.setCyclic(true);

                        String[] timeArr = txtTime2.getText().toString().split(":");
                        String mExactTime = sdfFor24.format(new Date());
                        // Set the current hour
                        wheelHours.setCurrentItem(Integer.valueOf(timeArr[0]));
                        // Set the current mins
                        wheelMins.setCurrentItem(Integer.valueOf(timeArr[1]));


                    } else { // FOR 12 HOURS SET TIME MODE
                        NumericWheelAdapter adapter = new NumericWheelAdapter((AlarmActivity) getActivity(), 0, 11, "%02d");
                        adapter.setItemResource(R.layout.wheel_text_item);
                        adapter.setItemTextResource(R.id.text);
                        adapter.setTextColor(Color.WHITE);
                        wheelHours.setViewAdapter(adapter);
                        wheelHours.setCyclic(true);

                        String[] timeArr1 = txtTime2.getText().toString().split(" ");
                        String[] timeArr = timeArr1[0].split(":");
                        wheelAmpm.setVisibility(View.VISIBLE);
                        // Set the current hour
                        wheelHours.setCurrentItem(Integer.valueOf(timeArr[0]));
                        // Set the current mins
                        wheelMins.setCurrentItem(Integer.valueOf(timeArr[1]));
                        if (timeArr1[1].contains("AM")) {
                            wheelAmpm.setCurrentItem(0);
                        } else {
                            wheelAmpm.setCurrentItem(1);
                        }
                    }

                    break;

                // Both buttons only hide the panel. The wheel listeners have already written the
                // time into the texts and the dial, so there is nothing else to apply.
                case R.id.btnCancel1:
                    if (llWheel.getVisibility() == View.VISIBLE) {
                        llWheel.startAnimation(animHide);
                        llWheel.setVisibility(View.GONE);
                    }
                    break;

                case R.id.btnSetAlarm1:

                    if (llWheel.getVisibility() == View.VISIBLE) {
                        llWheel.startAnimation(animHide);
                        llWheel.setVisibility(View.GONE);
                    }
                    break;

                case R.id.llSetWeather:
                    ((AlarmActivity) getActivity()).searchLocationScreen("weather");
                    break;

                case R.id.txtAddCity:
                    ((AlarmActivity) getActivity()).searchLocationScreen("clock");
                    break;

                // The empty-list placeholder leads to the set page, and cancel on the set page
                // leads back to the list.
                case R.id.llDefault:
                    ((AlarmActivity) getActivity()).pageChange(0);
                    break;

                case R.id.btnCancelAlarm:
                    ((AlarmActivity) getActivity()).pageChange(1);
                    break;

                // FOR skip days
                case R.id.txtDay1:
                    if (day1status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day1status = 1;
                            disableDays("Sun", txtDay1);
                        }
                    } else {
                        day1status = 0;
                        enableDays("Sun", txtDay1);
                    }
                    break;
                case R.id.txtDay2:
                    if (day2status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day2status = 1;
                            disableDays("Mon", txtDay2);
                        }
                    } else {
                        day2status = 0;
                        enableDays("Mon", txtDay2);
                    }
                    break;
                case R.id.txtDay3:
                    if (day3status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day3status = 1;
                            disableDays("Tue", txtDay3);
                        }
                    } else {
                        day3status = 0;
                        enableDays("Tue", txtDay3);
                    }
                    break;
                case R.id.txtDay4:
                    if (day4status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day4status = 1;
                            disableDays("Wed", txtDay4);
                        }
                    } else {
                        day4status = 0;
                        enableDays("Wed", txtDay4);
                    }
                    break;

                case R.id.txtDay5:
                    if (day5status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day5status = 1;
                            disableDays("Thu", txtDay5);
                        }
                    } else {
                        day5status = 0;
                        enableDays("Thu", txtDay5);
                    }
                    break;

                case R.id.txtDay6:
                    if (day6status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day6status = 1;
                            disableDays("Fri", txtDay6);
                        }
                    } else {
                        day6status = 0;
                        enableDays("Fri", txtDay6);
                    }
                    break;

                case R.id.txtDay7:
                    if (day7status == 0) {
                        if (dayList.size() == 1) {
                            showToast("Please select at least one day");
                        } else {
                            day7status = 1;
                            disableDays("Sat", txtDay7);
                        }
                    } else {
                        day7status = 0;
                        enableDays("Sat", txtDay7);
                    }

                    break;

                // Tapping the editor's time sends it, with flag "t" and the current days, to page
                // 0 through edtMode. The days stay in saveDaylist, so set-alarm in edit mode
                // returns them together with the new time.
                case R.id.displayAlarmUpdate:
                    ((AlarmActivity) getActivity()).edtMode(v, 0, displayAlarm.getText().toString(), "t", dayList.toString());
                    break;

                // Leaves edit mode and drops any chosen sound. The list is rebuilt from the store,
                // so unsaved editor changes are discarded.
                case R.id.btnCancel:
                    isEditAlarm = false;
                    expandedLayout.setVisibility(View.GONE);
                    ll_alram_view.setVisibility(View.VISIBLE);
                    lldefaultAlarm.setVisibility(View.GONE);
                    soundName = null;
                    soundPath = null;
                    setViewAlarmAdapter();
                    break;

                case R.id.alarmImageUpdate:

                    // The toggle is written at once through updateAlarmData, keeping every other
                    // field. changeStatus tells btnDone that this edit changed the status.
                    changeStatus = 1;
                    if (AlarmDAO.getAlarmData().get(zoomView_position).get("Status").equalsIgnoreCase("1")) {
                        AlarmDAO.updateAlarmData(AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), AlarmDAO.getAlarmData().get(zoomView_position).get("Time"), AlarmDAO.getAlarmData().get(zoomView_position).get("TimeStamp"),
                                AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName"), AlarmDAO.getAlarmData().get(zoomView_position).get("SongName"), AlarmDAO.getAlarmData().get(zoomView_position).get("DayList"),
                                "0", AlarmDAO.getAlarmData().get(zoomView_position).get("day"));
                        imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1_off);
                        imgAlarmUpdate.setAlpha(100);
                        showToast("Alarm turned off");
                        ((AlarmActivity) getActivity()).updateWidget();
                    } else {
                        AlarmDAO.updateAlarmData(AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), AlarmDAO.getAlarmData().get(zoomView_position).get("Time"), AlarmDAO.getAlarmData().get(zoomView_position).get("TimeStamp"),
                                AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName"), AlarmDAO.getAlarmData().get(zoomView_position).get("SongName"), AlarmDAO.getAlarmData().get(zoomView_position).get("DayList"),
                                "1", AlarmDAO.getAlarmData().get(zoomView_position).get("day"));
                        imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1);
                        showToast("Alarm turned on");
                        ((AlarmActivity) getActivity()).updateWidget();
                    }
                    soundName = null;
                    soundPath = null;
                    break;

                case R.id.btnDone:

                    try {

                        // btnDone has three outcomes: a status change made during this edit, a
                        // normal save of time, name, sound and days, or the current-minute
                        // refusal. isAlreadySet here means the shown time equals the current time.
                        isAlreadySet = false;
                        if (currentDeviceFormat.contains("24")) {  // for 24hrs
                            if (displayAlarm.getText().toString().trim().equalsIgnoreCase(currentTime24())) {
                                isAlreadySet = true;
                            } else {
                                isAlreadySet = false;
                            }
                        } else {  // for 12hrs
                            if (displayAlarm.getText().toString().trim().equalsIgnoreCase(currentTime12())) {
                                isAlreadySet = true;
                            } else {
                                isAlreadySet = false;
                            }
                        }

                        boolean isActiveChange = false;
                        // After a status toggle, turning the alarm off sets isActiveChange and
                        // schedules nothing. Turning it on reschedules only a single-day row, at
                        // its stored time on its weekday; a multi-day row is only logged. Either
                        // way the editor closes through the last else below.
                        if (changeStatus == 1) {
                            if (AlarmDAO.getAlarmData().get(zoomView_position).get("Status").equalsIgnoreCase("0")) {
                                isActiveChange = true;
                            } else {

                                // for days changed time reset according to new days
                                String dayList = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                dayList = dayList.replace("[", "");
                                dayList = dayList.replace("]", "");
                                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                                Calendar calendar = Calendar.getInstance();
                                Log.e("", "DayList " + AlarmDAO.getAlarmData().get(zoomView_position).get("DayList"));
                                if (dayList.split(",").length > 1) {

                                    Log.e("", "if " + AlarmDAO.getAlarmData().get(zoomView_position).get("TimeStamp"));

                                } else {

                                    Log.e("", " set alarm ");

                                    String myDate = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(zoomView_position).get("TimeStamp")));
                                    int hour = Integer.parseInt(myDate.split(":")[0]);
                                    int min = Integer.parseInt(myDate.split(":")[1].trim());

                                    (calendar).set(Calendar.HOUR_OF_DAY, hour);
                                    (calendar).set(Calendar.MINUTE, min);
                                    (calendar).set(Calendar.SECOND, 0);


                                    ArrayList<String> list = new ArrayList<>();

                                    for (int i = 0; i < dayList.split(",").length; i++) {
                                        list.add(dayList.split(",")[i]);
                                    }
                                    selectedDayLast = list.toString();

                                    // set alarm
                                    if (dayofWeek(selectedDayLast) != 100) {
                                        // Example: a stored "[Wed]" maps to WEDNESDAY, and the
                                        // date moves to that weekday in the current calendar week;
                                        // if that moment has already passed, the next line adds a
                                        // week. A day list with no known name keeps today's date.
                                        calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                    }
                                    // a day earlier in this week, or today's passed time, rings next week
                                    if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.WEEK_OF_YEAR, 1);

                                    Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                    intent.putExtra("snooze", 0);
                                    intent.putExtra("tym", "");
                                    intent.putExtra("time", "");
                                    intent.putExtra("day", "single");

                                    // The row's list position serves as both AlarmPosition and
                                    // request code, matching what cancelAlarm(zoomView_position)
                                    // would cancel.
                                    intent.putExtra("AlarmPosition", zoomView_position);
                                    PendingIntent pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);


                                }
                            }
                        } else {
                            isActiveChange = false;
                        }

                        // The full save runs only when there was no status toggle and the shown
                        // time is not the current minute.
                        if ((!isAlreadySet) && (!isActiveChange) && (changeStatus == 0)) {

                            if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
                                currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
                            }
                            if (currentDeviceFormat.contains("24")) {

                                String today, label, alarmId;
                                int posAlarm;
                                // The saved values come from the editor fields when editing.
                                // Otherwise they come from the launch intent's setTime, alarmrName
                                // and _id extras when it has any (none from the clock or location
                                // search), and from the stored row when it has none. With extras
                                // posAlarm is the updateListItem row that the blocks below
                                // schedule under; with none it is the row open in the editor.
                                if (isEditAlarm) {
                                    today = displayAlarm.getText().toString().trim();
                                    label = editAlarm.getText().toString().trim();
                                    alarmId = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                    posAlarm = zoomView_position;

                                } else {
                                    if (getActivity().getIntent().getExtras() != null) {
                                        if (key.equalsIgnoreCase("searchlocation") || key.equalsIgnoreCase("clock")) {
                                            today = null;
                                            label = null;
                                            alarmId = null;
                                            posAlarm = 0;
                                        } else {
                                            today = getActivity().getIntent().getStringExtra("setTime");
                                            label = getActivity().getIntent().getStringExtra("alarmrName");
                                            alarmId = getActivity().getIntent().getStringExtra("_id");
                                            posAlarm = getActivity().getIntent().getIntExtra("updateListItem", 0);
                                        }
                                    } else {
                                        today = AlarmDAO.getAlarmData().get(zoomView_position).get("Time");
                                        label = AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName");
                                        alarmId = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                        posAlarm = zoomView_position;
                                    }

                                }

                                Log.e("", "today " + today);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                // With the clock or location-search key, today is null and parse
                                // throws. The outer catch prints the exception and the editor
                                // stays open.
                                Date reference = sdf.parse(today);
                                long dateInLong = reference.getTime();

                                // A duplicate, meaning the same time, name, sound and days as the
                                // row being edited, is refused with a toast.
                                if (!isRepeateAlarmr(reference)) {
                                    // With days given, isTomorrow is false only when today is
                                    // among them and the picked time is still ahead. Example: with
                                    // days "[Mon, Fri]" on a Friday at 08:00, 09:00 takes the
                                    // today branch and 07:00 the tomorrow branch. On a Wednesday
                                    // both go to tomorrow.
                                    if (!isTomorrow(dateInLong, selectedDayLast)) {
                                        Log.e("", "Set Today ");
                                        // The old PendingIntent is cancelled first. Matching
                                        // ignores extras, so the bare intent in cancelAlarm finds
                                        // it by receiver class and request code alone.
                                        cancelAlarm(posAlarm);
                                        // The sound comes from SoundList's static selection, which
                                        // the list's item click fills from the row before the
                                        // editor opens.
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        // Written with Status "1" and, as the last value, "1" for
                                        // today.
                                        AlarmDAO.updateAlarmData(alarmId, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "1");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm: today, at the time just saved (the update
                                        // sorts the list again, so the row is not read back)
                                        String myDate = sdfFor24.format(dateInLong);
                                        calendar = Calendar.getInstance();
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);

                                        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                        intent.putExtra("snooze", 0);
                                        intent.putExtra("tym", "");
                                        intent.putExtra("time", "");

                                        // The days just saved; the update sorts the list again, so
                                        // the row is not read back. AlarmPosition and the request
                                        // code below are the updateListItem extra (0 if it is
                                        // absent) when the screen was opened from SoundList and no
                                        // row was opened since, otherwise the row open in the
                                        // editor: the posAlarm given to cancelAlarm above.
                                        String myName = selectedDayLast;
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");
                                        // More than one day, such as "Mon, Wed", makes the intent
                                        // carry "multiple"; a single day carries "single".
                                        if (myName.split(",").length > 1) {
                                            intent.putExtra("day", "multiple");
                                        } else {
                                            intent.putExtra("day", "single");
                                        }
                                        PendingIntent pending;
                                        // Outside edit mode, on a launch whose key is "SoundList",
                                        // the row index comes from the intent; otherwise it is
                                        // zoomView_position.
                                        if (!isEditAlarm && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            // With several days, one broadcast repeats every day
                                            // (86,400,000 ms) from the set time. The "multiple"
                                            // extra goes with it.
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
                                        } else {
                                            // A single day moves the date to that weekday in the
                                            // current calendar week before a one-time alarm is
                                            // set.
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }
                                        // getNextDay works out the next ringing day and shows it
                                        // as a toast. It returns null, so this log line prints
                                        // only that.
                                        Log.e("", "Selected Days " + getNextDay(dateInLong, myName));
                                    } else {
                                        // Tomorrow branch: the same save with "2" as the last
                                        // value, and the start moved one day ahead before any
                                        // weekday is applied.
                                        Log.e("", "Set Tomorrow 4444");
                                        cancelAlarm(posAlarm);
                                        Calendar calendar1 = Calendar.getInstance();
                                        calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                        SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        AlarmDAO.updateAlarmData(alarmId, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "2");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm
                                        SimpleDateFormat jsdfForTommorow = new SimpleDateFormat("E HH:mm");
                                        String myName = selectedDayLast;
                                        String rawDayList = myName;
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");

                                        Log.e("", "DAY 24 Tomorrow " + rawDayList);

                                        String myDate = sdfFor24.format(dateInLong);
                                        calendar = Calendar.getInstance();
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);
                                        // One day ahead gives the daily repeat's first ring. For a
                                        // single day, the date is then replaced by its weekday,
                                        // and a week is added if that moment has passed.
                                        calendar.add(Calendar.DAY_OF_MONTH, 1);

                                        if (myName.split(",").length > 1) {
                                            Log.e("", "MULTIPLE CALENDE");

                                        } else {
                                            Log.e("", "Single CALENDE");
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
                                        }

                                        Log.e("", "sdfForTommorow " + jsdfForTommorow.format(calendar.getTime()));
                                        Log.e("", "DAY Tomorrow " + rawDayList);

                                        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                        intent.putExtra("snooze", 0);
                                        intent.putExtra("time", "");
                                        intent.putExtra("tym", "");
                                        if (myName.split(",").length > 1) {
                                            intent.putExtra("day", "multiple");
                                        } else {
                                            intent.putExtra("day", "single");
                                        }
                                        PendingIntent pending;
                                        if (!isEditAlarm && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
                                        } else {
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
                                            // a day earlier in this week rings next week
                                            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.WEEK_OF_YEAR, 1);
                                            Log.e("", "setTimeInMilles " + calendar.getTimeInMillis());
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }
                                        Log.e("", "Selected Days " + getNextDay(dateInLong, myName));

                                    }
                                    // After a completed save, closes the editor, shows the rebuilt
                                    // list and leaves edit mode.
                                    expandedLayout.setVisibility(View.GONE);
                                    ll_alram_view.setVisibility(View.VISIBLE);
                                    listAdapter = new AlarmListAdapter(getActivity(), AlarmDAO.getAlarmData());
                                    alarmList.setAdapter(listAdapter);

                                    isEditAlarm = false;
                                } else {
                                    showToast("Alarm is already set");
                                }

                            } else {    // FOR 12 HRS

                                String today, label, alarmId;
                                int posAlarm;

                                if (isEditAlarm) {
                                    today = displayAlarm.getText().toString().trim();
                                    label = editAlarm.getText().toString().trim();
                                    alarmId = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                    posAlarm = zoomView_position;

                                } else {

                                    if (getActivity().getIntent().getExtras() != null) {
                                        // Here the location-search test reads the static key,
                                        // while the clock test reads the intent's own "key" extra.
                                        if (key.equalsIgnoreCase("searchlocation") || getActivity().getIntent().getExtras().getString("key").equalsIgnoreCase("clock")) {
                                            today = null;
                                            label = null;
                                            alarmId = null;
                                            posAlarm = 0;
                                        } else {
                                            today = getActivity().getIntent().getStringExtra("setTime");
                                            label = getActivity().getIntent().getStringExtra("alarmrName");
                                            alarmId = getActivity().getIntent().getStringExtra("_id");
                                            posAlarm = getActivity().getIntent().getIntExtra("updateListItem", 0);
                                        }
                                    } else {
                                        today = AlarmDAO.getAlarmData().get(zoomView_position).get("Time");
                                        label = AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName");
                                        alarmId = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                        posAlarm = zoomView_position;
                                    }

                                }

                                // 12-hour saves parse with the US pattern, so "07:30 PM" gives
                                // 19:30. The rest follows the 24-hour branch.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                Date reference = sdf.parse(today);
                                long dateInLong = reference.getTime();

                                if (!isRepeateAlarmr(reference)) {

                                    if (!isTomorrow(dateInLong, selectedDayLast)) {
                                        Log.e("", "Set Today");
                                        cancelAlarm(posAlarm);
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        AlarmDAO.updateAlarmData(alarmId, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "1");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm: today, at the time just saved (the update
                                        // sorts the list again, so the row is not read back)
                                        String myDate = sdfFor24.format(dateInLong);
                                        calendar = Calendar.getInstance();
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);

                                        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                        intent.putExtra("snooze", 0);
                                        intent.putExtra("tym", "");
                                        intent.putExtra("time", "");
                                        String myName = selectedDayLast;
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");
                                        if (myName.split(",").length > 1) {
                                            intent.putExtra("day", "multiple");
                                        } else {
                                            intent.putExtra("day", "single");
                                        }
                                        PendingIntent pending;
                                        if (!isEditAlarm && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
                                        } else {
                                            Log.e("", "dayOfWeek == " + dayofWeek(selectedDayLast));
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));

                                            }
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }
                                    } else {
                                        Log.e("", "Set Tomorrow 4444");
                                        AlarmDAO.getAlarmData().get(posAlarm).get("_id");
                                        cancelAlarm(posAlarm);
                                        Calendar calendar1 = Calendar.getInstance();
                                        calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                        SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        AlarmDAO.updateAlarmData(alarmId, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "2");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm
                                        SimpleDateFormat jsdfForTommorow = new SimpleDateFormat("E hh:mm");
                                        String myName = selectedDayLast;
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");

                                        String myDate = sdfFor24.format(dateInLong);
                                        calendar = Calendar.getInstance();
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);
                                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                                        if (myName.split(",").length > 1) {
                                        } else {
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
                                            // a day earlier in this week rings next week
                                            if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.WEEK_OF_YEAR, 1);
                                        }

                                        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                        intent.putExtra("snooze", 0);
                                        intent.putExtra("time", "");
                                        intent.putExtra("tym", "");
                                        if (myName.split(",").length > 1) {
                                            intent.putExtra("day", "multiple");
                                        } else {
                                            intent.putExtra("day", "single");
                                        }

                                        PendingIntent pending;
                                        if (!isEditAlarm && getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);
                                        } else {
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }
                                    }

                                    expandedLayout.setVisibility(View.GONE);
                                    ll_alram_view.setVisibility(View.VISIBLE);
                                    listAdapter = new AlarmListAdapter(getActivity(), AlarmDAO.getAlarmData());
                                    alarmList.setAdapter(listAdapter);

                                    isEditAlarm = false;

                                    // log the next day of the updated alarm
                                    for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
                                        // The row is found again by _id because the update may
                                        // change its list position. getNextDay also shows the
                                        // next-ring toast.
                                        if (AlarmDAO.getAlarmData().get(i).get("_id").equalsIgnoreCase(alarmId)) {
                                            Log.e("", "" + getNextDay(dateInLong, AlarmDAO.getAlarmData().get(i).get("DayList")));
                                            break;
                                        }
                                    }

                                }  // close  if (!isRepeateAlarmr(reference))
                                else {
                                    showToast("Alarm is already set");
                                }

                            }

                            ((AlarmActivity) getActivity()).updateWidget();
                            // After a save, the widgets are refreshed and ALARM_CHANGED reports
                            // whether any stored alarm still has Status "1".
                            boolean myStatus = false;
                            for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
                                if (AlarmDAO.getAlarmData().get(i).get("Status").equalsIgnoreCase("1")) {
                                    myStatus = true;
                                    break;
                                }
                            }
                            if (!myStatus) {
                                Intent intentA = new Intent("android.intent.action.ALARM_CHANGED");
                                intentA.putExtra("alarmSet", false);
                                getActivity().sendBroadcast(intentA);
                            } else {
                                Intent intentA = new Intent("android.intent.action.ALARM_CHANGED");
                                intentA.putExtra("alarmSet", true);
                                getActivity().sendBroadcast(intentA);
                            }
                        }
                        else if ((!isActiveChange) && (changeStatus == 0)) {
                            // Reached when the shown time equals the current minute and no status
                            // toggle happened.
                            showToast("Alarm is already set");
                        } else {
                            // After a status toggle, the editor simply closes and the list is
                            // rebuilt.
                            isEditAlarm = false;
                            expandedLayout.setVisibility(View.GONE);
                            ll_alram_view.setVisibility(View.VISIBLE);
                            listAdapter = new AlarmListAdapter(getActivity(), AlarmDAO.getAlarmData());
                            alarmList.setAdapter(listAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reset after every Done, so the next edit starts without a toggle.
                    changeStatus = 0;
                break;

            }
        }

        /**
         * Finds the first selected day on which the alarm will next ring and reports it with
         * singleDayToast; it always returns null. Each day name maps to a Calendar weekday and its
         * difference from today. The sorted differences are scanned: zero counts only if the
         * picked time is later than now, the first positive difference wins, and if neither
         * applies the first listed day is used.
         */
        public String getNextDay(long pickedTime, String selectDays) {
            try {
                long currentTime;

                // The current time is parsed the same way as the picked time, so both lie on the
                // same base day and compare as times of day.
                if ((currentDeviceFormat.contains("12"))) {
                    String time12 = currentTime12();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    currentTime = sdf.parse(time12).getTime();
                } else {
                    String time24 = currentTime24();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    currentTime = sdf.parse(time24).getTime();
                }

                String day = new SimpleDateFormat("E").format(new Date());
                ArrayList<HashMap<String, Integer>> hashlist = new ArrayList<>();
                for (int i = 0; i < selectDays.split(",").length; i++) {
                    HashMap<String, Integer> map = new HashMap<>();
                    // Spaces are removed and dayofWeek matches by contains, so entries such as "
                    // Wed" or "[Mon" still map to a weekday.
                    map.put("selectedDays", (dayofWeek(selectDays.split(",")[i].replace(" ", ""))));
                    map.put("selectedDays_Diff", (dayofWeek(selectDays.split(",")[i].replace(" ", ""))) - (dayofWeek(day)));
                    hashlist.add(map);
                }

                ArrayList<Integer> diffList = new ArrayList<>();
                for (int i = 0; i < hashlist.size(); i++) {
                    diffList.add(hashlist.get(i).get("selectedDays_Diff"));
                }
                // Example: today is Wednesday (4) with days "Mon, Fri" (2 and 6), giving
                // differences -2 and 2. After sorting, -2 is skipped and 2 picks Friday, so the
                // calendar is set to Friday at the picked time.
                Collections.sort(diffList);

                boolean sameReapeateAlarm = true;


                for (int k = 0; k < diffList.size(); k++) {
                    if (diffList.get(k) == 0 && pickedTime > currentTime) {
                        for (int i = 0; i < hashlist.size(); i++) {
                            if (diffList.get(k) == hashlist.get(i).get("selectedDays_Diff")) {
                                sameReapeateAlarm = true;
                                String timeOfSelectedDay_actial = sdfFor24.format(pickedTime);

                                calendar = Calendar.getInstance();
                                int hou = Integer.parseInt(timeOfSelectedDay_actial.split(":")[0]);
                                calendar.set(Calendar.HOUR_OF_DAY, hou);
                                int min = Integer.parseInt((timeOfSelectedDay_actial.split(":")[1]).trim());
                                calendar.set(Calendar.MINUTE, min);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.DAY_OF_WEEK, hashlist.get(i).get("selectedDays"));
                                singleDayToast(calendar.getTimeInMillis());
                                break;
                            } else {
                                sameReapeateAlarm = false;
                            }
                        }
                        break;
                    } else if (diffList.get(k) > 0) {
                        Log.e("", "get Others Days in list");
                        sameReapeateAlarm = true;

                        for (int i = 0; i < hashlist.size(); i++) {
                            if (diffList.get(k) == hashlist.get(i).get("selectedDays_Diff")) {
                                String timeOfSelectedDay_actial = sdfFor24.format(pickedTime);

                                calendar = Calendar.getInstance();
                                int hou = Integer.parseInt(timeOfSelectedDay_actial.split(":")[0]);
                                calendar.set(Calendar.HOUR_OF_DAY, hou);
                                int min = Integer.parseInt((timeOfSelectedDay_actial.split(":")[1]).trim());
                                calendar.set(Calendar.MINUTE, min);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.DAY_OF_WEEK, hashlist.get(i).get("selectedDays"));
                                sameReapeateAlarm = true;
                                singleDayToast(calendar.getTimeInMillis());
                                break;
                            } else {
                                sameReapeateAlarm = false;
                            }
                        }
                        break;
                    } else {
                        sameReapeateAlarm = false;
                    }
                }

                // With no later day this week, the first listed day is set in the current calendar
                // week, which is at or before now, and singleDayToast handles a time that has
                // passed.
                if (!sameReapeateAlarm) {
                    Log.e("", "selectedDays " + hashlist.get(0).get("selectedDays"));

                    String timeOfSelectedDay_actial = sdfFor24.format(pickedTime);

                    calendar = Calendar.getInstance();
                    int hou = Integer.parseInt(timeOfSelectedDay_actial.split(":")[0]);
                    calendar.set(Calendar.HOUR_OF_DAY, hou);
                    int min = Integer.parseInt((timeOfSelectedDay_actial.split(":")[1]).trim());
                    calendar.set(Calendar.MINUTE, min);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.DAY_OF_WEEK, hashlist.get(0).get("selectedDays"));
                    singleDayToast(calendar.getTimeInMillis());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Answers whether saving would duplicate an alarm. It first looks for any row whose Time
         * equals this time in 12- or 24-hour text. When zoomView_position indexes a row, the
         * answer is true only if, besides that time match, the row's name and sound equal the
         * editor's and its days equal selectedDayLast, and never after a status toggle. As a side
         * effect, dayList is replaced with that row's stored days.
         */
        public boolean isRepeateAlarmr(Date time) {
            boolean sameALarm = false;
            String alarmr = sdfFor12.format(time);
            String alarmr24 = sdfFor24.format(time);

            for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
                if (AlarmDAO.getAlarmData().get(i).get("Time").equalsIgnoreCase(alarmr) || AlarmDAO.getAlarmData().get(i).get("Time").equalsIgnoreCase(alarmr24)) {
                    sameALarm = true;
                    break;
                }
            }


            // With no stored rows, or a position past the end, the time test alone is the answer.
            if (AlarmDAO.getAlarmData().size() > zoomView_position) {
                ArrayList<String> parse = new ArrayList<>();
                String selectedDays = selectedDayLast.replace("[", "");
                selectedDays = selectedDays.replace("]", "");
                for (int j = 0; j < selectedDays.split(",").length; j++) {
                    parse.add((selectedDays.split(",")[j]));
                }
                String storedDays = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList").replace("[", "");
                storedDays = storedDays.replace("]", "");
                dayList.clear();
                for (int j = 0; j < storedDays.split(",").length; j++) {
                    dayList.add((storedDays.split(",")[j]).trim());
                }

                String alrName = AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName").trim();
                String songName = AlarmDAO.getAlarmData().get(zoomView_position).get("SongName").split("@Alarmr@")[0].trim();

                int flag = 0;
                // Days are compared by counting contains matches. "[Mon, Wed]" against stored Mon
                // and Wed puts "Mon" and " Wed" in parse, giving two matches, which equals its
                // size, so the days agree. Lists of different lengths never agree.
                if (parse.size() == dayList.size()) {
                    for (int j = 0; j < parse.size(); j++) {
                        for (int k = 0; k < dayList.size(); k++) {
                            if (parse.get(j).contains(dayList.get(k))) {
                                flag++;
                            }
                        }
                    }
                }

                // sound is bound only on the list page; where it is null, the combined test is
                // false.
                if ((alrName != null && sound != null && dayList != null && sameALarm && alrName.equalsIgnoreCase(editAlarm.getText().toString().trim())
                        && songName.equalsIgnoreCase(sound.getText().toString().trim())) && flag == parse.size()) {
                    sameALarm = true;

                } else {
                    sameALarm = false;

                }

                // A status toggle made during this edit never counts as a duplicate.
                if (changeStatus == 1 && sameALarm) {
                    sameALarm = false;
                }
            }


            return sameALarm;

        }

        /**
         * Shows the time left until the given moment as a toast, in days, hours and minutes.
         */
        public void singleDayToast(long time) {

            if (time < new Date().getTime()) {
                // time already passed: count the remaining time until the same moment a week later
                long diff = time - new Date().getTime();
                long diffDays = diff / (24 * 60 * 60 * 1000);
                long diffhours = diff % (24 * 60 * 60 * 1000);
                long currHours = diffhours / (60 * 60 * 1000);
                long currMinutes = diffhours % (60 * 60 * 1000);
                long diffSeconds = (currMinutes % (60 * 1000)) / 1000;
                long diffMinutes = 60 + (currMinutes / (60 * 1000));
                long diffHours = 23 + currHours;
                diffDays = 6 + diffDays;

                if (diffDays == 0) {
                    // user intend for same day
                    if (diffHours == 0) {
                        if (diffMinutes == 0) {
                            // user intend for within 60 sec
                            showToast("Alarm will ring after few seconds");
                        } else {
                            showToast("Alarm will ring after " + diffMinutes + " minutes ");
                        }
                    } else {
                        if (diffMinutes == 0) {
                            showToast("Alarm will ring after " + diffHours + " hours ");
                        } else {
                            showToast("Alarm will ring after " + diffHours + " hours " + diffMinutes + " minutes ");
                        }
                    }
                } else {
                    // user intend for next days also
                    if (diffHours == 0) {
                        if (diffMinutes == 0) {
                            showToast("Alarm will ring after " + diffDays + " days");
                        } else {
                            showToast("Alarm will ring after " + diffDays + " days " + diffMinutes + " minutes ");
                        }
                    } else {

                        if (diffHours == 24) {
                            if (diffMinutes == 0) {
                                showToast("Alarm will ring after " + diffDays + " days" + (diffHours - 1) + " hours ");
                            } else {
                                showToast("Alarm will ring after " + diffDays + " days " +    (diffHours-1) + " hours " + diffMinutes + " minutes ");
                            }
                        } else {
                            if (diffMinutes == 0) {
                                showToast("Alarm will ring after " + diffDays + " days " + diffHours + " hours ");
                            } else {
                                showToast("Alarm will ring after " + diffDays + " days " + diffHours + " hours " + diffMinutes + " minutes ");
                            }
                        }
                    }
                }
            } else {
                // alarm time is still ahead
                long diff = time - new Date().getTime();
                // For a time still ahead, the gap is split into days, hours and minutes, and the
                // toast names only the non-zero parts. Example: 2 days, 3 hours and 15 minutes
                // ahead reads "2 days 3 hours 15 minutes", and less than a minute reads "few
                // seconds".
                long diffDays = diff / (24 * 60 * 60 * 1000);
                long diffhours = diff % (24 * 60 * 60 * 1000);
                long currHours = diffhours / (60 * 60 * 1000);
                long currMinutes = diffhours % (60 * 60 * 1000);
                long diffSeconds = (currMinutes % (60 * 1000)) / 1000;
                long diffMinutes = currMinutes / (60 * 1000);
                long diffHours = currHours;

                if (diffDays == 0) {
                    // user intend for same day
                    if (diffHours == 0) {
                        if (diffMinutes == 0) {
                            // user intend for within 60 sec
                            showToast("Alarm will ring after few seconds");
                        } else {
                            showToast("Alarm will ring after " + diffMinutes + " minutes ");
                        }
                    } else {
                        if (diffMinutes == 0) {
                            showToast("Alarm will ring after " + diffHours + " hours ");
                        } else {
                            showToast("Alarm will ring after " + diffHours + " hours " + diffMinutes + " minutes ");
                        }
                    }
                } else {
                    // user intend for next days also
                    if (diffHours == 0) {
                        if (diffMinutes == 0) {
                            showToast("Alarm will ring after " + diffDays + " days ");
                        } else {
                            showToast("Alarm will ring after " + diffDays + " days " + diffMinutes + " minutes ");
                        }
                    } else {

                        if (diffHours == 24) {
                            if (diffMinutes == 0) {
                                showToast("Alarm will ring after " + diffDays + " days" + (diffHours - 1) + " hours ");
                            } else {
                                showToast("Alarm will ring after " + diffDays + " days " + (diffHours - 1) + " hours " + diffMinutes + " minutes ");
                            }
                        } else {
                            if (diffMinutes == 0) {
                                showToast("Alarm will ring after " + diffDays + " days " + diffHours + " hours ");
                            } else {
                                showToast("Alarm will ring after " + diffDays + " days " + diffHours + " hours " + diffMinutes + " minutes ");
                            }
                        }
                    }
                }
            }
        }

        /**
         * Shows the same short toast as showToast.
         */
        public void toast(String message) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Decides whether the picked time of day belongs to tomorrow. With no days given, it is
         * true when now is later than the picked time. With days given, it is true unless today's
         * short name is among them and the picked time is still ahead. A parse failure gives
         * false.
         */
        private boolean isTomorrow(long pickedTime, String selectDays) {
            try {
                if (selectDays.equalsIgnoreCase("")) {
                    if ((currentDeviceFormat.contains("12"))) {
                        String time = currentTime12();
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        long currentTime = sdf.parse(time).getTime();
                        return currentTime > pickedTime;

                    } else {
                        String time = currentTime24();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long currentTime = sdf.parse(time).getTime();
                        return currentTime > pickedTime;

                    }
                } else {

                    boolean flag = true;
                    if ((currentDeviceFormat.contains("12"))) {
                        String time = currentTime12();
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                        long currentTime = sdf.parse(time).getTime();

                        String temp = selectDays;
                        temp = temp.replace("[", "");
                        temp = temp.replace("]", "");

                        for (int i = 0; i < temp.split(",").length; i++) {
                            Log.e("", "currentDay == " + (currentDay()));
                            // currentDay gives a name such as "Fri". The first listed day that it
                            // contains decides the result, and the loop stops there.
                            if (currentDay().contains(temp.split(",")[i].trim())) {
                                if (currentTime > pickedTime) {
                                    break;
                                } else {
                                    flag = false;
                                    break;
                                }
                            }
                        }
                    } else {
                        String time = currentTime24();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        long currentTime = sdf.parse(time).getTime();

                        String temp = selectDays;
                        temp = temp.replace("[", "");
                        temp = temp.replace("]", "");

                        for (int i = 0; i < temp.split(",").length; i++) {
                            Log.e("", "currentDay == " + (currentDay()) + "  s2 ==" + temp.split(",")[i].trim());
                            if (currentDay().contains(temp.split(",")[i].trim())) {
                                Log.e("", "get in if..get same data............");
                                if (currentTime > pickedTime) {
                                    break;
                                } else {
                                    flag = false;
                                    break;
                                }
                            }
                        }

                        Log.e("", "flag === " + flag);
                    }
                    return flag;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return false;
        }

        private String currentDay() {
            // Short weekday name in the default locale, such as "Mon" in English, which is matched
            // against the stored English names.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
            Date now = new Date();
            String strDate = simpleDateFormat.format(now);
            return strDate;
        }

        /**
         * Cancels the PendingIntent created for the receiver with this request code. Extras are
         * not part of the match, so the bare intent is enough. It then broadcasts ALARM_CHANGED
         * with whether any stored row still has Status "1".
         */
        public void cancelAlarm(int pos) {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(context, pos, intent, 0);
            am.cancel(sender);
            boolean flag = false;
            for (int i = 0; i < AlarmDAO.getAlarmData().size(); i++) {
                if (AlarmDAO.getAlarmData().get(i).get("Status").equalsIgnoreCase("1")) {
                    flag = true;
                    break;
                } else {
                    flag = false;
                }
            }

            if (flag == false) {
                Intent in = new Intent("android.intent.action.ALARM_CHANGED");
                in.putExtra("alarmSet", false);
                getActivity().sendBroadcast(in);
            } else {
                Intent in = new Intent("android.intent.action.ALARM_CHANGED");
                in.putExtra("alarmSet", true);
                getActivity().sendBroadcast(in);
            }
        }

        /**
         * Schedules the alarm just stored at its "HH:mm" time, on today's date. The
         * last list index serves as both the request code and the AlarmPosition extra, so
         * cancelAlarm must be given the same index.
         */
        public void setAlarm(String time) {
            calendar = Calendar.getInstance();

            // Expects 24-hour "HH:mm" text; the minute part is trimmed before it is parsed.
            int hou = Integer.parseInt(time.split(":")[0]);
            calendar.set(Calendar.HOUR_OF_DAY, hou);
            int min = Integer.parseInt((time.split(":")[1]).trim());
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);

            Intent intent = new Intent(context,
                    AlarmManagerBroadcastReceiver.class);
            intent.putExtra("snooze", 0);
            intent.putExtra("tym", "");
            intent.putExtra("time", "");
            intent.putExtra("day", "single");
            intent.putExtra("AlarmPosition", AlarmDAO.getAlarmData().size() - 1);

            PendingIntent sender = PendingIntent.getBroadcast(context,
                    AlarmDAO.getAlarmData().size() - 1, intent, 0);

            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

        }

        /**
         * Removes every copy of the day from dayList, walking backwards so that removals do not
         * skip entries. It then rewrites selectedDayLast and greys the label without an underline.
         */
        public void disableDays(String day, TextView dayView) {
            if (dayList.size() > 0) {
                for (int i = dayList.size() - 1; i >= 0; i--) {
                    if (((dayList.get(i)).equalsIgnoreCase(day))) {
                        dayList.remove(i);
                    }
                }
            }

            selectedDayLast = dayList.toString();

            if (dayView != null) {
                dayView.getPaint().setUnderlineText(false);
                dayView.setText(day);
                dayView.setTextColor(Color.parseColor("#858585"));
            }

        }

        /**
         * Appends the day without checking for an existing copy, so callers enable a day only
         * after its status showed it was off, or after all days were disabled. The label turns
         * white and underlined, and selectedDayLast is rewritten.
         */
        public void enableDays(String day, TextView dayView) {

            dayList.add(day);
            selectedDayLast = dayList.toString();
            if (dayView != null) {
                dayView.setText(day);
                dayView.setTextColor(Color.parseColor("#ffffff"));
                dayView.setPaintFlags(dayView.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        /**
         * Maps a name to its Calendar constant using contains, testing Sunday first and Saturday
         * last. 100 means no name matched, and callers then leave the weekday alone. With several
         * days, the first in that order wins, so "[Mon, Wed]" gives MONDAY.
         */
        public int dayofWeek(String day) {
            Log.e("", "day of week " + day);
            if (day.contains("Sun")) {
                return Calendar.SUNDAY;
            } else if (day.contains("Mon")) {
                return Calendar.MONDAY;
            } else if (day.contains("Tue")) {
                return Calendar.TUESDAY;
            } else if (day.contains("Wed")) {
                return Calendar.WEDNESDAY;
            } else if (day.contains("Thu")) {
                return Calendar.THURSDAY;
            } else if (day.contains("Fri")) {
                return Calendar.FRIDAY;
            } else if (day.contains("Sat")) {
                return Calendar.SATURDAY;
            } else {
                return 100;
            }
        }

		/**
		 * Wires up the list page: every editor control goes to onClick, a tap opens a row in the
		 * editor, and a long press offers deletion. When the launch intent carries a key other
		 * than "clock" or "searchlocation", the editor opens at once, filled from the intent and
		 * from SoundList's selection.
		 */
		public void setonClickListenerForAlarmView()
		{
			alarmList.setDividerHeight(0);
			alarmList.setCacheColorHint(Color.TRANSPARENT);
			
			displayAlarm.setOnClickListener(this);
			
			expandedLayout.setOnClickListener(this);
			
			btnDone.setOnClickListener(this);
			
			btnCancel.setOnClickListener(this);
			
			sound.setOnClickListener(this);
			
			txtDay1.setOnClickListener(this);
			
			txtDay2.setOnClickListener(this);
			
			txtDay3.setOnClickListener(this);
			
			txtDay4.setOnClickListener(this);
			
			txtDay5.setOnClickListener(this);
			
			txtDay6.setOnClickListener(this);
			
			txtDay7.setOnClickListener(this);
			
			imgAlarmUpdate.setOnClickListener(this);
			
			lldefaultAlarm.setOnClickListener(this);
			
			alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent,View itemView, final int position, long id)
				{
					// stored song value is "<name>@Alarmr@<path>"
					SoundList.selectedSong = AlarmDAO.getAlarmData().get(position).get("SongName").split("@Alarmr@")[0];
					// Stored as SoundList's selection, which btnDone writes back on save.
					SoundList.selectedSongPath = AlarmDAO.getAlarmData().get(position).get("SongName").split("@Alarmr@")[1];
					if(!onLongClick)
					{
						zoomView(position);
					}
					if(onLongClick)
					{
						onLongClick = false;
					}
				}
			});
			
			alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent,View itemView, final int position, long id)
				{
					onLongClick = true;
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.app_name));
					builder.setIcon(R.drawable.ic_launcher);
					builder.setMessage("Are you sure want to delete this alarm ?")
					.setCancelable(false)
					.setPositiveButton("Delete",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							handler.post(new Runnable()
							{
								public void run()
								{
									// The order matters. The row is removed by its _id while the
									// position still refers to it, the list is rebuilt, and then
									// the PendingIntent with that position as its request code is
									// cancelled, so cancelAlarm's broadcast sees the store without
									// the row.
									onLongClick = false;
									deleteAlarmFromLocalDB(position);
									isEditAlarm = false;
									setViewAlarmAdapter();
									cancelAlarm(position);
								}
							});
							dialog.cancel();
						}
					})
					
					.setNegativeButton("Cancel",new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,int id)
						{
							onLongClick = false;
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
					return false;
				}
			});
			setViewAlarmAdapter();
			rldefaultAlarm.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View clickedView)
				{
					((AlarmActivity)getActivity()).pageChange(0);	
				}
			});
			
			// With no extras, or the clock or location-search key, the alarm list is shown; with
			// other extras the edit layout is shown, prefilled from the intent.
			if(getActivity().getIntent().getExtras() == null){
				ll_alram_view.setVisibility(View.VISIBLE);
				expandedLayout.setVisibility(View.GONE);
			}
			else{
				try {
					if(getActivity().getIntent().getExtras() != null && (!getActivity().getIntent().getExtras().getString("key").equalsIgnoreCase("clock") && !getActivity().getIntent().getExtras().getString("key").equalsIgnoreCase("searchlocation"))){
						ll_alram_view.setVisibility(View.GONE);
						expandedLayout.setVisibility(View.VISIBLE);
						// The row index comes from the updateListItem extra, or 0 if it is absent,
						// and the intent's dayList replaces the list when present.
						zoomView_position = getActivity().getIntent().getIntExtra("updateListItem", 0);
						sound.setText(SoundList.selectedSong);
						soundName = SoundList.selectedSong;
						soundPath = SoundList.selectedSongPath;
						editAlarm.setText(getActivity().getIntent().getStringExtra("alarmrName"));
						displayAlarm.setText(getActivity().getIntent().getStringExtra("setTime"));
						
						
						if(getActivity().getIntent().getSerializableExtra("dayList") != null){
							dayList.clear();
							dayList = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("dayList");
						}
						
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(dayList != null && dayList.size() > 0)
								{
									// The text is taken before the disables below empty dayList,
									// and the enables then rebuild the list from that text.
									String daysDisplayFormat = dayList.toString().replace("[", "").replace("]", "").trim();

									day1status = 1;
									day2status = 1;
									day3status = 1;
									day4status = 1;
									day5status = 1;
									day6status = 1;
									day7status = 1;

									disableDays("Sun", txtDay1);

									disableDays("Mon", txtDay2);

									disableDays("Tue", txtDay3);

									disableDays("Wed", txtDay4);

									disableDays("Thu", txtDay5);

									disableDays("Fri", txtDay6);

									disableDays("Sat", txtDay7);
									
									String days[] = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};

									for(int i = 0 ; i < daysDisplayFormat.split(",").length; i ++ )
									{
										for(int j = 0; j < days.length ;j++)
										{
											if(daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase(days[j].trim()))
											{
												if( daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Sun") )
												{
													day1status = 0;
													enableDays("Sun", txtDay1);
												}
												else if( daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Mon") )
												{
													day2status = 0;
													enableDays("Mon", txtDay2);
												}
												else if( daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Tue") )
												{
													day3status = 0;
													enableDays("Tue", txtDay3);
												}
												else if(daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Wed") )
												{
													day4status = 0;
													enableDays("Wed", txtDay4);
												}
												else if(daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Thu") )
												{
													day5status = 0;
													enableDays("Thu", txtDay5);
												}
												else if(daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Fri") )
												{
													day6status = 0;
													enableDays("Fri", txtDay6);
												}
												else if(daysDisplayFormat.split(",")[i].trim().equalsIgnoreCase("Sat") )
												{
													day7status = 0;
													enableDays("Sat", txtDay7);
												}
												break;
											}
										}
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Redraws the weather block from the stored preferences and stops the refresh spin on all
		 * three buttons, also when drawing fails. onResponse calls it after both kinds of request,
		 * with or without an error.
		 */
		public void refreshWeather(){
				try {
					if(!SharedPreferenceUtil.getString("ImageName", "").contains(""))
					{
						int id = context.getResources().getIdentifier(BaseActivity.getIcon(
								SharedPreferenceUtil.getString("ImageName","")), "drawable", context.getPackageName());
						
						imgCityWeather.setBackgroundResource(id);
					}
					else
					{
						int id = context.getResources().getIdentifier(BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName","04d")), "drawable", context.getPackageName());
						
						imgCityWeather.setBackgroundResource(id);
					}
					DecimalFormat format = new DecimalFormat("#,##0.###", DecimalFormatSymbols.getInstance(Locale.US));
					format.setMaximumFractionDigits(2);

					llsetWeather.setVisibility(View.GONE);
					llWeather.setVisibility(View.VISIBLE);
					llNoWeather.setVisibility(View.GONE);

					txtCityNameView.setText(SharedPreferenceUtil.getString("CityName",""));

					txtHumidityView.setText(SharedPreferenceUtil.getString("Humidity","")+"%");	

					// stored temperatures are in Kelvin
					double tempcel = Float.parseFloat(SharedPreferenceUtil.getString("Temp","")) - 273.0;
					// Same conversion as in initForNewsFeed: 300 K gives 27.0 °C and 80 °F.
					int tempfah = (int) (tempcel * 9.0 / 5.0 + 32.0);

					double tempHighcel = Float.parseFloat(SharedPreferenceUtil.getString("TempHigh","")) - 273.0;
					int tempHighfah = (int) (tempHighcel * 9.0 / 5.0 + 32.0);

					double tempLowcel = Float.parseFloat(SharedPreferenceUtil.getString("TempLow","")) - 273.0;
					int tempLowfah = (int) (9.0 * tempLowcel / 5.0 + 32.0);

					if(SharedPreferenceUtil.getString("Feh","").equalsIgnoreCase("F"))
					{
						txtTemperatureHigh.setText(Math.round(Float.parseFloat(format.format(tempHighfah)))+"°F");

						txtTemperatureLow.setText(Math.round(Float.parseFloat(format.format(tempLowfah)))+"°F");

						txtTemperatureView.setText(Math.round(Float.parseFloat(format.format(tempfah)))+"°F");
					}
					else
					{
						// Celsius goes through the US format and back before rounding, so 26.6
						// becomes "26.6" and shows as 27.
						txtTemperatureHigh.setText(Math.round(Float.parseFloat(format.format(tempHighcel)))+"°C");

						txtTemperatureLow.setText(Math.round(Float.parseFloat(format.format(tempLowcel)))+"°C");

						txtTemperatureView.setText(Math.round(Float.parseFloat(format.format(tempcel)))+"°C");
					}

					if(SharedPreferenceUtil.getString("Speed","").equalsIgnoreCase("m"))
					{
						txtWindSpeedView.setText(SharedPreferenceUtil.getString("WindSpeed","")+" mph");
					}
					else
					{
						txtWindSpeedView.setText(BaseActivity.getWindSpeed(SharedPreferenceUtil.getString("WindSpeed",""))+" kmph");
					}

					btnRefreshNews.clearAnimation();
					btnRefreshWeather.clearAnimation();
					btnRefreshWeather1.clearAnimation();
				} catch (Exception e) {
					e.printStackTrace();
					btnRefreshNews.clearAnimation();
					btnRefreshWeather.clearAnimation();
					btnRefreshWeather1.clearAnimation();
				}

		}

		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {			
		}

		@Override
		public void onSensorChanged(int sensor, float[] values) {
					
		}

	}

	/**
	 * Opens SoundList with the editor's state as extras: the row index, name, day list, time, _id
	 * and sound. setonClickListenerForAlarmView and btnDone read the same extra names from a
	 * launch intent. The activity then finishes.
	 */
	public void updateSound(String alarmTitle, String stime,
			ArrayList<String> selectedDay, String alrmId, String song) {

		Intent sound = new Intent(AlarmActivity.this, SoundList.class);
		sound.putExtra("updateListItem", zoomView_position);
		sound.putExtra("from", "Alarmr");
		sound.putExtra("alarmrName", alarmTitle);
		sound.putExtra("dayList", selectedDay);
		sound.putExtra("setTime", stime);
		sound.putExtra("_id", alrmId);
		sound.putExtra("song", song);
		startActivity(sound);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Moves the pager to the page and hands the time, flag and days to that page's fragment
	 * through updateAlarmList, with the page number as "where". instantiateItem returns the
	 * fragment the pager already holds. If that fragment has no view yet, getView returns null and
	 * a page-1 call does nothing.
	 */
	public void edtMode(View v, int position, String stime,
			String flags, String days) {

		if (v != null) {
			// The days argument is kept as the day list for later use. Nothing happens when v is
			// null.
			saveDaylist = days;
			viewPager.setCurrentItem(position);
			SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
					.getAdapter()).instantiateItem(viewPager, position);
			f.updateAlarmList(f.getView(), position, stime,
					flags, days);

		}

	}

	/**
	 * Refreshes the widgets, sets onLongClick so that a following item click does not open the
	 * editor, shows the list page and refreshes it. Position 0 leads to the off toast and any
	 * other value to the on toast. Only the off case checks the store before announcing that no
	 * alarm is set.
	 */
	public void changeAlarmIcon(int position) {
		updateWidget();
		onLongClick = true;
		viewPager.setCurrentItem(1);

		SectionFragment f = (SectionFragment) ((MyPagerAdapter) viewPager
				.getAdapter()).instantiateItem(viewPager, 1);
		// With empty flags, the posted runnable only rebuilds the pager outside edit mode; no time
		// or days are written.
		f.updateAlarmList(view, 1, "", "", "");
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
		// Opens FeedBack with the key "Alarm" and finishes this activity.
		Intent feeBack = new Intent(getApplicationContext(), FeedBack.class);
		feeBack.putExtra("key", "Alarm");
		startActivity(feeBack);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Requests are started on new threads, so all handling here is posted to the handler. Request
	 * 3 is weather: the parsed readings are stored in preferences and the news page redraws them.
	 * Request 5 is news: the stored items are replaced with the new entries. An error or a JSON
	 * failure still calls refreshWeather, which stops the refresh spin.
	 */
	@Override
	public void onResponse(final String response, int requestCode,
			boolean isError) {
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
							// An empty weather array stores "N-A" as the icon name.
							if (weatherArray.length() > 0) {
								weatherObj = weatherArray.getJSONObject(0);
								SharedPreferenceUtil.putValue("ImageName",
										weatherObj.getString("icon"));
							} else {
								SharedPreferenceUtil.putValue("ImageName",
										"N-A");
							}

							// "Weather" becomes "1", so the next build of the news page draws this
							// stored reading instead of fetching a new one.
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
							// The city name and country come from the first stored city, not from
							// the response.
							if (AlarmDAO.getCity().size() > 0) {
								SharedPreferenceUtil.putValue("CityName",
										AlarmDAO.getCity().get(0)
												.get("cityName"));
								SharedPreferenceUtil.putValue("Country",
										AlarmDAO.getCity().get(0).get("country"));
							}
							SharedPreferenceUtil.save();
							// Position 2 is the news page, whose fragment owns the weather views.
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
							// Old items are deleted before the loop, so after a successful parse
							// the store holds only this response's entries. A parse failure
							// part-way through keeps the items already added.
							dataList.clear();
							AlarmDAO.deleteNews();
							for (int i = 0; i < array.length(); i++) {
								data = new HashMap<String, String>();
								JSONObject entry = array.getJSONObject(i);
								data.put("title", entry.getString("title"));
								data.put("link", entry.getString("link"));
								dataList.add(data);
								// Each item is stored with the feed title and address joined by
								// the separator, followed by the entry's title and link.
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
