// Stand-in for the Persian date picker dialog of ir.hamsaa:persiandatepicker, which the registry doesn't serve. The app
// sets its texts, colours and limits through the (shrunk) fields below; this stand-in shows a plain dialog whose confirm
// button hands the initial date to the listener.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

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
        new AlertDialog.Builder(context)
                .setTitle(year + "/" + month + "/" + day)
                .setPositiveButton(b, (dialog, which) -> {
                    DateSelectedListener listener = d != null ? d : dateSelectedListener;
                    if (listener != null) listener.onDateSelected(new PersianDateSelectionEvent(year, month, day));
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
}
