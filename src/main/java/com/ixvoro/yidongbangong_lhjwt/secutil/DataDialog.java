/*
 * Wraps a third-party DatePickerDialog. show() seeds the picker from an optional yyyy-MM-dd
 * string, applies the year range and single-tap setting, and reports the chosen day to
 * DataListener as a yyyy-MM-dd string. The setters affect only later show() calls.
 */
package com.ixvoro.yidongbangong_lhjwt.secutil;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DataDialog {
    private DatePickerDialog datePickerDialog;
    public static final String DATEPICKER_TAG = "datepicker";
    private boolean isVibrate = true;

    private DataListener dataListener;
    private FragmentActivity activity;
    private String data;
    /**
     * Selectable year range, 2000 to 2028 unless setinitYear changes it.
     */
    private int ksyear = 2000, jsyear = 2028;
    private boolean isCloseOnSingleTapDay;

    public DataDialog(FragmentActivity activity, DataListener dataListener) {
        this.activity = activity;
        this.dataListener = dataListener;
    }

    public void setinitData(String s) {
        this.data = s;
    }

    public void setinitYear(int ks, int js) {
        ksyear = ks;
        jsyear = js;
    }

    public void setSingleTapDay(boolean bl) {
        isCloseOnSingleTapDay = bl;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }

    public void show() {
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        final DateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat fmtDate1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date_touxiang;
        // A null, empty or unparsable initial value falls back to the current date.
        if (!TextUtils.isEmpty(data)) {
            try {
                date_touxiang = fmtDate1.parse(data);
            } catch (Exception e) {
                date_touxiang = new Date();
            }
        } else {
            date_touxiang = new Date();
        }
        calendar.setTime(date_touxiang);
        datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                // The calendar that supplied the initial date is reused here; monthOfYear is
                // zero-based like Calendar.MONTH, matching the value passed at creation.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // For four-digit years the pattern yields exactly ten characters, so the substring
                // keeps the whole string.
                String d = fmtDate.format(calendar.getTime()).substring(0, 10);
                dataListener.onData(d);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), isVibrate);
        datePickerDialog.setYearRange(ksyear, jsyear);
        datePickerDialog.setCloseOnSingleTapDay(isCloseOnSingleTapDay);
        datePickerDialog.show(activity.getSupportFragmentManager(), DATEPICKER_TAG);
    }

    public interface DataListener {
        void onData(String data);
    }
}
