package com.lorredex.push;

/** The state of the realtime connection. */
public enum ConnectionStatus { CONNECTING, CONNECTED, DISCONNECTED, SOCKET_TIMEOUT, NOT_INITIALIZED }
