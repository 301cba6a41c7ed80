package telderia.com.infobidding.uitl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getTime() {
        return new SimpleDateFormat(TIME_PATTERN).format(new Date());
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getTime1() {
        return new SimpleDateFormat(DAY_PATTERN).format(new Date());
    }

    /**
     * Seconds from start to end (both as getTime gives them), as a decimal string; "0" when
     * either cannot be read.
     */
    public static String getComparisonTime(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_PATTERN);
        try {
            long between = (format.parse(end).getTime() - format.parse(start).getTime()) / 1000;
            return String.valueOf(between);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * True when the end day (yyyy-MM-dd) is not before the start day.
     */
    public static boolean isDateBigger(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN);
        try {
            return !format.parse(end).before(format.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 日期转 yyyy-MM-dd; "" for null.
     */
    public static String ConverToString(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(DAY_PATTERN).format(date);
    }

    /**
     * A getTime string in the given pattern; never null.
     */
    public static String dateStrToFormatStr(String dateStr, String pattern) {
        if (dateStr == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(TIME_PATTERN).parse(dateStr);
            return new SimpleDateFormat(pattern).format(date);
        } catch (ParseException e) {
            return dateStr;
        }
    }
}
