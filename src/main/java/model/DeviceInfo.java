package model;

/**
 * One signed-in device of the active-devices list (written from its caller, ActiveDevicesListActivity): the ten values
 * the server's user/getActiveDevices answer gives each device, in the order ParseResponseAPI.getActiveDeviceList
 * appends them ("-" where the server left one out).
 */
public class DeviceInfo {
    public final String current;
    public final String deviceType;
    public final String id;
    public final String ip;
    public final String language;
    public final String lastAccessTime;
    public final String name;
    public final String os;
    public final String osVersion;
    public final String uid;

    public DeviceInfo(String current, String deviceType, String id, String ip, String language, String lastAccessTime,
                      String name, String os, String osVersion, String uid) {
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
