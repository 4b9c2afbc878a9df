// Stand-in for the Paypod payment engine's card-emulation state (its SDK can't be had here): the engine is never
// active, so the APDU service takes its inactive path; an APDU that reaches it anyway is answered "instruction not
// supported" (6D00).
package paypod;

public final class PaypodState {
    public static boolean isActive = false;
    public static Object value = null;

    private PaypodState() {
    }

    public static byte[] processApdu(byte[] apdu) {
        return new byte[]{(byte) 0x6D, 0x00};
    }
}
