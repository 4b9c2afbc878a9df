// Stand-in for the Persian date picker's (shrunk) base class of the event its listener receives.
package datepicker;

public class DateSelectionEvent {
}
