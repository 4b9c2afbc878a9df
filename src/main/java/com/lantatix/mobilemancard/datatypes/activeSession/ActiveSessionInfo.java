package com.lantatix.mobilemancard.datatypes.activeSession;

/**
 * A device signed in to the user's account, in the order the server lists its fields; current is
 * true for this device.
 */
public class ActiveSessionInfo {
    public String clientIp;
    public boolean current;
    public String deviceType;
    public String id;
    public String ip;
    public String language;
    public String lastAccessTime;
    public String name;
    public String os;
    public String osVersion;
    public String uid;

    public ActiveSessionInfo(String clientIp, boolean current, String deviceType, String id, String ip, String language,
                             String lastAccessTime, String name, String os, String osVersion, String uid) {
        this.clientIp = clientIp;
        this.current = current;
        this.deviceType = deviceType;
        this.id = id;
        this.ip = ip;
        this.language = language;
        this.lastAccessTime = lastAccessTime;
        this.name = name;
        this.os = os;
        this.osVersion = osVersion;
        this.uid = uid;
    }
}
