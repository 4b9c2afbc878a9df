// Stand-in for the Persian date picker's picked date (ir.hamsaa:persiandatepicker, not served by the registry):
// getPersianYear() is the solar year, getPersianMonth() the month, getPersianDay() the day of the month.
package q9;

public class PersianPickerDate {
    private final int year, month, day;

    public PersianPickerDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() { return year; }
    public int getPersianMonth() { return month; }
    public int getPersianDay() { return day; }
}
