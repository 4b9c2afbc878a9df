package common;

/**
 * Checks a bank card number typed by the user (dashes already removed): 16 digits whose Luhn sum is a multiple of
 * ten, as every Shetab card number is.
 */
public class CardNumberValidator {

    public static boolean isValid(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d{16}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            int d = cardNumber.charAt(i) - '0';
            if (i % 2 == 0) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
