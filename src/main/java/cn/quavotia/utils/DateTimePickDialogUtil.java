/*
 * Lets the user pick a date and then a time in two chained system dialogs. The picks are kept in
 * one Calendar, which the constructor seeds from the initial text.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 先选日期再选时间，结果按 FORMAT 写入 TextView
 */
public class DateTimePickDialogUtil {
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private Activity activity;
    private Calendar calendar = Calendar.getInstance();

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        try {
            // Text that does not match FORMAT, or null, leaves the calendar at the current moment.
            calendar.setTime(FORMAT.parse(initDateTime));
        } catch (ParseException | NullPointerException e) {
            // 无效的初始时间：用当前时间
        }
    }

    public void dateTimePicKDialog(final TextView textView) {
        // The time dialog opens only from the date callback, so cancelling either dialog leaves
        // the TextView unchanged. A cancelled time step still leaves the new date in calendar for
        // the next call.
        new DatePickerDialog(activity, (view, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(activity, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                textView.setText(FORMAT.format(calendar.getTime()));
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
