package com.oblavio.alarmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.settings.FeedBack;
import com.oblavio.billing.BillingService;
import com.oblavio.storage.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@After
	public void unpaid() {
		BillingService.setPaid(false);
	}

	private FeedBack open() {
		return Robolectric.buildActivity(FeedBack.class).setup().get();
	}

	@Test
	public void screenSitsInTheMiddleContentOverTheStoredBackground() {
		SharedPreferenceUtil.putValue("background", "background5");
		SharedPreferenceUtil.save();
		FeedBack screen = open();
		assertNotNull(screen.getMiddleContent().findViewById(R.id.btnSupport));
		assertEquals(R.drawable.background5,
				shadowOf(screen.findViewById(R.id.rlBase).getBackground()).getCreatedFromResId());
	}

	@Test
	public void frameButtonsOpenTheirScreens() {
		int[] buttons = { R.id.btnAlarm, R.id.btnSleepTimer, R.id.btnTheme, R.id.btnSetting };
		String[] screens = { "com.oblavio.alarmr.dashbard.AlarmActivity", "com.oblavio.alarmr.settings.SleepTimerNew",
				"com.oblavio.alarmr.settings.ThemeActivity", "com.oblavio.alarmr.settings.SettingScreen" };
		for (int i = 0; i < buttons.length; i++) {
			FeedBack screen = open();
			screen.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void weatherIconsAndWindSpeed() {
		assertEquals("weather_clear_day", BaseActivity.getIcon("01d"));
		assertEquals("weather_clear_night", BaseActivity.getIcon("01n"));
		assertEquals("weather_na", BaseActivity.getIcon("N-A"));
		Context context = RuntimeEnvironment.getApplication();
		for (String code : new String[] { "01d", "01n", "02d", "02n", "03d", "04n", "09d", "10d", "10n", "11n",
				"13d", "50n", "N-A" }) {
			assertNotEquals(code, 0, context.getResources().getIdentifier(BaseActivity.getIcon(code), "drawable",
					context.getPackageName()));
		}
		assertEquals("16.09", BaseActivity.getWindSpeed("10"));
	}

	@Test
	public void upgradeStaysUnpaidUnlessBillingAnswersPaid() {
		FeedBack screen = open();
		screen.navigate().toPurchasePassportActivityForResult();
		screen.checkUpgrade();
		assertEquals("0", AlarmDAO.getUtilData().get(0).get("inapp"));

		BillingService.setPaid(true);
		screen.checkUpgrade();
		assertEquals("1", AlarmDAO.getUtilData().get(0).get("inapp"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeDashboardListsStoredNews() {
		AlarmDAO.addNews("Top@Alarmr@http://feed", "First headline", "http://one");
		ListView news = (ListView) open().findViewById(R.id.lvNewsLand);
		assertEquals(1, news.getAdapter().getCount());
		assertEquals("First headline",
				((TextView) news.getAdapter().getView(0, null, news)).getText().toString());
	}
}
