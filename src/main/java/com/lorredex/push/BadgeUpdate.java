package com.lorredex.push;

/** Posted on the event bus when the badge count changes. */
public class BadgeUpdate {
    public final int count;

    public BadgeUpdate(int count) {
        this.count = count;
    }
}
