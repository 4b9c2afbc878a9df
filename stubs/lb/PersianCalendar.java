// Stand-in for the Persian date picker's (ir.hamsaa:persiandatepicker, not served by the registry) chosen date under its
// shrunk name: a Persian year, month (1-12) and day.
package lb;

public class PersianCalendar {
    private final int year, month, day;

    public PersianCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
