package com.brinorel.stockinfo.lib;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import org.parceler.apache.commons.lang.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as text: a ymd is "yyyy-MM-dd", a yoil is one Korean letter ("일" … "토").
 */
public class DateLib {
    public final String TAG = DateLib.class.getSimpleName();

    private static final String[] YOILS = {"일", "월", "화", "수", "목", "금", "토"};

    private static volatile DateLib instance = null;
    public static DateLib getInstance() {
        if( instance == null ) {
            synchronized( DateLib.class ) {
                if( instance == null ) {
                    instance = new DateLib();
                }
            }
        }
        return instance;
    }

    private String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.KOREA).format(date);
    }

    /**
     * An unreadable ymd counts as today.
     */
    private Calendar toCalendar(String ymd) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).parse(ymd.trim()));
        } catch (ParseException | NullPointerException e) {
            MyLog.d(TAG, "toCalendar " + ymd);
        }
        return c;
    }

    private String addDays(String ymd, int days) {
        Calendar c = toCalendar(ymd);
        c.add(Calendar.DATE, days);
        return format("yyyy-MM-dd", c.getTime());
    }

    // 오늘 yyyy-MM-dd
    public String getYearMonthDay() {
        return format("yyyy-MM-dd", new Date());
    }

    // 오늘 yyyy-M-d (TOP30 제목의 "Y년 M월 D일"을 바꾼 형식)
    public String getYearMonthDayShort() {
        return format("yyyy-M-d", new Date());
    }

    public String getYearMonthDayPre(String ymd, int days) {
        return addDays(ymd, -days);
    }

    public String getYearMonthDayAft(String ymd, int days) {
        return addDays(ymd, days);
    }

    // 오늘부터 한 달 뒤
    public String getYearMonthDayAftMonth() {
        return getAfterMonthYmd(null, 1);
    }

    /**
     * Adds months to maxDate while it is still in date, else to today, so a purchase extends an
     * unexpired pass and restarts an expired one.
     */
    public String getAfterMonthYmd(String maxDate, int months) {
        Calendar c = isInDate(maxDate) ? toCalendar(maxDate) : Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return format("yyyy-MM-dd", c.getTime());
    }

    /**
     * True while date is today or later; blank is false.
     */
    public boolean isInDate(String date) {
        if (StringUtils.isBlank(date)) return false;
        return diffDay(getYearMonthDay(), date) >= 0;
    }

    /**
     * True when date is before today.
     */
    public boolean isSmallerToday(String date) {
        return diffDay(getYearMonthDay(), date) < 0;
    }

    // 하루 단위 캐시 확인용
    public String getCheckDate() {
        return getYearMonthDay();
    }

    public int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public String getYoil(String ymd) {
        return YOILS[toCalendar(ymd).get(Calendar.DAY_OF_WEEK) - 1];
    }

    public boolean isBusinessDay(String yoil) {
        return !"토".equals(yoil) && !"일".equals(yoil);
    }

    /**
     * A weekend ymd moves on to the Monday after; a weekday is returned as it is.
     */
    public String getNextBusinessYmd(String ymd) {
        String yoil = getYoil(ymd);
        if ("토".equals(yoil)) return addDays(ymd, 2);
        if ("일".equals(yoil)) return addDays(ymd, 1);
        return addDays(ymd, 0);
    }

    /**
     * Days from from to to: positive when to is later.
     */
    public long diffDay(String from, String to) {
        long millis = toCalendar(to).getTimeInMillis() - toCalendar(from).getTimeInMillis();
        return Math.round(millis / (double) TimeUnit.DAYS.toMillis(1));
    }

    /**
     * Opens on the date shown in textView (today if unreadable) and writes the pick back as ymd.
     */
    public void showYmdDialog(Context context, final TextView textView) {
        Calendar c = toCalendar(textView.getText().toString());
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                textView.setText(String.format(Locale.KOREA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
