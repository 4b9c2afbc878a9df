package com.lorredex.push;

/** The push client's states, posted on the event bus. */
public enum AppState { INITIALIZED, REGISTERING, REGISTERED, PROTECTED_GRANT_NEEDED }
