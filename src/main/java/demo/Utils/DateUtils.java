/*
 * Formats millisecond timestamps and counts calendar days between yyyy-MM-dd strings, both in the
 * device's default time zone.
 */
package demo.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"
    public static String timeStampDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    // 从 date1 到 date2 相差的自然日天数
    public static int differentDays(String date1, String date2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long day1 = format.parse(date1).getTime();
        long day2 = format.parse(date2).getTime();
        // Rounding absorbs a day made 23 or 25 hours long by a daylight-saving change; date2
        // before date1 gives a negative count, and an unparseable string throws ParseException.
        return (int) Math.round((day2 - day1) / (24 * 3600 * 1000.0));
    }
}
