// Stand-in for the date picker dialog of the Persian material date-time picker library that the app bundles under
// com.lantatix.mobilemancard.persiandate (only two of its view classes are in the source; the registry doesn't serve
// it). This stand-in shows a plain dialog whose confirm button hands the initial date to the listener.
package com.lantatix.mobilemancard.persiandate.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year, month, day;
    private String typeface;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(year + "/" + (month + 1) + "/" + day)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null)
                        listener.onDateSet(this, year, month, day);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
