package com.oblavio.alarmr.dashbard;

import android.app.AlarmManager;
import android.content.Context;
import android.hardware.SensorListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.circuler_seekbar.CircularSeekBar;
import com.oblavio.alarmr.dao.AlarmDAO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.WheelViewPuzzle;

public class AlarmActivity extends BaseActivity implements HttpCallback{
	private static int zoomView_position;
	
	private Handler handler = new Handler();
	public static boolean isChangeProgress;
	/**
	 * This is shared across all fragments: 1 after a PM time is parsed, 0 otherwise.
	 */
	public static  int ampm;
	/**
	 * One fragment class serves four pages, chosen by the "section_number" argument (0 set alarm,
	 * 1 alarm list, 2 news, 3 world clock). Only the views of the chosen page are bound, and the
	 * rest stay null.
	 */
	public static class SectionFragment extends Fragment implements View.OnClickListener,SensorListener{
		
		private CircularSeekBar timeControl = null;
		private LinearLayout ll_alram_view;
		private RelativeLayout expandedLayout;
		private TextView txtTime = null;
		private TextView txtTime2 = null;
		/**
		 * This flag is static, so all SectionFragment instances share it. Building or refreshing
		 * the world-clock page resets it to false.
		 */
		private static boolean isEditAlarm;
		private TextView sound = null;
		private RelativeLayout rlayout = null;
		private int hour = 0;
		private int min = 0;
		private String hour1 = "";
		private String min1 = "";
		private Button btnSetAlarm;
		private Button btnSetAlarm1;
		private TextView txtTimeType;
		private String soundName = null, soundPath = null;
		private EditText editAlarm;
		private TextView displayAlarm;
		private ListView alarmList;
		private ListView listWorldClock;
		private ImageView imgAlarmUpdate;
		private AlarmListAdapter listAdapter;
		private WorldClockListAdapter wcAdapter;
		private Context context;
		private Button btnCancel;
		private Button btnDone;
		private Button btnAddCity;
		private int day1status=0,day2status=0,day3status=0,day4status=0,day5status=0,day6status=0,day7status=0;
		private TextView txtDay1;
	    private TextView txtDay2;
	    private TextView txtDay3;
	    private TextView txtDay4;
	    private TextView txtDay5;
	    private TextView txtDay6;
	    private TextView txtDay7;
		private TextView btnRefreshWeather1;
		 private Calendar calendar = Calendar.getInstance();
		 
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
		
	    private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
		private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");
		/**
		 * Only a value containing "24" switches parsing and display to 24-hour mode.
		 */
		private String currentDeviceFormat="12";

		private Animation animShow;
		private Animation animHide;
		private int currentProgress = 0;

		private LinearLayout llSetNewsFeed;

		private LinearLayout llSetSchedule;
		private LinearLayout llSchedule;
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
		  private ArrayList<String> dayList=new ArrayList<String>();
		  private LinearLayout llWheel;
		  private LinearLayout llsetWeather;
		  private AlarmManager am;
		
		private Handler handler=new Handler();
		private boolean timeScrolled=false;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View rootView=null;
			context =getActivity();
			am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			this.animShow= AnimationUtils.loadAnimation(getActivity(), R.anim.popup_show);
			this.animHide= AnimationUtils.loadAnimation(getActivity(), R.anim.popup_hide);
			
