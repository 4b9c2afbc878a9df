package com.core.model.time.dispatch;

/**
 * A wall-clock date and time with its offset from UTC, as the time codec packs and unpacks it.
 */
public final class CalendarTime {
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;
    public final int second;
    public final int millisecond;
    public final int offsetMillis;

    public CalendarTime(int year, int month, int day, int hour, int minute, int second, int millisecond,
            int offsetMillis) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.millisecond = millisecond;
        this.offsetMillis = offsetMillis;
    }
}
