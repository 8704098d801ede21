package com.oblavio.alarmr.util;

import java.util.regex.Pattern;

/**
 * this class is responsible for providing validation methods
 * 
 * 
 */
public class ValidationUtil {

	public static boolean isPhonevalid(final String phone) {
		boolean isvalid = false;
		// Accepts 10 or 11 characters that parse as a long, so a leading sign also passes; null
		// throws.
		if (phone.length() >= 10 && phone.length() <= 11) {
			try {
				Long.parseLong(phone);
				isvalid = true;
			} catch (final Exception e) {
				isvalid = false;
			}
		}
		return isvalid;
	}

	public static boolean isEmailvalid(final String email) {
		boolean isvalid = false;
		try {
			// Needs an @, then a dot followed by lowercase letters at the end; null is caught and
			// yields false.
			isvalid = Pattern.compile(".+@.+\\.[a-z]+").matcher(email).matches();
		} catch (final Exception e) {
		}
		return isvalid;
	}
}
