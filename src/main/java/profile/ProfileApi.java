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

    // ---- the offline-pay (SOS) screens

    /** The credit the user chose on the offline-pay main screen; the NFC screen pays from it. */
    public static com.lantatix.mobilemancard.model.SosCredit sosCredit;
    public static boolean isNfcActivityActive;
    public static SosNfcPaymentResultListener sosNfcPaymentResultListener;

    /** Told the outcome of an NFC payment made from sosCredit. */
    public interface SosNfcPaymentResultListener {
        void sosNFCPaymentResult(boolean isSuccess, String message, long amount, com.lantatix.mobilemancard.model.NfcData nfcData);
    }

    /** The merchants that take offline payments; answers the list (empty when the call fails). */
    public static void getMerchants(kotlin.jvm.functions.Function1<List<com.lantatix.mobilemancard.services.data.sos.SosMerchantData>, Unit> callback) {
        new Thread(() -> {
            List<String> result = RESTAPI.getInstance().getACK(0, "sos/merchants", new ArrayList<>(), new String[]{});
            List<com.lantatix.mobilemancard.services.data.sos.SosMerchantData> merchants = new ArrayList<>();
            if (result.size() > 3 && "false".equals(result.get(1))) {
                com.lantatix.mobilemancard.services.data.sos.SosMerchantData[] list = new com.google.gson.Gson().fromJson(result.get(3), com.lantatix.mobilemancard.services.data.sos.SosMerchantData[].class);
                if (list != null) merchants.addAll(java.util.Arrays.asList(list));
            }
            MAIN.post(() -> callback.invoke(merchants));
        }).start();
    }

    /**
     * Asks the server to assign this device its offline credits; answers (response, message), the
     * response null when the server could not be reached.
     */
    public static void getCreditAssign(Function2<com.lantatix.mobilemancard.services.data.sos.SosCreditAssignResponse, String, Unit> callback) {
        String deviceId = android.provider.Settings.Secure.getString(com.lantatix.mobilemancard.application.App.appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        new Thread(() -> {
            List<String> result = RESTAPI.getInstance().getACK(0, "sos/creditAssign", new ArrayList<>(), new String[]{deviceId});
            com.lantatix.mobilemancard.services.data.sos.SosCreditAssignResponse response = null;
            String message = result.size() > 2 ? result.get(2) : "";
            if (result.size() > 3) {
                com.lantatix.mobilemancard.services.data.sos.SosCreditAssignEncData data = new com.google.gson.Gson().fromJson(result.get(3), com.lantatix.mobilemancard.services.data.sos.SosCreditAssignEncData.class);
                response = new com.lantatix.mobilemancard.services.data.sos.SosCreditAssignResponse("true".equals(result.get(1)), result.get(0), message,
                        data != null ? data : new com.lantatix.mobilemancard.services.data.sos.SosCreditAssignEncData(""));
            }
            com.lantatix.mobilemancard.services.data.sos.SosCreditAssignResponse answer = response;
            MAIN.post(() -> callback.invoke(answer, message));
        }).start();
    }

    /** The key the server encrypts this device's credits with: the device id it registered (registerSosKey). */
    public static String getEncryptionKey(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * A POS terminal's payment QR: fields as tag (2 digits), length (2 digits), value; tags 01-12
     * are mcc, amount, merchantName, merchantCity, acquirerId, merchantCode, terminalCode,
     * posSerialNumber, transactionDate, traceNumber, mac, merchantNameFa. Null when it is not in
     * that form.
     */
    public static com.lantatix.mobilemancard.model.PosQrData parsePosQr(String qr) {
        try {
            String[] f = new String[12];
            java.util.Arrays.fill(f, "");
            int i = 0;
            while (i < qr.length()) {
                int tag = Integer.parseInt(qr.substring(i, i + 2));
                int len = Integer.parseInt(qr.substring(i + 2, i + 4));
                String value = qr.substring(i + 4, i + 4 + len);
                if (tag >= 1 && tag <= 12) f[tag - 1] = value;
                i += 4 + len;
            }
            return new com.lantatix.mobilemancard.model.PosQrData(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11]);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A POS QR can be paid when it parsed, names a merchant and terminal, and carries an amount and a yyMMddHHmm date. */
    public static boolean isValidPosQr(Context context, com.lantatix.mobilemancard.model.PosQrData data) {
        return data != null && !data.getMerchantCode().isEmpty() && !data.getTerminalCode().isEmpty()
                && data.getAmount().matches("[0-9]+") && data.getTransactionDate().length() >= 10;
    }

    /** The QR this app shows the POS to pay it: provider, credit, the POS trace number and amount, and this device, in the same tag form. */
    public static String buildAppQr(Context context, String providerId, String creditId, String traceNumber, String amount) {
        String[] f = {providerId, creditId, traceNumber, amount, getEncryptionKey(context)};
        StringBuilder qr = new StringBuilder();
        for (int i = 0; i < f.length; i++) {
            String v = f[i] == null ? "" : f[i];
            qr.append(String.format(java.util.Locale.US, "%02d%02d", i + 1, v.length())).append(v);
        }
        return qr.toString();
    }

    /** The answer the offline-pay NFC payment has ready for the terminal (MyHostApduService, while that screen is up). */
    public static byte[] pendingResponse;

    /** Answers a terminal's APDU while the offline-pay NFC screen is up: the ready answer, else 6985 (not ready). */
    public static byte[] processApdu(byte[] apdu) {
        return pendingResponse != null ? pendingResponse : new byte[]{(byte) 0x69, (byte) 0x85};
    }
}
