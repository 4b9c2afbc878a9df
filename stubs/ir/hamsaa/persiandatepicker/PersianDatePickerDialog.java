// Stand-in for the Persian date picker dialog of ir.hamsaa:persiandatepicker, which the registry doesn't serve. The app
// sets its texts, colours and limits through the fields below (those whose meaning its callers leave open under their
// shrunk names); this stand-in shows a plain dialog of year, month
// and day wheels (com.lantatix.mobilemancard.persiandate.date.DateWheels), opened at the date given, its years from the
// lowest year set (else a hundred years back) to the highest (-1: this year), whose confirm button hands the date chosen
// to the listener.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

import com.lantatix.mobilemancard.persiandate.date.DateWheels;
import com.lantatix.mobilemancard.persiandate.utils.PersianCalendar;

import datepicker.DateSelectedListener;
import pickermodel.PersianDateSelectionEvent;

public class PersianDatePickerDialog {
    /** The typeface of every picker. */
    public static Typeface typeface;

    private final Context context;
    /** Confirm, cancel and today texts. */
    public String positiveButtonString = "OK", negativeButtonString = "Cancel", todayButtonString = "Today";
    /** Whether the today button shows; whether it opens as a bottom sheet. */
    public boolean todayButtonVisible, showInBottomSheet;
    /** Three colours (the builder form below sets them as picker background, background and title colour,
     * CompleteProfileDataActivity as title, buttons and background colour), then the action text colour. */
    public int t, p, q, actionTextColor;
    /** Text sizes of the action and cancel buttons, then one more (the builder form: today; CompleteProfileDataActivity:
     * positive). */
    public int actionTextSize, negativeTextSize, o;
    /** Lowest year, highest year (-1: this year), title type. */
    public int minYear, maxYear = -1, titleType;
    /** Told the chosen date. */
    public DateSelectedListener dateSelectedListener;
    private int year = 1400, month = 1, day = 1;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    /** The date the picker opens at. */
    public void setDefaultDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void show() {
        int top = maxYear > 0 ? maxYear : new PersianCalendar().getPersianYear();
        DateWheels wheels = new DateWheels(context, minYear > 0 ? minYear : top - 100, top, year, month, day);
        new AlertDialog.Builder(context)
                .setView(wheels.view)
                .setPositiveButton(positiveButtonString, (dialog, which) -> {
                    if (dateSelectedListener != null) dateSelectedListener.onDateSelected(new PersianDateSelectionEvent(wheels.year.getValue(), wheels.month.getValue(), wheels.chosenDay()));
                })
                .setNegativeButton(negativeButtonString, (dialog, which) -> dialog.dismiss())
                .show();
    }

    // CompleteProfileDataActivity's own names for the slots above whose meaning the callers leave open.
    public int titleColor, buttonsColor, backgroundColor, positiveTextSize, pickerViewPagerHeightInDP;

    // The same settings in the library's builder form (ui/insurance/corona/InsuranceCoronaDetailsActivity); the listener
    // is told the chosen date through dateSelectedListener.
    public PersianDatePickerDialog setPositiveButtonString(String text) { positiveButtonString = text; return this; }
    public PersianDatePickerDialog setNegativeButton(String text) { negativeButtonString = text; return this; }
    public PersianDatePickerDialog setTodayButton(String text) { todayButtonString = text; return this; }
    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { todayButtonVisible = visible; return this; }
    public PersianDatePickerDialog setPickerBackgroundColor(int color) { t = color; return this; }
    public PersianDatePickerDialog setBackgroundColor(int color) { p = color; return this; }
    public PersianDatePickerDialog setTitleColor(int color) { q = color; return this; }
    public PersianDatePickerDialog setActionTextColor(int color) { actionTextColor = color; return this; }
    public PersianDatePickerDialog setActionTextSize(int size) { actionTextSize = size; return this; }
    public PersianDatePickerDialog setNegativeTextSize(int size) { negativeTextSize = size; return this; }
    public PersianDatePickerDialog setTodayTextSize(int size) { o = size; return this; }
    public PersianDatePickerDialog setInitDate(int year, int month, int day) { setDefaultDate(year, month, day); return this; }
    public PersianDatePickerDialog setMinYear(int year) { minYear = year; return this; }
    public PersianDatePickerDialog setMaxYear(int year) { maxYear = year; return this; }
    public PersianDatePickerDialog setTitleType(int type) { titleType = type; return this; }
    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) { showInBottomSheet = bottomSheet; return this; }
    public PersianDatePickerDialog setTypeFace(Typeface face) { typeface = face; return this; }

    public PersianDatePickerDialog setListener(final lb.Listener listener) {
        dateSelectedListener = new DateSelectedListener() {
            @Override
            public void onDateSelected(datepicker.DateSelectionEvent event) {
                PersianDateSelectionEvent date = (PersianDateSelectionEvent) event;
                listener.onDateSelected(new lb.PersianCalendar(date.date.year, date.date.month, date.date.day));
            }

            @Override
            public void onDismissed() {
                listener.onDismissed();
            }
        };
        return this;
    }
}
