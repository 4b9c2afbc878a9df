package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * A show time at a cinema: the day's date, then the schedule's fields in the order the schedules answer gives them (id,
 * title, description, price in rials, date, start time, solar date, hall name).
 */
public class IranticAllSchedulesDataItem implements Serializable {
    private String date;
    private String id;
    private String title;
    private String description;
    private int prices;
    private String scheduleDate;
    private String start_at;
    private String persianDate;
    private String hallName;

    public IranticAllSchedulesDataItem(String date, String id, String title, String description, int prices, String scheduleDate,
                                       String start_at, String persianDate, String hallName) {
        this.date = date;
        this.id = id;
        this.title = title;
        this.description = description;
        this.prices = prices;
        this.scheduleDate = scheduleDate;
        this.start_at = start_at;
        this.persianDate = persianDate;
        this.hallName = hallName;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public int getPrices() {
        return prices;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getHallName() {
        return hallName;
    }
}
