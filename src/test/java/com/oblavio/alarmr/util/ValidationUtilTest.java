/*
 * Plain JUnit tests, run without Robolectric, of ValidationUtil's email and phone checks on inputs
 * at their edges.
 */
package com.oblavio.alarmr.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilTest {

	@Test
	public void emailNeedsAtAndLowercaseDomainEnding() {
		assertTrue(ValidationUtil.isEmailvalid("ann@example.com"));
		assertFalse(ValidationUtil.isEmailvalid("ann.example.com"));
		assertFalse(ValidationUtil.isEmailvalid("ann@example"));
		// An uppercase ending fails, so the domain ending is matched case-sensitively.
		assertFalse(ValidationUtil.isEmailvalid("ann@example.COM"));
		assertFalse(ValidationUtil.isEmailvalid(null));
	}

	@Test
	public void phoneTakesTenOrElevenDigits() {
		assertTrue(ValidationUtil.isPhonevalid("0123456789"));
		assertTrue(ValidationUtil.isPhonevalid("01234567890"));
		// Nine digits fail while ten and eleven pass, and letters fail even at a length of ten.
		assertFalse(ValidationUtil.isPhonevalid("012345678"));
		assertFalse(ValidationUtil.isPhonevalid("01234abcde"));
	}
}
