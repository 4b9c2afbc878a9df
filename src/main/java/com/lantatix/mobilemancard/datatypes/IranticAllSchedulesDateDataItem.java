package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A day on which a show plays, in the order the active-dates answer gives its fields: date, epoch date (seconds), solar date text. */
public class IranticAllSchedulesDateDataItem implements Serializable {
    private String date;
    private String epochDate;
    private String persianDate;

    public IranticAllSchedulesDateDataItem(String date, String epochDate, String persianDate) {
        this.date = date;
        this.epochDate = epochDate;
        this.persianDate = persianDate;
    }

    public String getDate() {
        return date;
    }

    public String getEpochDate() {
        return epochDate;
    }

    public String getPersianDate() {
        return persianDate;
    }
}
