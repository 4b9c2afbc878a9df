/*
 * Mutable pair of a channel id and its title, both strings.
 */
package com.lantatix.mobilemancard.datatypes;

public class ChannelsRecord {
    public String id;
    public String title;
}
