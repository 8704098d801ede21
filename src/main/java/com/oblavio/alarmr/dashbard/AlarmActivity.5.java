package com.oblavio.alarmr.dashbard;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.SensorListener;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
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
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AlarmActivity extends BaseActivity implements HttpCallback {

	/**
	 * Static, so one value is shared by every instance and outlives a recreated activity; zoomView
	 * writes it and the time display reads it.
	 */
	private static int zoomView_position = 0;
	private Handler handler = new Handler();

	public static class SectionFragment extends Fragment implements View.OnClickListener, SensorListener {

		// View
		private RelativeLayout expandedLayout;
		private EditText editAlarm;
		private static boolean isEditAlarm = false;
		private ImageView imgAlarmUpdate;
		private TextView txtDay1, txtDay2, txtDay3, txtDay4, txtDay5, txtDay6, txtDay7;
		private TextView displayAlarm;
		private TextView sound = null;

		// Day Status
		private int day1status = 0, day2status = 0, day3status = 0, day4status = 0, day5status = 0, day6status = 0, day7status = 0;

		// Variable
		private AlarmListAdapter listAdapter;
		private WorldClockListAdapter wcAdapter;
		private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");
		private String currentDeviceFormat = "12";
		private ListView alarmList, listWorldClock;
		private TextView txtAddCity;
		private Button btnAddCity;
		private ArrayList<String> dayList = new ArrayList<String>();
		private LinearLayout ll_alram_view;
		private Handler handler = new Handler();

		/* Initialize World Clock List */
		public void initForWorldClock(View view) {

			listWorldClock = (ListView) view.findViewById(R.id.listWorldClock);
			listWorldClock.setDividerHeight(0);

			btnAddCity = (Button) view.findViewById(R.id.btnAddCity);
			btnAddCity.setOnClickListener(SectionFragment.this);

			txtAddCity = (TextView) view.findViewById(R.id.txtAddCity);
			txtAddCity.setOnClickListener(SectionFragment.this);

			// With no cities saved, the text prompt replaces the add button.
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
							handler.post(new Runnable() {

								@Override
								public void run() {
									deleteClock(position);
									// Rebuilt from a fresh read so the list reflects the removal;
									// the prompt and button toggle below repeats the rule from
									// init.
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

					return false;
				}
			});
		}

		/* Method to remove a city from the world clock */
		private void deleteClock(int position) {
			// Read the name before removing, since afterwards this position may hold another city.
			final String alarmName = (String) AlarmDAO.getCityLatLng().get(position).get("cityName");
			// Position is an index into getCityLatLng, which the adapter is built from, so both
			// must keep the same order.
			AlarmDAO.removeCity((String) AlarmDAO.getCityLatLng().get(position).get("_id"));
			handler.post(new Runnable() {

				@Override
				public void run() {

					showToast(alarmName + " is removed from world clock");
				}
			});
		}

		/* Delete Alarm from Local DB */
		private void deleteAlarmFromLocalDB(int position) {

			AlarmDAO.removeAlarm((String) AlarmDAO.getAlarmData().get(position).get("_id"));
			showToast("Alarm is Deleted");
			((AlarmActivity) getActivity()).updateWidget();
		}

		/* Method for zoom view */
		protected void zoomView(int position) {
			try {
				zoomView_position = position;
				isEditAlarm = true;

				// Only the day update is guarded; the reads below index the list directly. An
				// out-of-range position throws, and the catch at the end swallows it before the
				// layouts are switched, so the list view stays shown.
				if (AlarmDAO.getAlarmData().size() > zoomView_position) {
					setViewAlarmDay(zoomView_position);
				}

				// Initialize Zoom View
				editAlarm.setText(AlarmDAO.getAlarmData().get(position).get("AlarmName"));

				if (AlarmDAO.getAlarmData().get(position).get("Status").equalsIgnoreCase("1")) {
					imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1);
				} else {
					imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1_off);
					// An alpha of 100 out of 255 dims the icon of an alarm that is off.
					imgAlarmUpdate.setAlpha(100);
				}

				// Alarm Time
				if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
					// USER CHANGED TIME FORMAT
					currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(),
							Settings.System.TIME_12_24);
				}

				// TIME_12_24 is normally "12" or "24". When it is null, the default "12" is kept
				// and the 12-hour pattern is used.
				if (currentDeviceFormat.contains("24")) {
					// TimeStamp is stored as epoch milliseconds in a string; a non-numeric value
					// throws NumberFormatException, which the outer catch absorbs.
					displayAlarm.setText(sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(zoomView_position)
							.get("TimeStamp"))));
				} else {
					displayAlarm.setText(sdfFor12.format(Long.parseLong(AlarmDAO.getAlarmData().get(zoomView_position)
							.get("TimeStamp"))));
				}

				// SongName holds fields joined by "@Alarmr@", and only the first is shown. Without
				// the separator, the whole string is shown.
				sound.setText(AlarmDAO.getAlarmData().get(position).get("SongName").split("@Alarmr@")[0]);

				ll_alram_view.setVisibility(View.GONE);
				expandedLayout.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/* Update Day View */
		public void setViewAlarmDay(final int position) {
			// Posted, so the day views update after zoomView returns. The size is checked again in
			// run because the data may change before it runs.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (AlarmDAO.getAlarmData().size() > position) {
						dayList = new ArrayList<String>();
						// DayList is kept in list form, e.g. "[Sun, Wed]", which becomes "Sun,
						// Wed" and then Sun and Wed after the split and trim.
						String days = AlarmDAO.getAlarmData().get(position).get("DayList").replace("[", "").replace("]", "")
								.toString().trim();

						// Every day is reset to 1 (disabled) before matching, so a day not listed
						// stays off. An empty DayList splits into one empty token that matches
						// nothing.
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
								if (days.split(",")[i].toString().trim().equalsIgnoreCase(dayName[j].trim())) {

									if (days.split(",")[i].toString().trim().equalsIgnoreCase("Sun")) {
										day1status = 0;
										enableDays("Sun", txtDay1);
									} else if (days.split(",")[i].toString().trim().equalsIgnoreCase("Mon")) {
										day2status = 0;
										enableDays("Mon", txtDay2);
									} else if (days.split(",")[i].toString().trim().equalsIgnoreCase("Tue")) {
										day3status = 0;
										enableDays("Tue", txtDay3);
									} else if (days.split(",")[i].toString().trim().equalsIgnoreCase("Wed")) {
										day4status = 0;
										enableDays("Wed", txtDay4);
									} else if (days.split(",")[i].toString().trim().equalsIgnoreCase("Thu")) {
										day5status = 0;
										enableDays("Thu", txtDay5);
									} else if (days.split(",")[i].toString().trim().equalsIgnoreCase("Fri")) {
										day6status = 0;
										enableDays("Fri", txtDay6);
									} else if (days.split(",")[i].toString().trim().equalsIgnoreCase("Sat")) {
										day7status = 0;
										enableDays("Sat", txtDay7);
									}
									// Day names are distinct, so scanning stops at the first
									// match.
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
			return new SimpleDateFormat("hh:mm a").format(new Date());
		}

		private String currentTime24() {
			return new SimpleDateFormat("HH:mm").format(new Date());
		}
	}
}
