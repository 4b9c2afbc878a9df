// Stand-in for the Persian date picker's picked date (ir.hamsaa:persiandatepicker, not served by the registry):
// i() is the solar year, e() the month, g() the day of the month.
package q9;

public class PersianPickerDate {
    private final int year, month, day;

    public PersianPickerDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int i() { return year; }
    public int e() { return month; }
    public int g() { return day; }
}
