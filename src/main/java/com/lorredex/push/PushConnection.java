package com.lorredex.push;

import android.app.AlarmManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import core.NetworkUtils;
import core.PreferencesStore;
import de.greenrobot.event.EventBus;
import u2.ChabokLogger;
import u2.ScreenStateReceiver;

/**
 * The push client's realtime connection, one per process. The realtime broker is an outside
 * service: here its publishes go to the server named by the "mobilemancard.server" setting
 * (POST {server}push/publish), and the connection counts as up while the device is online.
 */
public class PushConnection {
    public static final String TAG = "PushConnection";
    public static final String SERVER_SETTING = "mobilemancard.server";

    public static volatile ConnectionClient client;
    /** Ids of messages already delivered, so the same message is never shown twice. */
    public static final Set<String> dataCache = Collections.synchronizedSet(new HashSet<String>());

    private static PushConnection instance;
    private static volatile boolean screenOn = true;

    public final Context context;
    public WifiManager wifiManager;
    public AlarmManager alarmManager;
    public EventBus eventBus = EventBus.getDefault();
    public ConnectionMonitor<PushConnection> monitor;
    public NetworkConnectionIntentReceiver networkReceiver;
    public ScreenStateReceiver screenReceiver;
    public String appId;

    private volatile ConnectionStatus status = ConnectionStatus.NOT_INITIALIZED;
    private volatile boolean reconnectPending;
    private final Set<String> subscriptions = Collections.synchronizedSet(new HashSet<String>());

    private PushConnection(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushConnection getInstance(Context context) {
        if (instance == null) {
            instance = new PushConnection(context);
        }
        return instance;
    }

    public static boolean isScreenOn() {
        return screenOn;
    }

    public static void setScreenOn(boolean on) {
        screenOn = on;
    }

    public static boolean hasReceivedMessage(String messageId) {
        return messageId != null && dataCache.contains(messageId);
    }

    public static boolean isMessageReceived(String messageId) {
        return hasReceivedMessage(messageId);
    }

    /** Marks a message as delivered; false when it was delivered before. */
    public boolean messageReceived(String messageId) {
        boolean fresh = dataCache.add(messageId);
        PreferencesStore.getSharedPreferences(context).edit().putStringSet("dataCache", new HashSet<>(dataCache)).apply();
        return fresh;
    }

    public void initialize() {
        try {
            appId = AdpPushClient.get().getAppId();
        } catch (RuntimeException notInitialized) {
            appId = PreferencesStore.getSharedPreferences(context).getString("appId", null);
        }
        status = ConnectionStatus.DISCONNECTED;
    }

    public void resetState() {
        status = ConnectionStatus.DISCONNECTED;
    }

    public void cancelReconnect() {
        reconnectPending = false;
    }

    public void start() {
        connect();
    }

    public void connect() {
        if (client == null) {
            client = new ConnectionClient();
        }
        client.connect();
    }

    public void reconnect() {
        reconnectPending = true;
        if (client != null) client.disconnectExistingClient();
        connect();
        reconnectPending = false;
    }

    public void shutdown() {
        cancelReconnect();
        if (client != null) client.disconnectExistingClient();
        try {
            eventBus.unregister(this);
        } catch (RuntimeException ignored) {
            // was not registered
        }
        if (networkReceiver != null) {
            networkReceiver.unregister();
            networkReceiver = null;
        }
        if (screenReceiver != null) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (RuntimeException ignored) {
                // was not registered
            }
            screenReceiver = null;
        }
        status = ConnectionStatus.DISCONNECTED;
    }

    public ConnectionStatus getStatus() {
        return status;
    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public String topicPath(String topic) {
        return "app/" + appId + "/" + topic;
    }

    public String eventTopic(String eventName, String id) {
        return "app/" + appId + "/event/" + eventName + "/" + id;
    }

    public void subscribe(String topic, boolean offlineMessages, Callback callback) {
        subscriptions.add(topicPath(topic));
        if (callback != null) callback.onSuccess(topic);
    }

    public void subscribeEvent(String eventName, String messageId, boolean skipListener, Callback callback) {
        subscriptions.add(eventTopic(eventName, messageId));
        if (callback != null) callback.onSuccess(eventName);
    }

    public void unsubscribe(String topic, Callback callback) {
        subscriptions.remove(topic);
        if (callback != null) callback.onSuccess(topic);
    }

    public Set<String> getSubscriptions() {
        return new HashSet<>(subscriptions);
    }

    public void publish(PushMessage message, Callback callback) {
        send(topicPath(message.getChannel()), message.toJson(), true, false, callback);
    }

    /** Sends data on a topic; the callback hears whether the server took it. */
    public void send(final String topic, final String data, boolean retry, boolean isForce, final Callback callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                post(topic, data);
                if (callback != null) callback.onSuccess(topic);
            } catch (Exception e) {
                ChabokLogger.w(TAG, "Sending on " + topic + " failed: " + e);
                if (callback != null) callback.onFailure(e);
            }
        });
    }

    private void post(String topic, String data) throws Exception {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null) {
            throw new IllegalStateException("No push server is set");
        }
        JSONObject body = new JSONObject().put("topic", topic).put("data", data);
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "push/publish").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        if (code >= 400) {
            throw new IllegalStateException("HTTP " + code);
        }
    }

    /** The client registered on the bus: once the device is registered, connect. */
    public void onEvent(AppState state) {
        if (state == AppState.REGISTERED) {
            connect();
        }
    }

    /** Watches one connection's owner; kept by the service while it runs. */
    public class ConnectionMonitor<T> {
        public final T owner;

        public ConnectionMonitor(T owner) {
            this.owner = owner;
        }

        public ConnectionStatus status() {
            return status;
        }
    }

    /** The connection itself: up while the device is online. */
    public class ConnectionClient {
        private volatile boolean connecting;

        public void connect() {
            connecting = true;
            status = ConnectionStatus.CONNECTING;
            status = NetworkUtils.isConnected(context) ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
            connecting = false;
            ChabokLogger.d(TAG, "Connection " + status);
        }

        public boolean isConnected() {
            return status == ConnectionStatus.CONNECTED;
        }

        public boolean isConnecting() {
            return connecting;
        }

        public void disconnectExistingClient() {
            connecting = false;
            status = ConnectionStatus.DISCONNECTED;
        }
    }

    /** Sends a keep-alive on the connection. */
    public class KeepAliveTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            if (client != null && client.isConnected()) {
                send("keepalive", "{}", false, false, null);
            }
            return null;
        }
    }

    /** Opens the connection anew. */
    public class RestartTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... params) {
            connect();
            return null;
        }
    }
}
