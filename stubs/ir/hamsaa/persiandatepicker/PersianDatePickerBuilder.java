// Stand-in for the Persian date picker dialog's builder (ir.hamsaa:persiandatepicker, not served by the registry): it keeps
// the settings and the listener. show makes it the picker on screen and shows the same dialog as
// PersianDatePickerDialog beside it: year, month and day wheels (DateWheels) opened at the date given, its years from the
// lowest year set to the highest (-1: this year), whose confirm button hands the date chosen to the listener; pick
// delivers a chosen date to its listener as that button does.
package ir.hamsaa.persiandatepicker;

import android.content.Context;
import android.graphics.Typeface;

public class PersianDatePickerBuilder {
    /** The picker last shown. */
    public static PersianDatePickerBuilder shown;

    public final Context context;
    public String positiveText, negativeText, todayText;
    public boolean showTodayButton, showInBottomSheet, returnOnClose;
    public int backgroundColor, titleColor, actionColor, actionTextColor, actionTextSize, negativeTextSize, pickerSize;
    public int initYear, initMonth, initDay, minYear, maxYear, maxMonth;
    public Typeface typeface;
    public q9.PickerDateListener listener;

    public PersianDatePickerBuilder(Context context) {
        this.context = context;
    }

    public PersianDatePickerBuilder setPositiveButtonString(String text) { positiveText = text; return this; }
    public PersianDatePickerBuilder setNegativeButton(String text) { negativeText = text; return this; }
    public PersianDatePickerBuilder setTodayButton(String text) { todayText = text; return this; }
    public PersianDatePickerBuilder setTodayButtonVisible(boolean show) { showTodayButton = show; return this; }
    public PersianDatePickerBuilder o(int color) { backgroundColor = color; return this; }
    public PersianDatePickerBuilder h(int color) { titleColor = color; return this; }
    public PersianDatePickerBuilder r(int color) { actionColor = color; return this; }
    public PersianDatePickerBuilder setActionTextColor(int color) { actionTextColor = color; return this; }
    public PersianDatePickerBuilder setActionTextSize(int size) { actionTextSize = size; return this; }
    public PersianDatePickerBuilder setNegativeTextSize(int size) { negativeTextSize = size; return this; }
    public PersianDatePickerBuilder v(int size) { pickerSize = size; return this; }
    public PersianDatePickerBuilder setInitDate(int year, int month, int day) { initYear = year; initMonth = month; initDay = day; return this; }
    public PersianDatePickerBuilder setMinYear(int year) { minYear = year; return this; }
    public PersianDatePickerBuilder setMaxYear(int year) { maxYear = year; return this; }
    public PersianDatePickerBuilder s(int month) { maxMonth = month; return this; }
    public PersianDatePickerBuilder setShowInBottomSheet(boolean bottomSheet) { showInBottomSheet = bottomSheet; return this; }
    public PersianDatePickerBuilder setTypeFace(Typeface face) { typeface = face; return this; }
    public PersianDatePickerBuilder setListener(q9.PickerDateListener listener) { this.listener = listener; return this; }

    /** Shows the picker. */
    public void show() {
        shown = this;
        int top = maxYear > 0 ? maxYear : new com.lantatix.mobilemancard.persiandate.utils.PersianCalendar().getPersianYear();
        com.lantatix.mobilemancard.persiandate.date.DateWheels wheels = new com.lantatix.mobilemancard.persiandate.date.DateWheels(
                context, minYear > 0 ? minYear : top - 100, top, initYear, initMonth, initDay);
        new android.app.AlertDialog.Builder(context).setView(wheels.view)
                .setPositiveButton(positiveText, (dialog, which) -> pick(wheels.year.getValue(), wheels.month.getValue(), wheels.chosenDay()))
                .setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /** The user picks year/month/day and confirms. */
    public void pick(int year, int month, int day) {
        if (listener != null) listener.onDateSelected(new q9.PersianPickerDate(year, month, day));
    }
}
