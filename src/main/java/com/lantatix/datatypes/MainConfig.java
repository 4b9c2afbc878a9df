/*
 * Mutable static server URL and Ussd value; any code can reassign them.
 */
package com.lantatix.datatypes;

public class MainConfig {
    public static String Server ="https://server.example:8443/service/";
    public static String Ussd = "1513";
}
