package com.lorredex.push;

/** How much the push client logs, from everything (VERBOSE) to nothing (NONE). */
public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, NONE }
