/*
 * Installs a handler for uncaught exceptions on every thread that captures the stack trace as
 * text, opens CrashReportActivity with it in the "stackTrace" extra, and then ends the process.
 */
package com.oblavio.alarmr.util;

import android.content.Context;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

/***
 * This class catches uncaught exceptions and presents their stack trace to
 * the user in {@link CrashReportActivity}
 * 
 * 
 */
public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
	private Context	m_context;

	private CrashReportHandler(Context context) {
		this.m_context = context;
	}

	/**
	 * Replaces the JVM-wide default handler, so only the most recent attach takes effect.
	 */
	public static void attach(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(context));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		StringWriter stackTrace = new StringWriter();
		ex.printStackTrace(new PrintWriter(stackTrace));

		try {
			Intent intent = new Intent(m_context, CrashReportActivity.class);
			// The context may not be an activity, and starting an activity from such a context
			// requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("stackTrace", stackTrace.toString());
			m_context.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// kill off the crashed app
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
