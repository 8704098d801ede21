/*
 * Robolectric tests of SharedPreferenceUtil. A fresh install reads Weather as "0", and values
 * given to putValue can't be read until save() runs, even when putValue and save run on another
 * thread.
 */
package com.oblavio.storage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceUtilTest {

	@Test
	public void firstStartHasNoWeatherStored() {
		assertEquals("0", SharedPreferenceUtil.getString("Weather", ""));
	}

	@Test
	public void valuesQueuedAndSavedOnAWorkerThreadAreReadBack() throws InterruptedException {
		SharedPreferenceUtil.putValue("Name", "Ann");
		// Queued but not saved yet, so the read still gives the default.
		assertEquals("", SharedPreferenceUtil.getString("Name", ""));
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferenceUtil.putValue("Temp", "290.5");
				SharedPreferenceUtil.putValue("AlarmPosition", 3);
				SharedPreferenceUtil.save();
			}
		});
		worker.start();
		// join() makes sure the worker's save() has finished before the reads below.
		worker.join();
		assertEquals("290.5", SharedPreferenceUtil.getString("Temp", ""));
		assertEquals(3, SharedPreferenceUtil.getInt("AlarmPosition", 0));
		// "Ann" was queued on the test thread, yet the worker's save() stores it too, so the queue
		// is shared across threads.
		assertEquals("Ann", SharedPreferenceUtil.getString("Name", ""));
	}
}
