package core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import app.referrer.stub.InstallReferrerProxy;

/**
 * Asks the store's install-referrer service for this install's referrer, once: it binds to the
 * service, reads the referrer with its click and install-begin times, hands them to the callback
 * and unbinds. Without the service the callback is told so.
 */
public class InstallReferrerFetcher implements ServiceConnection {
    public static final String SERVICE_ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public static final ComponentName STORE_SERVICE = new ComponentName("com.android.vending",
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final Context context;
    private final InstallReferrerCallback callback;

    public InstallReferrerFetcher(Context context, InstallReferrerCallback callback) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.callback = callback;
        Intent intent = new Intent(SERVICE_ACTION).setComponent(STORE_SERVICE);
        boolean bound;
        try {
            bound = this.context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            callback.onFailure("install referrer service unavailable");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        new Thread(() -> {
            try {
                Bundle request = new Bundle();
                request.putString("package_name", context.getPackageName());
                Bundle answer = new InstallReferrerProxy(service).getInstallReferrer(request);
                if (answer == null) {
                    callback.onFailure("the store gave no referrer");
                } else {
                    callback.onReferrerReceived(answer.getString("install_referrer"),
                            answer.getLong("referrer_click_timestamp_seconds"),
                            answer.getLong("install_begin_timestamp_seconds"));
                }
            } catch (Exception e) {
                callback.onFailure(String.valueOf(e));
            } finally {
                try {
                    context.unbindService(this);
                } catch (IllegalArgumentException notBound) {
                    // already unbound
                }
            }
        }, "install-referrer").start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
