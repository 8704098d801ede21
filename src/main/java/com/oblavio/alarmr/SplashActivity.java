/*
 * Runs the launch screen: it copies stored settings into shared preferences, starts background
 * work (an ad list request, a calendar read and a weather refresh), asks for permissions, and then
 * opens the next screen. The contacts/storage/camera/calendar permission request always ends in
 * startApp. startApp waits 1.5 seconds on a worker thread and then, on the main thread, opens one
 * of three screens. It picks the alarm screen if an alarm sound is playing, the sleep-timer screen
 * if a sleep-timer sound is playing, and the dashboard otherwise. HTTP results come back through
 * onResponse, which writes weather values to preferences or rebuilds the static ad list. Other
 * screens can read the static lists filled here (calendar entries and ads).
 */
package com.oblavio.alarmr;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.HttpRequest;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.constant.MediaPlayerRegistry;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.playAlarmUtils.WakeUp;
import com.oblavio.alarmr.settings.SleepTimerNew;
import com.oblavio.storage.SharedPreferenceUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the HttpCallback for two requests started in onCreate, told apart by their id. Id 10 is
 * the ad list and id 3 is the weather lookup.
 */
public class SplashActivity extends Activity implements HttpCallback {
    private RelativeLayout rl_background;
    /**
     * Holds the delayed-navigation worker started by startApp, so onStop and onDestroy can
     * interrupt its sleep.
     */
    private Thread thread;
    /**
     * Created as a field while the activity is constructed on the main thread, so runnables posted
     * to it from the worker run on the UI thread, where starting activities is allowed.
     */
    private Handler handler = new Handler();
    public ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
    /**
     * CalNames and CalDate are filled in parallel, one pair per calendar event, so index i in both
     * refers to the same event. They are static, so their contents outlive this activity.
     */
    public static ArrayList<String> CalNames = new ArrayList<String>();
    public static ArrayList<String> CalDate = new ArrayList<String>();
    public static ArrayList<Bitmap> downloadImgs = new ArrayList<Bitmap>();
    public static ArrayList<String> downloadUrls = new ArrayList<String>();


    public static Camera.Parameters p;
    public static boolean hasFlash = true;
    public static boolean inPreview = false;
    public static Camera camera = null;

