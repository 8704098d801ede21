/*
 * Sets the crash layout and writes the "stackTrace" extra into txtStackTrace. If the intent
 * carries no such extra, setText receives null and the view shows empty text.
 */
package com.oblavio.alarmr.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.oblavio.alarmr.R;

/**
 * Shows the stack trace CrashReportHandler passes in the "stackTrace" extra.
 */
public class CrashReportActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_crash_report);
		((TextView) findViewById(R.id.txtStackTrace)).setText(getIntent().getStringExtra("stackTrace"));
	}
}
