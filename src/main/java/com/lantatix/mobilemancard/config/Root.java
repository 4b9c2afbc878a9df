package com.lantatix.mobilemancard.config;

import android.os.Build;

import rootcheck.RootPathChecker;

/**
 * The older splash screen's root check (written from its caller, Root.RootUtil.isDeviceRooted()): test-keys in the
 * build tags, or a su binary in one of the folders a su binary is put in.
 */
public class Root {
    public static class RootUtil {
        public static boolean isDeviceRooted() {
            String tags = Build.TAGS;
            return (tags != null && tags.contains("test-keys")) || RootPathChecker.isBinaryAvailable("su");
        }
    }
}