    /**
     * Each entry has the keys "img_url" and "url". The list is rebuilt on every successful ad
     * response.
     */
    public static ArrayList<HashMap<String, String>> advList = new ArrayList<HashMap<String, String>>();
    public static int location = 0;
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * Incremented by one after each notification posted on the uninterrupted path of startApp. The
     * notifications themselves use the fixed ids 10001 and 10002.
     */
    public static int NOTIFICATION_ID = 1;
    /**
     * Used both as the builder's channel and as the id that is looked up or created on Android 8.0
     * and later.
     */
    public  String CHANNEL_ID = "alarm_channel";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);


        rl_background = (RelativeLayout) findViewById(R.id.rl_splashScreen);

        // The ad request is started only when online. Its result arrives in onResponse with id 10,
        // which goes to the ad branch.
        if (NetworkUtil.isOnline(SplashActivity.this)) {
            new Thread(new HttpRequest(getString(R.string.ad_url), null, 10, SplashActivity.this)).start();
        }

        // Only the first util row is used. Each column is copied under a differently named
        // preference key, for example "tweet_display" becomes "TweetsDisplay" and "feh" becomes
        // "Feh". All values are written before the single save call.
        if (AlarmDAO.getUtilData().size() > 0) {
            SharedPreferenceUtil.putValue("NewsDisplay", AlarmDAO.getUtilData().get(0).get("news_display"));
            SharedPreferenceUtil.putValue("ScheduleDisplay", AlarmDAO.getUtilData().get(0).get("schedule_display"));
            SharedPreferenceUtil.putValue("WeatherDisplay", AlarmDAO.getUtilData().get(0).get("weather_display"));
            SharedPreferenceUtil.putValue("TweetsDisplay", AlarmDAO.getUtilData().get(0).get("tweet_display"));

            SharedPreferenceUtil.putValue("background", AlarmDAO.getUtilData().get(0).get("background"));
            SharedPreferenceUtil.putValue("Random", AlarmDAO.getUtilData().get(0).get("random"));
            SharedPreferenceUtil.putValue("Challenge", AlarmDAO.getUtilData().get(0).get("challenge"));
            SharedPreferenceUtil.putValue("Snooze", AlarmDAO.getUtilData().get(0).get("snooze"));
            SharedPreferenceUtil.putValue("Feh", AlarmDAO.getUtilData().get(0).get("feh"));
            SharedPreferenceUtil.putValue("Speed", AlarmDAO.getUtilData().get(0).get("speed"));
            SharedPreferenceUtil.putValue("Inapp", AlarmDAO.getUtilData().get(0).get("inapp"));

            SharedPreferenceUtil.putValue("Name", AlarmDAO.getUtilData().get(0).get("name"));

            // Commits all the values put above in one step.
            SharedPreferenceUtil.save();
        }


        // If there is no camera, onCreate returns here. Nothing after this point runs: no calendar
        // read, no weather refresh, no permission request leading to startApp, and no background
        // image. The toast is the only visible result.
        try {
            if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Log.e("err", "Device has no camera!");
                Toast.makeText(getApplicationContext(), "Your device doesn't have camera!", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception er) {
            er.printStackTrace();
        }


        // Reads the calendar events once calendar access is granted
        PermissionListener calendarPermissionListener = new PermissionListener() {
            // Runs only after both calendar permissions are granted. The content-provider query is
            // moved onto its own thread to keep it off the main thread.
            @Override
            public void onPermissionGranted() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are cleared before each read, so a repeated grant replaces the
                        // entries instead of duplicating them.
                        CalNames.clear();
                        CalDate.clear();
                        // Projection order sets the indexes used below: 1 is title, 3 is dtstart
                        // (epoch milliseconds) and 6 is allDay. No selection or sort is given, so
                        // every event row is returned in provider order.
                        Cursor cursor = getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                                new String[]{"calendar_id", "title", "description",
                                        "dtstart", "dtend", "eventLocation", "allDay"}, null,
                                null, null);
                        try {
                            while (cursor.moveToNext()) {
                                // The entry is built as title, start time in the default locale's
                                // short format, and allDay, joined by ';'. For example, title
                                // "Gym", a 07:30 start and allDay "0" give something like
                                // "Gym;7:30 AM;0".
                                String entry = cursor.getString(1) + ";" + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(cursor.getLong(3))) + ";" + cursor.getString(6);
                                // CalDate gets the start date of the same event in the default
                                // date format, keeping it aligned with the CalNames entry added
                                // next.
                                CalDate.add(DateFormat.getDateInstance().format(new Date(cursor.getLong(3))));
                                CalNames.add(entry);
                            }
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }

            // On denial the lists are left as they were, because they are cleared only in the
            // granted path.
            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {


            }

        };

        // The calendar check runs before the main permission check below, and both are started
        // back to back from onCreate.
        TedPermission.with(this)
                .setPermissionListener(calendarPermissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                .check();
        // News cleanup and the weather request run on a separate thread because they read the
        // database through AlarmDAO.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the first news title lacks the marker "@Alarmr@", that news row and the
                    // first city row are deleted. With news but no city row, get(0) throws, and
                    // the catch below also skips the weather request.
                    if (AlarmDAO.getNews().size() > 0 && !AlarmDAO.getNews().get(0).get("newsTitle").contains("@Alarmr@")) {
                        AlarmDAO.removeNews(AlarmDAO.getNews().get(0).get("newsTitle"));
                        AlarmDAO.removeCity(AlarmDAO.getCity().get(0).get("_id"));
                    }
                    // The weather request is sent only when online and a city row exists. The
                    // city's "lng" column is sent as the "lon" parameter, and the reply comes back
                    // to onResponse with id 3.
                    if (NetworkUtil.isOnline(getApplicationContext())) {
                        if (AlarmDAO.getCity().size() > 0) {
                            HashMap<String, String> datas = new HashMap<String, String>();
                            datas.put("lat", AlarmDAO.getCity().get(0).get("lat"));
                            datas.put("lon", AlarmDAO.getCity().get(0).get("lng"));
                            new Thread(new HttpRequest(getString(R.string.weather_url), datas, 3, SplashActivity.this)).start();
                        }
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }

            }
        }).start();


        // Grant and denial both lead to startApp, so moving past the splash does not depend on the
        // permission outcome.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                startApp();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                startApp();
            }

        };


        // This is the only place startApp is triggered from. Its listener fires once the user has
        // answered this request.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_CALENDAR)
                .check();

        // getIdentifier returns 0 when no drawable has the saved name. setBackgroundResource(0)
        // then clears the background instead of failing. The default name "background2" is used
        // when nothing has been saved.
        int resID = getResources().getIdentifier(SharedPreferenceUtil.getString("background", "background2"), "drawable", getPackageName());
        rl_background.setBackgroundResource(resID);

    }

    /**
     * Starts a worker that waits 1500 ms and then posts the screen choice to the main-thread
     * handler. If the wait is interrupted, the catch branch posts the same choice at once, so the
     * splash moves on either way.
     */
    private void startApp() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // onStop and onDestroy interrupt this sleep, which sends control to the
                    // InterruptedException branch below.
                    Thread.sleep(1500);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An alarm sound that is still playing takes priority. The alarm
                                // screen is opened with its details read back from preferences,
                                // using defaults where a value is missing (position 0, snooze 2,
                                // empty strings).
                                if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
                                    Intent alarmKiller = new Intent(SplashActivity.this, WakeUp.class);
                                    alarmKiller.putExtra("AlarmPosition", SharedPreferenceUtil.getInt("AlarmPosition", 0));
                                    alarmKiller.putExtra("SongName", SharedPreferenceUtil.getString("SongName", ""));
                                    alarmKiller.putExtra("day", SharedPreferenceUtil.getString("day", ""));
                                    alarmKiller.putExtra("time", SharedPreferenceUtil.getString("time", ""));
                                    alarmKiller.putExtra("snooze", SharedPreferenceUtil.getInt("snooze", 2));
                                    alarmKiller.putExtra("tym", "");
                                    startActivity(alarmKiller);
                                    // finish removes the splash from the back stack.
                                    // overridePendingTransition must come right after
                                    // startActivity/finish so that it applies to this switch.
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                } else if (MediaPlayerRegistry.sleepTimerMediaPlayer != null && MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying()) {
                                    startActivity(new Intent(SplashActivity.this, SleepTimerNew.class));
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                } else {
                                    // Tapping this notification would reopen the splash. The
                                    // request code is a random integer from 0 to 99, so repeated
                                    // launches usually get separate PendingIntents.
                                    Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                                    int requestCode = (int) (Math.random() * 100);

                                    // With FLAG_UPDATE_CURRENT, a PendingIntent that matches in
                                    // request code and intent is reused and its extras are
                                    // replaced.
                                    PendingIntent contentIntent = PendingIntent.getActivity(SplashActivity.this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    NotificationCompat.Builder builder2 = new NotificationCompat.Builder(SplashActivity.this, CHANNEL_ID);
                                    builder2.setContentIntent(contentIntent);
                                    builder2.setWhen(System.currentTimeMillis());
                                    // The small icon set here is overwritten by the version check
                                    // below. On Android 5.0 and later the mipmap icon is used;
                                    // older versions get the drawable plus a white accent colour.
                                    builder2.setSmallIcon(R.drawable.ic_launcher);
                                    builder2.setAutoCancel(true);
                                    builder2.setContentTitle(getString(R.string.app_name));
                                    builder2.setChannelId(CHANNEL_ID);
                                    builder2.setContentText("");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder2.setSmallIcon(R.mipmap.ic_launcher);
                                    } else {
                                        builder2.setSmallIcon(R.drawable.ic_launcher);
                                        builder2.setColor(getResources().getColor(R.color.white));
                                    }

                                    // Create the notification channel

                                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    // Channels exist only from Android 8.0. The channel is created
                                    // only when it is missing, so its name and high importance are
                                    // fixed by the first launch that creates it.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(CHANNEL_ID) : null;
                                        if (notificationChannel == null) {
                                            notificationChannel = new NotificationChannel(CHANNEL_ID, "alarm", NotificationManager.IMPORTANCE_HIGH);
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                    }
                                    // The notification is posted and then cancelled right away
                                    // with the same fixed id 10001.
                                    notificationManager.notify(10001, builder2.build());
                                    notificationManager.cancel(10001);
                                    NOTIFICATION_ID += 1;

                                    // A second notification, aimed at the sleep-timer screen, goes
                                    // through the same build, channel check, post and cancel
                                    // steps, this time with id 10002.
                                    Intent sleepTimerIntent = new Intent(SplashActivity.this, SleepTimerNew.class);
                                    int sleepTimerRequestCode = (int) (100 * Math.random());

                                    PendingIntent sleepTimerContentIntent = PendingIntent.getActivity(SplashActivity.this, sleepTimerRequestCode, sleepTimerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    NotificationCompat.Builder builder3 = new NotificationCompat.Builder(SplashActivity.this, CHANNEL_ID);
                                    builder3.setContentIntent(sleepTimerContentIntent);
                                    builder3.setWhen(System.currentTimeMillis());
                                    builder3.setSmallIcon(R.drawable.ic_launcher);
                                    builder3.setAutoCancel(true);
                                    builder3.setContentTitle(getString(R.string.app_name));
                                    builder3.setChannelId(CHANNEL_ID);
                                    builder3.setContentText("");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder3.setSmallIcon(R.mipmap.ic_launcher);
                                    } else {
                                        builder3.setSmallIcon(R.drawable.ic_launcher);
                                        builder3.setColor(getResources().getColor(R.color.white));
                                    }

                                    // Create the notification channel

                                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(CHANNEL_ID) : null;
                                        if (notificationChannel == null) {
                                            notificationChannel = new NotificationChannel(CHANNEL_ID, "alarm", NotificationManager.IMPORTANCE_HIGH);
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                    }
                                    notificationManager.notify(10002, builder3.build());
                                    notificationManager.cancel(10002);
                                    NOTIFICATION_ID += 1;


                                    // The default route opens the dashboard once both
                                    // notifications have been handled.
                                    startActivity(new Intent(SplashActivity.this, AlarmActivity.class));
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } catch (InterruptedException e) {
                    // Reached when the 1.5 second wait is cut short. The same routing is posted to
                    // the main thread right away.
                    e.printStackTrace();

                    // This copy of the routing does the same steps as above, except that
                    // NOTIFICATION_ID is not incremented and any exception is ignored without
                    // printing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if (MediaPlayerRegistry.alarmMediaPlayer != null && MediaPlayerRegistry.alarmMediaPlayer.isPlaying()) {
                                    Intent alarmKiller = new Intent(SplashActivity.this, WakeUp.class);
                                    alarmKiller.putExtra("AlarmPosition", SharedPreferenceUtil.getInt("AlarmPosition", 0));
                                    alarmKiller.putExtra("SongName", SharedPreferenceUtil.getString("SongName", ""));
                                    alarmKiller.putExtra("day", SharedPreferenceUtil.getString("day", ""));
                                    alarmKiller.putExtra("time", SharedPreferenceUtil.getString("time", ""));
                                    alarmKiller.putExtra("snooze", SharedPreferenceUtil.getInt("snooze", 2));
                                    alarmKiller.putExtra("tym", "");
                                    startActivity(alarmKiller);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                } else if (MediaPlayerRegistry.sleepTimerMediaPlayer != null && MediaPlayerRegistry.sleepTimerMediaPlayer.isPlaying()) {
                                    startActivity(new Intent(SplashActivity.this, SleepTimerNew.class));

                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                } else {
                                    Intent intent = new Intent(SplashActivity.this, SplashActivity.class);
                                    int requestCode = (int) (Math.random() * 100);

                                    PendingIntent contentIntent = PendingIntent.getActivity(SplashActivity.this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    NotificationCompat.Builder builder2 = new NotificationCompat.Builder(SplashActivity.this, CHANNEL_ID);
                                    builder2.setContentIntent(contentIntent);
                                    builder2.setWhen(System.currentTimeMillis());
                                    builder2.setSmallIcon(R.drawable.ic_launcher);
                                    builder2.setAutoCancel(true);
                                    builder2.setContentTitle(getString(R.string.app_name));
                                    builder2.setChannelId(CHANNEL_ID);
                                    builder2.setContentText("");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder2.setSmallIcon(R.mipmap.ic_launcher);
                                    } else {
                                        builder2.setSmallIcon(R.drawable.ic_launcher);
                                        builder2.setColor(getResources().getColor(R.color.white));
                                    }

                                    // Create the notification channel

                                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(CHANNEL_ID) : null;
                                        if (notificationChannel == null) {
                                            notificationChannel = new NotificationChannel(CHANNEL_ID, "alarm", NotificationManager.IMPORTANCE_HIGH);
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                    }
                                    // As on the uninterrupted path, the notification with id 10001
                                    // is posted and then cancelled straight away.
                                    notificationManager.notify(10001, builder2.build());
                                    notificationManager.cancel(10001);

                                    Intent sleepTimerIntent = new Intent(SplashActivity.this, SleepTimerNew.class);
                                    int sleepTimerRequestCode = (int) (100 * Math.random());

                                    PendingIntent sleepTimerContentIntent = PendingIntent.getActivity(SplashActivity.this, sleepTimerRequestCode, sleepTimerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    NotificationCompat.Builder builder3 = new NotificationCompat.Builder(SplashActivity.this, CHANNEL_ID);
                                    builder3.setContentIntent(sleepTimerContentIntent);
                                    builder3.setWhen(System.currentTimeMillis());
                                    builder3.setSmallIcon(R.drawable.ic_launcher);
                                    builder3.setAutoCancel(true);
                                    builder3.setContentTitle(getString(R.string.app_name));
                                    builder3.setChannelId(CHANNEL_ID);
                                    builder3.setContentText("");
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        builder3.setSmallIcon(R.mipmap.ic_launcher);
                                    } else {
                                        builder3.setSmallIcon(R.drawable.ic_launcher);
                                        builder3.setColor(getResources().getColor(R.color.white));
                                    }

                                    // Create the notification channel

                                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel notificationChannel = notificationManager != null ? notificationManager.getNotificationChannel(CHANNEL_ID) : null;
                                        if (notificationChannel == null) {
                                            notificationChannel = new NotificationChannel(CHANNEL_ID, "alarm", NotificationManager.IMPORTANCE_HIGH);
                                            notificationManager.createNotificationChannel(notificationChannel);
                                        }
                                    }
                                    // Likewise, the sleep-timer notification with id 10002 is
                                    // posted and cancelled.
                                    notificationManager.notify(10002, builder3.build());
                                    notificationManager.cancel(10002);


                                    // The dashboard is opened and the splash finished, the same as
                                    // on the uninterrupted path.
                                    startActivity(new Intent(SplashActivity.this, AlarmActivity.class));
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }
                            } catch (Exception k) {
                            }

                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * When the splash leaves the screen, its sleeping worker is interrupted, so navigation happens
     * at once instead of after the rest of the 1500 ms. Interrupting a worker that has already
     * finished has no effect.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Covers the case where the activity is destroyed without onStop having interrupted the worker
     * first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (thread != null)
            thread.interrupt();
    }


    /**
     * Id 3 is the weather reply. Every other id, which here is only 10, is treated as the ad list.
     * Replies flagged as errors are ignored in both branches.
     */
    @Override
    public void onResponse(String response, int id, boolean isError) {
        if (id == 3) {
            if (!isError) {
                try {
                    JSONObject jsonObjectFull = new JSONObject(response);

                    // The reply must contain the "main" and "wind" objects and the "weather"
                    // array. If any key is missing, a JSONException is thrown and caught, and
                    // save() at the end is not reached.
                    JSONObject mainJSON = jsonObjectFull.getJSONObject("main");
                    JSONObject windJSON = jsonObjectFull.getJSONObject("wind");
                    JSONArray jsonArray = jsonObjectFull.getJSONArray("weather");
                    // The icon code comes from the first weather element only. An empty array
                    // stores "N-A" instead.
                    if (jsonArray.length() > 0) {
                        JSONObject weatherJSON = jsonArray.getJSONObject(0);
                        SharedPreferenceUtil.putValue("ImageName", weatherJSON.getString("icon"));
                    } else {
                        SharedPreferenceUtil.putValue("ImageName", "N-A");
                    }

                    // Set to "1" whenever the weather fields below are parsed successfully.
                    SharedPreferenceUtil.putValue("Weather", "1");
                    // Temperature, humidity and wind values are stored as the strings found in the
                    // reply, with no conversion.
                    SharedPreferenceUtil.putValue("Temp", mainJSON.getString("temp"));
                    SharedPreferenceUtil.putValue("TempLow", mainJSON.getString("temp_min"));
                    SharedPreferenceUtil.putValue("TempHigh", mainJSON.getString("temp_max"));
                    SharedPreferenceUtil.putValue("Humidity", mainJSON.getString("humidity"));
                    SharedPreferenceUtil.putValue("WindSpeed", windJSON.getString("speed"));
                    // City name and country come from the first city row in the database, not from
                    // the reply, and are copied only when such a row exists.
                    if (AlarmDAO.getCity().size() > 0) {
                        SharedPreferenceUtil.putValue("CityName", AlarmDAO.getCity().get(0).get("cityName"));
                        SharedPreferenceUtil.putValue("Country", AlarmDAO.getCity().get(0).get("country"));
                    }
                    // Commits all the weather values in one step.
                    SharedPreferenceUtil.save();
                } catch (JSONException je) {
                    je.printStackTrace();
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }
        } else {
            if (!isError) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "success" flag is compared case-insensitively with "1". Any other value
                    // leaves advList unchanged.
                    if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        JSONArray jArr = jsonObject.getJSONArray("data");
                        // The list is cleared only after the success check, so a failed or error
                        // reply keeps the previous ads.
                        advList.clear();
                        for (int j = 0; j < jArr.length(); j++) {
                            JSONObject json = jArr.getJSONObject(j);
                            String packName = json.getString("url");
                            // The comparison uses everything after the first "id=" in the URL. For
                            // "...details?id=com.example.app" it is "com.example.app", but for
                            // "...?id=com.example.app&hl=en" it is "com.example.app&hl=en".
                            // Entries whose value equals this app's own package are left out of
                            // advList; a URL without "id=" is kept.
                            String parts[] = packName.split("id=");
                            if (parts.length < 2 || !parts[1].equalsIgnoreCase(getPackageName())) {
                                // Logs each kept ad's image URL under an empty tag before it is
                                // added.
                                Log.e("", "urlSchema =>" + json.getString("androidImg"));
                                HashMap<String, String> datas = new HashMap<String, String>();
                                datas.put("img_url", json.getString("androidImg"));
                                datas.put("url", json.getString("url"));
                                advList.add(datas);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
