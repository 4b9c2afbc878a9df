// Stand-in for the date picker dialog of the Persian material date-time picker library that the app bundles under
// com.lantatix.mobilemancard.persiandate (only two of its view classes are in the source; the registry doesn't serve
// it). This stand-in shows a plain dialog of year, month and day wheels (DateWheels), opened at the date given, whose
// confirm button hands the date chosen to the listener; its years are the library's, 1350 to 1450.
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
        DateWheels wheels = new DateWheels(getActivity(), 1350, 1450, year, month + 1, day);
        return new AlertDialog.Builder(getActivity())
                .setView(wheels.view)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null)
                        listener.onDateSet(this, wheels.year.getValue(), wheels.month.getValue() - 1, wheels.chosenDay());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
