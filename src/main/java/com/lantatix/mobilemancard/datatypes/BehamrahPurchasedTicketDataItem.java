package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One bought intercity ride ticket (the Behamrah purchased tickets answer), as BehamrahPurchasedTicketsActivity builds
 * it from an order's header and one of its tickets: the order's epochDate (seconds), pathTitle, pathCode, number of
 * tickets, startDateTime (seconds), the ticket's id, status, status title and code, the driver's mobile and name, the
 * vehicle's type title, colour and plate, and the ticket's price (the order's total over its number of tickets).
 */
public class BehamrahPurchasedTicketDataItem implements Serializable {
    private final long date;
    private final String pathTitle, pathCode;
    private final int number;
    private final long startTime;
    private final String id, ticketStatus, ticketStatusTitle, code, driverMobile, driverName, vehicleTypeTitle,
            vehicleColor, vehiclePlaque;
    private final int price;

    public BehamrahPurchasedTicketDataItem(long date, String pathTitle, String pathCode, int number, long startTime,
                                           String id, String ticketStatus, String ticketStatusTitle, String code,
                                           String driverMobile, String driverName, String vehicleTypeTitle,
                                           String vehicleColor, String vehiclePlaque, int price) {
        this.date = date;
        this.pathTitle = pathTitle;
        this.pathCode = pathCode;
        this.number = number;
        this.startTime = startTime;
        this.id = id;
        this.ticketStatus = ticketStatus;
        this.ticketStatusTitle = ticketStatusTitle;
        this.code = code;
        this.driverMobile = driverMobile;
        this.driverName = driverName;
        this.vehicleTypeTitle = vehicleTypeTitle;
        this.vehicleColor = vehicleColor;
        this.vehiclePlaque = vehiclePlaque;
        this.price = price;
    }

    public long getDate() { return date; }
    public String getPathTitle() { return pathTitle; }
    public String getPathCode() { return pathCode; }
    public int getNumber() { return number; }
    public long getStartTime() { return startTime; }
    public String getId() { return id; }
    public String getTicketStatus() { return ticketStatus; }
    public String getTicketStatusTitle() { return ticketStatusTitle; }
    public String getCode() { return code; }
    public String getDriverMobile() { return driverMobile; }
    public String getDriverName() { return driverName; }
    public String getVehicleTypeTitle() { return vehicleTypeTitle; }
    public String getVehicleColor() { return vehicleColor; }
    public String getVehiclePlaque() { return vehiclePlaque; }
    public int getPrice() { return price; }
}
