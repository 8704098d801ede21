/*
 * Handles an alarm broadcast while holding a partial wake lock, reading the alarm position, snooze
 * count, one-time date ("time"), alarm stamp ("tym") and day from the extras. It first refreshes
 * the home-screen widget. It then finds the stored alarm whose Time matches the current minute and
 * checks its DayList against today's short day name. Finally it scans the stored alarms and starts
 * the WakeUp activity for the first enabled alarm that matches. One-time alarms match on the
 * "time" extra and their TimeStamp; others match when their Time equals the current time in either
 * format.
 */
package com.oblavio.alarmr.playAlarmUtils;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.widget.AlarmrWidget;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Both fields are set from the incoming intent; day stays "single" unless a "day" extra is
     * present.
     */
    private int snooze=0;
    private String day="single";

    public static final String ONE_TIME = "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The partial wake lock keeps the CPU on while the decision is made. It is released where
        // WakeUp is started, or else once the decision is made.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wl.acquire();
        Bundle bundle = intent.getExtras();
        StringBuilder msgStr = new StringBuilder();
        // getInt yields 0 for missing "AlarmPosition" or "snooze" extras.
        int AlarmPosition=bundle.getInt("AlarmPosition");
        snooze=intent.getExtras().getInt("snooze");
        String onetimeAlarmDate=intent.getExtras().getString("time");
        String timeStamp=intent.getExtras().getString("tym");

        if(bundle.getString("day")!=null) {
            day=bundle.getString("day");
        }
        // The widget is refreshed on every broadcast, before and regardless of whether an alarm
        // fires.
        updateWidget(context);

        try {

            boolean isAlarmRightDay=false;
            if(day!=null || day.length()>0){
                // Prefer the alarm whose time matches now, otherwise fall back to the given position
                int newposition=AlarmPosition;
                if(AlarmDAO.getAlarmData().size()>0){
                    for (int position=0;position<AlarmDAO.getAlarmData().size();position++){
                        if( AlarmDAO.getAlarmData().get(position).get("Time").contains(currentTime12())|| AlarmDAO.getAlarmData().get(position).get("Time").contains(currentTime24()))
                        {
                            newposition=position;
                            break;
                        }
                    }
                }

                String day_list="";
                // DayList is stored like "[Mon, Wed]". The brackets are stripped and the rest is
                // split on commas, giving "Mon" and " Wed", which are trimmed before matching the
                // "E" day name from currentDay().
                day_list=AlarmDAO.getAlarmData().get(newposition).get("DayList").replace("[","").replace("]","");
                for(int i=0;i<day_list.split(",").length;i++) {

                    Log.e("","currentDay == "+currentDay());
                    if(day_list.split(",")[i].length()>1) {
                        if(currentDay().contains(day_list.split(",")[i].trim())){
                            isAlarmRightDay=true;
                            break;
                        }

                    }
                    else{
                        // An entry of at most one character falls to this branch, which tests the
                        // whole trimmed list instead of the single entry.
                        if(currentDay().contains(day_list.trim())){
                            isAlarmRightDay=true;
                        }
                    }
                }
            }
            Log.e("","isAlarmRightDay "+isAlarmRightDay);
            if(AlarmDAO.getAlarmData().size()>0){
                for (int i=0;i<AlarmDAO.getAlarmData().size();i++){
                    // A "time" extra longer than one character marks a one-time alarm. These are
                    // matched on the extra's time and on the row's TimeStamp, not on the row's
                    // Time.
                    if(onetimeAlarmDate!=null && onetimeAlarmDate.length()>1 ){

                        if(onetimeAlarmDate.contains(currentTime12()) || onetimeAlarmDate.contains(currentTime24()))
                        {
                            if(AlarmDAO.getAlarmData().get(i).get("Status").equalsIgnoreCase("1"))
                            {
                                // Equal "TimeStamp" and "tym" values pick out the one row this
                                // broadcast was scheduled for, even when several alarms share a
                                // time.
                                if(AlarmDAO.getAlarmData().get(i).get("TimeStamp").equalsIgnoreCase(timeStamp)) {
                                    if (isAlarmRightDay) {
                                        Intent wakeUpIntent = new Intent(Intent.ACTION_MAIN);
                                        wakeUpIntent.setClass(context, WakeUp.class);
                                        wakeUpIntent.putExtra("snooze", snooze);
                                        wakeUpIntent.putExtra("day", day);

                                        // WakeUp gets the index of the matching row, not the
                                        // AlarmPosition extra.
                                        wakeUpIntent.putExtra("AlarmPosition", i);
                                        wakeUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(wakeUpIntent);

                                        String alarmTime = new SimpleDateFormat("hh:mm:ss a").format(new Date());

                                        msgStr.append(alarmTime);
                                        wl.release();
                                    }
                                    // Once the stamped row is found the scan stops, whether or not
                                    // today is an alarm day.
                                    break;
                                }
                            }
                        }

                    }
                    else{
                        if(AlarmDAO.getAlarmData().get(i).get("Time").equalsIgnoreCase(currentTime12())
                                || AlarmDAO.getAlarmData().get(i).get("Time").equalsIgnoreCase(currentTime24()))
                        {
                            if(AlarmDAO.getAlarmData().get(i).get("Status").equalsIgnoreCase("1")) {

                                if(isAlarmRightDay)
                                {
                                    Log.e("","Goes in if 2");
                                    Intent wakeUpIntent = new Intent(Intent.ACTION_MAIN);
                                    wakeUpIntent.setClass(context,WakeUp.class);
                                    wakeUpIntent.putExtra("day", day);
                                    wakeUpIntent.putExtra("snooze",snooze);
                                    wakeUpIntent.putExtra("AlarmPosition", i);
                                    wakeUpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(wakeUpIntent);
                                    String alarmTime = new SimpleDateFormat("hh:mm:ss a").format(new Date());
                                    msgStr.append(alarmTime);
                                    wl.release();
                                }
                            }
                            // The scan stops at the first row whose Time matches, even if that row
                            // is disabled or not due today.
                            break;
                        }
                    }

                }
            }

        }catch(Exception e){
            e.printStackTrace();
            Log.e("","day == "+day);
        }
        // Releases the lock on every path that did not already release it, including exceptions;
        // the isHeld check avoids a second release after WakeUp was started.
        if (wl.isHeld()) wl.release();
    }


    /**
     * Short day name in the device locale, e.g. "Wed", which must match the names stored in
     * DayList.
     */
    private String currentDay() {
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("E");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Formats as "hh:mm a" and rewrites the twelve o'clock hour as "00", e.g. "12:05 PM" becomes
     * "00:05 PM", so stored times are compared in that form.
     */
    private String currentTime12(){
        Date currentTime =new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
        String currentTime12 = sdf1.format(currentTime);
        if (currentTime12.split(":")[0].equalsIgnoreCase("12")) {
            currentTime12 = "00" + ":" + currentTime12.split(":")[1];
        }
        return currentTime12;
    }

    private String currentTime24(){
        Date currentTime =new Date();
        // "HH:mm" gives hours 00 to 23, e.g. "19:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentTime24 = sdf.format(currentTime);
        if (currentTime24.split(":")[0].equalsIgnoreCase("24")) {
            currentTime24 = "00" + ":" + currentTime24.split(":")[1];
        }
        return currentTime24;
    }
    /**
     * Calls onUpdate directly on a new AlarmrWidget instance with every placed widget id, rather
     * than sending an update broadcast.
     */
    public void updateWidget(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, AlarmrWidget.class));
        AlarmrWidget alarmrWidget = new AlarmrWidget();
        alarmrWidget.onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
    }
}
