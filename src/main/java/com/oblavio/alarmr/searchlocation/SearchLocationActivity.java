/*
 * Lets the user search for a place or a news feed and then store or open the chosen result, in one
 * of five modes picked by the "key" extra of the starting intent. A search sends the trimmed text
 * on a new thread through HttpRequest, with this activity as the callback, and each reply comes
 * back to onResponse with a request code that decides how it is parsed. Parsed rows replace
 * dataList and fill the list. Tapping a row starts a second request (timezone, weather or feed),
 * whose reply stores data through AlarmDAO or SharedPreferenceUtil and moves to another screen.
 * View updates go through handler posts, and fields hold what must outlast a reply: field,
 * cityNumber and the chosen feed.
 */
package com.oblavio.alarmr.searchlocation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.HttpRequest;
import com.oblavio.alarm.http.NetworkUtil;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.dao.AlarmDAO;
import com.oblavio.alarmr.dashbard.AlarmActivity;
import com.oblavio.alarmr.settings.FeedBack;
import com.oblavio.alarmr.settings.SettingScreen;
import com.oblavio.storage.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends BaseActivity implements HttpCallback {

    private ListView listView;
    private Button btnSearch;
    private EditText edtSearch;
    private TextView txtField, txtClose;
    /**
     * The current mode: weather, clock, news, weather_setting or news_setting. It is static, so it
     * outlives this instance, and when the intent carries none of the five keys it keeps the mode
     * of an earlier screen. Branches test it with contains, so weather_setting also matches
     * "weather" and news_setting also matches "news". Any test that must tell a setting mode apart
     * has to check it first.
     */
    private static String field = "";
    private View view;
    private LayoutInflater inflater;
    /**
     * Built with no looper argument, so it is bound to the thread that creates the activity and
     * its posted runnables run there. onResponse posts its list, progress and toast changes
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Rows from the latest place or news search, in the order they are shown. Item clicks and the
     * timezone reply read it by list position, so it has to match the rows the adapter shows.
     * Search replies replace the reference with a new list rather than filling this one.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    /**
     * Entries of the chosen feed. It is cleared and refilled on each feed reply, then handed whole
     * to SearchNewsList.
     */
    private ArrayList<HashMap<String, String>> dataListNews = new ArrayList<>();
    /**
     * Adapters for the two kinds of rows. onResume and the search replies swap them into listView
     * depending on the mode.
     */
    private SearchLocationAdapter searchLocationAdapter;
    private SearchNewsAdapter searchNewsAdapter;
    private InputMethodManager inputMethodManager;
    /**
     * cityNumber holds the position of the last tapped clock row, and of a first weather city. The
     * timezone reply reads dataList at this index.
     */
    public static int cityNumber, country;
    /**
     * Title and url of the tapped news row. They are kept here so the feed reply can pass them on
     * to SearchNewsList together with the entries.
     */
    private static String newsTitle = "", newsUrl = "";
    /**
     * Holds only the dialog made by the latest showProgress call, so stopProgress can dismiss only
     * that one.
     */
    private ProgressDialog pd;
    private ProgressBar progressBar;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only acts when the restored configuration is landscape and the container is still empty;
        // onCreate has already set the landscape layout up, so nothing is added then.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {

            inflater = LayoutInflater.from(this);
            view = null;
            theme();
            init_land();
            view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // In portrait, the search layout is inflated and its listeners wired before state is saved
        // only when the container is still empty; onCreate has already done so.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
            inflater = LayoutInflater.from(this);
            view = null;
            view = inflater.inflate(R.layout.layout_searchlocation, getMiddleContent());
            initSearchLoacation(view);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Rebuilds the news adapter from the shared dataList on every resume and shows it in a news
        // mode; the other modes show the last place search's rows again. The landscape layout has
        // no list. The post runs after onResume has returned.
        searchNewsAdapter = new SearchNewsAdapter(SearchLocationActivity.this, dataList);

        handler.post(new Runnable() {
            public void run() {
                if (listView != null) {
                    progressBar.setVisibility(View.GONE);
                    // Before any place search, searchLocationAdapter is still null, and setting a
                    // null adapter leaves the list empty.
                    listView.setAdapter(field.contains("news") ? searchNewsAdapter : searchLocationAdapter);
                }
            }
        });

        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The landscape path does not call initSearchLoacation, so the search views, listView and
        // progressBar are not looked up here. The other steps are shared with portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
            init_land();
            btnVisibilty(false);
            btnVisibilty1(false);
            layoutVisibilty(true);
        } else {
            inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.layout_searchlocation, getMiddleContent());
            // Asks for the soft keyboard to be shown whenever the window gains focus, so typing
            // can start at once in portrait.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            btnVisibilty(false);
            btnVisibilty1(false);
            layoutVisibilty(true);
            initSearchLoacation(view);

        }
        // Fetched last in both orientations. The place-search reply checks it for null before
        // toggling the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Finds the search views, sets the mode and title from the intent, and wires the button, the
     * keyboard search action, row taps and close. The lookups use the view field, not the
     * argument, so the field must already hold the inflated search layout; both callers set it
     * just before calling.
     */
    private void initSearchLoacation(View view) {
        theme();
        edtSearch = (EditText) this.view.findViewById(R.id.edtSearch);
        txtClose = (TextView) this.view.findViewById(R.id.btnSearchCencel);
        txtField = (TextView) this.view.findViewById(R.id.txtSearchField);
        btnSearch = (Button) this.view.findViewById(R.id.btnSearch);
        listView = (ListView) this.view.findViewById(R.id.listview);
        // A transparent cache color hint stops the list from drawing a solid background
        // while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDividerHeight(0);
        progressBar = (ProgressBar) this.view.findViewById(R.id.pb);

        // Empties the row store each time this layout is set up, before any search has run in it.
        dataList.clear();

        // The key sets both field and the title text. An unrecognised key leaves the title as the
        // layout has it and leaves field at its static value.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("key").equalsIgnoreCase("weather")) {
                field = "weather";
                txtField.setText("Search City");
            } else if (getIntent().getStringExtra("key").equalsIgnoreCase("clock")) {
                field = "clock";
                txtField.setText("World Clock");
            } else if (getIntent().getStringExtra("key").equalsIgnoreCase("news")) {
                field = "news";
                txtField.setText("Search News");
            } else if (getIntent().getStringExtra("key").equalsIgnoreCase("weather_setting")) {
                field = "weather_setting";
                txtField.setText("Search City");
            } else if (getIntent().getStringExtra("key").equalsIgnoreCase("news_setting")) {
                field = "news_setting";
                txtField.setText("Search News");
            }
        }

        // An empty box does nothing. Otherwise the button hides and the progress bar shows while
        // the request runs. When offline, a toast appears and the button returns at once, so no
        // request is left pending.
        btnSearch.setOnClickListener(new View.OnClickListener() {

            public void onClick(View viewBtnSearch) {
                if (edtSearch.getText().toString().length() > 0) {
                    btnSearch.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    // The setting modes fall into the first test of their group. For example,
                    // weather_setting contains "weather", so it takes the weather search, and the
                    // later weather_setting test never decides anything.
                    if (field.contains("weather") || field.contains("weather_setting")) {
                        if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
                            sendRequestForWeather();
                        } else {
                            showToast(getString(R.string.internet_not_available));
                            progressBar.setVisibility(View.GONE);
                            btnSearch.setVisibility(View.VISIBLE);
                        }
                    } else if (field.contains("clock")) {
                        if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
                            sendRequestForClock();
                        } else {
                            showToast(getString(R.string.internet_not_available));
                            progressBar.setVisibility(View.GONE);
                            btnSearch.setVisibility(View.VISIBLE);
                        }
                    } else if (field.contains("news") || field.contains("news_setting")) {
                        if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
                            sendRequestForNews();
                        } else {
                            showToast(getString(R.string.internet_not_available));
                            progressBar.setVisibility(View.GONE);
                            btnSearch.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });

        // The keyboard's search action follows the button's path but sends without checking
        // connectivity first. It returns true whenever the action is search, even with an empty
        // box, so the editor does nothing more. Other actions return false and are left to the
        // editor.
        edtSearch.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (edtSearch.getText().toString().length() > 0) {
                        btnSearch.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        if (field.contains("weather") || field.contains("weather_setting")) {

                            sendRequestForWeather();

                        } else if (field.contains("clock")) {

                            sendRequestForClock();

                        } else if (field.contains("news") || field.contains("news_setting")) {

                            sendRequestForNews();

                        }

                    }
                    return true;
                }
                return false;
            }
        });

        // A tapped row starts the second request for its mode, using the row's coordinates or url.
        // When offline, a tap only shows a toast and changes nothing.
        listView.setOnItemClickListener(new OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
                    boolean isExist = false;
                    // Clock mode: a city already in the clock list, matched case-insensitively on
                    // name and country, is refused with a toast. Otherwise the row's coordinates
                    // go to the timezone lookup as request code 2, and that reply adds the city.
                    if (field.contains("clock")) {
                        if (NetworkUtil.isOnline(SearchLocationActivity.this)) {
                            for (int i = 0; i < AlarmDAO.getCityLatLng().size(); i++) {
                                if ((AlarmDAO.getCityLatLng().get(i).get("cityName")).equalsIgnoreCase(dataList.get(position).get("location"))
                                        && (AlarmDAO.getCityLatLng().get(i).get("country")).equalsIgnoreCase(dataList.get(position).get("country"))) {
                                    isExist = true;
                                    Toast.makeText(getApplicationContext(), dataList.get(position).get("location")
                                            + ", " + dataList.get(position).get("country") + " is already added.", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);

                                    break;
                                }
                            }
                            if (!isExist) {
                                // Stored before the request so the code 2 reply can find this row
                                // again in dataList.
                                cityNumber = position;
                                showProgress();
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("formatted", "true");
                                params.put("lat", dataList.get(position).get("geo_lat"));
                                params.put("lng", dataList.get(position).get("geo_lng"));
                                params.put("username", "YOUR_GEONAMES_USERNAME");
                                params.put(
                                        "style", "full");

                                HttpRequest httpRequest = new HttpRequest(
                                        getString(R.string.timezone_from_latlng) + "timezoneJSON",
                                        params,
                                        2,
                                        SearchLocationActivity.this);
                                Thread t = new Thread(httpRequest);
                                t.start();
                            }
                        } else {
                            showToast(getString(R.string.internet_not_available));
                        }
                    } else if (field.contains("weather") || field.contains("weather_setting")) {
                        for (int i = 0; i < AlarmDAO.getCity().size(); i++) {
                            if ((AlarmDAO.getCity().get(i).get("cityName")).equalsIgnoreCase(dataList.get(position).get("location"))
                                    && (AlarmDAO.getCity().get(i).get("country")).equalsIgnoreCase(dataList.get(position).get("country"))
                                    && (AlarmDAO.getCity().get(i).get("lat")).equalsIgnoreCase(dataList.get(position).get("geo_lat"))
                                    && (AlarmDAO.getCity().get(i).get("lng")).equalsIgnoreCase(dataList.get(position).get("geo_lng"))) {
                                isExist = true;

                                Toast.makeText(SearchLocationActivity.this, dataList.get(position).get("location")
                                        + ", " + dataList.get(position).get("country") + " is already added.", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                                break;
                            }
                        }
                        if (!isExist) {
                            showProgress();
                            if (AlarmDAO.getCity().size() > 0) {
                                // Only the row at index 0 is replaced, by its _id. The code 3
                                // reply later reads the city name and country back from that same
                                // row.
                                String id = AlarmDAO.getCity().get(0).get("_id");
                                AlarmDAO.updateCityName(dataList.get(position).get("location"),
                                        dataList.get(position).get("geo_lat"),
                                        dataList.get(position).get("geo_lng"),
                                        dataList.get(position).get("country"),
                                        id);
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("lat", dataList.get(position).get("geo_lat"));
                                params.put("lon", dataList.get(position).get("geo_lng"));
                                HttpRequest httpRequest = new HttpRequest(getString(R.string.weather_url), params, 3, SearchLocationActivity.this);
                                Thread t = new Thread(httpRequest);
                                t.start();
                            } else {
                                cityNumber = position;
                                AlarmDAO.addCityTable(dataList.get(position).get("location"),
                                        dataList.get(position).get("geo_lat"),
                                        dataList.get(position).get("geo_lng"),
                                        dataList.get(position).get("country")
                                );
                                // Sets the Update value to "1" and saves it, but only on the
                                // branch that adds the first city.
                                SharedPreferenceUtil.putValue("Update", "1");
                                SharedPreferenceUtil.save();
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("lat", dataList.get(position).get("geo_lat"));
                                params.put("lon", dataList.get(position).get("geo_lng"));
                                HttpRequest httpRequest = new HttpRequest(getString(R.string.weather_url), params, 3, SearchLocationActivity.this);
                                Thread t = new Thread(httpRequest);
                                t.start();
                            }
                        }
                    } else if (field.contains("news") || field.contains("news_setting")) {
                        showProgress();
                        newsTitle = dataList.get(position).get("title");
                        newsUrl = dataList.get(position).get("url");

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("v", "1.0");
                        params.put("num", "7");
                        params.put("q", newsUrl);

                        HttpRequest httpRequest = new HttpRequest(getString(R.string.news_url) + "load", params, 5, SearchLocationActivity.this);
                        Thread t = new Thread(httpRequest);
                        t.start();
                    }
                } else {
                    showToast(getString(R.string.internet_not_available));
                }
            }
        });

        // Close returns to the screen that matches the mode, and nothing happens when the intent
        // has no extras. news_setting is tested before news because news would also match it.
        // weather_setting has no such test and matches weather, so it goes to AlarmActivity with
        // key weather.
        txtClose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (getIntent().getExtras() != null) {
                    if (field.contains("weather")) {
                        startActivity(new Intent(SearchLocationActivity.this, AlarmActivity.class).putExtra("key", "weather"));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (field.contains("clock")) {
                        startActivity(new Intent(SearchLocationActivity.this, AlarmActivity.class).putExtra("key", "clock"));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (field.contains("news_setting")) {
                        Log.e("", "News");
                        startActivity(new Intent(SearchLocationActivity.this, SettingScreen.class).putExtra("key", "news_setting"));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (field.contains("news")) {
                        Log.e("", "News");
                        startActivity(new Intent(SearchLocationActivity.this, AlarmActivity.class).putExtra("key", "news"));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            }
        });
    }

    /**
     * News search, request code 4. The trimmed text is sent as q with v set to "2.0", and the
     * reply fills the list with title and url rows.
     */
    private void sendRequestForNews() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("v", "2.0");
        params.put("q", edtSearch.getText().toString().trim());

        HttpRequest httpRequest = new HttpRequest(getString(R.string.news_url) + "find", params, 4, this);
        Thread t = new Thread(httpRequest);
        t.start();
    }

    /**
     * Clock and weather searches send the same request: the trimmed text as keyword, with request
     * code 1. Both replies are parsed alike; the mode matters only once a row is tapped.
     */
    private void sendRequestForClock() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", edtSearch.getText().toString().trim());
        HttpRequest httpRequest = new HttpRequest(
                getString(R.string.search_place_url) + "get-timezone-from-latlngs.php",
                params, 1, this);
        Thread t = new Thread(httpRequest);
        t.start();
    }

    /**
     * Identical to sendRequestForClock; request code 1 serves both modes.
     */
    private void sendRequestForWeather() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", edtSearch.getText().toString().trim());
        HttpRequest httpRequest = new HttpRequest(
                getString(R.string.search_place_url) + "get-timezone-from-latlngs.php",
                params, 1, this);
        Thread t = new Thread(httpRequest);
        t.start();
    }

    /**
     * Each call creates a new dialog and overwrites pd. A dialog that was still showing from an
     * earlier call can then no longer be reached through stopProgress.
     */
    private void showProgress() {
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.loading));
        pd.show();
    }

    /**
     * Does nothing before showProgress has run for the first time.
     */
    private void stopProgress() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * OVERRIDE BACK PRESS BUTTON
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens AlarmActivity with key searchlocation and finishes this screen. The event is
        // still passed to the superclass afterwards, and other keys go straight there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(
                    getApplicationContext(),
                    AlarmActivity.class);
            intent.putExtra("key", "searchlocation");
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Request codes: 1 place search, 2 timezone lookup, 3 weather data, 4 news search, 5 news feed
    @Override
    public void onResponse(final String response, int requestCode, boolean isError) {

        // A failed request ends the wait it started: the loading dialog, or the progress bar that
        // stands in for the search button.
        if (isError) {
            handler.post(new Runnable() {
                public void run() {
                    stopProgress();
                    progressBar.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.VISIBLE);
                }
            });
        }

        // Place search reply. Each entry of the JSON "data" array becomes a row; an entry whose
        // location is null or missing is skipped, so the row count can be smaller than the array
        // length.
        if (requestCode == 1) {
            if (!isError) {
                try {

                    JSONObject json = new JSONObject(response);
                    JSONArray latlongData = json.getJSONArray("data");

                    // Rows are built apart and take dataList's place on the UI thread, so the list
                    // shown is never changed from this thread.
                    final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < latlongData.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject data = latlongData.getJSONObject(i);
                        if (!data.isNull("location")) {
                            map.put("id", data.getString("id"));
                            map.put("geo_lat", data.getString("geo_lat"));
                            map.put("geo_lng", data.getString("geo_lng"));
                            map.put("location", data.getString("location"));
                            map.put("type", data.getString("type"));

                            // The shown address leaves out an empty state. For example, location
                            // Pune, state "" and country India give "Pune , India", while state
                            // Maharashtra gives "Pune , Maharashtra , India".
                            if (data.getString("state").equalsIgnoreCase("")) {
                                map.put("address", data.getString("location") + " , " + data.getString("country"));
                            } else {
                                map.put("address", data.getString("location") + " , " + data.getString("state") + " , " + data.getString("country"));
                            }

                            map.put("state", data.getString("state"));
                            map.put("country", data.getString("country"));
                            rows.add(map);
                        }
                    }
                    searchLocationAdapter = new SearchLocationAdapter(SearchLocationActivity.this, rows);
                    handler.post(new Runnable() {
                        public void run() {
                            // Toggles the soft keyboard, which hides it if it is showing, so the
                            // results are easier to see.
                            if (inputMethodManager != null) {
                                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                            }
                            progressBar.setVisibility(View.GONE);
                            dataList = rows;
                            listView.setAdapter(searchLocationAdapter);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the reply is not in the expected shape, it is parsed again for a
                    // "message" to show, and the search button comes back. If that also fails,
                    // only the stack trace is printed.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                progressBar.setVisibility(View.GONE);
                                btnSearch.setVisibility(View.VISIBLE);
                                JSONObject exception = new JSONObject(response);
                                Toast.makeText(getApplicationContext(), exception.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }

        } else if (requestCode == 2) {
            // Timezone reply: the clicked city is added with the returned timezoneId, then the
            // screen goes back to AlarmActivity with key searchlocation.
            if (!isError) {
                try {
                    final JSONObject json = new JSONObject(response);
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                stopProgress();
                                // Reads the row chosen at click time through cityNumber, so
                                // dataList must not be replaced between the click and this
                                // response. Otherwise a different city would be stored.
                                AlarmDAO.addCity(dataList.get(cityNumber).get("location"),
                                        dataList.get(cityNumber).get("geo_lat"),
                                        dataList.get(cityNumber).get("geo_lng"),
                                        dataList.get(cityNumber).get("country"), json.getString("timezoneId"));
                                startActivity(new Intent(SearchLocationActivity.this, AlarmActivity.class).putExtra("key", "searchlocation"));
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            } catch (JSONException e) {
                                // A reply without timezoneId adds nothing; it only dismisses the
                                // dialog and keeps this screen open.
                                e.printStackTrace();
                                stopProgress();
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A reply that is not JSON only dismisses the dialog, and the city is not
                    // added.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            stopProgress();
                        }
                    });

                }
            }
        } else if (requestCode == 3) {
            // Weather reply: temperature, low, high, humidity and wind speed are stored as the
            // strings the JSON gives. The icon name comes from the first weather entry, or "N-A"
            // when the array is empty.
            if (!isError) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonMain = json.getJSONObject("main");
                    JSONObject jsonWind = json.getJSONObject("wind");
                    JSONArray weatherArray = json.getJSONArray("weather");

                    if (weatherArray.length() > 0) {
                        JSONObject jsonWeather = weatherArray.getJSONObject(0);
                        SharedPreferenceUtil.putValue("ImageName", jsonWeather.getString("icon"));
                    } else {
                        SharedPreferenceUtil.putValue("ImageName", "N-A");
                    }

                    stopProgress();
                    SharedPreferenceUtil.putValue("Weather", "1");
                    SharedPreferenceUtil.putValue("Temp", jsonMain.getString("temp"));
                    SharedPreferenceUtil.putValue("TempLow", jsonMain.getString("temp_min"));
                    SharedPreferenceUtil.putValue("TempHigh", jsonMain.getString("temp_max"));
                    SharedPreferenceUtil.putValue("Humidity", jsonMain.getString("humidity"));
                    SharedPreferenceUtil.putValue("WindSpeed", jsonWind.getString("speed"));
                    // The city name and country come from the first stored city row, which the tap
                    // set just before the request.
                    SharedPreferenceUtil.putValue("CityName", AlarmDAO.getCity().get(0).get("cityName"));
                    SharedPreferenceUtil.putValue("Country", AlarmDAO.getCity().get(0).get("country"));
                    SharedPreferenceUtil.save();
                    // weather_setting returns to SettingScreen with its key; any other mode goes
                    // to AlarmActivity with key weather.
                    if (field.contains("weather_setting")) {
                        startActivity(new Intent(SearchLocationActivity.this, SettingScreen.class).putExtra("key", "weather_setting"));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        startActivity(new Intent(SearchLocationActivity.this, AlarmActivity.class).putExtra("key", "weather"));
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                } catch (JSONException e) {
                    // If main, wind, weather or any read field is missing, nothing more is stored
                    // or saved here after that point, the dialog is dismissed and the screen stays
                    // open.
                    e.printStackTrace();
                    stopProgress();
                }
            }
        } else if (requestCode == 4) {
            // News search reply: each entry of responseData.entries gives a url and title row. A
            // parse failure shows the reply's message, as the place search does.
            if (!isError) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonReponseData = json.getJSONObject("responseData");
                    JSONArray newsData = jsonReponseData.getJSONArray("entries");

                    final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < newsData.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject data = newsData.getJSONObject(i);
                        map.put("url", data.getString("url"));
                        map.put("title", data.getString("title"));
                        rows.add(map);
                    }
                    searchNewsAdapter = new SearchNewsAdapter(SearchLocationActivity.this, rows);

                    handler.post(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            dataList = rows;
                            listView.setAdapter(searchNewsAdapter);

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                progressBar.setVisibility(View.GONE);
                                btnSearch.setVisibility(View.VISIBLE);
                                JSONObject exception = new JSONObject(response);
                                Toast.makeText(getApplicationContext(), exception.getString("message"), Toast.LENGTH_LONG).show();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
        // Feed reply, tested by a separate if. The dialog from the row tap is dismissed again at
        // the end of this branch, whatever the outcome.
        if (requestCode == 5) {

            if (!isError) {
                try {
                    JSONObject json = new JSONObject(response);

                    // A null responseData means the feed returned nothing, so the user stays on
                    // this screen to pick another feed.
                    if (json.isNull("responseData")) {

                        handler.post(new Runnable() {
                            public void run() {
                                Toast.makeText(SearchLocationActivity.this, "No data available. Please select another news feed", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        });


                    } else {
                        // Only with responseData present are the feed and its entries read; a
                        // missing feed or entries goes to the catch below.
                        Log.e("", "response " + response);
                        stopProgress();
                        JSONObject jsonReponseData = json.getJSONObject("responseData");
                        JSONObject jsonFeed = jsonReponseData.getJSONObject("feed");
                        JSONArray entries = jsonFeed.getJSONArray("entries");

                        dataListNews.clear();
                        boolean isempty = false;
                        for (int i = 0; i < entries.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject data = entries.getJSONObject(i);

                            // One entry with an empty title is enough to reject the whole feed.
                            // For example, with three entries where the second title is "", the
                            // toast is shown and nothing opens, although all three are added to
                            // dataListNews.
                            if (data.getString("title").length() == 0) {
                                isempty = true;
                            }
                            map.put("title", data.getString("title"));
                            map.put("link", data.getString("link"));
                            dataListNews.add(map);
                        }

                        if (isempty) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("No data found from selected feed");
                                }
                            });

                        } else {
                            // The list travels as a Serializable extra along with the feed title,
                            // url and current mode. This screen then finishes behind the new one.
                            Intent intent = new Intent(SearchLocationActivity.this, SearchNewsList.class);
                            intent.putExtra("list", dataListNews);
                            intent.putExtra("title", newsTitle);
                            intent.putExtra("newsUrl", newsUrl);
                            intent.putExtra("key", field);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            handler.post(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed feed shows the reply's "message" if it has one. Otherwise only
                    // the stack trace is printed.
                    handler.post(new Runnable() {
                        public void run() {
                            try {
                                stopProgress();
                                progressBar.setVisibility(View.GONE);
                                JSONObject exception = new JSONObject(response);
                                Toast.makeText(getApplicationContext(), exception.getString("message"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
            stopProgress();

        }

    }

    @Override
    protected void callFeedback() {
        // Opens the feedback screen, marked as coming from here, and closes this one. Unlike the
        // other exits, no fade transition is set.
        Intent intent = new Intent(getApplicationContext(),
                FeedBack.class);
        intent.putExtra("key", "searchlocation");
        startActivity(intent);
        finish();
    }
}
