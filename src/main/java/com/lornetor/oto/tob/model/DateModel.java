/*
 * Static helpers that turn epoch milliseconds and Date values into text, build chat labels
 * relative to the current day, produce "time ago" strings, and format numbers to two decimals.
 * chatTimeStr and chatToTimeStr both split a "-" separated string into year, month, day and a
 * fourth piece, compare the first three with the device clock through Calendar, and return a label
 * in Chinese. They differ only in whether that fourth piece is appended to full-date results.
 * getTime passes its milliseconds to the private getTimeStr, and getLeaveDate compares getDateStr
 * output at one-second resolution. No state is shared: each call reads the clock and builds its
 * own formatter.
 */
package com.lornetor.oto.tob.model;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lornetor.oto.tob.utils.MyLog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Suppresses the lint warning for SimpleDateFormat without an explicit Locale, so every pattern
 * here formats with the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class DateModel {

    /**
     * long 转 Date
     * 
     * **/
    public static Date getDate(long date) {
        Date currDate = null;
        try {
            currDate = new Date(date);
        } catch (Exception exception) {
            currDate = null;
        }
        return currDate;
    }



    /**
     * Returns null instead of throwing, for example when date is null, because
     * SimpleDateFormat.format rejects a null argument.
     */
    public static String formatDate(Date date) {
        String time = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = format.format(date);
        } catch (Exception e) {
            time = null;
        }
        return time;
    }

    /**
     * Expects "year-month-day-rest". With today's year and month, and today being the 14th, an
     * input day of 13 gives 昨天 plus the fourth piece, 14 gives 今天 plus it, and 12 gives only month
     * and day with 月 and 日. Non-numeric first pieces throw NumberFormatException.
     */
    public static String chatTimeStr(String time) {

        String resultTime = "";
        if (time == null) {
            return resultTime;
        }
        /**判断聊天的时间*/
        String[] times = time.split("-");
        // Null input or fewer than four pieces both give the empty string. Any text after a fourth
        // hyphen is dropped, because only times[3] is used.
        if (times.length < 4) {
            return resultTime;
        }

        int time_year = Integer.parseInt(times[0]);
        int time_month = Integer.parseInt(times[1]);
        int time_day = Integer.parseInt(times[2]);
        String second_time = times[3];

        /** 获取当前的年月**/
        Calendar cal = Calendar.getInstance();
        Date df = new Date();
        cal.setTime(df);
        int curYear = cal.get(Calendar.YEAR);
        cal.get(Calendar.MONTH);
        int curday = cal.get(Calendar.DATE);

        // A different year returns year, month and day with the 年, 月 and 日 suffixes, and no time
        // part.
        if (curYear != time_year) {
            resultTime = resultTime + time_year + "年";
            resultTime = resultTime + time_month + "月";
            resultTime = resultTime + time_day + "日";
            return resultTime;
        }
        // The input month and day of month are both compared with today here.
        int curMonth = cal.get(Calendar.MONTH) + 1;
        if (curMonth != time_month || curday != time_day) {
            if (curMonth == time_month && curday - 1 == time_day) {
                resultTime = resultTime + "昨天 " + second_time;
                return resultTime;
            }
            resultTime = resultTime + time_month + "月";
            resultTime = resultTime + time_day + "日";
            return resultTime;
        }

        // Reached only when year, month and day all equal today's.
        resultTime = resultTime + "今天 " + second_time;

        return resultTime;
    }

    /**
     * Same branches as chatTimeStr, but the full-date results also get a space and the fourth
     * piece appended.
     */
    public static String chatToTimeStr(String time) {
        String resultTime = "";
        if (time == null) {
            return resultTime;
        }
        /**判断聊天的时间*/
        String[] times = time.split("-");
        if (times.length < 4) {
            return resultTime;
        }

        int time_year = Integer.parseInt(times[0]);
        int time_month = Integer.parseInt(times[1]);
        int time_day = Integer.parseInt(times[2]);
        String second_time = times[3];

        /** 获取当前的年月**/
        Calendar cal = Calendar.getInstance();
        Date df = new Date();
        cal.setTime(df);
        int curYear = cal.get(Calendar.YEAR);
        cal.get(Calendar.MONTH);
        int curday = cal.get(Calendar.DATE);

        if (curYear != time_year) {
            resultTime = resultTime + time_year + "年";
            resultTime = resultTime + time_month + "月";
            resultTime = resultTime + time_day + "日";
            resultTime = resultTime + " " + second_time;
            return resultTime;
        }
        int curMonth = cal.get(Calendar.MONTH) + 1;
        if (curMonth != time_month || curday != time_day) {
            if (curMonth == time_month && curday - 1 == time_day) {
                resultTime = resultTime + "昨天 " + second_time;
                return resultTime;
            }
            resultTime = resultTime + time_month + "月";
            resultTime = resultTime + time_day + "日";
            resultTime = resultTime + " " + second_time;
            return resultTime;
        }

        resultTime = resultTime + "今天 " + second_time;

        return resultTime;
    }

    /**
     * 输入Date返回X分钟前
     * 
     * 
     */
    private static String getTimeStr(Date date) {
        // Uses the absolute difference in whole minutes, so a future time gets the same label as a
        // past one equally far away. For example, 150 minutes gives 150/60 = 2, so "2小时前". 1500
        // minutes is 25 hours, which falls in "一天前". A difference under one minute is shown as
        // "1分钟前", and from 96 hours on the result is the plain yyyy-MM-dd date.
        Date currDate = new Date();
        long currTime = currDate.getTime();
        MyLog.d(MyLog.TAG, "现在的时间" + currTime);
        long time = date.getTime();
        long minute = 0;
        if (time > currTime) {
            minute = (time - currTime) / 1000 / 60;
        } else {
            minute = (currTime - time) / 1000 / 60;
        }
        if (minute == 0) {
            return "1分钟前";
        } else if (minute < 60) {
            return minute + "分钟前";
        } else if (minute / 60 < 24) {
            return minute / 60 + "小时前";
        } else if (minute / 60 < 48) {
            return "一天前";
        } else if (minute / 60 < 72) {
            return "两天前";
        } else if (minute / 60 < 96) {
            return "三天前";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        String dateString = formatter.format(date);

        return dateString;
    }


    /**
     * 
     * 输入毫秒时间 返回 yyyy-MM-dd  HH:mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDateStr(long date) {
        Date d = new Date(date);

        // HH is the 24-hour field, and two spaces separate date and time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

        String dateString = formatter.format(d);
        return dateString;
    }

    /**
     * 输入毫秒时间返回距离当前时间的剩余时间
     *
     */
    public static long getLeaveDate(long date) {
        Date currDate = new Date();
        long currTime = currDate.getTime();
        Date d = new Date(date);
        long time = d.getTime();

        time = time - currTime;
        if (time < 1000) {
            String currDateStr = getDateStr(currTime);
            String targetDateStr = getDateStr(date);
            if (currDateStr.equals(targetDateStr)) {
                time = 0;
            } else {
                time = -1;
            }
        }



        return time;
    }

    /**
     * 
     * 获取时间的x分钟前做显示
     */
    public static String getTime(long date) {
        // Wraps the milliseconds in a Date and delegates to getTimeStr for the relative label.
        Date d = new Date(date);
        return getTimeStr(d);
    }


    /**
     * 
     * 保留两位小数
    
     * */
    public static String getSave2Num(String num) {
        // Throws NumberFormatException for non-numeric text. The float parse and DecimalFormat's
        // default half-even rounding decide the second decimal.
        float number = Float.parseFloat(num);
        DecimalFormat formatter = new DecimalFormat("######.00");

        String result = formatter.format(number);
        // The pattern "######.00" drops the zero before the point, so 0.5 formats as ".50" and is
        // patched to "0.50", and -0.5 goes from "-.50" to "-0.50".
        if (result.startsWith(".")) {
            result = "0" + result;
        } else if (result.startsWith("-.")) {
            result = "-0" + result.substring(1);
        }
        return result;
    }

    /**
     * 
     * 按照 年-月-日 的格式，日期转字符串
     */
    public static String formatDate(int year, int month, int date) {
        new Date(year, month, date);

        // Writes the numbers as given, with no zero padding, so month 8 and day 3 give "-8-3"
        // after the year.
        return year + "-" + month + "-" + date;
    }

    /**
     * 比较两个yyyy-MM-dd格式的日期
     * t1比t2晚返回true；否则返回false
     * 
     * */
    public static boolean DateCompare(String t1, String t2) throws Exception {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date start = sdf.parse(t1);
        Date end = sdf.parse(t2);

        long num = start.getTime() - end.getTime();

        Log.d("datelog", "时间差：" + num);
        return num > 0 ? true : false;

    }


    /**
     * 
     * 截取 2013-08-13 12:32:23
     * 的年月日
     */
    public static String getShowTime(String str) throws Exception {

        // Keeps the text before the first space. A non-empty string with no space makes indexOf
        // return -1, and substring then throws StringIndexOutOfBoundsException.
        return StringModel.isNotEmpty(str) ? str.substring(0, str.indexOf(" ")) : "";

    }

}
