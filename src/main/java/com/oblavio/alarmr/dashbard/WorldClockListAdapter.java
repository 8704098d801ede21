/*
 * Binds one list row per city, each row a map with "cityName", "country", "timezone", "lat" and
 * "lng". For each row getView works out four things. It shows the date in the city's zone. It
 * picks a sun or moon icon by comparing the city's clock time with its sunrise and sunset from
 * ZmanimCalendar. It writes an "ahead"/"behind" text from the gap between getTimeStamp for the
 * city and for the device zone. It sets a circular dial to the city's clock time in minutes. The
 * device 12/24-hour setting is read once in the constructor and steers both the dial and
 * getCurrentTime.
 */
package com.oblavio.alarmr.dashbard;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.circuler_seekbar.WorldClockCircularSeekBar;
import com.oblavio.alarmr.dao.AlarmDAO;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import com.kosherjava.zmanim.ZmanimCalendar;
import com.kosherjava.zmanim.util.GeoLocation;

public class WorldClockListAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

    private Context context;
    private LayoutInflater inflater;
    private static long cityVal;
    /**
     * Holds the system TIME_12_24 value, or stays empty when it is unset, in which case
     * contains("24") is false and the 12-hour paths are taken.
     */
    private String currentDeviceFormat = "";

    public WorldClockListAdapter(FragmentActivity context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list.clear();
        // The rows always come from AlarmDAO.getCityLatLng(): the list argument is reassigned
        // before its contents are used, so what the caller passes is not shown.
        list = AlarmDAO.getCityLatLng();
        this.list.addAll(list);
        inflater = LayoutInflater.from(this.context);

        // A null setting leaves currentDeviceFormat empty rather than null, so later
        // contains("24") calls need no null check.
        if (Settings.System.getString(this.context.getContentResolver(), Settings.System.TIME_12_24) != null) {
            currentDeviceFormat = Settings.System.getString(this.context.getContentResolver(), Settings.System.TIME_12_24);
        }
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View v = convertView;

        // Only a freshly inflated row looks up its child views; recycled rows reuse the holder
        // stored as the view's tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listitem_worldclock, null);
            holder.txtCity = (TextView) v.findViewById(R.id.textCityName);
            holder.txtCountry = (TextView) v.findViewById(R.id.textCountryName);
            holder.txtTimeBehind = (TextView) v.findViewById(R.id.textTimeBehind);
            holder.txtCityTime = (TextView) v.findViewById(R.id.textCityTime);
            holder.image = (ImageView) v.findViewById(R.id.imageSun);
            holder.worldclock = (WorldClockCircularSeekBar) v.findViewById(R.id.worldClock);
            holder.time = (TextView) v.findViewById(R.id.textTime);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any failure while binding, such as a missing key, bad coordinates or a parse error, is
        // printed here, and the row is returned with whatever was set before the failure.
        try {
            holder.txtCity.setText(list.get(position).get("cityName") + ", ");
            holder.txtCountry.setText(list.get(position).get("country"));

            String cityCountry = list.get(position).get("cityName") + ", " + list.get(position).get("country");
            // Both values are "now" re-read as device-local wall-clock time, so their difference
            // is the zone gap to the minute, e.g. 19,800,000 ms for a city at UTC+5:30 seen from a
            // UTC device.
            final Timestamp timestamp1 = getTimeStamp(TimeZone.getTimeZone(list.get(position).get("timezone")));
            final Timestamp timestamp2 = getTimeStamp(TimeZone.getDefault());

            double lat1 = Double.parseDouble(list.get(position).get("lat"));
            double lng = Double.parseDouble(list.get(position).get("lng"));
            double alt = 0.0;
            TimeZone tz = TimeZone.getTimeZone(list.get(position).get("timezone"));

            // Altitude 0 places the city at sea level. The calendar works on the current date in
            // the city's zone.
            GeoLocation location = new GeoLocation(cityCountry, lat1, lng, alt, tz);
            ZmanimCalendar calendar = new ZmanimCalendar(location);
            // Where the sun does not rise or set that day these are null, and the getTime() calls
            // below throw into the outer catch.
            Date citySunset = calendar.getSunset();
            Date cityLocalSunrise = calendar.getSunrise();

            TimeZone citytimeZone = TimeZone.getTimeZone(list.get(position).get("timezone"));
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM d, yyyy hh:mm a",Locale.ENGLISH);
            simpleDateFormat.setTimeZone(citytimeZone);
            // The city's current date and time is printed in its zone and then parsed in the
            // device zone. The resulting Date carries the city's calendar fields when read
            // locally, so "dd" and "MMM" below give the city's day even when it is already
            // tomorrow or still yesterday there.
            String formatDate= simpleDateFormat.format(new Date());

            Date date12=null;
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM d, yyyy hh:mm a",Locale.ENGLISH);

            try {
                date12 = outputFormat.parse(formatDate);
                Log.e("","date12 "+date12);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            String day = (String) DateFormat.format("dd",   date12);
            String monthString = (String)  DateFormat.format("MMM",   date12);
            // Example: 5 March in the city gives "05 Mar ,".
            holder.txtCityTime.setText(day+" "+monthString+" ,");
            // Locale.US gives the English AM/PM markers that getStaticTimeInLong parses and the
            // 24-hour dial below reads, whatever the device language.
            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
            sdf.setTimeZone(citytimeZone);
            String cityCurrentTime = sdf.format(new Date().getTime());

            // Each "hh:mm a" string is reduced to that clock time on the epoch day in the city's
            // zone, so the three values compare only time of day, not date.
            long staticTimeInLong = getStaticTimeInLong(cityCurrentTime, list.get(position).get("timezone"));
            long staticSunRiseTimeInLong = getStaticTimeInLong(sdf.format(cityLocalSunrise.getTime()), list.get(position).get("timezone"));
            long staticSunSetTimeInLong = getStaticTimeInLong(sdf.format(citySunset.getTime()), list.get(position).get("timezone"));

            //This condition true when there is time between sunrise and suset. false means between sunset and sunrise
            if (staticTimeInLong > staticSunRiseTimeInLong && staticTimeInLong < staticSunSetTimeInLong)
            {
                Log.e("","Sunrise");
                // The comparisons are strict, so at the exact sunrise or sunset minute the moon is
                // shown.
                holder.image.setImageResource(R.drawable.sun);
            }
            else
            {
                Log.e("","Sunset");
                holder.image.setImageResource(R.drawable.moon);
            }

            Log.e("","current time "+cityCurrentTime);
            Log.e("","citySunrise  time "+sdf.format(cityLocalSunrise.getTime()));
            Log.e("","citySunrise  time "+sdf.format(citySunset.getTime()));

            long longTime1 = timestamp1.getTime();
            long longTime2 = timestamp2.getTime();
            long diffTime = longTime1 - longTime2;

            // The sign only chooses "ahead" or "behind"; both branches work on the absolute gap.
            // Example: 19,800,000 ms gives hours 5 and minu 330 % 60 = 30,
            // so "5 hours 30 min ahead". The int cast holds because zone gaps stay far below 2^31
            // ms.
            if (longTime1 > longTime2) {
                int timeDiffInMilliseconds = (int) Math.abs(diffTime);
                int hours = timeDiffInMilliseconds / 60 / 60 / 1000;
                long minu = timeDiffInMilliseconds / 1000 / 60;
                minu = minu % 60;
                if (hours == 0) {
                    if (minu == 0) {
                        holder.txtTimeBehind.setText("No time difference");
                    } else {
                        holder.txtTimeBehind.setText(minu + " min ahead");
                    }
                } else {
                    holder.txtTimeBehind.setText(hours + " hours " + minu + " min ahead");

                }
            } else {
                // Equal times also land here. With both hours and minu at 0 the text reads "No
                // time difference" rather than "behind".
                int timeDiffInMilliseconds = (int) Math.abs(diffTime);
                int hours = timeDiffInMilliseconds / 60 / 60 / 1000;
                long minu = timeDiffInMilliseconds / 1000 / 60;
                minu = minu % 60;

                if (hours == 0) {
                    if (minu == 0) {
                        holder.txtTimeBehind.setText("No time difference");
                    } else {
                        holder.txtTimeBehind.setText(minu + " min behind");
                    }
                } else {
                    holder.txtTimeBehind.setText(hours + " hours " + minu + " min behind");
                }
            }

            // cityCurrentTime is "hh:mm a", so hour is 01–12 and minute 00–59.
            final String hour = cityCurrentTime.split(" ")[0].split(":")[0];
            final String minute = cityCurrentTime.split(" ")[0].split(":")[1];
            holder.time.setText(hour + ":" + minute + " " + cityCurrentTime.split(" ")[1]);

            if (currentDeviceFormat.contains("24")) {
                // The dial spans 1440 minutes, one full day.
                holder.worldclock.setMax(60 * 24);
                // The 12-hour hour is turned into 0-23 by its marker. Example: 07:45 PM gives
                // 19 * 60 + 45 = 1185, and 12:10 AM gives 10.
                int value = ((Integer.valueOf(hour) % 12 + (cityCurrentTime.endsWith("PM") ? 12 : 0)) * 60) + (Integer.valueOf(minute));

                holder.worldclock.setProgress(value);



            } else {
                // On the 12-hour dial the marker is ignored, so 07:45 AM and 07:45 PM both give 7
                // * 60 + 45 = 465, and 12:30 gives 750.
                int value = (Integer.valueOf(hour) * 60) + (Integer.valueOf(minute));

                holder.worldclock.setProgress(value);
            }





        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Parses an "hh:mm a" string in the given zone, so the result is epoch-day milliseconds.
     * Example: "06:00 AM" in a UTC+2 zone gives 04:00 UTC, 14,400,000. The format-and-parse round
     * trip leaves only hours, minutes and marker. A string that does not parse returns 0. The
     * parameter named TimeZone hides the class, hence the fully qualified java.util.TimeZone
     * inside.
     */
    public long getStaticTimeInLong(String time, String TimeZone) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            sdf1.setTimeZone(java.util.TimeZone.getTimeZone(TimeZone));
            time = sdf1.format(sdf1.parse(time));
            return sdf1.parse(time).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Caches one row's views; it is stored with setTag on inflation and read back with getTag on
     * reuse.
     */
    public class ViewHolder {
        private TextView txtCity, txtCountry, txtTimeBehind, txtCityTime;
        private ImageView image;
        private WorldClockCircularSeekBar worldclock;
        private TextView time;
    }


    /**
     * The current minute is printed as the wall clock in timeZone and parsed back as if it were
     * device-local time. The result's millis are now, truncated to the minute, shifted by the
     * zone's offset minus the device's offset. Seconds are dropped, so two calls in the same
     * minute line up.
     */
    private Timestamp getTimeStamp(final TimeZone timeZone) {
        Date date = new Date();
        String dateStr = null;
        Timestamp ts = null;

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a",Locale.US);
        sdf.setTimeZone(timeZone);
        dateStr = sdf.format(date);

        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a",Locale.US);
        sdf2.setTimeZone(java.util.TimeZone.getDefault());
        Date date1 = null;
        try {
            date1 = sdf2.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ts = new java.sql.Timestamp(date1.getTime());

        return ts;
    }

    /**
     * Prints now in the given zone at FULL date-time style and parses it back to a Date. It then
     * formats that Date in the same zone as "HH:mm", e.g. "19:05", when the device uses 24-hour
     * time, or as "hh:mm a", e.g. "07:05 PM", otherwise. It returns "" if the FULL text does not
     * parse.
     */
    public String getCurrentTime(String timezoneId) {

        java.text.DateFormat formatter = null;
        formatter = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.FULL, java.text.DateFormat.FULL);
        formatter.setTimeZone(TimeZone.getTimeZone(timezoneId));
        String dateText = formatter.format(new Date());
        Date date = null;
        try {
            date = formatter.parse(dateText);
            SimpleDateFormat sdf;
            if (currentDeviceFormat.contains("24")) {
                sdf = new SimpleDateFormat("HH:mm", Locale.US);
            } else {
                sdf = new SimpleDateFormat("hh:mm a", Locale.US);
            }

            sdf.setTimeZone(TimeZone.getTimeZone(timezoneId));
            String newDateString = sdf.format(date.getTime());
            return newDateString;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
}
