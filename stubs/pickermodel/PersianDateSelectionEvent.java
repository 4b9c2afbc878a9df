// Stand-in for the Persian date picker's (shrunk) event that carries the chosen Persian date.
package pickermodel;

import datepicker.DateSelectionEvent;

public class PersianDateSelectionEvent extends DateSelectionEvent {
    public static class PersianDate {
        public int year, month, day;
    }

    public final PersianDate date = new PersianDate();
    public final PersianDate persianDate = date;

    public PersianDateSelectionEvent(int year, int month, int day) {
        date.year = year;
        date.month = month;
        date.day = day;
    }
}
