/*
 * Checks that DateUtils.diffHour renders a time gap as HH:mm:ss, with hours wrapping past 24, and
 * gives zero when stop precedes start.
 */
package br.com.quavofen.wiztabhomeaccess.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    @Test
    public void hoursWrapAt24AndANegativeGapIsZero() {
        Date start = new Date(0);
        // 25 h 3 min 7 s after start, which is 90187000 ms.
        Date stop = new Date(((25 * 60 + 3) * 60 + 7) * 1000L);

        assertEquals("01:03:07", DateUtils.diffHour(start, stop));
        assertEquals("00:00:00", DateUtils.diffHour(stop, start));
    }
}
