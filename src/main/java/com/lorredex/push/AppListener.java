package com.lorredex.push;

/** Told when the app comes to the foreground or goes to the background. */
public interface AppListener {
    void onBecameForeground(Class activityClass);

    void onBecameBackground();
}
