// Stand-in for the wallet SDK's activation session (bundled outside the code and not served), under a name of its own:
// the first commit's com.valvirix.cbps.impl.PendingActivation (pending) is the SDK's own form of it. The token awaiting
// activation and the way its activation code was sent (the method the user chose), kept with the wallet ("cbps_wallet")
// from the code's request until its delivery succeeds.
package com.valvirix.cbps.impl;

public class PendingActivation {
    public final String tokenUniqueReference;
    public final String methodId;

    PendingActivation(String tokenUniqueReference, String methodId) {
        this.tokenUniqueReference = tokenUniqueReference;
        this.methodId = methodId;
    }

    void save() {
        PaymentService.prefs().edit().putString("activation.token", tokenUniqueReference).putString("activation.method", methodId).apply();
    }

    /** The session the last activation-code request opened, or null. */
    static PendingActivation load() {
        String token = PaymentService.prefs().getString("activation.token", null);
        return token == null ? null : new PendingActivation(token, PaymentService.prefs().getString("activation.method", ""));
    }

    static void clear() {
        PaymentService.prefs().edit().remove("activation.token").remove("activation.method").apply();
    }
}
