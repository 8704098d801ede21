/*
 * Robolectric tests of the AlarmrWidget home-screen widget, run with
 * ShadowHomeScreenAppWidgetManager so that updates reach placed widgets. Each test stores an alarm
 * through WakeUpTest.setAlarm and places a widget through the shadow manager. It then clicks the
 * widget's views and checks the redrawn views, the alarm's Status in AlarmDAO, the AlarmManager
 * schedule and the started activity. Click results are handled on the main looper, so every click
 * is followed by an idle before its checks.
 */
package com.oblavio.alarmr.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.SplashActivity;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.playAlarmUtils.WakeUp;
import com.oblavio.alarmr.playAlarmUtils.WakeUpTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHomeScreenAppWidgetManager.class)
public class AlarmrWidgetTest {

    @Test
    public void showsTheFirstAlarm_buttonSwitchesItOffAndOn_tapOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is for the next minute, on this day.
        Calendar at = Calendar.getInstance();
        // Waits while fewer than 5 seconds remain in the minute or the time is 23:59 or later.
        // This way adding one minute keeps the alarm on today, and the minute doesn't roll over
        // during setup. For example, at 14:20:57 it sleeps until 14:21:00, and the alarm is set
        // for 14:22.
        while (at.get(Calendar.SECOND) >= 55 || at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) >= 23 * 60 + 59) {
            Thread.sleep(1000);
            at = Calendar.getInstance();
        }
        at.add(Calendar.MINUTE, 1);
        // The dial gives the hour 12 as "00".
        WakeUpTest.setAlarm(app, new SimpleDateFormat("hh:mm a").format(at.getTime()).replaceFirst("^12", "00"),
                "Digital@Alarmr@digitalAlarmTone.mp3");

        // The home screen places the widget.
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // Robolectric's createWidget runs the provider's update, so the returned view already
        // shows the alarm.
        int widgetId = shadowOf(widgets).createWidget(AlarmrWidget.class, R.layout.layout_alarmr_widget);
        View widget = shadowOf(widgets).getViewFor(widgetId);
        // The widget shows the plain 12-hour time, for example 12:05 PM, even though setAlarm was
        // given 00:05 PM.
        assertEquals(new SimpleDateFormat("hh:mm a").format(at.getTime()),
                text(widget, R.id.widget_time) + " " + text(widget, R.id.widget_ampm));
        // The alarm is for today: that day is white, the others gray (widget_day1 is Monday).
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Calendar numbers Sunday 1 through Saturday 7, so (x + 5) % 7 maps Monday 2 to 0 and
        // Sunday 1 to 6, giving the index into days.
        int[] days = {R.id.widget_day1, R.id.widget_day2, R.id.widget_day3, R.id.widget_day4, R.id.widget_day5,
                R.id.widget_day6, R.id.widget_day7};
        for (int d = 0; d < 7; d++) {
            assertEquals(d == today ? Color.WHITE : Color.GRAY, ((TextView) widget.findViewById(days[d])).getCurrentTextColor());
        }

        // The first tap switches the alarm off: Status becomes "0", nothing stays scheduled and
        // the off image is shown.
        widget.findViewById(R.id.widget_alarm_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", AlarmDAO.getAlarmData().get(0).get("Status"));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertEquals(R.drawable.alarmr_widget_off, image(widget));

        // The second tap turns the alarm back on and schedules exactly one alarm.
        widget.findViewById(R.id.widget_alarm_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", AlarmDAO.getAlarmData().get(0).get("Status"));
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        assertEquals(R.drawable.alarmr_widget, image(widget));
        // scheduled at the alarm's own time; delivered then, it rings
        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        SimpleDateFormat minute = new SimpleDateFormat("E HH:mm:ss");
        // The trigger must fall on the alarm's weekday, hour and minute at second 00. The expected
        // string swaps its last two characters, the seconds, for 00.
        assertEquals(minute.format(at.getTime()).replaceFirst("..$", "00"), minute.format(new Date(alarm.triggerAtTime)));
        TimeZone zone = TimeZone.getDefault();
        try {
            // Moves the default zone one minute ahead of the current offset, so code run by the
            // fired alarm reads the local time as the alarm's own minute. The finally block
            // restores the zone for later tests.
            TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 60 * 1000, "Test"));
            shadowOf(am).fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TimeZone.setDefault(zone);
        }
        // Firing the alarm starts WakeUp on the application context.
        assertEquals(WakeUp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Tapping the widget body opens SplashActivity.
        widget.findViewById(R.id.widget_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the resource id that the alarm button's current drawable came from, for comparison
     * with R.drawable ids.
     */
    private static int image(View widget) {
        return shadowOf(((ImageView) widget.findViewById(R.id.widget_alarm_image)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshRedrawsTheWidget_aTapKeepsWhatIsDrawn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WakeUpTest.setAlarm(app, "07:30 PM", "Digital@Alarmr@digitalAlarmTone.mp3");
        // A home screen that builds the widget anew from the views it last got.
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // With this set, each full update builds the view anew from the RemoteViews. Anything
        // those views leave unset is therefore lost, and the test checks that a tap keeps the new
        // name and time.
        shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = shadowOf(widgets).createWidget(AlarmrWidget.class, R.layout.layout_alarmr_widget);

        // The alarm is renamed in the app; the refresh button shows the new name.
        HashMap<String, String> row = AlarmDAO.getAlarmData().get(0);
        // Only the name changes to "Gym"; every other column is passed back as read.
        AlarmDAO.updateAlarmData(row.get("_id"), row.get("Time"), row.get("TimeStamp"), "Gym", row.get("SongName"),
                row.get("DayList"), row.get("Status"), row.get("day"));
        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The view is looked up again after each update because a recreated view replaces the
        // earlier one.
        assertEquals("Gym", text(shadowOf(widgets).getViewFor(widgetId), R.id.widget_title));

        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_alarm_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(widgets).getViewFor(widgetId);
        assertEquals(R.drawable.alarmr_widget_off, image(widget));
        // After the tap, the earlier time and the new name are still drawn and only the image has
        // switched.
        assertEquals("07:30 Gym", text(widget, R.id.widget_time) + " " + text(widget, R.id.widget_title));
        widget.findViewById(R.id.widget_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
