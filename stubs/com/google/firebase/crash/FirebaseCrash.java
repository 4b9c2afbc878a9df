// Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash, retired and not served by the registry):
// keeps the errors the app reports in memory and sends nothing.
package com.google.firebase.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrash {
    public static final List<Throwable> reported = new CopyOnWriteArrayList<>();

    private FirebaseCrash() {}

    public static void report(Throwable throwable) {
        reported.add(throwable);
    }
}
