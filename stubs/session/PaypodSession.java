// Stand-in for the Paypod payment engine's session (its SDK can't be had here): no session is ever open; APDUs are
// answered "instruction not supported" (6D00), and an inactive tap changes nothing.
package session;

import android.content.Context;

public final class PaypodSession {
    public static boolean isActive = false;
    /** How many taps reached the inactive engine. */
    public static int inactiveTaps = 0;

    private PaypodSession() {
    }

    public static byte[] processApdu(byte[] apdu) {
        return new byte[]{(byte) 0x6D, 0x00};
    }

    public static byte[] processPaymentApdu(byte[] apdu) {
        return new byte[]{(byte) 0x6D, 0x00};
    }

    public static void handleInactive(Context context) {
        inactiveTaps++;
    }

    public static void close() {
        isActive = false;
    }
}
