/*
 * Formats the time between two dates as a zero-padded HH:MM:SS string.
 */
package br.com.quavofen.wiztabhomeaccess.utils;

import java.util.Date;

public class DateUtils {

    public static String diffHour(Date dateStart, Date dateStop) {
        long diff = dateStop.getTime() - dateStart.getTime();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        // Whole days are dropped by the modulo: 1 h 2 min 5 s (3725000 ms) gives 01:02:05, and 25
        // hours gives 01:00:00.
        long diffHours = diff / (60 * 60 * 1000) % 24;

        String hours = getUnitOfTimeFormatted(diffHours);
        String minutes = getUnitOfTimeFormatted(diffMinutes);
        String seconds = getUnitOfTimeFormatted(diffSeconds);

        StringBuilder diffHour = new StringBuilder()
                .append(hours).append(":")
                .append(minutes).append(":")
                .append(seconds);

        return diffHour.toString();

    }

    private static String getUnitOfTimeFormatted(long time) {
        // A negative difference yields negative remainders, so each such part prints as 00.
        if (time <= 0) {
            return "00";
        } else if (time < 10) {
            return "0" + String.valueOf(time);
        } else {
            return String.valueOf(time);
        }
    }
}
