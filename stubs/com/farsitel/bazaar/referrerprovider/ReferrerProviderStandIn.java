package com.farsitel.bazaar.referrerprovider;

import android.os.Bundle;

import ir.dorravo.referrer.bazaar.service.ReferrerProviderService;

/**
 * Stand-in for the Bazaar store's referrer provider service: it answers every package with the
 * referrer it was given (and its click time), and keeps the install-begin time it is told.
 */
public class ReferrerProviderStandIn extends ReferrerProviderService.Stub {
    private final String referrer;
    private final long clickTimeMillis;
    public volatile String installedPackage;
    public volatile long installBeginTime;

    public ReferrerProviderStandIn(String referrer, long clickTimeMillis) {
        this.referrer = referrer;
        this.clickTimeMillis = clickTimeMillis;
    }

    @Override
    public Bundle getReferrerBundle(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("referrer", referrer);
        bundle.putLong("referrer_click_timestamp_milliseconds", clickTimeMillis);
        return bundle;
    }

    @Override
    public void notifyInstallBegin(String packageName, long installBeginTime) {
        this.installedPackage = packageName;
        this.installBeginTime = installBeginTime;
    }
}
