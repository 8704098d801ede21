/*
 * Home-screen widget provider that shows the first stored alarm and lets the user switch it on or
 * off or refresh the display. onUpdate reads the device's 12/24-hour setting into a static field,
 * then redraws through updateAppWidget and pushWidgetUpdate, which build the full RemoteViews from
 * AlarmDAO rows and attach the click broadcasts. Those clicks return to onReceive. WIDGET_ON_OFF
 * flips the Status of the widget row in AlarmDAO and cancels or schedules its AlarmManager
 * broadcast. WIDGET_REFRESH reruns onUpdate. The static fields (the AlarmManager, the time format
 * and two formatters) are shared by every instance of the provider.
 */
package com.oblavio.alarmr.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.SplashActivity;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.playAlarmUtils.AlarmManagerBroadcastReceiver;
import com.oblavio.storage.SharedPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AlarmrWidget extends AppWidgetProvider {
	private Context				context;

	/**
	 * Created once per provider instance and then changed in place by the on/off handler. Only the
	 * hour, minute and second are overwritten, so the date comes from when the instance was made.
	 */
	private Calendar			calendar		= Calendar.getInstance();

	/**
	 * Custom actions sent by the widget's own buttons: pushWidgetUpdate builds their
	 * PendingIntents, and onReceive matches them ignoring case.
	 */
	public static String		WIDGET_ON_OFF	= "WIDGET_BUTTON";
	public static String		WIDGET_REFRESH	= "WIDGET_REFRESH";

	public static boolean		flag			= false;
	private int					appWidgetId;
	private static AlarmManager	am;
	public static final String	ACTION_AUTO_UPDATE	= "AUTO_UPDATE";

	/**
	 * Holds the system TIME_12_24 value, "12" until onUpdate reads a non-null setting.
	 * pushWidgetUpdate treats any value containing "24" as 24-hour.
	 */
	private static String		currentDeviceFormat		= "12";
	/**
	 * Both formatters render epoch millis in the default time zone. A timestamp at 7:05 pm local
	 * gives "19:05" here and "07:05 PM" below, with the AM/PM text taken from the default locale.
	 */
	static private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
	static private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		this.context = context;
		final int N = appWidgetIds.length;

		// Perform this loop procedure for each App. Widget that belongs to this
		// provider.
		for (int i = 0; i < N; i++) {

			am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			appWidgetId = appWidgetIds[i];
			// When the setting is null, the value held from before is kept.
			if(android.provider.Settings.System.getString(context.getContentResolver(),android.provider.Settings.System.TIME_12_24)!=null)
				currentDeviceFormat=android.provider.Settings.System.getString(context.getContentResolver(),android.provider.Settings.System.TIME_12_24);


			// updateAppWidget ignores the id and redraws every instance, so with N widgets the
			// full redraw runs N times.
			updateAppWidget(context, appWidgetManager, appWidgetId);

		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		this.context = context;
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			appWidgetId = appWidgetIds[i];
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// Starts empty and collects only the image set below, so the partial update at the end
		// changes nothing else.
		final RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.layout_alarmr_widget);


		if (WIDGET_ON_OFF.equalsIgnoreCase(intent.getAction())) {

			// Row 0 of getWidgetAlarmrData decides the direction, where Status "1" means on.
			// Turning off rewrites that row with Status "0", keeps every other column, and then
			// cancels its broadcast.
			if (AlarmDAO.getWidgetAlarmrData().get(0).get("Status").equalsIgnoreCase("1")) {
				AlarmDAO.updateAlarmData(AlarmDAO.getWidgetAlarmrData().get(0).get("_id"),
						AlarmDAO.getWidgetAlarmrData().get(0).get("Time"),AlarmDAO.getWidgetAlarmrData().get(0).get("TimeStamp"), AlarmDAO.getWidgetAlarmrData().get(0).get("AlarmName"), AlarmDAO.getWidgetAlarmrData()
								.get(0).get("SongName"), AlarmDAO.getWidgetAlarmrData().get(0).get("DayList"), "0",
						AlarmDAO.getWidgetAlarmrData().get(0).get("day"));
				widgetView.setImageViewResource(R.id.widget_alarm_image, R.drawable.alarmr_widget_off);
				intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
				// Request code 0 and an Intent for the same receiver match the PendingIntent set
				// when turning on, because extras are not part of Intent matching. That is why
				// cancel removes that alarm.
				final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
				if (am == null)
					am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				am.cancel(pendingIntent);
				Toast.makeText(context, "Alarmr is deactive", Toast.LENGTH_SHORT).show();
			} else {

				// Turning on stores Status "1" and schedules one broadcast to
				// AlarmManagerBroadcastReceiver, carrying the extras set below.
				AlarmDAO.updateAlarmData(AlarmDAO.getWidgetAlarmrData().get(0).get("_id"),
						AlarmDAO.getWidgetAlarmrData().get(0).get("Time"),AlarmDAO.getWidgetAlarmrData().get(0).get("TimeStamp"), AlarmDAO.getWidgetAlarmrData().get(0).get("AlarmName"), AlarmDAO.getWidgetAlarmrData()
								.get(0).get("SongName"), AlarmDAO.getWidgetAlarmrData().get(0).get("DayList"), "1",
						AlarmDAO.getWidgetAlarmrData().get(0).get("day"));

				intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
				intent.putExtra("snooze", 0);
				intent.putExtra("time", "");

				// A DayList longer than three characters, such as "Mon, Tue", is sent as
				// "multiple". A bare name such as "Mon" is sent as "single".
				if (AlarmDAO.getWidgetAlarmrData().get(0).get("DayList").length() > 3)
					intent.putExtra("day", "multiple");
				else
					intent.putExtra("day", "single");

				intent.putExtra("AlarmPosition", 0);
				final PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(context, 0, intent, 0);
				if (am == null)
					am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// The row's hour and minute today, or tomorrow once that time has passed.
				String time = sdfFor24.format(Long.parseLong(AlarmDAO.getWidgetAlarmrData().get(0).get("TimeStamp")));
				// If the stored time is 06:30 and it is now 21:00, today's 06:30:00 is before now,
				// so the next step adds a day.
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
				calendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
				calendar.set(Calendar.SECOND, 0);
				if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DAY_OF_MONTH, 1);
				// One-shot wake-up alarm at that wall-clock time.
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntentAlarm);
				widgetView.setImageViewResource(R.id.widget_alarm_image, R.drawable.alarmr_widget);
				// Announces the ALARM_CHANGED action with alarmSet true to any receiver listening
				// for it.
				final Intent alarmChangedIntent = new Intent("android.intent.action.ALARM_CHANGED");
				alarmChangedIntent.putExtra("alarmSet", true);
				context.sendBroadcast(alarmChangedIntent);
				Toast.makeText(context, "Alarmr is active", Toast.LENGTH_SHORT).show();

			}

		}


		// Dispatches the standard widget actions to onUpdate, onDeleted and the others; the custom
		// actions are handled above and below.
		super.onReceive(this.context, intent);

		final ComponentName componentName = new ComponentName(context, AlarmrWidget.class);
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// The refresh button redraws every placed widget from the stored alarms.
		if (WIDGET_REFRESH.equalsIgnoreCase(intent.getAction()))
			onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(componentName));
		// Runs for every broadcast, after super has dispatched it: only what was set here (the
		// on/off image) is merged into the drawn widget.
		appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(componentName), widgetView);
	}


	/**
	 * Builds a new formatter on each call, giving text such as "07:05 PM".
	 */
	private String currentTime12() {
		return new SimpleDateFormat("hh:mm a").format(new Date());
	}

	private String currentTime24() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}


	@Override
	public void onEnabled(Context context) {
		this.context = context;
	}

	@Override
	public void onDisabled(Context context) {
		this.context = context;
	}

	/**
	 * The appWidgetId is not used: the views are built once and pushed to every instance of this
	 * provider.
	 */
	static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

		final RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.layout_alarmr_widget);
		pushWidgetUpdate(context, widgetView);

	}

	/**
	 * Rebuilds the whole widget from AlarmDAO.getAlarmData(), showing its first row.
	 */
	private static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {

		final ComponentName myWidget = new ComponentName(context, AlarmrWidget.class);
		final AppWidgetManager manager = AppWidgetManager.getInstance(context);

		// The background drawable is chosen by name from preferences, with "background2" as the
		// default. getIdentifier returns 0 when no drawable has that name.
		final int resId = context.getResources().getIdentifier(SharedPreferenceUtil.getString("background", "background2"), "drawable",
				context.getPackageName());
		remoteViews.setImageViewResource(R.id.widget_main, resId);

		remoteViews.setViewVisibility(R.id.widget_main, View.VISIBLE);

		// If any row's Status contains "1", ll1 and ll_3 show row 0. Otherwise ll2 is shown alone,
		// which also happens when there are no rows. Row 0 is shown even when only another row is
		// on, so its image is chosen from its own Status.
		if (AlarmDAO.getAlarmData().size() > 0) {
			boolean anyAlarmOn = false;
			for (int k = 0; k < AlarmDAO.getAlarmData().size(); k++) {
				if (AlarmDAO.getAlarmData().get(k).get("Status").contains("1")) {
					anyAlarmOn = true;

					break;
				}
			}
			if (anyAlarmOn) {
				list.clear();
				list.add(AlarmDAO.getAlarmData().get(0));
				remoteViews.setViewVisibility(R.id.widget_ll_3, View.VISIBLE);
				if (AlarmDAO.getAlarmData().get(0).get("Status").contains("1"))
					remoteViews.setImageViewResource(R.id.widget_alarm_image, R.drawable.alarmr_widget);
				else if (AlarmDAO.getAlarmData().get(0).get("Status").contains("0"))
					remoteViews.setImageViewResource(R.id.widget_alarm_image, R.drawable.alarmr_widget_off);

				// A title containing the placeholder "Set alarm title" hides the title view.
				if (AlarmDAO.getAlarmData().get(0).get("AlarmName").contains("Set alarm title"))
					remoteViews.setViewVisibility(R.id.widget_title, View.GONE);
				else {
					remoteViews.setViewVisibility(R.id.widget_title, View.VISIBLE);
					remoteViews.setTextViewText(R.id.widget_title, AlarmDAO.getAlarmData().get(0).get("AlarmName"));
				}

				// In 24-hour mode a single view holds "HH:mm". Otherwise "hh:mm a" is split on its
				// space, so "07:05 PM" puts "07:05" in the time view and "PM" in the AM/PM view.
				if (currentDeviceFormat.contains("24")) {
					remoteViews.setTextViewText(R.id.widget_time,
							sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(0).get("TimeStamp"))));
				} else {
					remoteViews.setTextViewText(R.id.widget_time,
							sdfFor12.format(Long.parseLong(AlarmDAO.getAlarmData().get(0).get("TimeStamp"))).split(" ")[0]);
					remoteViews.setTextViewText(R.id.widget_ampm,
							sdfFor12.format(Long.parseLong(AlarmDAO.getAlarmData().get(0).get("TimeStamp"))).split(" ")[1]);
				}

				remoteViews.setViewVisibility(R.id.widget_ll2, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_ll1, View.VISIBLE);


				// "[Mon, Wed]" becomes "Mon, Wed" and then splits into "Mon" and "Wed". Every
				// label is reset to gray first so that days dropped since the last draw do not
				// stay white.
				String dayList = AlarmDAO.getAlarmData().get(0).get("DayList").replace("[", "").replace("]", "").trim();
				remoteViews.setTextColor(R.id.widget_day1, Color.GRAY);
				remoteViews.setTextColor(R.id.widget_day2, Color.GRAY);
				remoteViews.setTextColor(R.id.widget_day3, Color.GRAY);
				remoteViews.setTextColor(R.id.widget_day4, Color.GRAY);
				remoteViews.setTextColor(R.id.widget_day5, Color.GRAY);
				remoteViews.setTextColor(R.id.widget_day6, Color.GRAY);
				remoteViews.setTextColor(R.id.widget_day7, Color.GRAY);

				// Mon through Sat map to day1 through day6, and Sun maps to day7. Names match
				// ignoring case, and any other token is skipped.
				for (int j = 0; j < dayList.split(", ").length; j++) {
					if (dayList.split(", ")[j].trim().equalsIgnoreCase("Sun"))
						remoteViews.setTextColor(R.id.widget_day7, Color.WHITE);
					else if (dayList.split(", ")[j].trim().equalsIgnoreCase("Mon"))
						remoteViews.setTextColor(R.id.widget_day1, Color.WHITE);
					else if (dayList.split(", ")[j].trim().equalsIgnoreCase("Tue"))
						remoteViews.setTextColor(R.id.widget_day2, Color.WHITE);
					else if (dayList.split(", ")[j].trim().equalsIgnoreCase("Wed"))
						remoteViews.setTextColor(R.id.widget_day3, Color.WHITE);
					else if (dayList.split(", ")[j].trim().equalsIgnoreCase("Thu"))
						remoteViews.setTextColor(R.id.widget_day4, Color.WHITE);
					else if (dayList.split(", ")[j].trim().equalsIgnoreCase("Fri"))
						remoteViews.setTextColor(R.id.widget_day5, Color.WHITE);
					else if (dayList.split(", ")[j].trim().equalsIgnoreCase("Sat"))
						remoteViews.setTextColor(R.id.widget_day6, Color.WHITE);
				}
				remoteViews.setViewVisibility(R.id.widget_refresh, View.VISIBLE);
			} else {
				remoteViews.setViewVisibility(R.id.widget_ll1, View.GONE);
				remoteViews.setViewVisibility(R.id.widget_ll2, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.widget_ll_3, View.GONE);
			}
		} else {
			remoteViews.setViewVisibility(R.id.widget_ll1, View.GONE);
			remoteViews.setViewVisibility(R.id.widget_ll2, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_ll_3, View.GONE);
		}



		// Both buttons use request code 0 but have different actions, so they get separate
		// PendingIntents. FLAG_UPDATE_CURRENT reuses an existing one.
		remoteViews.setOnClickPendingIntent(R.id.widget_alarm_image,
				PendingIntent.getBroadcast(context, 0, new Intent(WIDGET_ON_OFF), PendingIntent.FLAG_UPDATE_CURRENT));

		remoteViews.setOnClickPendingIntent(R.id.widget_refresh,
				PendingIntent.getBroadcast(context, 0, new Intent(WIDGET_REFRESH), PendingIntent.FLAG_UPDATE_CURRENT));

		// The background and the empty-state layout both open SplashActivity. They share request
		// code 1000 and an equal Intent, so they resolve to one PendingIntent.
		remoteViews.setOnClickPendingIntent(R.id.widget_main,
				PendingIntent.getActivity(context, 1000, new Intent(context, SplashActivity.class), 0));

		remoteViews.setOnClickPendingIntent(
				R.id.widget_ll2,
				PendingIntent.getActivity(context, 1000, new Intent(context, SplashActivity.class), 0));

		// The date line, such as "Monday, 06 Jan", shows when this redraw ran and changes only on
		// the next update.
		remoteViews.setTextViewText(R.id.widget_date, DateFormat.format("EEEE, dd MMM", new Date()).toString());
		// Pushes the views to every instance of this provider by component name, replacing their
		// whole layout.
		manager.updateAppWidget(myWidget, remoteViews);
	}



	private static ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
}
