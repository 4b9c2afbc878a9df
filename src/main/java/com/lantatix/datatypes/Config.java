/*
 * Application constants: display names, a city, an app id, three int codes named Company, Merchant
 * and Terminal, a support phone and a key number. Being static final with constant values, they
 * are inlined into callers, so changing one needs those callers recompiled.
 */
package com.lantatix.datatypes;

public class Config {
    public static final String APPLICATION_NAME = "من کارت";
    public static final String CARD_NAME = "من‌کارت";
    public static final String PROJECT_NAME = "mancard";
    public static final String CITY = "مشهد";
    public static final String CityUrl = "0";
    public static final String AppId = "YOUR_APP_ID";
    public static final int Company = 903779;
    public static final int Merchant = 903762;
    public static final int Terminal = 901240;
    public static final String SupportPhoneNumber="05100000000";
    public static final String AUTHENTICATION_KEY_NUMBER = "2";
}
