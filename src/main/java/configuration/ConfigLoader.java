package configuration;

import com.lorredex.push.AdpPushClient;
import com.lorredex.push.config.Environment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads an environment's settings from the app's assets (Chabok.sandbox.json, Chabok.production.json). */
public final class ConfigLoader {
    private ConfigLoader() {
    }

    public static ChabokConfig getConfiguration(Environment environment) {
        String name = (environment == null ? Environment.SANDBOX : environment).name().toLowerCase();
        try (InputStream in = AdpPushClient.context.getAssets().open("Chabok." + name + ".json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int n;
            while ((n = in.read(buffer)) > 0) bytes.write(buffer, 0, n);
            return new ChabokConfig(new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8)), name);
        } catch (Exception e) {
            return null;
        }
    }
}
