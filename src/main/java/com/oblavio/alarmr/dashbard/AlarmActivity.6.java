package com.oblavio.alarmr.dashbard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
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
import com.oblavio.alarm.http.HttpRequest;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.playAlarmUtils.AlarmManagerBroadcastReceiver;
import com.oblavio.storage.SharedPreferenceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AlarmActivity extends BaseActivity implements HttpCallback {

    /**
     * Reset to false after every press of the set-alarm button.
     */
    public static boolean isChangeProgress = false;

    /**
     * These static fields are shared by every SectionFragment. They outlive a recreated fragment
     * for as long as the process runs.
     */
    private static String key = "";
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Holds the last chosen day list in "[Mon, Tue]" form. The save path passes it to isTomorrow
     * and dayofWeek.
     */
    private static String selectedDayLast = "";
    /**
     * Holds the days chosen in the editor. Empty means the days were not changed.
     */
    private static String saveDaylist = "";
    /**
     * The row in getAlarmData of the alarm open in the editor. It is also used as the
     * PendingIntent request code.
     */
    private static int zoomView_position;
    /**
     * Set to 1 by the on/off switch and reset to 0 when Done is pressed.
     */
    private static int changeStatus = 0;
    /**
     * Filled from the first news row when news is refreshed.
     */
    private static String newsTitle = "";
    private static String newsUrl = "";

    /**
     * Handles clicks for the alarm editor, weather, news and day buttons. It casts getActivity()
     * to AlarmActivity, so it must be hosted by that activity.
     */
    public static class SectionFragment extends Fragment implements View.OnClickListener, SensorListener {

        private Button btnSetAlarm1;

        private Button btnCancel1;

        private Button btnDone;
        private WheelView wheelHours, wheelMins, wheelAmpm;
        private Animation animHide, animShow;
        private EditText editAlarm;
        private RelativeLayout expandedLayout;
        private Button btnSetAlarm, btnCancel;
        private TextView displayAlarm, txtDay1, txtDay2, txtDay3, txtDay4, txtDay5, txtDay6, txtDay7, txtAddCity;
        private TextView txtTime = null, txtTime2 = null;
        private LinearLayout llWheel;

        private ListView alarmList;
        private LinearLayout ll_alram_view;
        private ImageView imgAlarmUpdate;
        private LinearLayout lldefaultAlarm;

        private AlarmManager am;
        private Context context;
        private AlarmListAdapter listAdapter;
        private String soundName = null, soundPath = null;

        /**
         * Static, so edit mode is shared by all instances. It is cleared by Cancel and after a
         * completed save.
         */
        private static boolean isEditAlarm = false;

        // for changes in days
        private int day1status = 0, day2status = 0, day3status = 0, day4status = 0, day5status = 0, day6status = 0, day7status = 0;
        private Button btnAddCity;

        // weather
        private TextView btnRefreshWeather, btnRefreshWeather1;

        // news
        private TextView textNews, news1, news2, news3, news4, news5, news6, news7, btnRefreshNews;
        /**
         * A scratch calendar for the scheduling code. Some branches replace it with getInstance;
         * others overwrite hour, minute, second and weekday on the value it already holds.
         */
        private Calendar calendar = Calendar.getInstance();
        /**
         * Turns stored TimeStamp values back into hour and minute.
         */
        private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
        private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");
        /**
         * Defaults to "12" until the device setting is read. The new-alarm path treats any value
         * containing "24" as 24-hour.
         */
        private String currentDeviceFormat = "12";
        /**
         * Days switched on in the editor. Its toString, such as "[Mon, Tue]", is what edtMode
         * receives from the display update.
         */
        private ArrayList<String> dayList = new ArrayList<>();

        /**
         * A single handler for every clickable view in the fragment, dispatched by view id.
         */
        public void onClick(final View v) {

            switch (v.getId()) {

                case R.id.btnAddCity:
                    ((AlarmActivity) getActivity()).searchLocationScreen("clock");
                    break;

                case R.id.updateSound:

                    Log.e("", "soundName == " + soundName + " soundPath == " + soundPath);

                    // A sound picked in this session is saved; otherwise the stored one is written
                    // back. Both paths clear the fields so the next save does not reuse them.
                    if (soundName != null && soundPath != null) {
                        ((AlarmActivity) getActivity()).updateSound(editAlarm.getText().toString().trim(), displayAlarm.getText().toString(), dayList,
                                AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), soundName + "@Alarmr@" + soundPath);
                        soundName = null;
                        soundPath = null;
                        break;
                    }

                    // keep the stored sound of the alarm
                    else {

                        // SongName holds a name and a path joined by "@Alarmr@". Index 1 needs the
                        // separator to be present; without it the split yields one part and this
                        // line throws.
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

                        // Picking the current minute is refused with the toast at the end of this
                        // case. 24-hour mode compares the shown text; 12-hour mode compares the
                        // view's tag, which holds the "hh:mm a" text.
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
                            if (!isEditAlarm) {
                                // The device setting is read again before saving. It is "12", "24"
                                // or null, and null keeps the previous value.
                                if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
                                    currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
                                }
                                // FOR 24 HOURS
                                if (currentDeviceFormat.contains("24")) {
                                    String today = txtTime.getText().toString().trim();
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    // Parsing only "HH:mm" gives a Date on the epoch day in the
                                    // default time zone, so dateInLong is a clock time and not a
                                    // real moment. In UTC, "07:30" parses to 27,000,000 ms. The
                                    // TimeStamp stored from it carries no calendar date either.
                                    Date reference = sdf.parse(today);
                                    long dateInLong = reference.getTime();
                                    SimpleDateFormat jourFormat = new SimpleDateFormat("E");
                                    // A true result is treated as a duplicate of an existing alarm
                                    // and only gives the "already set" toast.
                                    if (isRepeateAlarmr(reference)) {
                                        isAlreadySet = true;
                                    } else {
                                        isAlreadySet = false;
                                    }
                                    if (!isAlreadySet) {

                                        if (!isTomorrow(dateInLong, "")) {

                                            Log.e("", "get here for today");
                                            soundName = "Digital";
                                            soundPath = "digitalAlarmTone.mp3";
                                            Calendar calendar1 = Calendar.getInstance();
                                            // Every new alarm starts with the Digital tone and the
                                            // title "Set alarm title". It stores today's short day
                                            // name with a last argument of "1", against tomorrow's
                                            // name and "2" in the other branch.
                                            AlarmDAO.addAlarm(txtTime.getText().toString().trim(), "" + dateInLong, "Set alarm title", soundName + "@Alarmr@" + soundPath, jourFormat.format(calendar1.getTime()), "1", "1");
                                            setAlarm(txtTime.getText().toString().trim().split(":")[0].trim());
                                        } else {
                                            Log.e("", "get here for tomorrow");
                                            Calendar calendar1 = Calendar.getInstance();
                                            SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");
                                            calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                            soundName = "Digital";
                                            soundPath = "digitalAlarmTone.mp3";
                                            AlarmDAO.addAlarm(txtTime.getText().toString().trim(), "" + dateInLong, "Set alarm title", soundName + "@Alarmr@" + soundPath, sdfForTomorrow.format(calendar1.getTime()), "1", "2");
                                            SimpleDateFormat jsdfForTommorow = new SimpleDateFormat("E HH:mm");

                                            calendar = Calendar.getInstance();
                                            // The new row is read back as the last entry of
                                            // getAlarmData, so this relies on addAlarm appending
                                            // it. Formatting TimeStamp through sdfFor24 turns a
                                            // 12-hour entry into 24-hour values, e.g. "07:30 PM"
                                            // becomes hour 19 and minute 30.
                                            String myDate = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(AlarmDAO.getAlarmData().size() - 1).get("TimeStamp")));
                                            int hour = Integer.parseInt(myDate.split(":")[0]);
                                            int min = Integer.parseInt(myDate.split(":")[1].trim());
                                            (calendar).set(Calendar.HOUR_OF_DAY, hour);
                                            (calendar).set(Calendar.MINUTE, min);
                                            (calendar).set(Calendar.SECOND, 0);
                                            (calendar).set(Calendar.DAY_OF_WEEK, dayofWeek(sdfForTomorrow.format(calendar1.getTime())));

                                            Log.e("", "sdfForTommorow " + jsdfForTommorow.format(calendar.getTime()));

                                            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                            intent.putExtra("snooze", 0);
                                            intent.putExtra("tym", "");
                                            intent.putExtra("time", "");
                                            intent.putExtra("day", "single");
                                            intent.putExtra("AlarmPosition", AlarmDAO.getAlarmData().size() - 1);
                                            // The request code is the alarm's row index, so each
                                            // row has its own broadcast. A later registration with
                                            // an equal intent and the same index replaces this one
                                            // in AlarmManager. day is "single" because a new alarm
                                            // has exactly one day.
                                            PendingIntent pending = PendingIntent.getBroadcast(context, AlarmDAO.getAlarmData().size() - 1, intent, 0);
                                            // RTC_WAKEUP uses wall-clock time and wakes the
                                            // device. A time that has already passed is delivered
                                            // at once.
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }

                                        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                                        // The current time is formatted to "HH:mm" and parsed back
                                        // so it lands on the same epoch day as dateInLong. The
                                        // difference is then a gap within one day, with seconds
                                        // dropped.
                                        long crntVal = sdf1.parse(sdfFor24.format(new Date().getTime())).getTime();
                                        // Worked example: alarm 07:30, now 06:15 gives 4,500,000
                                        // ms, which the toast shows as 1 hours 15 minutes.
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
                                            // An alarm time not later than now rings tomorrow, so
                                            // the remaining time is 24 hours minus the gap, split
                                            // as 23 minus the hours and 60 minus the minutes.
                                            // Worked example: now 22:10, alarm 07:30 gives a gap
                                            // of 14 h 40 min and a toast of 9 hours 20 minutes.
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

                                    String today = txtTime.getTag().toString().trim();
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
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
                                            calendar = Calendar.getInstance();

                                            String myDate = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(AlarmDAO.getAlarmData().size() - 1).get("TimeStamp")));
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

                                            String myDate = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(AlarmDAO.getAlarmData().size() - 1).get("TimeStamp")));

                                            calendar = Calendar.getInstance();
                                            int hour = Integer.parseInt(myDate.split(":")[0]);
                                            int min = Integer.parseInt(myDate.split(":")[1].trim());

                                            (calendar).set(Calendar.HOUR_OF_DAY, hour);
                                            (calendar).set(Calendar.MINUTE, min);
                                            (calendar).set(Calendar.SECOND, 0);
                                            (calendar).set(Calendar.DAY_OF_WEEK, dayofWeek(sdfForTomorrow.format(calendar1.getTime())));

                                            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                            intent.putExtra("snooze", 0);
                                            intent.putExtra("tym", "");
                                            intent.putExtra("time", "");
                                            intent.putExtra("day", "single");
                                            intent.putExtra("AlarmPosition", AlarmDAO.getAlarmData().size() - 1);
                                            PendingIntent pending = PendingIntent.getBroadcast(context, AlarmDAO.getAlarmData().size() - 1, intent, 0);
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }

                                        // This is the same date-free comparison as the 24-hour
                                        // path, with "hh:mm a" used on both sides so the AM/PM
                                        // marker is kept.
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
                                            // The alarm rings tomorrow, and the remaining time is
                                            // computed as 24 hours minus the gap, as in the
                                            // 24-hour path.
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
                                                // This is cleared once used so a later edit does not
                                                // inherit these days.
                                                saveDaylist = "";
                                            }
                                        } else {
                                            Log.e("", "Set Tomorrow 2");

                                            // if user not change day, save oldday list
                                            if (saveDaylist.length() == 0) {

                                                ArrayList<String> list = new ArrayList<String>();
                                                SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");

                                                // For tomorrow with unchanged days, the stored days
                                                // are kept except today's, and tomorrow's is added.
                                                // For example, "[Mon]" saved on a Monday becomes
                                                // "[Tue]".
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
                                    String today = txtTime.getTag().toString().trim();
                                    Log.e("", "today == " + today);
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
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
                            showToast("Oops ! You can not set alarm for current time");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reset after every set attempt, including one whose time failed to parse.
                    isChangeProgress = false;
                    break;

                case R.id.btnRefreshWeather:
                    if (NetworkUtil.isOnline(getActivity())) {
                        // Nothing happens without a saved city. The first city's lat and lng are
                        // sent as lat and lon, and the value 3 tags the request, whose result
                        // returns to AlarmActivity through HttpCallback. The request runs on its
                        // own thread.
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

                case R.id.btnRefreshNews:
                    if (NetworkUtil.isOnline(getActivity())) {
                        if (AlarmDAO.getNews().size() > 0) {
                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
                            btnRefreshNews.startAnimation(animation);
                            // The first news row's newsTitle holds a title and a query joined by
                            // "@Alarmr@", and the query is sent as q. num 7 asks for one item per
                            // view from news1 to news7, and 5 tags the request.
                            newsTitle = AlarmDAO.getNews().get(0).get("newsTitle").split("@Alarmr@")[0];
                            newsUrl = AlarmDAO.getNews().get(0).get("newsTitle").split("@Alarmr@")[1];
                            HashMap<String, String> params = new HashMap<>();
                            params.put("v", "1.0");
                            params.put("num", "7");
                            params.put("q", newsUrl);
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

                case R.id.displayTime2:
                    // SHOW THE WHEEL FOR SETTING THE ALARM TIME
                    llWheel.setVisibility(View.VISIBLE);
                    llWheel.startAnimation(animShow);

                    // Background
                    int resID = getResources().getIdentifier(SharedPreferenceUtil.getString("background", ""), "drawable", getActivity().getPackageName());
                    llWheel.setBackgroundResource(resID);

                    if (currentDeviceFormat.contains("24")) {  // FOR 24 HOURS SET TIME MODE
                        // Offers hours 0 to 23 as two digits, wrapping past either end. txtTime2
                        // holds "HH:mm" text here, and the hour value is used directly as the
                        // wheel index.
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
                        // 12-hour mode offers 0 to 11 and reads text such as "07:30 AM". wheelAmpm
                        // item 0 is AM and item 1 is PM.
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

                case R.id.llDefault:
                    ((AlarmActivity) getActivity()).pageChange(0);
                    break;

                case R.id.btnCancelAlarm:
                    ((AlarmActivity) getActivity()).pageChange(1);
                    break;

                // FOR skip days
                case R.id.txtDay1:
                    // A day status of 0 means the day is on and 1 means it is skipped. The last
                    // day left in dayList cannot be switched off, so at least one day stays
                    // selected. The six cases below follow the same rule.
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

                case R.id.displayAlarmUpdate:
                    ((AlarmActivity) getActivity()).edtMode(v, 0, displayAlarm.getText().toString(), "t", dayList.toString());
                    break;

                case R.id.btnCancel:
                    // Leaves edit mode without saving and drops any sound picked in this session.
                    isEditAlarm = false;
                    expandedLayout.setVisibility(View.GONE);
                    ll_alram_view.setVisibility(View.VISIBLE);
                    lldefaultAlarm.setVisibility(View.GONE);
                    soundName = null;
                    soundPath = null;
                    setViewAlarmAdapter();
                    break;

                case R.id.alarmImageUpdate:

                    // Tells btnDone that only the on/off switch changed. Status flips between "1"
                    // and "0", and every other field is written back unchanged.
                    changeStatus = 1;
                    if (AlarmDAO.getAlarmData().get(zoomView_position).get("Status").equalsIgnoreCase("1")) {
                        AlarmDAO.updateAlarmData(AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), AlarmDAO.getAlarmData().get(zoomView_position).get("Time"), AlarmDAO.getAlarmData().get(zoomView_position).get("TimeStamp"),
                                AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName"), AlarmDAO.getAlarmData().get(zoomView_position).get("SongName"), AlarmDAO.getAlarmData().get(zoomView_position).get("DayList"),
                                "0", AlarmDAO.getAlarmData().get(zoomView_position).get("today_tomorrow"));
                        imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1_off);
                        // ImageView alpha runs from 0 to 255, so 100 is about 39% opaque for the
                        // off state.
                        imgAlarmUpdate.setAlpha(100);
                        showToast("Alarm turned off");
                        ((AlarmActivity) getActivity()).updateWidget();
                    } else {
                        AlarmDAO.updateAlarmData(AlarmDAO.getAlarmData().get(zoomView_position).get("_id"), AlarmDAO.getAlarmData().get(zoomView_position).get("Time"), AlarmDAO.getAlarmData().get(zoomView_position).get("TimeStamp"),
                                AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName"), AlarmDAO.getAlarmData().get(zoomView_position).get("SongName"), AlarmDAO.getAlarmData().get(zoomView_position).get("DayList"),
                                "1", AlarmDAO.getAlarmData().get(zoomView_position).get("today_tomorrow"));
                        imgAlarmUpdate.setBackgroundResource(R.drawable.alarm_sm1);
                        showToast("Alarm turned on");
                        ((AlarmActivity) getActivity()).updateWidget();
                    }
                    soundName = null;
                    soundPath = null;
                    break;

                case R.id.btnDone:

                    try {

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
                        // changeStatus 1 means the on/off switch was used in this editor session.
                        // An alarm switched off needs nothing more. A single-day alarm switched on
                        // is registered again at its stored time. With several days, only a log
                        // line is written.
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
                                        calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                    }

                                    Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                    intent.putExtra("snooze", 0);
                                    intent.putExtra("tym", "");
                                    intent.putExtra("time", "");
                                    intent.putExtra("day", "single");

                                    // The row index is both the extra and the request code,
                                    // matching the registration made when the alarm was saved.
                                    intent.putExtra("AlarmPosition", zoomView_position);
                                    PendingIntent pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);


                                }
                            }
                        } else {
                            isActiveChange = false;
                        }

                        // A full save runs only when the picked time is not the current minute and
                        // the switch was not used. A switch-only session closes the editor in the
                        // last else below.
                        if ((!isAlreadySet) && (!isActiveChange) && (changeStatus == 0)) {

                            if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24) != null) {
                                currentDeviceFormat = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
                            }
                            if (currentDeviceFormat.contains("24")) {

                                String today, label, mTargetTime;
                                int posAlarm;
                                // The saved values come from the editor fields when editing.
                                // Otherwise they come from the launch intent's setTime, alarmrName
                                // and _id extras when it has any, and from the stored row when it
                                // has none. Outside edit mode posAlarm stays 0, so cancelAlarm and
                                // the TimeStamp read below use row 0.
                                if (isEditAlarm) {
                                    today = displayAlarm.getText().toString().trim();
                                    label = editAlarm.getText().toString().trim();
                                    mTargetTime = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                    posAlarm = zoomView_position;

                                } else {
                                    if (getActivity().getIntent().getExtras() != null) {
                                        if (key.equalsIgnoreCase("searchlocation") && key.equalsIgnoreCase("clock")) {
                                            today = null;
                                            label = null;
                                            mTargetTime = null;
                                            posAlarm = 0;
                                        } else {
                                            today = getActivity().getIntent().getStringExtra("setTime");
                                            label = getActivity().getIntent().getStringExtra("alarmrName");
                                            mTargetTime = getActivity().getIntent().getStringExtra("_id");
                                            posAlarm = 0;
                                        }
                                    } else {
                                        today = AlarmDAO.getAlarmData().get(zoomView_position).get("Time");
                                        label = AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName");
                                        mTargetTime = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                        posAlarm = 0;
                                    }

                                }

                                Log.e("", "today " + today);
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                // A null time makes parse throw. The catch below only prints the
                                // stack trace, and changeStatus is still reset after it.
                                Date reference = sdf.parse(today);
                                long dateInLong = reference.getTime();

                                if (!isRepeateAlarmr(reference)) {
                                    if (!isTomorrow(dateInLong, selectedDayLast)) {
                                        Log.e("", "Set Today ");
                                        // Any broadcast registered for this row is cancelled
                                        // before the row is rewritten and scheduled again, so the
                                        // old time cannot also fire.
                                        cancelAlarm(posAlarm);
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        // Status "1" turns the alarm on whatever its previous
                                        // state was. The last "1" marks a today alarm, against "2"
                                        // in the tomorrow branch. The sound comes from SoundList's
                                        // current selection, joined with "@Alarmr@" like every
                                        // other SongName.
                                        AlarmDAO.updateAlarmData(mTargetTime, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "1");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm
                                        String myDate = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(posAlarm).get("TimeStamp")));
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);
                                        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

                                        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                        intent.putExtra("snooze", 0);
                                        intent.putExtra("tym", "");
                                        intent.putExtra("time", "");

                                        String myName;
                                        // When the screen was opened from SoundList, the row comes
                                        // from the updateListItem extra (0 if it is absent);
                                        // otherwise it is the row open in the editor. The same
                                        // index becomes AlarmPosition and the request code below.
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            myName = AlarmDAO.getAlarmData().get(getActivity().getIntent().getIntExtra("updateListItem", 0)).get("DayList");
                                        } else {
                                            myName = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                        }
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");
                                        // DayList is stored in ArrayList.toString form such as
                                        // "[Mon, Tue]". The brackets are stripped, and more than
                                        // one comma-separated item marks the alarm as repeating.
                                        if (myName.split(",").length > 1) {
                                            intent.putExtra("day", "multiple");
                                        } else {
                                            intent.putExtra("day", "single");
                                        }
                                        PendingIntent pending;
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            // With several days, one broadcast repeats every 24 *
                                            // 60 * 60 * 1000 = 86,400,000 ms from the set time;
                                            // that value still fits an int. The "multiple" extra
                                            // goes with it.
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pending);
                                        } else {
                                            // With one day, the alarm fires once on that day's
                                            // weekday. A result of 100 from dayofWeek means no
                                            // weekday matched, and the date is left as it is.
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }
                                        Log.e("", "Selected Days " + getNextDay(dateInLong, myName));
                                    } else {
                                        Log.e("", "Set Tomorrow 4444");
                                        cancelAlarm(posAlarm);
                                        Calendar calendar1 = Calendar.getInstance();
                                        calendar1.add(Calendar.DAY_OF_MONTH, 1);
                                        SimpleDateFormat sdfForTomorrow = new SimpleDateFormat("E");
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        AlarmDAO.updateAlarmData(mTargetTime, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "2");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm
                                        SimpleDateFormat jsdfForTommorow = new SimpleDateFormat("E HH:mm");
                                        String myName;
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            myName = AlarmDAO.getAlarmData().get(getActivity().getIntent().getIntExtra("updateListItem", 0)).get("DayList");
                                        } else {
                                            myName = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                        }
                                        String rawDayList = myName;
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");

                                        Log.e("", "DAY 24 Tomorrow " + rawDayList);

                                        // For tomorrow, the clock time comes from the parsed
                                        // input, is placed on today's date and then moved one day
                                        // ahead. For example, saving 06:00 at 22:00 gives 06:00:00
                                        // on the next day.
                                        String myDate = sdfFor24.format(dateInLong);
                                        calendar = Calendar.getInstance();
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);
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
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pending);
                                        } else {
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
                                            Log.e("", "setTimeInMilles " + calendar.getTimeInMillis());
                                            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                                        }
                                        Log.e("", "Selected Days " + getNextDay(dateInLong, myName));

                                    }
                                    // A new adapter over fresh getAlarmData makes the list show
                                    // the saved row.
                                    expandedLayout.setVisibility(View.GONE);
                                    ll_alram_view.setVisibility(View.VISIBLE);
                                    listAdapter = new AlarmListAdapter(getActivity(), AlarmDAO.getAlarmData());
                                    alarmList.setAdapter(listAdapter);

                                    isEditAlarm = false;
                                } else {
                                    showToast("Alarm is already set");
                                }

                            } else {    // FOR 12 HRS

                                String today, label, mTargetTime;
                                int posAlarm;

                                if (isEditAlarm) {
                                    today = displayAlarm.getText().toString().trim();
                                    label = editAlarm.getText().toString().trim();
                                    mTargetTime = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                    posAlarm = zoomView_position;

                                } else {

                                    if (getActivity().getIntent().getExtras() != null) {
                                        if (key.equalsIgnoreCase("searchlocation") && getActivity().getIntent().getExtras().getString("key").equalsIgnoreCase("clock")) {
                                            today = null;
                                            label = null;
                                            mTargetTime = null;
                                            posAlarm = 0;
                                        } else {
                                            today = getActivity().getIntent().getStringExtra("setTime");
                                            label = getActivity().getIntent().getStringExtra("alarmrName");
                                            mTargetTime = getActivity().getIntent().getStringExtra("_id");
                                            posAlarm = 0;
                                        }
                                    } else {
                                        today = AlarmDAO.getAlarmData().get(zoomView_position).get("Time");
                                        label = AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName");
                                        mTargetTime = AlarmDAO.getAlarmData().get(zoomView_position).get("_id");
                                        posAlarm = 0;
                                    }

                                }

                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                                Date reference = sdf.parse(today);
                                long dateInLong = reference.getTime();

                                if (!isRepeateAlarmr(reference)) {

                                    if (!isTomorrow(dateInLong, selectedDayLast)) {
                                        Log.e("", "Set Today");
                                        cancelAlarm(posAlarm);
                                        soundName = SoundList.selectedSong;
                                        soundPath = SoundList.selectedSongPath;
                                        AlarmDAO.updateAlarmData(mTargetTime, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "1");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm
                                        String myDate = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(posAlarm).get("TimeStamp")));
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);

                                        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
                                        intent.putExtra("snooze", 0);
                                        intent.putExtra("tym", "");
                                        intent.putExtra("time", "");
                                        String myName;
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            myName = AlarmDAO.getAlarmData().get(getActivity().getIntent().getIntExtra("updateListItem", 0)).get("DayList");
                                        } else {
                                            myName = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                        }
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");
                                        if (myName.split(",").length > 1) {
                                            intent.putExtra("day", "multiple");
                                        } else {
                                            intent.putExtra("day", "single");
                                        }
                                        PendingIntent pending;
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pending);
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
                                        AlarmDAO.updateAlarmData(mTargetTime, today, "" + dateInLong, label, soundName + "@Alarmr@" + soundPath, "" + selectedDayLast, "1", "2");
                                        soundName = null;
                                        soundPath = null;

                                        // set alarm
                                        SimpleDateFormat jsdfForTommorow = new SimpleDateFormat("E hh:mm");
                                        String myName;
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            myName = AlarmDAO.getAlarmData().get(getActivity().getIntent().getIntExtra("updateListItem", 0)).get("DayList");
                                        } else {
                                            myName = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList");
                                        }
                                        myName = myName.replace("[", "");
                                        myName = myName.replace("]", "");

                                        String myDate = sdfFor24.format(dateInLong);
                                        calendar = Calendar.getInstance();
                                        int hour = Integer.parseInt(myDate.split(":")[0]);
                                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                                        int min = Integer.parseInt(myDate.split(":")[1].trim());
                                        (calendar).set(Calendar.MINUTE, min);
                                        (calendar).set(Calendar.SECOND, 0);
                                        if (myName.split(",").length > 1) {
                                        } else {
                                            if (dayofWeek(selectedDayLast) != 100) {
                                                calendar.set(Calendar.DAY_OF_WEEK, dayofWeek(selectedDayLast));
                                            }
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
                                        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getStringExtra("key").equalsIgnoreCase("SoundList")) {
                                            intent.putExtra("AlarmPosition", getActivity().getIntent().getIntExtra("updateListItem", 0));
                                            pending = PendingIntent.getBroadcast(context, getActivity().getIntent().getIntExtra("updateListItem", 0), intent, 0);
                                        } else {
                                            intent.putExtra("AlarmPosition", zoomView_position);
                                            pending = PendingIntent.getBroadcast(context, zoomView_position, intent, 0);
                                        }

                                        if (myName.split(",").length > 1) {
                                            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 24 * 60 * 60 * 1000, pending);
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
                                        if (AlarmDAO.getAlarmData().get(i).get("_id").equalsIgnoreCase(mTargetTime)) {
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
                            // After a save every stored row is checked. alarmSet is true when at
                            // least one row has Status "1", and the ALARM_CHANGED broadcast
                            // carries that flag.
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
                            // The current minute was picked and the switch was not used.
                            showToast("Alarm is already set");
                        } else {
                            // In a switch-only session the toggle is already stored, so the editor
                            // just closes.
                            isEditAlarm = false;
                            expandedLayout.setVisibility(View.GONE);
                            ll_alram_view.setVisibility(View.VISIBLE);
                            listAdapter = new AlarmListAdapter(getActivity(), AlarmDAO.getAlarmData());
                            alarmList.setAdapter(listAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This is reset after every Done press, including one that threw, so the next
                    // session starts without a pending switch change.
                    changeStatus = 0;
                break;

            }
        }

    }
}
