/*
 * Holds app-wide static settings. getUrlAddress builds the server address from RESTAPI.baseUrl and
 * the user's stored "port" value.
 */
package com.lantatix.mobilemancard.config;

public class Config {

    public static String testAddress = "";

    public static String persistent = "true";
    public static String[] protocols = {"HLS", "HLS_SECURE", "HTTP_PROGRESSIVE", "RTSP", "IGMP"};
    public static String[] audioFormats = {"MPEG2", "AAC", "AC3"};
    public static String[] pictureTypes = {"_2D", "_3D_TOP_AND_BOTTOM", "_3D_SIDE_BY_SIDE", "_3D_FRAME_PACKAGING"};

    public static String username = "";
    public static String password = "";
    public static String externalToken = "";

    public static String deviceName = "";
    public static String appVersion = "";

    /**
     * An empty port yields the bare base URL. Otherwise the port text is appended with no
     * separator added. The result is also written into the static testAddress as a side effect.
     */
    public static String getUrlAddress() {
        if (User.getInstance().getValue("port").equalsIgnoreCase(""))
            testAddress = com.lantatix.mobilemancard.services.RESTAPI.baseUrl();
        else
            testAddress = com.lantatix.mobilemancard.services.RESTAPI.baseUrl() + User.getInstance().getValue("port");

        return testAddress;
    }
}
