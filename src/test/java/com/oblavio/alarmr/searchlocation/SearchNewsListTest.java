/*
 * A Robolectric test that follows a news feed from page 2 through the search screen and the feed's
 * entry list, back to the headlines on page 2 and through a refresh, with StubServerRule serving
 * both the feed search and the feed itself. waitFor and next poll by sleeping and idling the main
 * looper, because the answers arrive on other threads. Each step builds the next screen from the
 * intent the previous screen fired. The stored rows in AlarmDAO and the "news" preference are
 * checked along the way.
 */
package com.oblavio.alarmr.searchlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblavio.alarmr.R;
import com.oblavio.alarmr.StubServerRule;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.storage.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a news feed from page 2 of AlarmActivity: search, the feed's entries, its headlines on
 * page 2.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsListTest {

	/**
	 * A fresh stub server answers the feed search and serves the feed XML for each test.
	 */
	@Rule
	public StubServerRule server = new StubServerRule();

	/** Idles the main looper until done holds, for up to ten seconds. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 100 rounds of 100 ms each, about ten seconds in all. The assertion after the
		// loop fails the test if done still does not hold.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The next screen the given one opens, waited for. */
	private static Intent next(final Activity screen) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the first intent found is kept
		// in next[0], and the short-circuit stops any further call once it is set.
		waitFor(() -> next[0] != null || (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void chooseAFeedAndReadItsHeadlines() throws Exception {
		AlarmActivity dashboard = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AlarmActivity.class).putExtra("key", "news")).setup().get();
		dashboard.findViewById(R.id.textNews).performClick();
		Intent intent = next(dashboard);
		assertEquals("news", intent.getStringExtra("key"));

		final SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
		((EditText) search.findViewById(R.id.edtSearch)).setText("tech");
		search.findViewById(R.id.btnSearch).performClick();
		final ListView feeds = (ListView) search.findViewById(R.id.listview);
		// The wait ends only when exactly one feed matches "tech". A list that is still filling,
		// or an extra match, keeps it waiting until the deadline.
		waitFor(() -> feeds.getAdapter() != null && feeds.getAdapter().getCount() == 1);
		assertEquals("Technology News", ((HashMap<String, String>) feeds.getAdapter().getItem(0)).get("title"));
		shadowOf(feeds).performItemClick(0);

		intent = next(search);
		assertEquals(SearchNewsList.class.getName(), intent.getComponent().getClassName());
		// The feed URL points at the stub server on the local machine, and the entries screen
		// loads the feed from it.
		String feedUrl = "http://127.0.0.1:8765/feeds/technology.xml";
		assertEquals(feedUrl, intent.getStringExtra("newsUrl"));
		SearchNewsList entries = Robolectric.buildActivity(SearchNewsList.class, intent).setup().get();
		assertEquals("Technology News", text(entries, R.id.txtFeedTitle));
		ListView list = (ListView) entries.findViewById(R.id.listview);
		// The stub feed holds seven entries, and all of them are listed in feed order.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("Phone makers agree on a common charger",
				((HashMap<String, String>) list.getAdapter().getItem(0)).get("title"));
		// Choosing the feed stores its entries and starts the dashboard again.
		entries.findViewById(R.id.btnChooseFeed).performClick();

		List<HashMap<String, String>> news = AlarmDAO.getNews();
		assertEquals(7, news.size());
		assertEquals("Technology News@Alarmr@" + feedUrl, news.get(0).get("newsTitle"));
		assertEquals("Phone makers agree on a common charger", news.get(0).get("newsItem"));
		assertEquals("https://news.example.org/technology/1", news.get(0).get("newsUrl"));
		assertEquals("Technology News", SharedPreferenceUtil.getString("news", ""));

		intent = shadowOf(entries).getNextStartedActivity();
		assertEquals("news", intent.getStringExtra("key"));
		dashboard = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
		assertEquals("Technology News", text(dashboard, R.id.textNewsTitle));
		assertEquals("Phone makers agree on a common charger", text(dashboard, R.id.news1));
		// Entries are numbered from news1, so the seventh stored row, at index 6, appears in
		// news7.
		assertEquals(AlarmDAO.getNews().get(6).get("newsItem"), text(dashboard, R.id.news7));
		dashboard.findViewById(R.id.news2).performClick();
		// Tapping a headline opens a VIEW intent on that entry's stored URL, which is row 1 for
		// news2.
		intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(AlarmDAO.getNews().get(1).get("newsUrl")), intent.getData());

		// Refresh loads the feed again: its rows are stored anew.
		final String firstRow = AlarmDAO.getNews().get(0).get("_id");
		dashboard.findViewById(R.id.btnRefreshNews).performClick();
		waitFor(() -> AlarmDAO.getNews().size() == 7 && !AlarmDAO.getNews().get(0).get("_id").equals(firstRow));
		assertEquals("Technology News@Alarmr@" + feedUrl, AlarmDAO.getNews().get(0).get("newsTitle"));
	}
}
