// Stand-in for the Persian date picker dialog of the library ir.hamsaa:persiandatepicker, which the
// registry does not serve. Its fields keep the short names the app's code sets: b/c/j the confirm,
// cancel and today texts, k whether "today" shows, t/p/q/l colours, m/n/o text sizes, h the first
// year, e the background, u the title type, v bottom sheet, d the listener, w the typeface;
// a(y, m, d) the day it opens on. Plain: b() shows a dialog whose confirm button reports that day
// (today's Persian date when none is set). PersianDatePickerDialog beside it is the same dialog under its own name.
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

import java.util.Calendar;

import datepicker.DateSelectedListener;
import pickermodel.PersianDateSelectionEvent;

public class d {
    public static Typeface w;

    protected final Context context;
    public String b = "OK";
    public String c = "Cancel";
    public String j = "Today";
    public boolean k;
    public int t, p, q, l, m, n, o, h, e, u;
    public boolean v;
    public DateSelectedListener d;
    private int year, month, day;

    public d(Context context) {
        this.context = context;
    }

    public void a(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void b() {
        final int[] ymd = year > 0 ? new int[]{year, month, day} : today();
        new AlertDialog.Builder(context)
                .setTitle(ymd[0] + "/" + ymd[1] + "/" + ymd[2])
                .setPositiveButton(b, (dialog, which) -> {
                    if (d != null) d.onDateSelected(new PersianDateSelectionEvent(ymd[0], ymd[1], ymd[2]));
                })
                .setNegativeButton(c, null)
                .show();
    }

    /** Today in the Persian calendar (the 33-year arithmetic rule). */
    static int[] today() {
        Calendar cal = Calendar.getInstance();
        int gy = cal.get(Calendar.YEAR), gm = cal.get(Calendar.MONTH) + 1, gd = cal.get(Calendar.DAY_OF_MONTH);
        int[] gdm = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gdm[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = days < 186 ? 1 + (int) (days % 31) : 1 + (int) ((days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }
}
