/*
 * Shows a chosen feed's entries and lets the user adopt that feed. onCreate reads the extras, then
 * fills either the landscape dashboard or the portrait list; only the portrait layout has the
 * choose button. Choosing replaces every stored news row with this feed's entries, saves the title
 * as the "news" preference and opens the screen the key names. Back reopens SearchLocationActivity
 * with the same key, so the search returns in the mode it came from.
 */
package com.oblavio.alarmr.searchlocation;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.settings.FeedBack;
import com.oblavio.alarmr.settings.SettingScreen;
import com.oblavio.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The entries of the news feed picked in SearchLocationActivity (extras "list", "title", "newsUrl"
 * and "key"). Choosing the feed stores its entries in News_Table, each under
 * title + "@Alarmr@" + newsUrl, and its title as the "news" preference, then returns to the
 * dashboard's news page ("news") or to the settings ("news_setting").
 */
public class SearchNewsList extends BaseActivity {

    private LayoutInflater inflater;
    private View view;
    private ArrayList<HashMap<String, String>> list;
    private String title, newsUrl, key;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "list" extra is a serialized list of maps with "title" and "link" keys. The cast
        // cannot be checked, hence the suppression above.
        list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("list");
        title = getIntent().getStringExtra("title");
        newsUrl = getIntent().getStringExtra("newsUrl");
        // The key decides where a choice returns: "news_setting" in any case goes to the settings,
        // and anything else, including null, goes to the dashboard.
        key = getIntent().getStringExtra("key");

        inflater = LayoutInflater.from(this);
        // Landscape shows the dashboard lists instead, so the feed list and the choose button
        // exist only in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
            init_land();
        } else {
            view = inflater.inflate(R.layout.layout_searchnewslist, getMiddleContent());
            initNewsList();
        }
        // Only the frame's header shows here; both bottom button sets are hidden.
        theme();
        btnVisibilty(false);
        btnVisibilty1(false);
        layoutVisibilty(true);
    }

    private void initNewsList() {
        ((TextView) view.findViewById(R.id.txtFeedTitle)).setText(title);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(new SimpleAdapter(this, list,
                R.layout.listitem_searchnews, new String[]{"title"}, new int[]{R.id.txtNewsTitle}));
        view.findViewById(R.id.btnChooseFeed).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Old entries are cleared first so the table holds only this feed's entries
                // afterwards.
                AlarmDAO.deleteNews();
                for (int i = 0; i < list.size(); i++) {
                    // Every row carries the same feed tag, title + "@Alarmr@" + newsUrl, for
                    // example "World@Alarmr@" followed by the feed URL. The headline and link come
                    // from each entry.
                    AlarmDAO.addNews(title + "@Alarmr@" + newsUrl, list.get(i).get("title"), list.get(i).get("link"));
                }
                SharedPreferenceUtil.putValue("news", title);
                SharedPreferenceUtil.save();
                // equalsIgnoreCase returns false for a null argument, so a missing key falls
                // through to the dashboard.
                if ("news_setting".equalsIgnoreCase(key)) {
                    startActivity(new Intent(SearchNewsList.this, SettingScreen.class).putExtra("key", "news_setting"));
                } else {
                    startActivity(new Intent(SearchNewsList.this, AlarmActivity.class).putExtra("key", "news"));
                }
                // This screen is finished after the next one starts, so Back there does not return
                // here.
                finish();
                // The fade is requested right after startActivity and finish so that it applies to
                // this switch.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    /**
     * Back returns to the feed search in the same mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is passed back so SearchLocationActivity opens in the same mode.
            startActivity(new Intent(this, SearchLocationActivity.class).putExtra("key", key));
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void callFeedback() {
        Intent intent = new Intent(getApplicationContext(), FeedBack.class);
        // Tells FeedBack that the request came from the search screens, as "searchlocation".
        intent.putExtra("key", "searchlocation");
        startActivity(intent);
        finish();
    }
}