			// getArguments() must be present and carry "section_number". Any value other than 0..3
			// returns a null view.
			if (getArguments().getInt("section_number") == 0) {
				rootView = inflater.inflate(R.layout.layout_setalarmr,container, false);
				initViewForSetAlarm(rootView);
			} else if (getArguments().getInt("section_number") ==1) {
				rootView = inflater.inflate(R.layout.layout_viewalarmrlist,
						container, false);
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
				
				if (listWorldClock!=null) {
					isEditAlarm=false;
					wcAdapter = new WorldClockListAdapter(getActivity(),AlarmDAO.getCityLatLng());
					listWorldClock.setAdapter(wcAdapter);
					// An empty city list shows the add-city hint text in place of the button.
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

		
		public void updateAlarmList()
		{
			// The refresh is branched on the same section number used in onCreateView, so each
			// branch touches only the views that page bound.
			if (getArguments().getInt("section_number")== 0) {
				if (currentDeviceFormat.contains("24")) {
					String time []= sdfFor24.format(new Date()).split(":");
					// The hour and minute are parsed and then padded back to two digits. For
					// example, "07:05" gives hour1 "07" and min1 "05".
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
					// Progress is minutes since midnight, from 0 to 1439. For example, 13:45 gives
					// 13*60+45 = 825.
					currentProgress = (Integer.valueOf(time[0]) * 60)+ Integer.valueOf(time[1]);
					 txtTime.setText(hour1 + ":"+ min1);
					 txtTime2.setText(hour1 + ":"+ min1);
					 currentProgress = (Integer.valueOf(time[0])*60)+Integer.valueOf(time[1]);
				} else {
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
					// In 12-hour mode the hour runs from 1 to 12, so progress covers only 60..779.
					// For example, 07:05 PM gives 425, the same value as 07:05 AM. Whether it is
					// AM or PM is carried separately in ampm.
					currentProgress = (Integer.valueOf(time1[0]) * 60)+ Integer.valueOf(time1[1]);
					// ampm becomes 1 only if the formatter's marker text contains "PM". The marker
					// comes from the default locale.
					if (time[1].contains("PM")) {
						ampm=1;
					}else{
						ampm=0;
					}
					
					txtTime.setText("\t" + hour1 + ":"+ min1 +" \n \t "+ time[1].toUpperCase());
					// The tag keeps a single-line "hh:mm AM" form of the time, separate from the
					// tabbed two-line text shown on screen.
					txtTime.setTag(hour1 + ":"+ min1 +" "+ time[1].toUpperCase());
					// This text uses plain integers without leading zeros.
					txtTime2.setText(Integer.valueOf(time1[0]) + ":"+ Integer.valueOf(time1[1]) +" "+ time[1].toUpperCase());
				}
				// The seek bar is moved to the current time, and then the change flag is cleared.
				timeControl.setProgress(currentProgress);
				isChangeProgress=false;
				rlayout.setVisibility(View.VISIBLE);
				// The wheel picker is animated out only if it is showing, so the hide animation
				// never runs on a view that is already gone.
				if (llWheel.getVisibility() == View.VISIBLE) {
					llWheel.startAnimation(animHide);
					llWheel.setVisibility(View.GONE);
				}	
			}else if (getArguments().getInt("section_number") ==1) {

				setViewAlarmAdapter();
				// Toggling runs only once the alarm-list views are bound. In edit mode the
				// expanded panel replaces the list.
				if (expandedLayout!=null) {
					if (isEditAlarm) {
						ll_alram_view.setVisibility(View.GONE);
						// With no stored alarms, the default placeholder is shown.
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
					// This restores the day selection for the alarm that was last expanded.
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
		 * The try block covers only the code that runs now. The Runnable posted for where == 1
		 * runs later on the handler's looper, so exceptions thrown inside it are not caught here.
		 * A null flags only reaches this catch on the where == 0 path.
		 */
		public void updateAlarmList(final View v,int where,final String setString, final String flags, final String dataL) {
		   try {
			if (where == 0) {
   				 // setString is "HH:mm" in 24-hour mode and "h:mm AM" or "h:mm PM" otherwise,
   				 // split the same way as the current-time path.
   				 if (flags.contains("t")) {
					if (currentDeviceFormat.contains("24")) {
						String time []= setString.split(":");
						
						txtTime.setText(Integer.valueOf(time[0]) + ":" + Integer.valueOf(time[1]));
						txtTime2.setText(Integer.valueOf(time[0]) + ":" + Integer.valueOf(time[1]));
						// For example, "07:05" gives 7*60+5 = 425.
						currentProgress = (Integer.valueOf(time[0])*60)+Integer.valueOf(time[1]);
					 }else {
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
					// The view updates are deferred to the handler's looper rather than applied in
					// this call.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							if (isEditAlarm) {
							ll_alram_view.setVisibility(View.GONE);
							expandedLayout.setVisibility(View.VISIBLE);
							Log.e("", "||||||||||||||||||");
							} else {
								((AlarmActivity)getActivity()).setRefresh();
							}
							 if (flags.contains("t")) {
									displayAlarm.setText(setString);
									 // dataL is a bracketed list such as "[Mon, Wed]". Stripping
									 // the brackets gives "Mon, Wed", and each comma-separated
									 // piece is trimmed before matching.
									 String newdata = dataL.replace("[", "").replace("]", "").toString().trim();
									 	// Every day is first disabled with status 1, and then only
									 	// the days named in dataL are set back to 0 and enabled.
									 	// So status 0 means the day is selected. An empty dataL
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
										// Matching ignores case. The inner loop stops at the first
										// matching day, and a name that is not one of the seven
										// abbreviations is skipped.
										for (int j = 0; j < days.length; j++) {
											if (newdata.split(",")[i].toString().trim().equalsIgnoreCase(days[j].trim())) {
												if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Sun")) {
													 day1status=0;
													 enableDays("Sun",txtDay1);
												} else  if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Mon")) {
													
													day2status=0;
													enableDays("Mon",txtDay2);
												}else  if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Tue")) {
													
													day3status=0;
													enableDays("Tue",txtDay3); 
												}else  if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Wed")) {
												
													day4status=0;
													enableDays("Wed",txtDay4);
												}else  if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Thu")) {
													
													day5status=0;
													enableDays("Thu",txtDay5);
												}else  if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Fri")) {
												
													day6status=0;
													enableDays("Fri", txtDay6);
												}else  if (newdata.split(",")[i].toString().trim().equalsIgnoreCase("Sat")) {
												
													day7status=0;
													enableDays("Sat", txtDay7);
												}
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
			e.printStackTrace();
		}
		}
		
		
		/* 
		 * Init view for View Alarm
		 * 
		 */
		
		public void initForViewAlarm(View rootView) {
			// If a lookup or cast fails, the trace is printed and the fields after it stay null.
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
			// With no stored alarms, the placeholder replaces the list.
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

	}
}
