package com.oblavio.alarmr.dashbard;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorListener;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.HttpRequest;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.SplashActivity;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.storage.SharedPreferenceUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements HttpCallback so SectionFragment can pass its host activity as the callback of the
 * weather request.
 */
public class AlarmActivity extends BaseActivity implements HttpCallback {

    public static class SectionFragment extends Fragment implements View.OnClickListener, SensorListener {
        private TextView btnRefreshNews;
        private TextView btnRefreshWeather;
        private TextView btnRefreshWeather1;
        private Context context;
        private ImageView imgCityWeather;
        private LinearLayout llNewsFeed;
        private LinearLayout llNoWeather;
        private LinearLayout llSchedule;
        private LinearLayout llSetNewsFeed;
        private LinearLayout llSetSchedule;
        private LinearLayout llWeather;
        private LinearLayout llsetWeather;
        private TextView news1;
        private TextView news2;
        private TextView news3;
        private TextView news4;
        private TextView news5;
        private TextView news6;
        private TextView news7;
        private LinearLayout schedule;
        private TextView textNews;
        private TextView textNewsTitle;
        private TextView txtCityNameView;
        private TextView txtDateView;
        private TextView txtHumidityView;
        private TextView txtNameView;
        private TextView txtTemperatureHigh;
        private TextView txtTemperatureLow;
        private TextView txtTemperatureView;
        private TextView txtTimeType;
        private TextView txtWindSpeedView;
        private SimpleDateFormat sdfFor24 = new SimpleDateFormat("HH:mm");

