package dates;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor;

/**
 * Shows dates in the Persian (solar hijri) calendar, as "yyyy/MM/dd  HH:mm".
 */
public class DateFormatter {

    /** Converts a Gregorian date to the solar hijri year, month and day. */
    public static int[] toShamsi(int gy, int gm, int gd) {
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400) + gd + gdm[gm - 1];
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
        return new int[]{(int) jy, jm, jd};
    }

    public static String format(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int[] j = toShamsi(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%04d/%02d/%02d  %02d:%02d", j[0], j[1], j[2],
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public static String getCurrentShamsiDateTime(Date date) {
        return format(date);
    }

    public static String formatDateTime(Date date) {
        return format(date);
    }

    /** The date alone, "yyyy/MM/dd". */
    public static String formatDate(Date date) {
        return format(date).substring(0, 10);
    }

    private DateFormatter() {}
}
