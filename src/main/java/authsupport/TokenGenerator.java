package authsupport;

import android.util.Base64;

import java.security.SecureRandom;

public abstract class TokenGenerator {
    /**
     * One shared generator serves every call.
     */
    public static final SecureRandom HashDispatcher;
    
    static {
        HashDispatcher = new SecureRandom();
    }

    // 16 random bytes, encoded as URL-safe Base64 without padding or line breaks.
    public static String generateToken() {
        final byte[] array = new byte[16];
        TokenGenerator.HashDispatcher.nextBytes(array);
        // 11 is URL_SAFE 8 + NO_WRAP 2 + NO_PADDING 1; 16 bytes give 22 characters.
        return Base64.encodeToString(array, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
