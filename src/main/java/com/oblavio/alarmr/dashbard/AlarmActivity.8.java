package com.oblavio.alarmr.dashbard;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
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
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.storage.SharedPreferenceUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AlarmActivity extends BaseActivity implements HttpCallback {
	
	private ArrayList<String> list = new ArrayList<String>();
	
	private Handler handler = new Handler();
	
	/**
	 * Static, so a single flag is shared by all SectionFragment instances.
	 */
	public static boolean onLongClick;
	
	private static int zoomView_position;
	
	private View view;
	
	public static class SectionFragment extends Fragment implements View.OnClickListener ,SensorListener{

		
		private ListView alarmList;
		
		private static boolean isEditAlarm ;
		
		private TextView displayAlarm;
		
		private EditText editAlarm;
		
		private RelativeLayout rldefaultAlarm;
		
		private LinearLayout lldefaultAlarm,ll_alram_view;
		
		private TextView sound = null ;
		
		private String soundName = null;
		
		private String soundPath = null;
		
		private RelativeLayout expandedLayout;
		
		private Button btnDone,btnCancel;
		
		private int day1status = 0,day2status = 0,day3status = 0,day4status = 0,day5status = 0,day6status = 0,day7status = 0;
		
		private TextView txtDay1,txtDay2,txtDay3,txtDay4,txtDay5,txtDay6,txtDay7;
		
		private ArrayList<String> dayList = new ArrayList<String>();
		
		private Handler handler = new Handler();

		private TextView txtHumidityView, txtCityNameView, txtTemperatureView, txtWindSpeedView,txtTemperatureHigh,txtTemperatureLow;

		private ImageView imgAlarmUpdate,imgCityWeather;

		private Context context;

		private LinearLayout llWeather,llsetWeather,llNoWeather;

		private TextView btnRefreshNews,btnRefreshWeather,btnRefreshWeather1;

		
		public void setonClickListenerForAlarmView()
		{
			alarmList.setDividerHeight(0);
			alarmList.setCacheColorHint(0);
			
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
					SoundList.selectedSong = ((String) ((HashMap) AlarmDAO.getAlarmData().get(position)).get("SongName")).split("@Alarmr@")[0];
					// Index 1 requires the separator, so a value without "@Alarmr@" throws here.
					// For example, "Bell@Alarmr@/sdcard/bell.mp3" gives the name "Bell" and the
					// path "/sdcard/bell.mp3".
					SoundList.selectedSongPath = ((String) ((HashMap) AlarmDAO.getAlarmData().get(position)).get("SongName")).split("@Alarmr@")[1];
					// A click that follows a long press is swallowed once and the flag is reset,
					// so only a plain tap opens the zoomed view.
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
							// Posted to run after the dialog callback returns. The position is the
							// one captured at the long press, and the list is rebuilt before
							// cancelAlarm gets that same position.
							handler.post(new Runnable()
							{
								public void run()
								{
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
					// Returning false leaves the long press unconsumed, so the item click also
					// fires afterwards; the onLongClick flag set above is what keeps that click
					// from zooming.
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
			
			// With no extras the alarm list is shown; with extras the edit layout is shown,
			// prefilled from the intent.
			if(getActivity().getIntent().getExtras() == null){
				ll_alram_view.setVisibility(View.VISIBLE);
				expandedLayout.setVisibility(View.GONE);
			}
			else{
				try {
					if(getActivity().getIntent().getExtras() != null && (!getActivity().getIntent().getExtras().getString("key").equalsIgnoreCase("clock") || !getActivity().getIntent().getExtras().getString("key").equalsIgnoreCase("searchlocation"))){
						ll_alram_view.setVisibility(View.GONE);
						expandedLayout.setVisibility(View.VISIBLE);
						// Falls back to 0 when the intent has no "updateListItem".
						zoomView_position = getActivity().getIntent().getIntExtra("updateListItem", 0);
						sound.setText(SoundList.selectedSong);
						soundName = SoundList.selectedSong;
						soundPath = SoundList.selectedSongPath;
						editAlarm.setText(getActivity().getIntent().getStringExtra("alarmrName"));
						displayAlarm.setText(getActivity().getIntent().getStringExtra("setTime"));
						
						
						// dayList is replaced only when the extra is present; otherwise the
						// previous contents stay.
						if((ArrayList<String>)getActivity().getIntent().getSerializableExtra("dayList") != null){
							dayList.clear();
							dayList = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("dayList");
						}
						
						// Posted, so the day views are updated only after this setup method has
						// returned.
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								if(dayList != null && dayList.size() > 0)
								{
									// The list prints as "[Sun, Mon]" and becomes "Sun, Mon";
									// split(",") gives "Sun" and " Mon", and each token is trimmed
									// before it is compared.
									String daysDisplayFormat = dayList.toString().replace("[", "").replace("]", "").toString().trim();

									// Every day starts at status 1 and disabled; only days named
									// in the list are switched to 0 and enabled, so 0 marks a
									// selected day.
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

									// Matching ignores case, and tokens that name no day are
									// ignored; the break below stops after the first matching day.
									for(int i = 0 ; i < daysDisplayFormat.split(",").length; i ++ )
									{
										for(int j = 0; j < days.length ;j++)
										{
											if(daysDisplayFormat.split(",")[i].toString().trim().equalsIgnoreCase(days[j].trim()))
											{
												if( daysDisplayFormat.split(",")[i].toString().trim().equalsIgnoreCase("Sun") )
												{
													day1status = 0;
													enableDays("Sun", txtDay1);
												}
												else if( daysDisplayFormat.split(",")[i].toString().trim().equalsIgnoreCase("Mon") )
												{
													day2status = 0;
													enableDays("Mon", txtDay2);
												}
												else if( daysDisplayFormat.split(",")[i].toString().trim().equalsIgnoreCase("Tue") )
												{
													day3status = 0;
													enableDays("Tue", txtDay3);
												}
												else if(daysDisplayFormat. split(",")[i].toString().trim().equalsIgnoreCase("Wed") )
												{
													day4status = 0;
													enableDays("Wed", txtDay4);
												}
												else if(daysDisplayFormat. split(",")[i].toString().trim().equalsIgnoreCase("Thu") )
												{
													day5status = 0;
													enableDays("Thu", txtDay5);
												}
												else if(daysDisplayFormat. split(",")[i].toString().trim().equalsIgnoreCase("Fri") )
												{
													day6status = 0;
													enableDays("Fri", txtDay6);
												}
												else if(daysDisplayFormat. split(",")[i].toString().trim().equalsIgnoreCase("Sat") )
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
						// "04d" is the icon key used when no image name is stored; if
						// getIdentifier finds no drawable it returns 0, and the background is
						// cleared.
						int id = context.getResources().getIdentifier(BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName","04d")), "drawable", context.getPackageName());
						
						imgCityWeather.setBackgroundResource(id);
					}
					DecimalFormat format = new DecimalFormat();
					format.setMaximumFractionDigits(2);

					// The weather layout is made visible before the values are parsed, so a parse
					// failure below leaves it showing with the old text.
					llsetWeather.setVisibility(View.GONE);
					llWeather.setVisibility(View.VISIBLE);
					llNoWeather.setVisibility(View.GONE);

					txtCityNameView.setText(SharedPreferenceUtil.getString("CityName",""));

					txtHumidityView.setText(SharedPreferenceUtil.getString("Humidity","")+"%");	

					// stored temperatures are in Kelvin
					double tempcel = Float.parseFloat(SharedPreferenceUtil.getString("Temp","")) - 273.0;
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
						txtTemperatureHigh.setText(Math.round(Float.parseFloat(format.format(tempHighcel)))+"°C");

						txtTemperatureLow.setText(Math.round(Float.parseFloat(format.format(tempLowcel)))+"°C");

						txtTemperatureView.setText(Math.round(Float.parseFloat(format.format(tempcel)))+"°C");
					}

					// With "m", the stored wind speed is shown unchanged as mph; otherwise it is
					// converted for kmph.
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

		/**
		 * Empty callbacks required by SensorListener.
		 */
		@Override
		public void onAccuracyChanged(int sensor, int accuracy) {			
		}

		@Override
		public void onSensorChanged(int sensor, float[] values) {
					
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter
	{
		public MyPagerAdapter(FragmentManager fm){
			super(fm);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position){
			// FragmentPagerAdapter calls this only for positions that have no fragment yet; each
			// fragment gets its page index as "section_number".
			Fragment fragment = new SectionFragment();
			Bundle args = new Bundle();
			args.putInt("section_number", position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) 
		{
			// Returns the title for any position within list, and null otherwise.
			for (int i = 0 ; i < list.size(); i++)
			{
				if(i == position)
				{
					return list.get(position);
				}
			}
			return null;
		}
	}
}
