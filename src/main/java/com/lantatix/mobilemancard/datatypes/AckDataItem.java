package com.lantatix.mobilemancard.datatypes;

/**
 * A charge acknowledgement that could not reach the server, kept until it can be sent again:
 * the user, the charge id and the result code, with the time it was made.
 */
public class AckDataItem {
    public long Occurance;
    public String User;
    public String id;
    public String result;

    public AckDataItem() {
    }

    public AckDataItem(String User, String id, String result) {
        this.Occurance = System.currentTimeMillis();
        this.User = User;
        this.id = id;
        this.result = result;
    }
}
