package com.lorredex.push.config;

/** Which push server the client works against; each has its own Chabok.<name>.json settings. */
public enum Environment { SANDBOX, PRODUCTION }
