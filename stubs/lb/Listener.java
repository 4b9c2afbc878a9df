// Stand-in for the Persian date picker's (ir.hamsaa:persiandatepicker, not served by the registry) listener under its
// shrunk name: told the date the user chose, or that the picker closed without one.
package lb;

public interface Listener {
    void onDateSelected(PersianCalendar persianCalendar);

    void onDismissed();
}
