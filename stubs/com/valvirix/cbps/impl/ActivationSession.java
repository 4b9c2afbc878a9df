// Stand-in for the wallet SDK's activation session (com.valvirix.cbps.impl.ActivationSession), bundled outside the code
// and not served: the token awaiting activation and the way its activation code was sent (the method the user chose),
// kept with the wallet ("cbps_wallet") from the code's request until its delivery succeeds.
package com.valvirix.cbps.impl;

public class ActivationSession {
    public final String tokenUniqueReference;
    public final String methodId;

    ActivationSession(String tokenUniqueReference, String methodId) {
        this.tokenUniqueReference = tokenUniqueReference;
        this.methodId = methodId;
    }

    void save() {
        PaymentService.prefs().edit().putString("activation.token", tokenUniqueReference).putString("activation.method", methodId).apply();
    }

    /** The session the last activation-code request opened, or null. */
    static ActivationSession load() {
        String token = PaymentService.prefs().getString("activation.token", null);
        return token == null ? null : new ActivationSession(token, PaymentService.prefs().getString("activation.method", ""));
    }

    static void clear() {
        PaymentService.prefs().edit().remove("activation.token").remove("activation.method").apply();
    }
}
