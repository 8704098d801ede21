/*
 * Binds each stored alarm, a string map, to a list row showing its time, name, song and repeat
 * days, and lets the row's image switch the alarm on or off. getView fills a recycled ViewHolder
 * and formats TimeStamp by the system 12/24-hour setting. A tap on the image writes the flipped
 * status through AlarmDAO.updateAlarmData and calls changeAlarmIcon on the hosting AlarmActivity.
 * Switching an alarm on also schedules it through setAlarm. The adapter keeps the caller's list
 * object, and setList swaps it for another.
 */
package com.oblavio.alarmr.dashbard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.playAlarmUtils.AlarmManagerBroadcastReceiver;
import com.oblavio.alarmr.util.Constatnt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class AlarmListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Each row is keyed by "_id", "Time", "TimeStamp", "AlarmName", "SongName", "DayList",
     * "Status" and "day", all held as strings; TimeStamp must parse as a long of epoch
     * milliseconds.
     */
    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private LayoutInflater inflater;
    private ArrayList<String> dayList = new ArrayList<String>();
    /**
     * Both formatters use the default time zone and locale; setAlarm also uses sdfFor24 to read
     * the hour and minute back out of a TimeStamp.
     */
    private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat sdfFor12 = new SimpleDateFormat("hh:mm a");

    /**
     * The click handler casts this context to AlarmActivity, so any other FragmentActivity passed
     * here makes the image toggle throw ClassCastException.
     */
    public AlarmListAdapter(FragmentActivity context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the stored "_id".
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A view is inflated and its children looked up only when no recycled view is offered;
        // otherwise the cached holder comes from the tag, so every field below has to be set again
        // on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.alarm_list_item, null);
            holder = new ViewHolder();
            holder.ll_alarmlist = (LinearLayout) convertView.findViewById(R.id.ll_alarmlist);
            holder.txt_Day1 = (TextView) convertView.findViewById(R.id.txtDay1);
            holder.displayAlarmDate = (TextView) convertView.findViewById(R.id.displayAlarmDate);

            holder.txt_Day2 = (TextView) convertView.findViewById(R.id.txtDay2);
            holder.txt_Day3 = (TextView) convertView.findViewById(R.id.txtDay3);
            holder.txt_Day4 = (TextView) convertView.findViewById(R.id.txtDay4);
            holder.txt_Day5 = (TextView) convertView.findViewById(R.id.txtDay5);
            holder.txt_Day6 = (TextView) convertView.findViewById(R.id.txtDay6);
            holder.txt_Day7 = (TextView) convertView.findViewById(R.id.txtDay7);
            holder.alarmName = (TextView) convertView.findViewById(R.id.alarmName);
            holder.alarmImage = (ImageView) convertView.findViewById(R.id.alarmImage);
            holder.songname = (TextView) convertView.findViewById(R.id.sound);
            holder.txtAlarm = (TextView) convertView.findViewById(R.id.displayAlarm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Alpha 150 out of 255 leaves the row background about 59% opaque, and it is applied again
        // on every bind.
        holder.ll_alarmlist.getBackground().setAlpha(150);

        try {

            Long timeStamp = Long.parseLong(list.get(position).get("TimeStamp"));
            holder.displayAlarmDate.setText("");


            Date date = new Date(new java.util.Date().getTime());
            String time = new SimpleDateFormat("hh:mm a").format(date);

            Date date1 = new SimpleDateFormat("hh:mm a").parse(time);
            long timeDif = date1.getTime();

            if (timeDif < timeStamp) {
                int diff = (int) (timeStamp - timeDif);
                int hours = diff / (60 * 60 * 1000);
                diff -= hours * 60 * 60 * 1000;
                int minutes = diff / (60 * 1000);
                diff -= minutes * 60 * 1000;
                int seconds = diff / 1000;
            } else {
                int diff1 = (int) ((AlarmManager.INTERVAL_DAY + timeStamp) - timeDif);
                int hours = diff1 / (60 * 60 * 1000);
                diff1 -= hours * 60 * 60 * 1000;
                int minutes = diff1 / (60 * 1000);
                diff1 -= minutes * 60 * 1000;
                int seconds = diff1 / 1000;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // DayList is stored in list toString form, so "[a, b]" becomes "a, b"; an empty value
        // gives one empty token that matches no day, leaving all seven labels off.
        String day = list.get(position).get("DayList").replace("[", "").replace("]", "").trim();


        // Only the text before the first "@Alarmr@" is shown, so "x@Alarmr@y" displays "x"; a name
        // without the separator is shown whole.
        holder.songname.setText(list.get(position).get("SongName").split("@Alarmr@")[0]);


        // All seven labels are reset to their day names, not underlined, in the layout's grey
        // first. The loop then underlines and whitens only the days named in DayList, matched
        // after trimming and ignoring case; unknown tokens are skipped.
        holder.txt_Day1.setText(Constatnt._sun);
        holder.txt_Day2.setText(Constatnt._mon);
        holder.txt_Day3.setText(Constatnt._tue);
        holder.txt_Day4.setText(Constatnt._wed);
        holder.txt_Day5.setText(Constatnt._thu);
        holder.txt_Day6.setText(Constatnt._fri);
        holder.txt_Day7.setText(Constatnt._sat);
        for (TextView txtDay : new TextView[]{holder.txt_Day1, holder.txt_Day2, holder.txt_Day3, holder.txt_Day4, holder.txt_Day5, holder.txt_Day6, holder.txt_Day7}) {
            txtDay.setPaintFlags(txtDay.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            txtDay.setTextColor(context.getResources().getColor(R.color.alarm_day_off));
        }
        // Each comma token is trimmed and matched against the days in order; the else-if chain
        // lets one token light at most one label.
        for (int i = 0; i < day.split(",").length; i++) {
            if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._sun)) {
                holder.txt_Day1.setPaintFlags(holder.txt_Day1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day1.setTextColor(Color.WHITE);
                dayList.add(Constatnt._sun);
            }  else if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._mon)) {
                holder.txt_Day2.setPaintFlags(holder.txt_Day2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day2.setTextColor(Color.WHITE);
                dayList.add(Constatnt._mon);
            } else if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._tue)) {
                holder.txt_Day3.setPaintFlags(holder.txt_Day3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day3.setTextColor(Color.WHITE);
                dayList.add(Constatnt._tue);
            } else if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._wed)) {
                holder.txt_Day4.setPaintFlags(holder.txt_Day4.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day4.setTextColor(Color.WHITE);
                dayList.add(Constatnt._wed);
            } else if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._thu)) {
                holder.txt_Day5.setPaintFlags(holder.txt_Day5.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day5.setTextColor(Color.WHITE);
                dayList.add(Constatnt._thu);
            } else if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._fri)) {
                holder.txt_Day6.setPaintFlags(holder.txt_Day6.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day6.setTextColor(Color.WHITE);
                dayList.add(Constatnt._fri);
            } else if (day.split(",")[i].trim().equalsIgnoreCase(Constatnt._sat)) {
                holder.txt_Day7.setPaintFlags(holder.txt_Day7.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.txt_Day7.setTextColor(Color.WHITE);
                dayList.add(Constatnt._sat);
            }


        }


        // A null TIME_12_24 setting falls back to 12-hour text; a value containing "24" gives
        // "HH:mm", so a 7:05 pm stamp shows "19:05" instead of "07:05 PM".
        if (android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24) != null) {
            if (android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.TIME_12_24).contains("24")) {
                holder.txtAlarm.setText(sdfFor24.format(Long.parseLong(list.get(position).get("TimeStamp"))));
            } else {
                holder.txtAlarm.setText(sdfFor12.format(Long.parseLong(list.get(position).get("TimeStamp"))));
            }
        } else {
            holder.txtAlarm.setText(sdfFor12.format(Long.parseLong(list.get(position).get("TimeStamp"))));

        }


        holder.alarmName.setText(list.get(position).get("AlarmName"));
        // Status "1" means on: full alpha 255 and the on icon; any other value dims the image to
        // alpha 100 and uses the off icon.
        if (list.get(position).get("Status").equalsIgnoreCase("1")) {
            holder.alarmImage.setAlpha(255);
            holder.alarmImage.setBackgroundResource(R.drawable.alarm_sm1);
        } else {
            holder.alarmImage.setAlpha(100);
            holder.alarmImage.setBackgroundResource(R.drawable.alarm_sm1_off);
        }

        // A new listener is set on every bind, so a recycled view always acts on the position it
        // currently shows.
        holder.alarmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is written back with all fields unchanged except status, which becomes
                // "0" when it was "1" and "1" otherwise.
                if (list.get(position).get("Status").equalsIgnoreCase("1")) {
                    AlarmDAO.updateAlarmData(list.get(position).get("_id"),
                            list.get(position).get("Time")
                            , list.get(position).get("TimeStamp"), list.get(position).get("AlarmName")
                            , list.get(position).get("SongName"), list.get(position).get("DayList")
                            , "0", list.get(position).get("day"));
                    ((AlarmActivity) context).changeAlarmIcon(0);
                } else {
                    AlarmDAO.updateAlarmData(list.get(position).get("_id"),
                            list.get(position).get("Time")
                            , list.get(position).get("TimeStamp"), list.get(position).get("AlarmName")
                            , list.get(position).get("SongName"), list.get(position).get("DayList")
                            , "1", list.get(position).get("day"));
                    // Scheduling runs after the database write, reading the same in-memory row.
                    setAlarm(position);
                    ((AlarmActivity) context).changeAlarmIcon(1);

                }
            }
        });

        return convertView;
    }

    /**
     * Schedules a one-shot RTC_WAKEUP broadcast at the alarm's hour and minute, today or, once
     * that time has passed, tomorrow, and only when DayList holds at most one entry. It reads the
     * adapter's own row, as it was before the switch re-sorted the stored list.
     */
    protected void setAlarm(int position) {
        String day = list.get(position).get("DayList").replace("[", "").replace("]", "");
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        // "a" or an empty string splits into one part and is scheduled; "a, b" splits into two and
        // nothing is set here.
        if (day.split(",").length <= 1) {

            // Only the hour and minute of TimeStamp are kept; a stamp at 07:05 sets hour 7 and
            // minute 5 on today's date, whatever day the stamp was for.
            String time = sdfFor24.format(Long.parseLong(list.get(position).get("TimeStamp")));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
            cal.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1].trim()));
            // Seconds are zeroed so the alarm fires on the minute; milliseconds keep their current
            // value. A time already passed today is taken tomorrow.
            cal.set(Calendar.SECOND, 0);
            if (cal.before(Calendar.getInstance())) cal.add(Calendar.DAY_OF_MONTH, 1);
            // The receiver gets snooze 0, empty "tym" and "time", day "single" and the row
            // position as AlarmPosition.
            Intent intent1 = new Intent(context, AlarmManagerBroadcastReceiver.class);
            intent1.putExtra("snooze", 0);
            intent1.putExtra("tym", "");
            intent1.putExtra("time", "");
            intent1.putExtra("day", "single");
            intent1.putExtra("AlarmPosition", position);
            // The request code is the row position, so with flags 0 a later call for the same
            // position gets the same PendingIntent back, and setting it again replaces the earlier
            // alarm for that position.
            PendingIntent pi = PendingIntent.getBroadcast(context, position, intent1, 0);
            // From API 19 on, AlarmManager.set is inexact, so delivery may come later than the
            // requested time.
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
        }
    }


    /**
     * Caches the child views of one inflated row so that getView looks them up only once per view.
     */
    public class ViewHolder {
        private LinearLayout ll_alarmlist;
        private TextView displayAlarmDate, txtAlarm;
        private TextView txt_Day1, txt_Day2, txt_Day3, txt_Day4, txt_Day5, txt_Day6, txt_Day7;
        private TextView songname, alarmName;
        private ImageView alarmImage;

    }

    /**
     * The previous list object is emptied in place before the reference moves to the new one; the
     * method does not call notifyDataSetChanged.
     */
    public void setList(ArrayList<HashMap<String, String>> list) {

        this.list.clear();
        this.list = list;
    }
}
