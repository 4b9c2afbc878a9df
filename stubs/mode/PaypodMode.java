// Stand-in for the Paypod payment engine's mode switch (its SDK can't be had here): the engine's own mode is off.
package mode;

public final class PaypodMode {
    public static boolean isEnabled = false;

    private PaypodMode() {
    }
}
