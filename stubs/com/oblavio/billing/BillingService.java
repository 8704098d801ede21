package com.oblavio.billing;

/**
 * Stands in for the in-app billing service the upgrade is bought and restored through. No payment
 * can be made here, so it answers every purchase and restore as unpaid; only a test's own call to
 * setPaid changes that answer.
 */
public class BillingService {

	private static boolean paid = false;

	/**
	 * Asks for the upgrade to be bought; true when it was paid.
	 */
	public static boolean purchase() {
		return paid;
	}

	/**
	 * True when the upgrade was bought earlier (a restore).
	 */
	public static boolean isPurchased() {
		return paid;
	}

	/**
	 * For tests only: the answer every later purchase and restore gives.
	 */
	public static void setPaid(boolean value) {
		paid = value;
	}
}
