package helper;

import android.content.Context;

import com.lantatix.mobilemancard.services.RESTAPI;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Checks in the background whether the app's server answers on its port; the screens start one
 * when they open and read {@link #reachable} afterwards.
 */
public class ServerPortTester extends Thread {
    public final Context context;
    public volatile boolean done;
    public volatile boolean reachable;

    public ServerPortTester(Context context) {
        this.context = context;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            URI uri = URI.create(RESTAPI.baseUrl());
            int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
                reachable = true;
            }
        } catch (Exception e) {
            reachable = false;
        } finally {
            done = true;
        }
    }
}
