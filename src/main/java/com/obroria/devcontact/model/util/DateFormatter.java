/*
 * Converts times to and from the server's text format. format and getCurrentDateTime produce
 * server strings, and formatDate parses a server string and re-prints it in any pattern;
 * formatTime and isDifferentDay use it for display and day grouping.
 */
package com.obroria.devcontact.model.util;

import com.obroria.devcontact.DCServerSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between times and the server's text form (DCServerSettings.SERVER_DATE_FORMAT, local
 * time zone).
 */
public class DateFormatter {
	private static DateFormatter instance = null;

	private DateFormatter() {
	}

	public static DateFormatter getInstance() {
		if (instance == null) {
			instance = new DateFormatter();
		}
		return instance;
	}

	/**
	 * A new formatter per call, because SimpleDateFormat keeps state and is not thread-safe.
	 */
	private static SimpleDateFormat serverFormat() {
		return new SimpleDateFormat(DCServerSettings.SERVER_DATE_FORMAT, Locale.US);
	}

	/**
	 * 0 (never synced) gives DCServerSettings.SERVER_START_DATE.
	 */
	public String format(long millis) {
		return millis == 0 ? DCServerSettings.SERVER_START_DATE : serverFormat().format(new Date(millis));
	}

	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	public String getCurrentDateTime() {
		return format(getCurrentTime());
	}

	public static String formatTime(String dateTime) throws ParseException {
		return formatDate(dateTime, "hh:mm a");
	}

	public static boolean isDifferentDay(String prev, String cur) throws ParseException {
		// The "yyyyMMdd" pattern drops the time of day, so two times on the same date compare
		// equal.
		return !formatDate(prev, "yyyyMMdd").equals(formatDate(cur, "yyyyMMdd"));
	}

	public static String formatDate(String dateTime, String outPattern) throws ParseException {
		// A null time is reported as a ParseException, so callers handle only one exception type.
		if (dateTime == null) {
			throw new ParseException("no date", 0);
		}
		return new SimpleDateFormat(outPattern, Locale.US).format(serverFormat().parse(dateTime));
	}
}
