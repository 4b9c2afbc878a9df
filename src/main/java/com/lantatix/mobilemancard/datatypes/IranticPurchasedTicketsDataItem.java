package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One cinema/show order of the user (irantic/getAllUserOrders), in the order IranticPurchasedTicketsActivity
 * reads it from the parsed answer: orderId, totalPrice, showName, placeName, placeAddress, code, startAtHour,
 * startAt ("yyyy-MM-dd HH:mm"), createdAt, ticketsCount, status.
 */
public class IranticPurchasedTicketsDataItem implements Serializable {
    private final String orderId, totalPrice, showName, placeName, placeAddress, code, startAtHour, startAt, createdAt,
            ticketsCount, status;

    public IranticPurchasedTicketsDataItem(String orderId, String totalPrice, String showName, String placeName,
                                           String placeAddress, String code, String startAtHour, String startAt,
                                           String createdAt, String ticketsCount, String status) {
        this.orderId = orderId;
        this.totalPrice = totalPrice;
        this.showName = showName;
        this.placeName = placeName;
        this.placeAddress = placeAddress;
        this.code = code;
        this.startAtHour = startAtHour;
        this.startAt = startAt;
        this.createdAt = createdAt;
        this.ticketsCount = ticketsCount;
        this.status = status;
    }

    public String getOrderId() { return orderId; }
    public String getTotalPrice() { return totalPrice; }
    public String getShowName() { return showName; }
    public String getPlaceName() { return placeName; }
    public String getPlaceAddress() { return placeAddress; }
    public String getCode() { return code; }
    public String getStartAtHour() { return startAtHour; }
    public String getStartAt() { return startAt; }
    public String getCreatedAt() { return createdAt; }
    public String getTicketsCount() { return ticketsCount; }
    public String getStatus() { return status; }
}
