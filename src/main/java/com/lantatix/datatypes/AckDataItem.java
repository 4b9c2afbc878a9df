/*
 * Plain acknowledgement record; the four-argument constructor stamps Occurance with current epoch
 * milliseconds, while the empty constructor leaves it 0 and the strings null.
 */
package com.lantatix.datatypes;

public class AckDataItem {
    public long Occurance;
    public String User;
    public String Pass;
    public String id;
    public String result;

    public AckDataItem(){}
    public AckDataItem(String User, String Pass, String id, String result) {
        this.Occurance = System.currentTimeMillis();
        this.User = User;
        this.Pass = Pass;
        this.id = id;
        this.result = result;
    }
}
