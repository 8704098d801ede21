/*
 * Robolectric tests that drive the location search screen from page 3 (world clock), page 2
 * (weather) and the settings screen, against the stub HTTP server that StubServerRule provides.
 * The server answers on other threads and the screen posts the results back to the main thread, so
 * every wait goes through waitFor, which sleeps and then idles the main looper. openSearch builds
 * the search screen from the intent the calling screen fired, searchAndTap types a query and taps
 * a row, and returned waits for the screen to finish and takes the intent it fired. Results are
 * checked through the rows in AlarmDAO, the values in SharedPreferenceUtil and the screens rebuilt
 * from the returned intents.
 */
package com.oblavio.alarmr.searchlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.StubServerRule;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.settings.SettingScreen;
import com.oblavio.storage.SharedPreferenceUtil;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

	/**
	 * A fresh stub server runs for each test, and the tests call stop() on it when they need
	 * requests to fail.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/** Idles the main looper until the condition holds (the requests answer on their own threads). */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// The ten-second deadline makes a condition that never holds fail the test instead of
		// looping forever.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Idling runs the callbacks that the request threads posted, so the views and dialogs
			// reflect the answers before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The search screen opened by the intent the app fired from this screen. */
	private static SearchLocationActivity openSearch(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(SearchLocationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
	}

	/** Types and searches, waits for the rows and taps the one whose place is location. */
	private static void searchAndTap(final SearchLocationActivity search, String text, String location) throws Exception {
		((TextView) search.findViewById(R.id.edtSearch)).setText(text);
		search.findViewById(R.id.btnSearch).performClick();
		final ListView list = (ListView) search.findViewById(R.id.listview);
		// The condition becomes true only when the list holds a SearchLocationAdapter, which is
		// the point at which the rows of the answer exist.
		waitFor(() -> list.getAdapter() instanceof SearchLocationAdapter);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView inflates a new row, so the match does not depend on
			// which children the list has laid out.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.txtLocation)).getText().toString().equals(location)) {
				// The position is also passed as the id. Only the first row whose place equals
				// location is tapped.
				list.performItemClick(row, i, i);
				return;
			}
		}
		// Reached only when no row shows location, so a missing place fails the test here rather
		// than later as a missing started activity.
		throw new AssertionError(location + " not listed");
	}

	/** Waits for the search screen to close and returns the screen it opened. */
	private static Intent returned(final SearchLocationActivity search) throws Exception {
		// isFinishing becomes true once the screen has stored the choice and called finish, and
		// only then has it fired the intent read below.
		waitFor(search::isFinishing);
		return shadowOf(search).getNextStartedActivity();
	}

	private static AlarmActivity alarmScreen(Intent intent) {
		return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
	}

	@Test
	public void worldClockCitiesAreAddedFromPage3RefusedTwiceAndDeletedByLongPress() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The "key" extra "clock" opens the dashboard on page 3.
		AlarmActivity page3 = alarmScreen(new Intent(context, AlarmActivity.class).putExtra("key", "clock"));
		page3.findViewById(R.id.txtAddCity).performClick();
		SearchLocationActivity search = openSearch(page3);
		// The header names the section that opened the search.
		assertEquals("World Clock", ((TextView) search.findViewById(R.id.txtSearchField)).getText().toString());
		searchAndTap(search, "lon", "London");
		Intent back = returned(search);
		// The returned intent carries the key "searchlocation", and page 3 is rebuilt from that
		// intent below.
		assertEquals("searchlocation", back.getStringExtra("key"));
		// The city stored through the clock path keeps its time zone, and this is the first row of
		// that table.
		assertEquals("Europe/London", AlarmDAO.getCityLatLng().get(0).get("timezone"));

		page3 = alarmScreen(back);
		ListView cities = (ListView) page3.findViewById(R.id.listWorldClock);
		View row = cities.getAdapter().getView(0, null, cities);
		// The row shows the city name followed by ", ". For a city stored as London, the text is
		// "London, ".
		assertEquals("London, ", ((TextView) row.findViewById(R.id.textCityName)).getText().toString());
		// The time is in 12-hour form, for example "09:05 PM". The time difference and the sun or
		// moon icon depend on the clock, so the checks accept each possible value.
		assertTrue(((TextView) row.findViewById(R.id.textTime)).getText().toString().matches("\\d\\d:\\d\\d (AM|PM)"));
		assertTrue(((TextView) row.findViewById(R.id.textTimeBehind)).getText().toString()
				.matches("No time difference|.* (ahead|behind)"));
		// getCreatedFromResId gives the drawable resource that the image was loaded from.
		int sunOrMoon = shadowOf(((ImageView) row.findViewById(R.id.imageSun)).getDrawable()).getCreatedFromResId();
		assertTrue(sunOrMoon == R.drawable.sun || sunOrMoon == R.drawable.moon);

		// Once a city is listed, further cities are added through btnAddCity instead of
		// txtAddCity.
		page3.findViewById(R.id.btnAddCity).performClick();
		search = openSearch(page3);
		searchAndTap(search, "tok", "Tokyo");
		page3 = alarmScreen(returned(search));
		cities = (ListView) page3.findViewById(R.id.listWorldClock);
		assertEquals(2, cities.getAdapter().getCount());

		page3.findViewById(R.id.btnAddCity).performClick();
		search = openSearch(page3);
		searchAndTap(search, "lon", "London");
		// A city that is already stored is refused with a toast, and the search screen stays open
		// so another place can be picked.
		assertEquals("London, United Kingdom is already added.", ShadowToast.getTextOfLatestToast());
		assertFalse(search.isFinishing());

		// The long-press listener is called directly for position 0, with a null view.
		cities.getOnItemLongClickListener().onItemLongClick(cities, null, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the deletion, which the positive button posts, before the toast and the list
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("London is removed from world clock", ShadowToast.getTextOfLatestToast());
		// This cities reference belongs to the page 3 built before the refused add, and its
		// adapter now counts one row.
		assertEquals(1, cities.getAdapter().getCount());
		assertEquals("Tokyo", AlarmDAO.getCityLatLng().get(0).get("cityName"));
	}

	@Test
	public void weatherCityIsStoredAndItsWeatherFetchedFromPage2AndFromTheSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The "key" extra "weather" opens the dashboard on page 2.
		AlarmActivity page2 = alarmScreen(new Intent(context, AlarmActivity.class).putExtra("key", "weather"));
		page2.findViewById(R.id.llSetWeather).performClick();
		SearchLocationActivity search = openSearch(page2);
		searchAndTap(search, "par", "Paris");
		Intent back = returned(search);
		// The weather path returns to AlarmActivity with the key "weather", not "searchlocation"
		// as the clock path does.
		assertEquals(AlarmActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("weather", back.getStringExtra("key"));
		assertEquals("Paris", AlarmDAO.getCity().get(0).get("cityName"));
		assertEquals("Paris", SharedPreferenceUtil.getString("CityName", ""));
		// The "Weather" preference becomes "1" once a city has been chosen for weather.
		assertEquals("1", SharedPreferenceUtil.getString("Weather", ""));

		SettingScreen settings = Robolectric.buildActivity(SettingScreen.class).setup().get();
		settings.findViewById(R.id.txtSetCityName).performClick();
		search = openSearch(settings);
		searchAndTap(search, "tor", "Toronto");
		back = returned(search);
		assertEquals(SettingScreen.class.getName(), back.getComponent().getClassName());
		// A second weather city replaces the first instead of adding a row, and the return goes
		// back to the screen that opened the search.
		assertEquals(1, AlarmDAO.getCity().size());
		assertEquals("Toronto", AlarmDAO.getCity().get(0).get("cityName"));
		assertEquals("Canada", SharedPreferenceUtil.getString("Country", ""));
	}

	@Test
	public void emptySearchSendsNothingUnknownPlaceShowsTheServersMessageOfflineSaysSo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class,
				new Intent(context, SearchLocationActivity.class).putExtra("key", "weather")).setup().get();
		final View progress = search.findViewById(R.id.pb);
		// With the field empty no request is sent, so the button stays visible and the spinner is
		// never shown.
		search.findViewById(R.id.btnSearch).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.btnSearch).getVisibility());
		assertEquals(View.GONE, progress.getVisibility());

		((TextView) search.findViewById(R.id.edtSearch)).setText("zzz");
		search.findViewById(R.id.btnSearch).performClick();
		// The spinner is hidden again when the request has ended, which is the point at which the
		// server's message has been shown.
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals("No place found for \"zzz\"", ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen treat the device as offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		search.findViewById(R.id.btnSearch).performClick();
		// The offline toast is checked without waiting, because the screen refuses before it sends
		// any request.
		assertEquals(context.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns a controller before any lifecycle step, so each caller chooses how setup runs, with
	 * or without saved state.
	 */
	private static ActivityController<SearchLocationActivity> search(String key) {
		Context context = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(SearchLocationActivity.class,
				new Intent(context, SearchLocationActivity.class).putExtra("key", key));
	}

	/** Types text, searches and waits for the places found. */
	private static ListView listPlaces(SearchLocationActivity search, String text) throws Exception {
		((TextView) search.findViewById(R.id.edtSearch)).setText(text);
		search.findViewById(R.id.btnSearch).performClick();
		final ListView list = (ListView) search.findViewById(R.id.listview);
		// Searching with the same steps as searchAndTap, but the list is handed back for the
		// caller to read instead of tapping a row.
		waitFor(() -> list.getAdapter() instanceof SearchLocationAdapter);
		return list;
	}

	/** Stops the stub server before the rule does (a second stop does nothing), so the requests that follow fail. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeScreenOpensAndRestoresWithOneDashboard() {
		// setup(Bundle) passes the empty bundle as saved state, so onCreate runs as for a restored
		// screen in landscape.
		SearchLocationActivity search = search("weather").setup(new Bundle()).get();
		// The middle content must hold exactly one dashboard layout, not one added by creation and
		// another by the restore.
		assertEquals(1, search.getMiddleContent().getChildCount());
	}

	@Test
	public void placesStayListedOnceAfterTheScreenWentToTheBackground() throws Exception {
		ActivityController<SearchLocationActivity> controller = search("clock").setup();
		ListView list = listPlaces(controller.get(), "tok");
		// The screen goes to the background, saves its state and comes back, which is the round
		// trip that must not add the layout twice.
		controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, controller.get().getMiddleContent().getChildCount());
		// The list found before the round trip still shows Tokyo as its first row.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tokyo", ((TextView) row.findViewById(R.id.txtLocation)).getText().toString());
	}

	@Test
	public void failedOrOfflineSearchStopsTheSpinnerAndShowsTheSearchButtonAgain() throws Exception {
		SearchLocationActivity search = search("weather").setup().get();
		final View progress = search.findViewById(R.id.pb);
		View button = search.findViewById(R.id.btnSearch);
		// Stopping the server before the search makes the request fail.
		server.stop();
		TextView text = (TextView) search.findViewById(R.id.edtSearch);
		text.setText("par");
		// The keyboard's search action starts the same search as the button does.
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The button is hidden for as long as the request is running.
		assertEquals(View.GONE, button.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, button.getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		button.performClick();
		// Offline, the search is refused at once, so the spinner stays hidden and the button stays
		// visible without any wait.
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, button.getVisibility());
	}

	/** Lists the places found for text, stops the server and taps the first: the loading dialog must close. */
	private void tapWithTheServerDown(String key, String text) throws Exception {
		SearchLocationActivity search = search(key).setup().get();
		ListView list = listPlaces(search, text);
		server.stop();
		// Tapping a place with the server down makes the follow-up request for that place fail.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The latest dialog is the loading dialog that the tap opened.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		waitFor(() -> !loading.isShowing());
		// The failure leaves the search screen open instead of returning with a half-stored place.
		assertFalse(search.isFinishing());
	}

	@Test
	public void failedTimezoneLookupClosesTheLoadingDialog() throws Exception {
		tapWithTheServerDown("clock", "lon");
		// A failed time zone lookup stores no world clock city.
		assertEquals(0, AlarmDAO.getCityLatLng().size());
	}

	@Test
	public void failedWeatherRequestClosesTheLoadingDialog() throws Exception {
		// Only the closing of the dialog is checked on the weather path.
		tapWithTheServerDown("weather", "tor");
	}
}
