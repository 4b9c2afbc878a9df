/*
 * Wraps a millisecond timestamp so it can travel in an Android Parcel. Constructors given null,
 * zero or a negative value fall back to the current time. The Parcel constructor reads back the
 * single long that writeToParcel writes.
 */
package com.lorredex.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import u2.DatetimeCreator;

public class Datetime implements Parcelable {
    private long timeMillis;

    public Datetime() {
        this.timeMillis = now();
    }

    public Datetime(Date date) {
        if (date == null)
            timeMillis = now();
        else
            timeMillis = date.getTime();
    }

    public Datetime(Calendar calendar) {
        if (calendar == null)
            timeMillis = now();
        else
            timeMillis = calendar.getTimeInMillis();
    }

    public Datetime(long millis) {
        // Zero counts as unset, so both new Datetime(0) and new Datetime(-5) hold the current
        // time.
        if (millis <= 0) {
            this.timeMillis = now();
        } else {
            this.timeMillis = millis;
        }
    }

    public Datetime(Parcel in) {
        this.timeMillis = in.readLong();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public long getTime() {
        return timeMillis;
    }

    public Date getDate() {
        return new Date(timeMillis);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timeMillis);
    }

    /**
     * Parcelable needs this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<Datetime> CREATOR = new DatetimeCreator();
}
