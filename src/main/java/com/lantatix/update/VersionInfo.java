package com.lantatix.update;

/** The version file's fields as UpdateService.parseVersionInfo reads them (written from its callers). */
public class VersionInfo {
    public int versionCode;
    public String versionName;
    public String message;
    public int forceUpdate;
}
