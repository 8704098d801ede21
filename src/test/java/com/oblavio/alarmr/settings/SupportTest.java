package com.oblavio.alarmr.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	@Rule
	public StubServerRule server = new StubServerRule();
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** As the settings' Support row opens it. */
	private Support open() {
		SettingScreen settings = SettingScreenTest.open();
		settings.findViewById(R.id.txtSupport).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(Support.class, intent).setup().get();
	}

	private static String send(Support screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
		screen.findViewById(R.id.btnSend).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void checksNameThenEmailThenItsForm() {
		Support screen = open();
		assertEquals(screen.getString(R.string.enter_name), send(screen, R.id.edtEmail, "ann@"));
		((EditText) screen.findViewById(R.id.edtName)).setText("Ann");
		assertEquals(screen.getString(R.string.enter_email), send(screen, R.id.edtEmail, ""));
		assertEquals(screen.getString(R.string.enter_correct_email), send(screen, R.id.edtEmail, "ann@"));
	}

	@Test
	public void filledFormIsPostedToTheServer() throws Exception {
		File messages = folder.newFile();
		System.setProperty("stubserver.support", messages.getPath());
		Support screen = open();
		((EditText) screen.findViewById(R.id.edtName)).setText("Ann");
		((EditText) screen.findViewById(R.id.edtMessage)).setText("The alarm is too quiet");
		send(screen, R.id.edtEmail, "ann@example.com");
		for (int i = 0; i < 200 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.clearProperty("stubserver.support");

		assertEquals(SettingScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		String text = new String(Files.readAllBytes(messages.toPath()), "UTF-8");
		assertTrue(text, text.contains("name: Ann") && text.contains("email: ann@example.com"));
		assertTrue(text, text.contains("message: The alarm is too quiet"));
		assertTrue(text, text.contains("APP : Alarmr") && text.contains("Device Model : " + Build.MODEL));
	}
}
