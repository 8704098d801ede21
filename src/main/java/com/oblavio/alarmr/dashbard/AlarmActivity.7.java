package com.oblavio.alarmr.dashbard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.playAlarmUtils.AlarmManagerBroadcastReceiver;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class AlarmActivity extends BaseActivity implements HttpCallback {

    /**
     * These statics are shared by every SectionFragment instance and outlive any single one.
     * selectedDayLast holds the latest day selection.
     */
    private static int zoomView_position;
    private ArrayList<String> list = new ArrayList<String>();
    private static int changeStatus;
    private static String selectedDayLast = "";

    public static class SectionFragment extends Fragment implements
            View.OnClickListener, SensorListener {

        private EditText editAlarm;
        private TextView sound = null;
        private AlarmManager am;
        private Calendar calendar = Calendar.getInstance();
        private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
        private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");
        /**
         * A value containing "12" makes current time parse as "hh:mm a"; otherwise it parses as
         * "HH:mm".
         */
        private String currentDeviceFormat = "12";
        private Context context;
        /**
         * Holds the days being edited, as names such as "Mon".
         */
        private ArrayList<String> dayList = new ArrayList<>();

        /**
         * Picks the occurrence of the selected days to announce and shows it through
         * singleDayToast. The result is always null. pickedTime and currentTime are compared as
         * time of day only, because currentTime is parsed from an "hh:mm" string onto the
         * formatter's base date, so pickedTime must be built the same way.
         */
        public String getNextDay(long pickedTime, String selectDays) {
            try {
                long currentTime;

                if ((currentDeviceFormat.contains("12"))) {
                    String time12 = currentTime12();
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    currentTime = sdf.parse(time12).getTime();
                } else {
                    String time24 = currentTime24();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    currentTime = sdf.parse(time24).getTime();
                }

                // Format "E" gives the locale's short day name, which dayofWeek matches against
                // English abbreviations.
                String day = new SimpleDateFormat("E").format(new Date());
                ArrayList<HashMap<String, Integer>> hashlist = new ArrayList<>();
                for (int i = 0; i < selectDays.split(",").length; i++) {
                    HashMap<String, Integer> map = new HashMap<>();
                    map.put("selectedDays", (dayofWeek(selectDays.split(",")[i].replace(" ", ""))));
                    // The difference between Calendar constants lies in -6..6 for known names.
                    // Example: today Wed (4) and selected "Mon, Fri" gives -2 and 2.
                    map.put("selectedDays_Diff", (dayofWeek(selectDays.split(",")[i].replace(" ", ""))) - (dayofWeek(day)));
                    hashlist.add(map);
                }

                ArrayList<Integer> diffList = new ArrayList<>();
                for (int i = 0; i < hashlist.size(); i++) {
                    diffList.add(hashlist.get(i).get("selectedDays_Diff"));
                }
                // Ascending order makes the loop take today first, if the time is still ahead, and
                // otherwise the nearest later day this week. Negative differences are skipped.
                Collections.sort(diffList);

                boolean sameReapeateAlarm = true;


                for (int k = 0; k < diffList.size(); k++) {
                    if (((int) diffList.get(k)) == 0 && pickedTime > currentTime) {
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
                                // Setting DAY_OF_WEEK keeps the date within the current calendar
                                // week, so the result can lie in the past.
                                calendar.set(Calendar.DAY_OF_WEEK, hashlist.get(i).get("selectedDays"));
                                singleDayToast(calendar.getTimeInMillis());
                                break;
                            } else {
                                sameReapeateAlarm = false;
                            }
                        }
                        break;
                    } else if (((int) diffList.get(k)) > 0) {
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

                // This runs when no day is left this week. It uses the first day as listed, not
                // the smallest. With only "Mon" on a Wednesday, DAY_OF_WEEK lands on a past
                // Monday, and singleDayToast then counts a week ahead.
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
         * True only when a stored alarm has the same time in either format and the record at
         * zoomView_position has the same name, song and day set. An edit (changeStatus 1) never
         * counts as a repeat. This also overwrites dayList with the stored record's days.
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


            // zoomView_position is compared against the list size first so that get() cannot go
            // out of range.
            if (AlarmDAO.getAlarmData().size() > zoomView_position) {
                ArrayList<String> parse = new ArrayList<>();
                // selectedDayLast has the List.toString form "[Mon, Tue]". After the brackets are
                // stripped, every item after the first keeps its leading space.
                String s1 = selectedDayLast.replace("[", "");
                s1 = s1.replace("]", "");
                for (int j = 0; j < s1.split(",").length; j++) {
                    parse.add((s1.split(",")[j]));
                }
                String s2 = AlarmDAO.getAlarmData().get(zoomView_position).get("DayList").replace("[", "");
                s2 = s2.replace("]", "");
                dayList.clear();
                for (int j = 0; j < s2.split(",").length; j++) {
                    dayList.add((s2.split(",")[j]));
                }

                String alrName = AlarmDAO.getAlarmData().get(zoomView_position).get("AlarmName").trim();
                // Only the part before "@Alarmr@" is compared with the shown sound text.
                String songPath = AlarmDAO.getAlarmData().get(zoomView_position).get("SongName").split("@Alarmr@")[0].trim();

                int flag = 0;
                // Days count as equal only when both lists have the same size and each pair found
                // by substring match adds one to flag.
                if (parse.size() == dayList.size()) {
                    for (int j = 0; j < parse.size(); j++) {
                        for (int k = 0; k < dayList.size(); k++) {
                            if (parse.get(j).contains(dayList.get(k))) {
                                flag++;
                            }
                        }
                    }
                }

                if ((alrName != null && sound != null && dayList != null && sameALarm && alrName.equalsIgnoreCase(editAlarm.getText().toString().trim())
                        && songPath.equalsIgnoreCase(sound.getText().toString().trim())) && flag == parse.size()) {
                    sameALarm = true;

                } else {
                    sameALarm = false;

                }

                if (changeStatus == 1 && sameALarm) {
                    sameALarm = false;
                }
            }


            return sameALarm;

        }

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
                // Example: diff = 93,780,000 ms gives 1 day, 2 hours, 3 minutes. Anything under 60
                // seconds leaves all three at zero.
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

        public void toast(String mgs) {
            Toast.makeText(getActivity(), mgs, Toast.LENGTH_SHORT).show();
        }

        /**
         * With no days given, returns true when the picked time of day has already passed. With
         * days given, returns true unless today is one of them and the time is still ahead. The
         * first listed day that matches today decides. A parse failure returns false.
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
                            // contains() lets a trimmed short name match today's "E" output.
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
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E");
            Date now = new Date();
            String strDate = simpleDateFormat.format(now);
            return strDate;
        }

        /**
         * pos must equal the request code used when scheduling, because the PendingIntent is only
         * matched by request code and intent, not by extras.
         */
        public void cancelAlarm(int pos) {
            Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(context, pos, intent, 0);
            am.cancel(sender);
            boolean flag = false;
            // The ALARM_CHANGED broadcast reports alarmSet true only if any stored alarm has
            // Status "1". An empty list reports false.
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
         * Schedules the most recently stored alarm at its hour and minute on today's date. Its
         * list index serves as both the request code and the AlarmPosition extra, so cancelAlarm
         * must be given the same index.
         */
        public void setAlarm(String day) {
            calendar = Calendar.getInstance();
            // TimeStamp holds epoch milliseconds as text. Only the HH:mm part is kept.
            String time = sdfFor24.format(Long.parseLong(AlarmDAO.getAlarmData().get(AlarmDAO.getAlarmData().size() - 1).get("TimeStamp")));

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

        public void disableDays(String day, TextView ignoreView) {
            if (dayList.size() > 0) {
                for (int i = 0; i < dayList.size(); i++) {
                    if (((dayList.get(i)).equalsIgnoreCase(day))) {
                        dayList.remove(i);
                    }
                }
            }

            // This keeps the List.toString form that isRepeateAlarmr strips and splits.
            selectedDayLast = dayList.toString();

            if (ignoreView != null) {
                ignoreView.getPaint().setUnderlineText(false);
                ignoreView.setText(day);
                ignoreView.setTextColor(Color.parseColor("#858585"));
            }

        }

        public void enableDays(String day, TextView ignoreView) {

            // Duplicates are not checked, so enabling the same day twice stores it twice.
            dayList.add(day);
            selectedDayLast = dayList.toString();
            if (ignoreView != null) {
                ignoreView.setText(day);
                ignoreView.setTextColor(Color.parseColor("#ffffff"));
                ignoreView.setPaintFlags(ignoreView.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);
            }
        }

        /**
         * Matches English short names by substring, so "Mon" and "Monday" both map to
         * Calendar.MONDAY (1 = Sunday ... 7 = Saturday). Any other text gives 100, which
         * getNextDay treats as a large positive difference.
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

    }

}
