// Stand-in for the wallet SDK's hook registry (com.engine.support.hooks.CryptoDispatcher), which is bundled outside the
// code and not served: it keeps the hooks object the SDK's start (CbpsSdk.Provider) installs, and the two flow counters
// the start reads. Only the members CbpsSdk calls.
package com.engine.support.hooks;

public final class CryptoDispatcher {
    public static int counter;
    public static int parity = 1;
    public static volatile Object hooks;

    private CryptoDispatcher() {
    }

    public static void install(Object provider) {
        hooks = provider;
    }
}
