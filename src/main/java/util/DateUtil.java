package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date a stored wallet NFC payment keeps (tasks.ObmemexTransactionSaver; no file of the first commit holds this
 * class): now, as yyyy-MM-dd'T'HH:mm:ss, the form the app's stored card payments keep (util.DateHelper.getModelTime).
 */
public final class DateUtil {
    private DateUtil() {
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }
}
