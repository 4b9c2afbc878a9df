package com.valvirix.bridge;

/**
 * Has no members and is never instantiated here.
 */
public final class MarkerHolder {
}
