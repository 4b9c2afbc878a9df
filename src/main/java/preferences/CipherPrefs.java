package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Preferences whose keys and values are stored encoded, not as plain text. Making one opens the
 * preferences file for the static members that follow.
 */
public class CipherPrefs {
    private static final String FILE = "cipher_prefs";

    public static SharedPreferences preferences;

    public CipherPrefs(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored form of a key or value: Base64 of its UTF-8 bytes. */
    public static String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
