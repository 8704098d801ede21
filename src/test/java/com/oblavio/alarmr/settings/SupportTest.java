/*
 * Robolectric tests of the Support screen. Each test opens the screen, mostly through the settings
 * screen's Support row, fills the name, email and message fields and presses send. It then reads
 * the latest toast, the started activity or the file the stub server wrote. StubServerRule
 * supplies the server, and the system property stubserver.support names the file it writes
 * received messages to. Each posting test sets that property before sending and clears it
 * afterward. The reply does not arrive at once, so these tests poll with short sleeps and idle the
 * main looper until an outcome shows.
 */
package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.oblavio.alarmr.BaseActivityTest;
import com.oblavio.alarmr.R;
import com.oblavio.alarmr.StubServerRule;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Rule
	public StubServerRule server = new StubServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** As the settings' Support row opens it. */
	private Support open() {
		// Support is built from the very intent the settings screen started, so whatever extras
		// that row adds reach the activity as they would in the app.
		SettingScreen settings = SettingScreenTest.open();
		settings.findViewById(R.id.txtSupport).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(Support.class, intent).setup().get();
	}

	/**
	 * Sets one field, presses send and returns ShadowToast's latest toast text. A send that shows
	 * no toast therefore returns an earlier toast's text, or null if none was shown.
	 */
	private static String send(Support screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(R.id.btnSend).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksNameThenEmailThenItsForm() {
		Support screen = open();
		// With the name empty, the name message comes first even though "ann@" is malformed, which
		// pins the order of the checks.
		assertEquals(screen.getString(R.string.enter_name), send(screen, R.id.edtEmail, "ann@"));
		((EditText) screen.findViewById(R.id.edtName)).setText("Ann");
		// With the name now set, an empty email is reported before its form is checked.
		assertEquals(screen.getString(R.string.enter_email), send(screen, R.id.edtEmail, ""));
		assertEquals(screen.getString(R.string.enter_correct_email), send(screen, R.id.edtEmail, "ann@"));
	}

	@Test
	public void filledFormIsPostedToTheServer() throws Exception {
		File messages = folder.newFile();
		// Points the stub server at the temporary file, so the posted text can be read back below.
		System.setProperty("stubserver.support", messages.getPath());
		Support screen = open();
		((EditText) screen.findViewById(R.id.edtName)).setText("Ann");
		((EditText) screen.findViewById(R.id.edtMessage)).setText("The alarm is too quiet");
		send(screen, R.id.edtEmail, "ann@example.com");
		// Polls at most 200 times with 50 ms sleeps, about 10 seconds. Each round idles the main
		// looper so that anything posted to it runs. Success shows as the screen starting its next
		// activity.
		for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Cleared so that later tests in the same JVM don't write to this file.
		System.clearProperty("stubserver.support");

		assertEquals(SettingScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		String text = new String(Files.readAllBytes(messages.toPath()), "UTF-8");
		assertTrue(text, text.contains("name: Ann") && text.contains("email: ann@example.com"));
		assertTrue(text, text.contains("message: The alarm is too quiet"));
		// Besides the three fields, the posted text carries app and device details such as
		// Build.MODEL.
		assertTrue(text, text.contains("APP : Alarmr") && text.contains("Device Model : " + Build.MODEL));
	}

	@Test
	public void failedPostKeepsTheFormOpenAndSaysSo() throws Exception {
		// The server cannot store the message (its folder is a file) and closes without a reply.
		System.setProperty("stubserver.support", new File(folder.newFile(), "messages.txt").getPath());
		Support screen = open();
		((EditText) screen.findViewById(R.id.edtName)).setText("Ann");
		send(screen, R.id.edtEmail, "ann@example.com");
		// Waits for the latest dialog to close rather than for a started activity, because a
		// failed post starts none.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.clearProperty("stubserver.support");

		// No activity is started and the screen is not finishing, so the form stays open for
		// another try.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		assertEquals("Support request could not be sent", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenClosedWhileSendingLeavesNoDialogAndOpensNothing() throws Exception {
		File messages = folder.newFile();
		System.setProperty("stubserver.support", messages.getPath());
		// Built without the settings intent, unlike open(), because only this activity's own
		// lifecycle matters here.
		ActivityController<Support> controller = Robolectric.buildActivity(Support.class).setup();
		Support screen = controller.get();
		((EditText) screen.findViewById(R.id.edtName)).setText("Ann");
		send(screen, R.id.edtEmail, "ann@example.com");
		// rotated away (destroyed, not finishing) before the answer comes
		controller.pause().stop().destroy();
		// The dialog must already be dismissed by destroy(), before any reply arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Waits until the server has written the message, then half a second more so the reply can
		// come back before the main looper is idled.
		for (int i = 0; i < 200 && messages.length() == 0; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		System.clearProperty("stubserver.support");

		assertTrue(messages.length() > 0);
		// The reply arrives after destroy, yet no activity is started from the dead screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void savingStateAndRotatingKeepOneCopyOfTheScreen() {
		// Runs BaseActivityTest's shared save-and-rotate check on this activity class.
		BaseActivityTest.savedAndRotatedHoldsOneLayout(Support.class);
	}
}
