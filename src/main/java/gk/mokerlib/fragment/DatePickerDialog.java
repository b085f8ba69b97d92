/*
 * Wraps the platform date picker so callers get a chosen date both as a Date and as text in the
 * "yyyy-MMM-dd" pattern with US English month names. newInstance stores the activity, listener and
 * an optional earliest date. show opens the platform dialog preset to today or a given date,
 * limits it to that earliest date and to today, and reports the pick through DateSelectListener.
 * The static helpers convert between that text pattern, Date, milliseconds and year-month-day
 * arrays.
 */
package gk.mokerlib.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.DatePicker;

import gk.mokerlib.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatePickerDialog {

    private DateSelectListener mListener;
    private Activity activity;
    private int year, month, day;
    private static final String DEFAULT_DATE_FORMAT = "yyyy-MMM-dd";
    private String minDateTime;
    private Boolean minDate, maxDate;
    /**
     * Recomputed from minDateTime on each show; 0 means no lower bound.
     */
    private long minDateTimeInMils;

    public static DatePickerDialog newInstance(Activity activity, String minDateTime, DateSelectListener mListener) {
        DatePickerDialog datePickerDialog = new DatePickerDialog();
        datePickerDialog.activity = activity;
        datePickerDialog.mListener = mListener;
        datePickerDialog.minDate = true;
        // maxDate is set true here, so each dialog from newInstance caps selection at today.
        datePickerDialog.maxDate = true;
        datePickerDialog.minDateTimeInMils = 0;
        datePickerDialog.minDateTime = minDateTime;
        return datePickerDialog;
    }

    public void show() {
        show(null);
    }

    public void show(String dateInDefaultFormat) {
        if (activity != null) {
            Calendar calendar = Calendar.getInstance();
            if (dateInDefaultFormat == null) {
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            } else {
                // The month from getDate is zero-based, matching what the platform dialog expects.
                int[] dateArr = getDate(dateInDefaultFormat);
                year = dateArr[0];
                month = dateArr[1];
                day = dateArr[2];
            }

            android.app.DatePickerDialog d = new android.app.DatePickerDialog(activity, R.style.DialogTheme, new android.app.DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    if (mListener != null) {
                        Date date = getDate(dayOfMonth, month, year);
                        String formattedDate = formattedDate(date);
                        mListener.onSelectDateClick(date, formattedDate);
                    }
                }
            }, year, month, day);
            d.getDatePicker().setBackgroundResource(R.color.white);
            // An empty or unparseable minDateTime yields 0, so no minimum is applied.
            minDateTimeInMils = getFormattedDate(minDateTime);
            if (minDateTimeInMils != 0)
                d.getDatePicker().setMinDate(minDateTimeInMils);
            if (maxDate) {
                // calendar still holds the current moment here, even when the dialog was preset
                // from a string.
                d.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            }
            d.show();
        }
    }

    public static Date getDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // month is zero-based as in Calendar; hours, minutes and seconds are set to zero in the
        // default time zone.
        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTime();
    }

    public static String getFormattedDate(int day, int month, int year) {
        return formattedDate(getDate(day, month, year));
    }

    public static String formattedDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US);
        return df.format(date);
    }

    /**
     * Returns the parsed moment in milliseconds, or 0 for empty text or a parse failure.
     */
    public static long getFormattedDate(String date) {
        try {
            if (TextUtils.isEmpty(date))
                return 0;
            SimpleDateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US);
            Date result = df.parse(date);
            return result.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns year, zero-based month and day; text that does not parse falls back to today's date
     * instead of failing.
     */
    public static int[] getDate(String date) {
        Calendar calendar;
        try {
            calendar = Calendar.getInstance(TimeZone.getDefault());
            SimpleDateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.US);
            Date result = df.parse(date);
            calendar.setTime(result);
        } catch (ParseException ex) {
            calendar = Calendar.getInstance();
        }

        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public interface DateSelectListener {
        void onSelectDateClick(Date selectedDate, String selectedDateFormatted);
    }
}
