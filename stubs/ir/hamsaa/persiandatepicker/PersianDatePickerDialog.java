// Stand-in for the Persian date picker dialog of ir.hamsaa:persiandatepicker, which the registry doesn't serve. The app
// sets its texts, colours and limits through the (shrunk) fields below; this stand-in shows a plain dialog of year, month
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
    public static Typeface w;

    private final Context context;
    /** Confirm, cancel and today texts. */
    public String b = "OK", c = "Cancel", j = "Today";
    /** Whether the today button shows; whether it opens as a bottom sheet. */
    public boolean k, v;
    /** Background, picker background, title and action colours. */
    public int t, p, q, l;
    /** Text sizes of the action, cancel and today buttons. */
    public int m, n, o;
    /** Lowest year, highest year (-1: this year), title type. */
    public int h, e = -1, u;
    /** Told the chosen date. */
    public DateSelectedListener d;
    private int year = 1400, month = 1, day = 1;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    /** The date the picker opens at. */
    public void a(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void show() {
        int top = maxYear > 0 ? maxYear : e > 0 ? e : new PersianCalendar().getPersianYear();
        DateWheels wheels = new DateWheels(context, h > 0 ? h : top - 100, top, year, month, day);
        new AlertDialog.Builder(context)
                .setView(wheels.view)
                .setPositiveButton(b, (dialog, which) -> {
                    DateSelectedListener listener = d != null ? d : dateSelectedListener;
                    if (listener != null) listener.onDateSelected(new PersianDateSelectionEvent(wheels.year.getValue(), wheels.month.getValue(), wheels.chosenDay()));
                })
                .setNegativeButton(c, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** show() under its shrunk name. */
    public void b() {
        show();
    }

    // The same settings under the names CompleteProfileDataActivity sets them by.
    public String positiveButtonString, negativeButtonString, todayButtonString;
    public boolean todayButtonVisible, showInBottomSheet;
    public int titleColor, buttonsColor, backgroundColor, actionTextColor, actionTextSize, negativeTextSize, positiveTextSize;
    public int pickerViewPagerHeightInDP, maxYear = -1, titleType;
    public static Typeface typeface;
    public DateSelectedListener dateSelectedListener;

    public void setDefaultDate(int year, int month, int day) {
        a(year, month, day);
    }

    // The same settings in the library's builder form (ui/insurance/corona/InsuranceCoronaDetailsActivity); the listener
    // is told the chosen date through d.
    public PersianDatePickerDialog setPositiveButtonString(String text) { b = text; return this; }
    public PersianDatePickerDialog setNegativeButton(String text) { c = text; return this; }
    public PersianDatePickerDialog setTodayButton(String text) { j = text; return this; }
    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) { k = visible; return this; }
    public PersianDatePickerDialog setPickerBackgroundColor(int color) { t = color; return this; }
    public PersianDatePickerDialog setBackgroundColor(int color) { p = color; return this; }
    public PersianDatePickerDialog setTitleColor(int color) { q = color; return this; }
    public PersianDatePickerDialog setActionTextColor(int color) { l = color; return this; }
    public PersianDatePickerDialog setActionTextSize(int size) { m = size; return this; }
    public PersianDatePickerDialog setNegativeTextSize(int size) { n = size; return this; }
    public PersianDatePickerDialog setTodayTextSize(int size) { o = size; return this; }
    public PersianDatePickerDialog setInitDate(int year, int month, int day) { a(year, month, day); return this; }
    public PersianDatePickerDialog setMinYear(int year) { h = year; return this; }
    public PersianDatePickerDialog setMaxYear(int year) { e = year; return this; }
    public PersianDatePickerDialog setTitleType(int type) { u = type; return this; }
    public PersianDatePickerDialog setShowInBottomSheet(boolean bottomSheet) { v = bottomSheet; return this; }
    public PersianDatePickerDialog setTypeFace(Typeface face) { w = face; return this; }

    public PersianDatePickerDialog setListener(final lb.Listener listener) {
        d = new DateSelectedListener() {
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