        /**
         * Binds the views, then fills news, greeting, schedule, date, name and weather from
         * AlarmDAO and SharedPreferenceUtil, in that order.
         */
        public void initForNewsFeed(View view) {
            btnRefreshNews = (TextView) view.findViewById(R.id.btnRefreshNews);
            btnRefreshWeather = (TextView) view.findViewById(R.id.btnRefreshWeather);
            btnRefreshWeather1 = (TextView) view.findViewById(R.id.btnRefreshWeather1);
            imgCityWeather = (ImageView) view.findViewById(R.id.imgCityWeather);
            llSetSchedule = (LinearLayout) view.findViewById(R.id.llSetSchedule);
            schedule = (LinearLayout) view.findViewById(R.id.schedule);
            llSchedule = (LinearLayout) view.findViewById(R.id.llSchedule);
            llNewsFeed = (LinearLayout) view.findViewById(R.id.llNewsFeed);
            llSetNewsFeed = (LinearLayout) view.findViewById(R.id.llSetNewsFeed);
            llsetWeather = (LinearLayout) view.findViewById(R.id.llSetWeather);
            llNoWeather = (LinearLayout) view.findViewById(R.id.llNoWeather);
            llWeather = (LinearLayout) view.findViewById(R.id.llWeather);
            txtCityNameView = (TextView) view.findViewById(R.id.txtCityNameView);
            txtWindSpeedView = (TextView) view.findViewById(R.id.txtWindSpeedView);
            txtHumidityView = (TextView) view.findViewById(R.id.txtHumidityView);
            txtTemperatureView = (TextView) view.findViewById(R.id.txtTemperatureView);
            txtTemperatureLow = (TextView) view.findViewById(R.id.txtTemperatureLow);
            txtTemperatureHigh = (TextView) view.findViewById(R.id.txtTemperatureHigh);
            txtNameView = (TextView) view.findViewById(R.id.txtNameView);
            textNews = (TextView) view.findViewById(R.id.textNews);
            textNewsTitle = (TextView) view.findViewById(R.id.textNewsTitle);
            txtDateView = (TextView) view.findViewById(R.id.txtDateView);
            news1 = (TextView) view.findViewById(R.id.news1);
            news2 = (TextView) view.findViewById(R.id.news2);
            news3 = (TextView) view.findViewById(R.id.news3);
            news4 = (TextView) view.findViewById(R.id.news4);
            news5 = (TextView) view.findViewById(R.id.news5);
            news6 = (TextView) view.findViewById(R.id.news6);
            news7 = (TextView) view.findViewById(R.id.news7);
            txtTimeType = (TextView) view.findViewById(R.id.txtTimeType);
            textNews.setOnClickListener(this);
            btnRefreshWeather.setOnClickListener(this);
            btnRefreshWeather1.setOnClickListener(this);
            // Any exception below ends the whole method through the empty catch, so every later
            // step, schedule and weather included, is skipped.
            try {
                if (AlarmDAO.getUtilData().size() > 0) {
                    // A news_display of "0" hides both news layouts; with no util rows the news
                    // block is skipped entirely.
                    if (((String) ((HashMap) AlarmDAO.getUtilData().get(0)).get("news_display")).equalsIgnoreCase("0")) {
                        llNewsFeed.setVisibility(View.GONE);
                        llSetNewsFeed.setVisibility(View.GONE);
                    } else if (AlarmDAO.getNews().size() > 0) {
                        llNewsFeed.setVisibility(View.GONE);
                        llSetNewsFeed.setVisibility(View.GONE);
                        btnRefreshNews.setVisibility(View.VISIBLE);
                        textNews.setVisibility(View.GONE);
                        // A saved "news" string takes precedence over the title of the first
                        // stored item.
                        if (SharedPreferenceUtil.getString("news", "").length() > 0) {
                            textNewsTitle.setText(Html.fromHtml(SharedPreferenceUtil.getString("news", "")));
                        } else {
                            // Keeps only the text before the first "@Alarmr@": "A@Alarmr@B" gives
                            // "A".
                            textNewsTitle.setText(Html.fromHtml(((String) ((HashMap) AlarmDAO.getNews().get(0))
                                    .get("newsTitle")).split("@Alarmr@")[0]));
                        }
                        // At most seven news items have a view of their own
                        TextView[] newsViews = {news1, news2, news3, news4, news5, news6, news7};
                        // Stops at seven even if more items exist; with fewer, the remaining news
                        // views keep their layout visibility.
                        for (int index = 0; index < AlarmDAO.getNews().size() && index < newsViews.length; index++) {
                            newsViews[index].setVisibility(View.VISIBLE);
                            newsViews[index].setText((CharSequence) ((HashMap) AlarmDAO.getNews().get(index)).get("newsItem"));
                        }
                        // All seven get the listener, including views never filled.
                        news1.setOnClickListener(this);
                        news2.setOnClickListener(this);
                        news3.setOnClickListener(this);
                        news4.setOnClickListener(this);
                        news5.setOnClickListener(this);
                        news6.setOnClickListener(this);
                        news7.setOnClickListener(this);
                        btnRefreshNews.setOnClickListener(this);
                    } else {
                        llNewsFeed.setVisibility(View.GONE);
                        llSetNewsFeed.setVisibility(View.GONE);
                        btnRefreshNews.setVisibility(View.GONE);
                    }
                }

                // HH:mm gives 0–23; hour 0 matches no branch, so between 00:00 and 00:59 the
                // greeting keeps the text it already had.
                int hour = Integer.valueOf(sdfFor24.format(new Date()).split(":")[0]).intValue();
                if (hour > 0 && hour < 12) {
                    txtTimeType.setText("Good Morning, ");
                } else if (hour >= 12 && hour < 17) {
                    txtTimeType.setText("Good Afternoon, ");
                } else if (hour >= 17 && hour < 24) {
                    txtTimeType.setText("Good Evening, ");
                }

                if (SharedPreferenceUtil.getString("ScheduleDisplay", "").equalsIgnoreCase("1")) {
                    // Clears rows from an earlier call so the schedule is not listed twice.
                    llSetSchedule.removeAllViews();
                    schedule.setVisibility(View.VISIBLE);
                    llSchedule.setVisibility(View.VISIBLE);
                    llSetSchedule.setVisibility(View.VISIBLE);
                    llSetSchedule.setPadding(0, 5, 0, 5);
                    if (SplashActivity.CalNames != null) {
                        boolean found = false;
                        // CalNames and CalDate are read at the same index, so CalDate must hold at
                        // least as many entries as CalNames.
                        for (int index = 0; index < SplashActivity.CalNames.size(); index++) {
                            // An entry counts for today when its date string contains today's date
                            // in the default locale's medium format.
                            if (SplashActivity.CalDate.get(index).contains(DateFormat.getDateInstance().format(new Date()))) {
                                LinearLayout row = new LinearLayout(getActivity());
                                TextView timeView = new TextView(getActivity());
                                TextView spacerView = new TextView(getActivity());
                                TextView titleView = new TextView(getActivity());
                                timeView.setPadding(20, 20, 30, 20);
                                titleView.setPadding(20, 20, 20, 20);
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setBackgroundResource(R.drawable.rectangle_shape_day_back);
                                row.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                // Entry format: title;time;all-day flag
                                String entry = SplashActivity.CalNames.get(index);
                                // An entry with fewer than three fields throws here and ends the
                                // method. A third field containing "0" marks a timed entry;
                                // anything else shows "All Day".
                                if (entry.split(";")[2].contains("0")) {
                                    timeView.setText(entry.split(";")[1]);
                                } else {
                                    timeView.setText("All Day");
                                }
                                titleView.setText(entry.split(";")[0]);
                                row.addView(timeView);
                                row.addView(titleView);
                                timeView.setTextSize(16.0F);
                                timeView.setTextColor(Color.WHITE);
                                titleView.setTextSize(16.0F);
                                titleView.setTextColor(Color.WHITE);
                                // The empty TextView goes in ahead of each row as a gap.
                                llSetSchedule.addView(spacerView);
                                llSetSchedule.addView(row);
                                found = true;
                            }
                        }
                        // Only reached when CalNames is non-null; with no list, neither rows nor
                        // this placeholder are added.
                        if (!found) {
                            TextView emptyView = new TextView(getActivity());
                            emptyView.setPadding(20, 20, 30, 20);
                            emptyView.setTextColor(Color.parseColor("#ffffff"));
                            emptyView.setText("No Schedule Found");
                            llSetSchedule.addView(emptyView);
                        }
                    }
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy");
                txtDateView.setText(dateFormat.format(new Date()));
                // A stored "0" leaves the name view with its layout text.
                if (!SharedPreferenceUtil.getString("Name", "").equalsIgnoreCase("0")) {
                    txtNameView.setText(SharedPreferenceUtil.getString("Name", ""));
                }

                // Row 0 is read without the size check used for news, so an empty list ends the
                // method here. "0" hides all three weather layouts and stops.
                if (((String) ((HashMap) AlarmDAO.getUtilData().get(0)).get("weather_display")).equalsIgnoreCase("0")) {
                    llWeather.setVisibility(View.GONE);
                    llsetWeather.setVisibility(View.GONE);
                    llNoWeather.setVisibility(View.GONE);
                    return;
                }
                // "0" means no weather is cached. With a saved city, offline shows the no-weather
                // layout and online starts a fetch; with no city the set-weather prompt is shown.
                // Every path returns before the cached values below are read.
                if (SharedPreferenceUtil.getString("Weather", "").equalsIgnoreCase("0")) {
                    if (AlarmDAO.getCity().size() > 0 && !NetworkUtil.isOnline(getActivity())) {
                        llNoWeather.setVisibility(View.VISIBLE);
                        llWeather.setVisibility(View.GONE);
                        llsetWeather.setVisibility(View.GONE);
                        return;
                    }
                    if (AlarmDAO.getCity().size() > 0 && NetworkUtil.isOnline(getActivity())) {
                        HashMap map = new HashMap();
                        // The city row keeps longitude under "lng"; the request sends it as "lon".
                        map.put("lat", ((HashMap) AlarmDAO.getCity().get(0)).get("lat"));
                        map.put("lon", ((HashMap) AlarmDAO.getCity().get(0)).get("lng"));
                        // The hosting activity is cast to AlarmActivity to serve as callback, so
                        // any other host throws here and the catch ends the method.
                        HttpRequest request = new HttpRequest(getString(R.string.weather_url), map, 3,
                                (AlarmActivity) getActivity());
                        // Network work runs on its own thread, not the UI thread.
                        new Thread(request).start();
                        return;
                    }
                    llsetWeather.setVisibility(View.VISIBLE);
                    llsetWeather.setOnClickListener(this);
                    return;
                }

                if (!SharedPreferenceUtil.getString("ImageName", "").contains("")) {
                    String icon = BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName", ""));
                    // getIdentifier returns 0 for an unknown name, and a background resource of 0
                    // leaves the image without a background.
                    int identifier = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    imgCityWeather.setBackgroundResource(identifier);
                } else {
                    // With no ImageName stored, "04d" is passed instead.
                    String icon = BaseActivity.getIcon(SharedPreferenceUtil.getString("ImageName", "04d"));
                    int identifier = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    imgCityWeather.setBackgroundResource(identifier);
                }
                DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(2);
                // These views are switched before the temperatures are parsed, so an empty or
                // non-numeric stored value leaves the weather layout visible with only city and
                // humidity filled in.
                llsetWeather.setVisibility(View.GONE);
                llWeather.setVisibility(View.VISIBLE);
                llNoWeather.setVisibility(View.GONE);
                txtCityNameView.setText(SharedPreferenceUtil.getString("CityName", ""));
                txtHumidityView.setText(SharedPreferenceUtil.getString("Humidity", "") + "%");

                // Stored temperatures are in Kelvin
                double tempCelsius = Float.parseFloat(SharedPreferenceUtil.getString("Temp", "")) - 273.0;
                int tempFahrenheit = (int) (tempCelsius * 9.0 / 5.0 + 32.0);
                double highCelsius = Float.parseFloat(SharedPreferenceUtil.getString("TempHigh", "")) - 273.0;
                int highFahrenheit = (int) (highCelsius * 9.0 / 5.0 + 32.0);
                double lowCelsius = Float.parseFloat(SharedPreferenceUtil.getString("TempLow", "")) - 273.0;
                int lowFahrenheit = (int) (lowCelsius * 9.0 / 5.0 + 32.0);

                if (SharedPreferenceUtil.getString("Feh", "").equalsIgnoreCase("F")) {
                    txtTemperatureHigh.setText(Math.round(Float.parseFloat(format.format(highFahrenheit))) + "\u00b0F");
                    txtTemperatureLow.setText(Math.round(Float.parseFloat(format.format(lowFahrenheit))) + "\u00b0F");
                    txtTemperatureView.setText(Math.round(Float.parseFloat(format.format(tempFahrenheit))) + "\u00b0F");
                } else {
                    // The cast truncates before rounding, so 26.9 °C shows as 26 °C and -0.5 °C as
                    // 0 °C.
                    txtTemperatureHigh.setText(Math.round((int) highCelsius) + "\u00b0C");
                    txtTemperatureLow.setText(Math.round((int) lowCelsius) + "\u00b0C");
                    txtTemperatureView.setText(Math.round((int) tempCelsius) + "\u00b0C");
                }
                // "m" shows the stored speed unchanged as mph; any other setting goes through
                // BaseActivity.getWindSpeed and is labelled kmph.
                if (SharedPreferenceUtil.getString("Speed", "").equalsIgnoreCase("m")) {
                    txtWindSpeedView.setText(SharedPreferenceUtil.getString("WindSpeed", "") + " mph");
                } else {
                    txtWindSpeedView.setText(BaseActivity.getWindSpeed(SharedPreferenceUtil.getString("WindSpeed", ""))
                            + " kmph");
                }
            } catch (Exception e) {
            }
        }
    }
}
