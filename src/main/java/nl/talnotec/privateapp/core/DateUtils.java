package nl.talnotec.privateapp.core;

import java.util.Date;

public class DateUtils {

    /**
     * Seconds since 1970 as text; null when the text is no whole number.
     */
    public static Date getFromString(String seconds) {
        try {
            return new Date(Long.parseLong(seconds) * 1000);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
