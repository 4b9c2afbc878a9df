package com.lorredex.push;

import java.lang.reflect.Field;

/** Forgets the push client and connection of the last test, so each test sets up its own. */
final class PushClientReset {
    private PushClientReset() {
    }

    static void reset() throws Exception {
        try {
            AdpPushClient.get().dismiss();
        } catch (IllegalStateException notInitialized) {
            // nothing to dismiss
        }
        PushConnection.client = null;
        PushConnection.dataCache.clear();
        setStatic(AdpPushClient.class, "pushClientInstance", null);
        setStatic(PushConnection.class, "instance", null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
