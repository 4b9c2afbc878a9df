package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/** A seating block of a show time: the schedule's id, then the block's fields in the answer's order (id, name, kind, capacity, free capacity). */
public class IranticAllSchedulesBlocksDataItem implements Serializable {
    private String schedulesId;
    private String id;
    private String name;
    private String kind;
    private String capacity;
    private String currentCapacity;

    public IranticAllSchedulesBlocksDataItem(String schedulesId, String id, String name, String kind, String capacity, String currentCapacity) {
        this.schedulesId = schedulesId;
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.capacity = capacity;
        this.currentCapacity = currentCapacity;
    }

    public String getSchedulesId() {
        return schedulesId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
