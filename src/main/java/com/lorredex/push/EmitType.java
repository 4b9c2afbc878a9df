package com.lorredex.push;

/** Where an emitted event goes: an event topic or the tracking topic. */
public enum EmitType { event, track }
