// Stand-in for the Persian date picker's listener (ir.hamsaa:persiandatepicker, not served by the registry), under the
// shortened name the code calls it by: a(date) is called with the date the user confirmed.
package q9;

public abstract class b_2 {
    public abstract void a(a_2 date);

    public void onDismissed() {
    }
}
