package com.oblavio.alarmr.dashbard;

import android.graphics.Color;
import android.hardware.SensorListener;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.circuler_seekbar.CircularSeekBar;
import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.WheelViewPuzzle;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AlarmActivity extends BaseActivity implements HttpCallback {
	
	/**
	 * Shared AM/PM state, where 0 means AM and 1 means PM. It is static, so every fragment
	 * instance reads and writes the same value.
	 */
	public static int ampm;
	private Handler handler = new Handler();
	public static boolean isChangeProgress;

	public static class SectionFragment extends Fragment implements
			View.OnClickListener, SensorListener {

		
		private Animation animHide;
		private CircularSeekBar timeControl = null;
		private TextView txtTime = null;
		private TextView txtTime2 = null;
		private RelativeLayout rlayout = null;
		private int hour = 0;
		private int min = 0;
		private String hour1 = "";
		private String min1 = "";
		private Button btnCancelAmarm;
		private Button btnSetAlarm1;
		private Button btnCancel1;
		private WheelView wheelHours;
		private WheelView wheelMins;
		private WheelView wheelAmpm;
		private Button btnSetAlarm;
		private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");
		private LinearLayout llWheel;
		private String currentDeviceFormat = "12";
		private int currentProgress = 0;
		private Handler handler = new Handler();
		/**
		 * True while a wheel is being dragged. It suppresses per-item updates until scrolling
		 * ends.
		 */
		private boolean timeScrolled = false;
		
		/**
		 * Binds the set-alarm views and starts the dial and labels at the current time in the
		 * device's 12- or 24-hour format. It also wires the dial and wheels so that changing
		 * either one updates the labels.
		 */
		public void initViewForSetAlarm(View rootView) {
			timeControl = (CircularSeekBar) rootView.findViewById(R.id.clock);
			llWheel = (LinearLayout) rootView.findViewById(R.id.llWheel);

			// If the wheel panel is visible, it plays the hide animation and is then removed from
			// layout. animHide must already be loaded before this runs.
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
			NumericWheelAdapter hourAdapter = new NumericWheelAdapter(
					(AlarmActivity) getActivity(), 0, 59, "%02d");
			hourAdapter.setItemResource(R.layout.wheel_text_item);
			hourAdapter.setItemTextResource(R.id.text);
			hourAdapter.setTextColor(Color.WHITE);
			// The minute wheel gets a 0–59, two-digit adapter and wraps around past 59.
			wheelMins.setViewAdapter(hourAdapter);
			wheelMins.setCyclic(true);

			ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
					(AlarmActivity) getActivity(), new String[] { "AM", "PM" });
			ampmAdapter.setItemResource(R.layout.wheel_text_item);
			ampmAdapter.setItemTextResource(R.id.text);
			ampmAdapter.setTextColor(Color.WHITE);
			wheelAmpm.setViewAdapter(ampmAdapter);
			
			

			txtTime2.setOnClickListener(this);
			btnCancelAmarm.setOnClickListener(this);
			btnSetAlarm.setOnClickListener(this);
			// TIME_12_24 can be unset, which leaves the "12" default. Only a value containing "24"
			// selects the 24-hour layout.
			if (Settings.System.getString(getActivity().getContentResolver(),
					Settings.System.TIME_12_24) != null) {
				currentDeviceFormat = Settings.System.getString(getActivity()
						.getContentResolver(), Settings.System.TIME_12_24);
			}
			if (currentDeviceFormat.contains("24")) {
				String[] time = sdfFor24.format(new Date()).split(":");
				// HH already pads the hour. Parsing it and padding again keeps the "09" form, with
				// the leading zero only for 0–9.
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
				// The dial spans a full day only in 24-hour mode (1440 minutes). No max is set
				// here for 12-hour mode.
				timeControl.setMax(24 * 60);
				currentProgress = Integer.valueOf(time[0]) * 60
						+ Integer.valueOf(time[1]);
			} else {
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
				// In 12-hour mode the progress uses the 12-hour clock hour, with AM/PM kept apart
				// in ampm. For example, 03:07 PM gives 3*60+7 = 187.
				currentProgress = Integer.valueOf(time1[0]) * 60
						+ Integer.valueOf(time1[1]);
				// The marker comes from SimpleDateFormat in the default locale. ampm becomes 1
				// only when that text contains "PM".
				if (time[1].contains("PM")) {
					ampm = 1;
				} else {
					ampm = 0;
				}
				// Shows the time and the AM/PM marker on two lines. The tag keeps the one-line
				// form, without tabs or newline.
				txtTime.setText("\t" + hour1 + ":" + min1 + " \n " + "\t"
						+ " " + time[1].toUpperCase());
				txtTime.setTag(hour1 + ":" + min1 + " "
						+ time[1].toUpperCase());
				// This first display uses unpadded parts, for example "3:7 PM". The later updates
				// pad both parts to two digits.
				txtTime2.setText(Integer.valueOf(time1[0]) + ":"
						+ Integer.valueOf(time1[1]) + " "
						+ time[1].toUpperCase());
			}

			timeControl.setProgress(currentProgress);
			timeControl
					.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(CircularSeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(CircularSeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(CircularSeekBar seekBar,
								final int progress, boolean fromUser) {
							// Posted so that the label updates run as a separate message on this
							// handler's thread, not inside the seek bar callback.
							handler.post(new Runnable() {

								@Override
								public void run() {
									// The button row is shown only when the shared static flag is
									// set. It is never hidden here.
									if (isChangeProgress)
										rlayout.setVisibility(View.VISIBLE);
									// Progress counts minutes on the dial. For example, 615 gives
									// hour 10 and min 15, shown as "10:15".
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
										// Moving the seek bar never changes ampm. The suffix comes
										// from the last value set by initialisation or the AM/PM
										// wheel.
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

			OnWheelClickedListener click = new OnWheelClickedListener() {
				@Override
				public void onItemClicked(WheelView wheel, int itemIndex) {
					// Tapping an item scrolls it into the selected slot with animation.
					wheel.setCurrentItem(itemIndex, true);
				}

				@Override
				public void onItemClicked(WheelViewPuzzle wheel, int itemIndex) {
				}
			};

			OnWheelChangedListener changed = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// While a wheel is being dragged, change events are ignored. The display and
					// the seek bar are refreshed once, in onScrollingFinished.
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
						
						// Progress is rebuilt from the wheel positions as hour*60 + minute. For
						// example, items 7 and 30 give 450.
						currentProgress = selectedItem * 60
								+ wheelMins.getCurrentItem();
						timeControl.setProgress(currentProgress);
					} 						
				}

				@Override
				public void onChanged(WheelViewPuzzle wheel, int oldValue, int newValue) {
				}
			};
			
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
			
			wheelHours.addClickingListener(click);
			wheelMins.addClickingListener(click);
			wheelHours.addScrollingListener(scrolled);
			wheelMins.addScrollingListener(scrolled);
			// All three wheels share the same listeners, so an AM/PM change also refreshes the
			// labels and the dial.
			wheelHours.addChangingListener(changed);
			wheelMins.addChangingListener(changed);
			wheelAmpm.addChangingListener(changed);
			wheelAmpm.addClickingListener(click);
			wheelAmpm.addScrollingListener(scrolled);
		}

	}

}
