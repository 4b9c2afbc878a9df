// Stand-in for the Persian date picker's listener (ir.hamsaa:persiandatepicker, not served by the registry):
// onDateSelected(date) is called with the date the user confirmed.
package q9;

public abstract class PickerDateListener {
    public abstract void onDateSelected(PersianPickerDate date);

    public void onDismissed() {
    }
}
