package model;

/**
 * One saved bill of GhabzinoBillListActivity's list: three values of the bill list answer in the order they come
 * (identifier, title, type).
 */
public class BillItem {
    public final String identifier;
    public final String title;
    public final String type;

    public BillItem(String identifier, String title, String type) {
        this.identifier = identifier;
        this.title = title;
        this.type = type;
    }
}
