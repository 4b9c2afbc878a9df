package com.e.a.a.dispatch;

/**
 * The common type of the SDK's message and value classes (each wraps an EntryList or another
 * TaggedBuffer and is adjusted through ZoneAdjustable). No caller calls a member through this type.
 */
public interface ClosableSource {
}
