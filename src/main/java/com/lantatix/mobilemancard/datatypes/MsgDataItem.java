/*
 * Message text with its link, creation time in milliseconds and read flag; new messages start
 * unread (0).
 */
package com.lantatix.mobilemancard.datatypes;

public class MsgDataItem {

    public long Occurance;
    public String Msg, URL;
    public int Isread;

    @SuppressWarnings("unused")
    public MsgDataItem() {

    }

    public MsgDataItem(String msg, String url) {
        Occurance = System.currentTimeMillis();
        Msg = msg;
        URL = url;
        Isread = 0;
    }
}
