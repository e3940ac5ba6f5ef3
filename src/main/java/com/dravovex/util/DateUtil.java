/*
 * Static date helpers over Date, Calendar and SimpleDateFormat. They produce random integers in a
 * half-open range, format the current or a given date, build epoch milliseconds from six fields,
 * extract one field from milliseconds, and count calendar days between two dates. All of them use
 * the device's default time zone and locale.
 */
package com.dravovex.util;

import com.dravovex.adsdk.Logcat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * 时间工具类
 */
public class DateUtil {

    /**
     * 生成one（含）到two（不含）之间的随机数
     *
     * @param one
     * @param two
     * @return
     */
    public static int genRandomNum(int one, int two) {
        Random rand = new Random();
        // two must be greater than one, or nextInt throws IllegalArgumentException;
        // genRandomNum(5, 8) returns 5, 6 or 7.
        return one + rand.nextInt((two - one));
    }

    /**
     * 获取当前日期和时间
     *
     * @return
     */
    public static String getCurrDateAndTime() {
        Date d1 = new Date();
        // A formatter is created on each call, so concurrent callers never share a
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d1);
    }

    /**
     * 获取当前日期
     */
    public static String getCurrDate() {
        Date d1 = new Date();
        return new SimpleDateFormat("yyyy-MM-dd").format(d1);
    }

    /**
     * 某种格式的时间
     */
    public static String getCurrentDate(String format, Date d) {
        // Null arguments fall back to the "yyyy-MM-dd" pattern and the current time; an invalid
        // pattern makes the SimpleDateFormat constructor throw IllegalArgumentException, and null
        // is returned.
        if (format == null) {
            format = "yyyy-MM-dd";
        }
        if (d == null) {
            d = new Date();
        }
        String datetimeStr = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            datetimeStr = sdf.format(d);
        } catch (NullPointerException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        return datetimeStr;
    }

    /**
     * 根据年、月、日、时、分、秒6个值，转换为时间毫秒数
     *
     * @param datetime
     * @return
     */
    public static long ConvertToTimeMilliseconds(int... datetime) throws Exception {
        // Anything other than exactly six values, including a null array, is logged and rejected
        // with a plain Exception.
        if ((datetime == null) || (datetime.length != 6)) {
            Logcat.d("ConvertToTimeMilliseconds() error : dates is null or dates number must be 6....");
            throw new Exception("ConvertToTimeMilliseconds() error : dates is null or dates number must be 6....");
        }
        Calendar calendar = Calendar.getInstance();
        // The order is year, month, day, hour, minute, second, and the month is zero-based as in
        // Calendar, so {2020, 0, 15, 9, 30, 0} means 15 January 09:30:00 local time.
        calendar.set(datetime[0], datetime[1], datetime[2], datetime[3],
                datetime[4], datetime[5]);
        return calendar.getTimeInMillis();
    }

    /**
     * 根据标志位和时间毫秒数，返回一些时间单位 type 0 年 1月 2日 3时 4分 5秒
     *
     * @param time
     * @param type
     * @return
     */
    public static int getTime(long time, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int year, month, day, hour, minute, second;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Type 1 returns Calendar's zero-based month (January is 0), and hours use the 24-hour
        // field. Any type outside 0..5 returns 0, which cannot be told apart from a real zero such
        // as minute 0.
        switch (type) {
            case 0:
                return year;
            case 1:
                return month;
            case 2:
                return day;
            case 3:
                return hour;
            case 4:
                return minute;
            case 5:
                return second;
        }
        return 0;
    }

    /**
     * 获取两个日期之间相隔的天数（均按当天0点计算）
     *
     * @param start 开始时间
     * @param end   结束时间
     * @return 天数
     */
    public static int getGapCount(Date start, Date end) {

        // Both dates are cut to local midnight so that only calendar days count: 23:59 on one day
        // to 00:01 the next gives 1. A start after the end gives a negative count, and a null date
        // makes setTime throw.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(start);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(end);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        // Rounded, so a day of 23 or 25 hours across a daylight-saving change still counts as one.
        return (int) Math.round((toCalendar.getTime().getTime() - fromCalendar.getTime()
                .getTime()) / (1000.0 * 60 * 60 * 24));
    }
}
