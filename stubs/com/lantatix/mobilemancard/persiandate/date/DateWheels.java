// Part of the stand-ins of the Persian date pickers (this package's DatePickerDialog and ir.hamsaa's
// PersianDatePickerDialog, which the registry doesn't serve): the three wheels their dialogs show, a solar year between
// the caller's limits, a month (1-12) and a day of that month.
package com.lantatix.mobilemancard.persiandate.date;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lantatix.mobilemancard.persiandate.utils.PersianCalendar;

public final class DateWheels {
    public final LinearLayout view;
    public final NumberPicker year, month, day;

    /** Opens at year/month (1-12)/day, the year kept between minYear and maxYear. */
    public DateWheels(Context context, int minYear, int maxYear, int year, int month, int day) {
        view = new LinearLayout(context);
        this.year = wheel(minYear, maxYear, year);
        this.month = wheel(1, 12, month);
        this.day = wheel(1, 31, day);
        NumberPicker.OnValueChangeListener days = (wheel, before, after) -> this.day.setMaxValue(days(this.year.getValue(), this.month.getValue()));
        this.year.setOnValueChangedListener(days);
        this.month.setOnValueChangedListener(days);
        days.onValueChange(null, 0, 0);
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(view.getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        view.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** The day chosen, within the month chosen. */
    public int chosenDay() {
        return Math.min(day.getValue(), days(year.getValue(), month.getValue()));
    }

    /** The days of a solar month: 31 in the first six, 30 in the next five, 30 in Esfand of a leap year, else 29. */
    static int days(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        PersianCalendar leap = new PersianCalendar();
        leap.setPersianDate(year, 11, 30);
        return leap.getPersianMonth() == 11 ? 30 : 29;
    }
}
