package profile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantatix.mobilemancard.services.RESTAPI;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The emergency-payment (SOS) key set-up the app makes once after login: fetch the server's SOS
 * configuration (its public key), then register this device's key with it. Each call runs off the
 * main thread and answers on it.
 */
public final class ProfileApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ProfileApi() {}

    /** Answers (success, message, public key). */
    public static void fetchConfig(Function3<Boolean, String, String, Unit> callback) {
        new Thread(() -> {
            List<String> result = RESTAPI.getInstance().getACK(0, "sos/config", new ArrayList<>(), new String[]{});
            boolean ok = result.size() > 3 && "false".equals(result.get(1));
            String message = result.size() > 2 ? result.get(2) : "";
            String key = ok ? result.get(3) : "";
            MAIN.post(() -> callback.invoke(ok, ok ? "" : message, key));
        }).start();
    }

    /** Registers this device for SOS payments under the server's key; answers (success, message). */
    public static void registerSosKey(Context context, String publicKey, Function2<Boolean, String, Unit> callback) {
        String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        new Thread(() -> {
            List<String> result = RESTAPI.getInstance().getACK(0, "sos/registerKey", new ArrayList<>(), new String[]{publicKey, deviceId});
            boolean ok = result.size() > 1 && "false".equals(result.get(1));
            String message = result.size() > 2 ? result.get(2) : "";
            MAIN.post(() -> callback.invoke(ok, ok ? "" : message));
        }).start();
    }
}
