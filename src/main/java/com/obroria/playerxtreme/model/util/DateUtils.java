/*
 * Date helpers built on SimpleDateFormat, Calendar and the deprecated Date field getters. Most
 * methods take a format pattern, parse strings with it and work in the device's default time zone.
 * Only the string overload of compareDates parses in UTC. Parse failures are printed and replaced
 * with a fallback: "", 0, null, or the current time.
 */
package com.obroria.playerxtreme.model.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DateUtils instance = null;
    private static String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private DateUtils() {
    }

    public static DateUtils getInstance() {
        if (instance == null)
            instance = new DateUtils();
        return instance;
    }


    /**
     * Compares year, month and day of month in the default zone, so the time of day is ignored. If
     * the string does not parse, parseDate returns null and this comparison throws
     * NullPointerException.
     */
    public boolean isTodayDate(String date, String dateFormat) {
        Date date1 = parseDate(dateFormat, date);
        Date date2 = new Date();

        return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate());
    }

    public boolean isTodayDate(Date date1) {
        Date date2 = new Date();
        return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate());
    }



    public String getTimeStampWithTimeZone(String dateFormat) {
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        TimeZone tz = TimeZone.getDefault();
        String timeZone = tz.getDisplayName(false, TimeZone.SHORT);
        // Appends the zone's short standard-time name directly after the formatted date, with no
        // separator.
        return df.format(new Date()) + timeZone;
    }


    /**
     * Parses the string and formats it again with the same pattern, which normalizes it. Returns
     * "" if parsing fails.
     */
    public String formatDate(String dateFormat, String date) {

        String DateToStr = "";
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        try {
            DateToStr = df.format(df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return DateToStr;
    }

    public String formatDate(String parseDateFormat, String resultDateFormat, String date) {

        String DateToStr = "";
        SimpleDateFormat df = new SimpleDateFormat(parseDateFormat);
        SimpleDateFormat resultFormat = new SimpleDateFormat(resultDateFormat);
        try {
            DateToStr = resultFormat.format(df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return DateToStr;
    }

    /**
     * Counts whole days between the parsed date and this moment minus 24 hours. For example,
     * midnight three days ago gives 2 days plus part of a day, which truncates to 2. Returns 0 if
     * parsing fails.
     */
    public long calculateMissingDays(String date, String dateFormat) {
        long days = 0;
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        try {

            Date date1 = df.parse(date);
            Date date2 = addDays(new Date(), -1); // yesterday
            days = calculateDays(date1.getTime(), date2.getTime());


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }


    public long calculateMissingDays(String startDate, String endDate, String dateFormat) {
        long days = 0;
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        try {

            Date date1 = df.parse(startDate);
            Date date2 = df.parse(endDate);
            days = calculateDays(date1.getTime(), date2.getTime());


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }


    public Date parseDate(String dateFormat, String date) {
        Date formattedDate = null;
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        try {
            formattedDate = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;

    }


    /**
     * Matches only the hour and minute. Null or empty input returns false without parsing.
     */
    public boolean compareToCurrentTime(String time, String format) {
        Date d1 = new Date();
        boolean status = false;
        if (time != null && !time.isEmpty()) {
            Date d2 = parseDate(format, time);
            status = (d1.getHours() == d2.getHours() && d1.getMinutes() == d2.getMinutes());
        }
        return status;

    }

    public String formatDate(String dateFormat, Date date) {

        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        return df.format(date);
    }

    public long getCurrentDate() {
        return new Date().getTime();
    }

    /**
     * Calendar.add rolls over months and years: Jan 31 plus one day gives Feb 1. A null date makes
     * setTime throw, which is caught, so the days are added to the current time instead.
     */
    public Date addDays(Date date, int days) {
        Calendar c = Calendar.getInstance();
        try {

            c.setTime(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /**
     * Calendar clamps the day to the target month's length, so Jan 31 plus one month lands on the
     * last day of February.
     */
    public Date addMonths(Date date, int months) {
        Calendar c = Calendar.getInstance();
        try {

            c.setTime(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    public String getYesterdayDate(String format) {
        Date date = addDays(new Date(), -1);
        return new SimpleDateFormat(format).format(date);
    }

    public String getNextDate(long timeInMillis, String format) {
        Date date = addDays(new Date(timeInMillis), 1);
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * True when the first instant is equal to or later than the second.
     */
    public static boolean compareDates(long timeInMillis1, long timeInMillis2) {
        Date date1 = new Date(timeInMillis1);
        Date date2 = new Date(timeInMillis2);

        return !date1.before(date2);
    }

    /**
     * If parsing fails, the exception is caught and the days are added to the current time.
     */
    public Date addDays(String date, String format, int days) {
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            c.setTime(df.parse(date));

        } catch (Exception e) {
            e.printStackTrace();
        }
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    public String addMonths(String date, String format, int months) {
        Calendar c = Calendar.getInstance();
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            c.setTime(df.parse(date));

        } catch (Exception e) {
            e.printStackTrace();
        }
        c.add(Calendar.MONTH, months);
        return formatDate(format, c.getTime());
    }


    /**
     * Both strings are parsed in UTC. Returns a negative number, zero or a positive number, as
     * Date.compareTo does. A parse failure also returns 0, which looks the same as equal dates.
     */
    public static int compareDates(String date1, String date2, String dateFormat) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        int days = 0;
        try {
            Date date_1 = dateFormatter.parse(date1);
            Date date_2 = dateFormatter.parse(date2);
            days = date_1.compareTo(date_2);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return days;
    }

    public boolean isDifferentDay(long time) {
        // no stored time counts as a different day
        if (time == 0) {
            return true;
        }
        // Compares calendar fields in the default zone, so two times on the same local day count
        // as the same day.
        Date date1 = new Date(time);
        Date date2 = new Date();
        return !(date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1.getDate() == date2.getDate());

    }

    /**
     * Integer division truncates toward zero and the sign is then dropped. For example, 36 hours
     * gives 1, and -36 hours gives -1, which becomes 1.
     */
    public long calculateDays(long date1, long date2) {
        long days;
        long difference_In_Time = date2 - date1;
        long oneDayInMilli = android.text.format.DateUtils.DAY_IN_MILLIS;
        days = difference_In_Time / oneDayInMilli;

        if (days <= 0) {
            days = days * -1;
        }
        return days;
    }

    public long calculateDays(String date1, String date2, String dateFormat) {
        long days;
        // An unparseable string makes parseDate return null, and the getTime call below then
        // throws NullPointerException.
        Date date_1 = parseDate(dateFormat, date1);
        Date date_2 = parseDate(dateFormat, date2);
        long difference_In_Time = date_2.getTime() - date_1.getTime();
        long oneDayInMilli = android.text.format.DateUtils.DAY_IN_MILLIS;
        days = difference_In_Time / oneDayInMilli;

        if (days <= 0) {
            days = days * -1;
        }
        return days;
    }
}
