package com.lantatix.mobilecharge.services;

import java.util.Calendar;
import java.util.Date;

/**
 * The Persian (Jalali) calendar's date of a Gregorian day.
 */
public class JalaliCalendar {

    /** The Jalali year, month (1-12) and day of the given date, in the device's time zone. */
    public class DateParts {
        public int year;
        public int month;
        public int day;

        public DateParts(Date date) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int gy = c.get(Calendar.YEAR);
            int gm = c.get(Calendar.MONTH) + 1;
            int gd = c.get(Calendar.DAY_OF_MONTH);
            int[] monthStart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int gy2 = gm > 2 ? gy + 1 : gy;
            long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                    + gd + monthStart[gm - 1];
            long jy = -1595 + (33 * (days / 12053));
            days %= 12053;
            jy += 4 * (days / 1461);
            days %= 1461;
            if (days > 365) {
                jy += (days - 1) / 365;
                days = (days - 1) % 365;
            }
            int jm;
            int jd;
            if (days < 186) {
                jm = 1 + (int) (days / 31);
                jd = 1 + (int) (days % 31);
            } else {
                jm = 7 + (int) ((days - 186) / 30);
                jd = 1 + (int) ((days - 186) % 30);
            }
            year = (int) jy;
            month = jm;
            day = jd;
        }
    }
}
