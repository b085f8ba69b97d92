package com.landelio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the database stores them and as the lists show them.
 */
public class DateTimeUtil {
    private static final String DB_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getDateTime() {
        return new SimpleDateFormat(DB_FORMAT, Locale.US).format(new Date());
    }

    public static String getDatabaseDateTime() {
        return getDateTime();
    }

    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * A stored "yyyy-MM-dd HH:mm:ss" date as "dd MMM yyyy"; the text itself when it doesn't parse.
     */
    public static String convertServerDateTime(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat(DB_FORMAT, Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }
}
