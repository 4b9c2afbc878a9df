package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One seat inventory (a ride) of a Behamrah path, in the parsed answer's order: its code, path, remaining seats,
 * startDateTime (seconds), estimateTime, price and vehicleType, then its path's title.
 */
public class BehamrahInventoryDataItem implements Serializable {
    private final String inventoryCode, path;
    private final long remaining, startDateTime, estimateTime, price;
    private final String vehicleType, pathTitle;

    public BehamrahInventoryDataItem(String inventoryCode, String path, long remaining, long startDateTime,
                                     long estimateTime, long price, String vehicleType, String pathTitle) {
        this.inventoryCode = inventoryCode;
        this.path = path;
        this.remaining = remaining;
        this.startDateTime = startDateTime;
        this.estimateTime = estimateTime;
        this.price = price;
        this.vehicleType = vehicleType;
        this.pathTitle = pathTitle;
    }

    public String getInventoryCode() { return inventoryCode; }
    public String getPath() { return path; }
    public long getRemaining() { return remaining; }
    public long getStartDateTime() { return startDateTime; }
    public long getEstimateTime() { return estimateTime; }
    public long getPrice() { return price; }
    public String getVehicleType() { return vehicleType; }
    public String getPathTitle() { return pathTitle; }
}
