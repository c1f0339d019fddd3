/*
 * Returns a new Calendar at the current time in the Europe/Berlin time zone; now makes the same
 * call under a shorter name.
 */
package com.eltaza.otrapp.time;

import java.util.Calendar;
import java.util.TimeZone;

public final class CalendarUtil {
    public static Calendar getBerlinCalendar() {
    	return Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
    }

    public static Calendar now() {
        return getBerlinCalendar();
    }
}
