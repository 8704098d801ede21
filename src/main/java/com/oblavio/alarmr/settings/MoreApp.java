/*
 * Shows other apps, downloaded as JSON, in a cover flow in portrait; in landscape it only inflates
 * the base landscape layout and downloads nothing. In portrait, onCreate builds the cover flow,
 * opens a progress dialog and starts an HttpRequest with request id 1 on a new thread, with this
 * activity as its callback. onResponse fills dataList and then posts the view work to the handler,
 * which dismisses the dialog and adds the cover flow to its container. The click listener reads
 * positions straight from dataList, so the list and the adapter must keep the same order.
 */
package com.oblavio.alarmr.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.oblavio.alarm.http.HttpCallback;
import com.oblavio.alarm.http.HttpRequest;
import com.oblavio.alarmr.BaseActivity;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.coverflow.CoverFlow;
import com.oblavio.alarmr.dashbard.AlarmActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreApp extends BaseActivity implements HttpCallback  {

	private View view;
	private LayoutInflater inflater;
	private CoverFlow coverFlow;
	private MoreAppAdapter adapter;
	private LinearLayout llCoverFlow;
	/**
	 * Filled only by onResponse; each map holds "androidImg" and "url", and its index matches the
	 * cover flow position.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ProgressDialog pd;
	/**
	 * The handler is created with the activity, so it belongs to the main thread's Looper, and its
	 * posted work runs there.
	 */
	private Handler handler = new Handler();

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// When state is restored in landscape, the landscape base layout is rebuilt into the
		// middle content if it is empty (onCreate has already inflated it).
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			init_land();
			view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// In portrait, the cover flow layout is inflated before the superclass saves state if the
		// middle content is empty (onCreate has already inflated it).
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getMiddleContent().getChildCount() == 0) {
			inflater = LayoutInflater.from(this);
			view = null;
			view = inflater.inflate(R.layout.layout_coverflow, getMiddleContent());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.baselayout_landscape, getMiddleContent());
			init_land();
			theme();
			btnVisibilty(false);
			btnVisibilty1(false);
			layoutVisibilty(true);
		} else {
			inflater = LayoutInflater.from(this);
			view = inflater.inflate(R.layout.layout_coverflow, getMiddleContent());
			theme();
			llCoverFlow = (LinearLayout) view.findViewById(R.id.llCoverFlow);
			coverFlow = new CoverFlow(this);
			// A tap on an app opens its store link.
			coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataList.get(position).get("url"))));
				}
			});
			showProgress(getString(R.string.loading));
			// The id 1 must match the check in onResponse, or the response is ignored and the
			// dialog stays open.
			new Thread(new HttpRequest(getString(R.string.ad_url), null, 1, this)).start();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens AlarmActivity with a fade and closes this screen, and the event still goes on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, AlarmActivity.class));
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void callFeedback() {
		Intent intent = new Intent(getApplicationContext(), FeedBack.class);
		intent.putExtra("key", "moreApp");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	protected void showProgress(String msg) {
		// Each call makes a new dialog and drops the earlier reference, so stopProgress only
		// dismisses the latest one.
		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.show();
	}

	protected void stopProgress() {
		if (pd != null)
			pd.dismiss();
	}

	@Override
	public void onResponse(String response, int requestId, boolean isFailed) {
		// A failed request or any other id leaves dataList and the views unchanged and the dialog
		// still showing.
		if(requestId == 1 && !isFailed){
			try {
				JSONObject jsonResponse = new JSONObject(response);
				JSONArray jsonArray = jsonResponse.getJSONArray("data");
				// The list is cleared first, so a repeated response replaces the entries instead
				// of adding to them.
				dataList.clear();
				
				for(int i=0;i<jsonArray.length();i++){
					
					JSONObject object = jsonArray.getJSONObject(i);
					// The check below splits the url on '=' and compares the second piece with the
					// package name, ignoring case; a url ending in "?id=some.pkg" gives
					// "some.pkg".
					HashMap<String, String> map = new HashMap<String, String>();
					// skip the entry that points to this app itself
					if (!getPackageName().equalsIgnoreCase(object.getString("url").split("=")[1])) {
						map.put("androidImg", object.getString("androidImg"));
						map.put("url", object.getString("url"));
						dataList.add(map);
					}
				}

				adapter = new MoreAppAdapter(this, dataList);
				// The views are changed through the handler, so that work runs on its thread and
				// not on the thread that delivered the response.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						stopProgress();
						coverFlow.setAdapter(adapter);
						llCoverFlow.addView(coverFlow);
						// coverFlow has layout params only after addView, so they are read here,
						// cast to LinearLayout params because its parent is a LinearLayout, and
						// set to fill that parent.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverFlow.getLayoutParams();
						params.height = LinearLayout.LayoutParams.MATCH_PARENT;
						params.width = LinearLayout.LayoutParams.MATCH_PARENT;
						coverFlow.setLayoutParams(params);
					}
				});

			} catch (JSONException e) {
				// Malformed JSON is only logged, and the dialog stays open.
				e.printStackTrace();
			}
		}
	}

}
