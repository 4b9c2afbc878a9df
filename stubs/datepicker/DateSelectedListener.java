// Stand-in for the Persian date picker's (shrunk) listener interface, told the date the user chose.
package datepicker;

public interface DateSelectedListener {
    void onDateSelected(DateSelectionEvent dateSelectionEvent);

    /** Told when the picker closes without a date. */
    default void onDismissed() {
    }
}
