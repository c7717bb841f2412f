package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker wrapper, the sibling of DataDialog: prefilled from an HH:mm string, it returns the
 * chosen time in the same format.
 */
public class TimeDialog {
    private TimePickerDialog timePickerDialog;
    public static final String TIMEPICKER_TAG = "timepicker";

    private TimeListener timeListener;
    private FragmentActivity activity;
    private String time;
    /**
     * Whether the picker shows a 24-hour dial; the result is HH:mm either way.
     */
    private boolean is24HourMode = true;

    public TimeDialog(FragmentActivity activity, TimeListener timeListener) {
        this.activity = activity;
        this.timeListener = timeListener;
    }

    public void setinitTime(String s, boolean is24HourMode) {
        this.time = s;
        this.is24HourMode = is24HourMode;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        final SimpleDateFormat fmtTime = new SimpleDateFormat("HH:mm");
        // A missing or unparseable initial value falls back to now instead of failing.
        if (!TextUtils.isEmpty(time)) {
            try {
                calendar.setTime(fmtTime.parse(time));
            } catch (Exception e) {
                calendar.setTime(new Date());
            }
        }
        // The last argument turns on vibration, DataDialog's default.
        timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                timeListener.onTime(fmtTime.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourMode, true);
        // The tag names the picker fragment in the activity's fragment manager.
        timePickerDialog.show(activity.getSupportFragmentManager(), TIMEPICKER_TAG);
    }

    public interface TimeListener {
        void onTime(String time);
    }
}
