/*
 * Shared day-first date formatters, a default calendar and an hour-difference helper. The three
 * formats made non-lenient at class load reject out-of-range fields, such as month 13, instead of
 * rolling them into the next year.
 */
package com.eltaza.otractivity.dialogs;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateFormats {
	public static DateFormat dateOnly = new SimpleDateFormat("dd/MM/yyyy");
	public static DateFormat timeOnly = new SimpleDateFormat("H:mm:ss");
	public static DateFormat dateTimeFull = new SimpleDateFormat("d/M/yyyy H:mm:ss");
	public static DateFormat dateTimeMillisShortYear = new SimpleDateFormat("d/M/yy H:mm:ss.SSS");
	public static DateFormat strictShortDate = new SimpleDateFormat("d/M/yy");
	public static DateFormat strictTime = new SimpleDateFormat("H:mm:ss");
	public static DateFormat strictShortDateTime = new SimpleDateFormat("d/M/yy H:mm:ss");
	public static DateFormat strictShortDateTimeMillis = new SimpleDateFormat("d/M/yy H:mm:ss.SSS");
	/**
	 * kk is the hour of day from 1 to 24, so midnight prints as 24.
	 */
	public static DateFormat compactDateTime = new SimpleDateFormat("yyyyMMddkkmmss");
	public static Calendar gregorianCalendar;

	static {
		gregorianCalendar = new GregorianCalendar();
		strictShortDate.setLenient(false);
		strictTime.setLenient(false);
		strictShortDateTime.setLenient(false);
	}

	/**
	 * Each timestamp is cut to whole hours since the epoch before subtracting, so the result
	 * counts hour boundaries crossed. For example, 00:59 to 01:01 gives 1, and 01:01 to 01:59
	 * gives 0. A null argument gives 0.
	 */
	public static int hoursBetween(Date start, Date end) {
		if (start == null || end == null)
			return 0;
		int millisPerHour = 0x36ee80;
		return (int) (end.getTime() / millisPerHour - start.getTime() / millisPerHour);
	}
}
