// Stand-in for the wallet SDK's app-facing payment service (com.valvirix.cbps.impl.PaymentService), bundled outside the
// code and not served. It does the SDK's work on the device in a small form: the wallet's enrolment with the provisioning
// server (the smp and rest steps: requests as JSON, the answers kept), the wallet password (kept as a salted SHA-256,
// checked at login), the provisioned tokens with their single-use keys (SharedPreferences "cbps_wallet"), the token
// chosen for payment, and the cryptogram a payment carries (HMAC-SHA256 under the next single-use key). TspClient talks
// to the token service; apdu.PaymentApduSession answers a terminal from the chosen token. Only the members the app calls.
package com.valvirix.cbps.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.valvirix.cbps.CbpsException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PaymentService {
    public static int counter;
    public static int parity = 1;

    static Context appContext;

    /** The token the app chose for payment (registerToken); CbpsSdk.createSession copies it into the session. */
    public static final class Link {
        public String token;
    }

    public Link link = new Link();

    public static PaymentService create(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PaymentService service = new PaymentService();
        service.link.token = prefs().getString("selectedToken", null);
        return service;
    }

    static SharedPreferences prefs() {
        return appContext.getSharedPreferences("cbps_wallet", Context.MODE_PRIVATE);
    }

    static String hash(String salt, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject parse(byte[] body) {
        try {
            return new JSONObject(new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    static String keyId(byte[] publicKey) {
        return publicKey == null ? "" : hash("key", Base64.encodeToString(publicKey, Base64.NO_WRAP));
    }

    // ---- enrolment of the wallet (provisioning server: smp, then rest)

    public boolean isAppEnrolled() {
        return prefs().getString("walletId", null) != null;
    }

    public byte[] buildSmpRequest(String paid, byte[] smpPublicKey) {
        try {
            return new JSONObject().put("paid", paid).put("keyId", keyId(smpPublicKey))
                    .put("timestamp", System.currentTimeMillis()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] createSmpRequest(String paid, byte[] smpPublicKey) {
        return buildSmpRequest(paid, smpPublicKey);
    }

    /** Keeps the wallet id the smp answer gives. */
    public void storeEnrollment(byte[] body) throws CbpsException {
        JSONObject answer = parse(body);
        if (answer == null || answer.optInt("status", -1) != 0 || answer.optString("walletId").isEmpty()) {
            throw new CbpsException();
        }
        prefs().edit().putString("pendingWalletId", answer.optString("walletId")).apply();
    }

    public void processSmpResponse(byte[] body) throws CbpsException {
        storeEnrollment(body);
    }

    public byte[] buildRestRequest(String paid, String nationalCode, String password) {
        String salt = Long.toHexString(new SecureRandom().nextLong());
        prefs().edit().putString("pendingSalt", salt).putString("pendingPin", hash(salt, password)).apply();
        try {
            return new JSONObject().put("walletId", prefs().getString("pendingWalletId", ""))
                    .put("paid", paid).put("nationalCode", nationalCode).put("pinHash", hash(salt, password))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] createAppEnrollmentRequest(String paid, String nationalCode, String password) {
        return buildRestRequest(paid, nationalCode, password);
    }

    /** The rest answer enrols the wallet: its id, its key, and the password chosen in buildRestRequest. */
    public void storeRest(byte[] body) throws CbpsException {
        JSONObject answer = parse(body);
        SharedPreferences p = prefs();
        if (answer == null || answer.optInt("status", -1) != 0 || p.getString("pendingPin", null) == null) {
            throw new CbpsException();
        }
        p.edit().putString("walletId", answer.optString("walletId", p.getString("pendingWalletId", "")))
                .putString("walletKey", answer.optString("walletKey"))
                .putString("salt", p.getString("pendingSalt", "")).putString("pin", p.getString("pendingPin", ""))
                .remove("pendingPin").remove("pendingSalt").apply();
    }

    public void processAppEnrollmentResponse(byte[] body) throws CbpsException {
        storeRest(body);
    }

    /** A new wallet password for the provisioning server (it takes the change on its smp call). */
    public byte[] createChangePinRequest(String password) {
        String salt = Long.toHexString(new SecureRandom().nextLong());
        prefs().edit().putString("pendingSalt", salt).putString("pendingPin", hash(salt, password)).apply();
        try {
            return new JSONObject().put("walletId", prefs().getString("walletId", "")).put("pinHash", hash(salt, password))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server took the new password: it becomes the wallet's. */
    public void processChangePinResponse(byte[] body) throws CbpsException {
        JSONObject answer = parse(body);
        SharedPreferences p = prefs();
        if (answer == null || answer.optInt("status", -1) != 0 || p.getString("pendingPin", null) == null) {
            throw new CbpsException();
        }
        p.edit().putString("salt", p.getString("pendingSalt", "")).putString("pin", p.getString("pendingPin", ""))
                .remove("pendingPin").remove("pendingSalt").apply();
    }

    // ---- the wallet password

    public void login(String paid, String password) {
        SharedPreferences p = prefs();
        String pin = p.getString("pin", null);
        boolean ok = pin != null && pin.equals(hash(p.getString("salt", ""), password));
        p.edit().putBoolean("loggedIn", ok).apply();
    }

    public void logIn(String paid, String password) {
        login(paid, password);
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean("loggedIn", false);
    }

    public void logout() {
        prefs().edit().putBoolean("loggedIn", false).apply();
    }

    /** Wipes the wallet: its enrolment, password and tokens. */
    public void clear() {
        prefs().edit().clear().apply();
        link.token = null;
    }

    public void clearData() {
        clear();
    }

    // ---- tokens kept on the device

    public static JSONObject token(String ref) {
        try {
            String json = prefs().getString("token." + ref, null);
            return json == null ? null : new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    static void saveToken(String ref, JSONObject token) {
        SharedPreferences.Editor editor = prefs().edit();
        if (token == null) {
            editor.remove("token." + ref);
        } else {
            editor.putString("token." + ref, token.toString());
        }
        editor.apply();
    }

    /** Single-use keys left on a token, 0 when it is unknown or expired at time. */
    public int checkSession(String ref, long time) {
        JSONObject token = ref == null ? null : token(ref);
        if (token == null || token.optLong("validUntil") < time) {
            return 0;
        }
        JSONArray keys = token.optJSONArray("keys");
        return keys == null ? 0 : keys.length();
    }

    /** Chooses the token for payment; answers its single-use keys left (0: replenish first). */
    public int registerToken(String ref, long time) {
        link.token = ref;
        prefs().edit().putString("selectedToken", ref).apply();
        return checkSession(ref, time);
    }

    public int setup(String ref, long time) {
        return registerToken(ref, time);
    }

    public boolean isReadyToPay() {
        String ref = prefs().getString("selectedToken", null);
        return isLoggedIn() && checkSession(ref, System.currentTimeMillis()) > 0;
    }

    /** Takes the token's next single-use key: {atc, cryptogram over data}, or null when none is left. */
    public static JSONObject nextCryptogram(String ref, byte[] data) {
        try {
            JSONObject token = token(ref);
            JSONArray keys = token == null ? null : token.optJSONArray("keys");
            if (keys == null || keys.length() == 0) {
                return null;
            }
            JSONObject suk = keys.getJSONObject(0);
            keys.remove(0);
            saveToken(ref, token);
            byte[] key = Base64.decode(suk.getString("key"), Base64.NO_WRAP);
            return new JSONObject().put("atc", suk.getInt("atc")).put("tokenPan", token.optString("tokenPan"))
                    .put("expiry", token.optString("expiry"))
                    .put("cryptogram", Base64.encodeToString(hmac(key, data), Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    /** The consumer QR of a token: its number, expiry, counter and cryptogram; needs a login and a key left. */
    public byte[] getQrPayload(String ref) throws CbpsException {
        if (!isLoggedIn()) {
            throw new CbpsException();
        }
        JSONObject c = nextCryptogram(ref, ("qr:" + ref).getBytes(StandardCharsets.UTF_8));
        if (c == null) {
            throw new CbpsException();
        }
        return (c.optString("tokenPan") + "|" + c.optString("expiry") + "|" + c.optInt("atc") + "|"
                + c.optString("cryptogram")).getBytes(StandardCharsets.UTF_8);
    }

    /** As getQrPayload, for a payment of the given amount: the amount goes into the payload and its cryptogram. */
    public byte[] getQrPayload(String ref, long amount) throws CbpsException {
        if (!isLoggedIn()) {
            throw new CbpsException();
        }
        JSONObject c = nextCryptogram(ref, ("qr:" + ref + ":" + amount).getBytes(StandardCharsets.UTF_8));
        if (c == null) {
            throw new CbpsException();
        }
        return (c.optString("tokenPan") + "|" + c.optString("expiry") + "|" + c.optInt("atc") + "|" + amount + "|"
                + c.optString("cryptogram")).getBytes(StandardCharsets.UTF_8);
    }

    /** Encrypts data for the token service under the wallet key: AES-GCM, the 12-byte IV first. */
    public byte[] encrypt(byte[] data) {
        try {
            byte[] key = Base64.decode(prefs().getString("walletKey", ""), Base64.NO_WRAP);
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // bridge jobs: delete card, activation code, PIN, delete app

    /** The token provisioned last that is not active yet (the one whose activation code the user asks for), or null. */
    static String tokenAwaitingActivation() {
        String found = null;
        long newest = Long.MIN_VALUE;
        for (String key : prefs().getAll().keySet()) {
            JSONObject token = key.startsWith("token.") ? token(key.substring(6)) : null;
            if (token != null && !token.optBoolean("active") && token.optLong("validUntil") > newest) {
                newest = token.optLong("validUntil");
                found = key.substring(6);
            }
        }
        return found;
    }

    /** Asks the token service to send the activation code by the chosen method; opens the activation session. */
    public byte[] createActivationCodeRequest(TspClient.ActivationMethod method) {
        String ref = tokenAwaitingActivation();
        if (ref == null) {
            throw new IllegalStateException("no token awaits activation");
        }
        new PendingActivation(ref, method.getId()).save();
        try {
            return new TspClient(this).request("activation-code-request", new JSONObject().put("tokenUniqueReference", ref)
                    .put("method", method.getValue()).put("methodId", method.getId()));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activation code the user received, for the session's token. */
    public byte[] createDeliverActivationCodeRequest(PendingActivation session, String code) {
        try {
            return new TspClient(this).request("activation-code-deliver", new JSONObject()
                    .put("tokenUniqueReference", session.tokenUniqueReference).put("code", code).put("methodId", session.methodId));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the token service accepted the request the answer belongs to. */
    public boolean isValid(byte[] body) {
        return TspClient.accepted(body) != null;
    }

    /** Processes the provisioning server's answer to a new wallet password. */
    public final class ResponseProcessor {
        public void process(byte[] body) throws CbpsException {
            processChangePinResponse(body);
        }
    }

    public final ResponseProcessor responseProcessor = new ResponseProcessor();

    /** Writes an SDK error of an operation (its code) to the log. */
    public void reportError(int code, CbpsException e) {
        android.util.Log.e("cbps", "operation " + code + " failed", e);
    }


    // provisioning, consumer QR and payment jobs

    /** The client that signed the last QR payment; PaymentServiceImpl2.parseResult checks the service's answer with it. */
    static TspClient paymentClient;


    /** A QR payment for the token service: the scanned merchant QR signed with the token's next single-use key. */
    public byte[] createPaymentRequest(String tokenUniqueReference, byte[] payload) {
        paymentClient = new TspClient(this);
        return paymentClient.sign(tokenUniqueReference, payload);
    }


    /** A token's state at time: its single-use keys left, 0 when none is left or the token is unknown or expired. */
    public int checkTokenState(String tokenUniqueReference, long time) {
        return checkSession(tokenUniqueReference, time);
    }


    /** A session on this SDK instance, as CbpsSdk.createSession makes it. */
    public PaymentServiceImpl2 createSession() {
        return com.valvirix.cbps.CbpsSdk.createSession();
    }


    // a card's enrolment from the web pages

    /**
     * A card's enrolment with the token service, as the add-card screen builds it: the card (number, expiry, CVV2)
     * encrypted under the wallet key, with the time, the app's client id, the national code and the PAID.
     */
    public byte[] createEnrollCardRequest(String paid, String nationalCode, String pan, int expiry, String cvv2) {
        enrollment.CardData card = new enrollment.CardData();
        card.setPan(pan);
        card.setExpiry(new asn1.Asn1Integer(expiry));
        card.setCvv2(cvv2);
        messages.EnrollmentRequest request = new messages.EnrollmentRequest();
        request.setTimestamp(new asn1.Asn1Integer(TspClient.requestTimestamp()));
        request.setClientId(new TspClient(this).clientId);
        request.setNationalCode(nationalCode);
        request.setPaid(paid);
        byte[] sealed = encrypt((byte[]) asn1.Asn1Encoder.encode(new Object[]{card.toAsn1()}, 0, 0, 0));
        request.setCardData(new enrollment.EncryptedCardData(new asn1.Asn1Object(0x04, sealed)));
        return (byte[]) asn1.Asn1Encoder.encode(new Object[]{request.build()}, 0, 0, 0);
    }

    /** The card the token service enrolled (its reference, how long the offer holds, its terms), or null when refused. */
    public TspClient.PanInfo parseEnrollmentResponse(byte[] body) {
        return new TspClient(this).parseEnrollmentResponse(body);
    }
}
