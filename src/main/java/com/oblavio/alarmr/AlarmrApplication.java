/*
 * Runs once per process, before any activity or receiver is created. It initialises the static
 * database and preference helpers so they are ready for every component, then routes uncaught
 * exceptions to the crash report handler.
 */
package com.oblavio.alarmr;

import android.app.Application;

import com.oblavio.alarmr.util.CrashReportHandler;
import com.oblavio.storage.DatabaseUtil;
import com.oblavio.storage.SharedPreferenceUtil;

/**
 * Opens the database and preferences for every part of the app (screens, the alarm receiver, the
 * widget) and sends uncaught exceptions to the crash report screen.
 */
public class AlarmrApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DatabaseUtil.init(this);
		SharedPreferenceUtil.init(this);
		CrashReportHandler.attach(this);
	}
}
