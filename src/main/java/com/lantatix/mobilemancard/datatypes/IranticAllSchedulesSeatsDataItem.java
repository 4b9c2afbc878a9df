package com.lantatix.mobilemancard.datatypes;

import java.io.Serializable;

/**
 * One seat of a show's schedule (the irantic schedule seats answer), in the parsed order: block_id, schedule_seat_id,
 * seat_id, x, y, row, number, price, then its status: id, statusName, selectable, iranticCode. Seats sort in reading
 * order of the map (by y, then x).
 */
public class IranticAllSchedulesSeatsDataItem implements Serializable, Comparable<IranticAllSchedulesSeatsDataItem> {
    private final String block_id, schedule_seat_id, seat_id;
    private final int x, y;
    private final String row;
    private final int number, price;
    private final String id, statusName;
    private final boolean selectable;
    private final String iranticCode;

    public IranticAllSchedulesSeatsDataItem(String block_id, String schedule_seat_id, String seat_id, int x, int y,
                                            String row, int number, int price, String id, String statusName,
                                            boolean selectable, String iranticCode) {
        this.block_id = block_id;
        this.schedule_seat_id = schedule_seat_id;
        this.seat_id = seat_id;
        this.x = x;
        this.y = y;
        this.row = row;
        this.number = number;
        this.price = price;
        this.id = id;
        this.statusName = statusName;
        this.selectable = selectable;
        this.iranticCode = iranticCode;
    }

    public String getBlock_id() { return block_id; }
    public String getSchedule_seat_id() { return schedule_seat_id; }
    public String getSeat_id() { return seat_id; }
    public int getX() { return x; }
    public int getY() { return y; }
    public String getRow() { return row; }
    public int getNumber() { return number; }
    public int getPrice() { return price; }
    public String getId() { return id; }
    public String getStatusName() { return statusName; }
    public boolean isSelectable() { return selectable; }
    public String getIranticCode() { return iranticCode; }

    @Override
    public int compareTo(IranticAllSchedulesSeatsDataItem other) {
        return y != other.y ? Integer.compare(y, other.y) : Integer.compare(x, other.x);
    }
}
