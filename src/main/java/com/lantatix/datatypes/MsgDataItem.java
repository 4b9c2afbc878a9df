/*
 * Message record; the two-argument constructor stamps current milliseconds and starts unread, the
 * empty one leaves every field default.
 */
package com.lantatix.datatypes;

public class MsgDataItem {
    public long Occurance;
    public String Msg;
    public String URL;
    public int Isread;

    public MsgDataItem(){}
    public MsgDataItem(String Msg,String URL){
        this.Occurance=System.currentTimeMillis();
        this.Msg=Msg;
        this.URL=URL;
        this.Isread=0;//0: not seen, 1: seen
    }
}
