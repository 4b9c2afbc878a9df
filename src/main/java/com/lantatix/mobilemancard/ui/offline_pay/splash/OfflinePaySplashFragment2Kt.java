/*
 * Declares the private String constants "param1" and "param2" for argument keys.
 */
package com.lantatix.mobilemancard.ui.offline_pay.splash;

public final class OfflinePaySplashFragment2Kt {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}
