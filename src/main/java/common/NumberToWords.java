package common;

/** An amount in Persian words ("1250" -> "یک هزار و دویست و پنجاه"), as the amount fields show under the digits. */
public final class NumberToWords {

    public static final NumberToWords INSTANCE = new NumberToWords();
    public static final NumberToWords DEFAULT = INSTANCE;
    public static final NumberToWords instance = INSTANCE;

    private static final String[] ONES = {"", "یک", "دو", "سه", "چهار", "پنج", "شش", "هفت", "هشت", "نه"};
    private static final String[] TEENS = {"ده", "یازده", "دوازده", "سیزده", "چهارده", "پانزده", "شانزده", "هفده", "هجده", "نوزده"};
    private static final String[] TENS = {"", "", "بیست", "سی", "چهل", "پنجاه", "شصت", "هفتاد", "هشتاد", "نود"};
    private static final String[] HUNDREDS = {"", "صد", "دویست", "سیصد", "چهارصد", "پانصد", "ششصد", "هفتصد", "هشتصد", "نهصد"};
    private static final String[] SCALES = {"", " هزار", " میلیون", " میلیارد", " تریلیون"};

    private NumberToWords() {
    }

    /** The number in words: "صفر" for zero, "" for text that is no whole number. */
    public static String toWords(String number) {
        long n;
        try {
            n = Long.parseLong(AppUtils.removeSeparators(number));
        } catch (NumberFormatException e) {
            return "";
        }
        if (n == 0) return "صفر";
        String sign = n < 0 ? "منفی " : "";
        n = Math.abs(n);
        StringBuilder out = new StringBuilder();
        for (int scale = 0; n > 0 && scale < SCALES.length; scale++, n /= 1000) {
            int group = (int) (n % 1000);
            if (group == 0) continue;
            String words = group(group) + SCALES[scale];
            out.insert(0, out.length() == 0 ? words : words + " و ");
        }
        return sign + out;
    }

    public static String convert(String number) {
        return toWords(number);
    }

    private static String group(int n) {
        StringBuilder b = new StringBuilder();
        if (n >= 100) b.append(HUNDREDS[n / 100]);
        int rest = n % 100;
        if (rest > 0) {
            if (b.length() > 0) b.append(" و ");
            if (rest < 10) b.append(ONES[rest]);
            else if (rest < 20) b.append(TEENS[rest - 10]);
            else {
                b.append(TENS[rest / 10]);
                if (rest % 10 > 0) b.append(" و ").append(ONES[rest % 10]);
            }
        }
        return b.toString();
    }

    public static NumberToWords getInstance() {
        return INSTANCE;
    }

    /** The amount in words, as toWords gives it (the amount fields' form). */
    public String GetFigures(String number) {
        return toWords(number);
    }
}
