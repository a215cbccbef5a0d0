package com.zaltatro.game.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's time texts: parsed and shown in another pattern.
 */
public class DateUtil {

    /** How the server writes times. */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DISPLAY_PATTERN = "yyyy-MM-dd";

    /** The time in milliseconds, or 0 when the text does not follow the pattern. */
    public static long parseTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** The time written in {@code to}; the text as it is when it does not follow {@code from}. */
    public static String reformat(String time, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.CHINA).format(new SimpleDateFormat(from, Locale.CHINA).parse(time));
        } catch (ParseException | RuntimeException e) {
            return time;
        }
    }
}
