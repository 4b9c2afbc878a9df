package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

import app.referrer.aidl.ServiceStub;

/**
 * Stand-in for the Play store's install-referrer service: every package gets the referrer it was
 * given, with its click and install-begin times (seconds).
 */
public class GetInstallReferrerServiceStandIn extends ServiceStub {
    private final String referrer;
    private final long clickSeconds;
    private final long installBeginSeconds;
    public volatile String askedFor;

    public GetInstallReferrerServiceStandIn(String referrer, long clickSeconds, long installBeginSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installBeginSeconds = installBeginSeconds;
    }

    @Override
    public Bundle getInstallReferrer(Bundle request) {
        askedFor = request == null ? null : request.getString("package_name");
        Bundle answer = new Bundle();
        answer.putString("install_referrer", referrer);
        answer.putLong("referrer_click_timestamp_seconds", clickSeconds);
        answer.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        return answer;
    }
}
