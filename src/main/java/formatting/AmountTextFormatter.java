package formatting;

/**
 * The operator top-up's amount arithmetic: an amount with a percentage of it added, as the
 * charge list adds the 9% tax to an Irancell charge before paying it.
 */
public final class AmountTextFormatter {

    private AmountTextFormatter() {
    }

    /** base plus amount * percent / divisor, in whole rials: applyPercentage(1000, 9, 100, 1000) is 1090. */
    public static int applyPercentage(int amount, int percent, int divisor, int base) {
        return base + amount * percent / divisor;
    }
}
