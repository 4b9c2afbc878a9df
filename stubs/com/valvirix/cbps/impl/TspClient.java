// Stand-in for the wallet SDK's token-service client (com.valvirix.cbps.impl.TspClient), bundled outside the code and
// not served. It builds the requests the app posts to the token service (JSON, each carrying the wallet id, the time
// and an HMAC-SHA256 over them under the wallet key the enrolment gave) and checks the answers: the app's enrolment
// and deletion, a token's provisioning (the token is kept on the device), its replenishment (single-use keys, each
// checked against the token key), its deletion, and a QR payment signed with the next single-use key. Only the
// members the app calls.
package com.valvirix.cbps.impl;

import android.content.SharedPreferences;
import android.util.Base64;

import org.json.JSONArray;
import messages.ActivationMethodInfo;
import asn1.Asn1Object;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TspClient {
    public static int branchCounter;
    public static int branchState = 1;

    public PaymentService paymentService;
    public String clientId;
    String lastPaymentToken;
    String pendingToken;

    public TspClient(PaymentService paymentService) {
        this.paymentService = paymentService;
        this.clientId = PaymentService.prefs().getString("clientId", null);
    }

    public static long requestTimestamp() {
        return System.currentTimeMillis();
    }

    /** A token the token service provisioned, as the card list keeps it. */
    public static final class TokenInfo {
        final String uniqueReference;
        final long validUntil;
        final String artWorkPath;

        TokenInfo(String uniqueReference, long validUntil, String artWorkPath) {
            this.uniqueReference = uniqueReference;
            this.validUntil = validUntil;
            this.artWorkPath = artWorkPath;
        }

        public String getUniqueReference() {
            return uniqueReference;
        }

        public long getValidUntil() {
            return validUntil;
        }

        public String getArtWorkPath() {
            return artWorkPath;
        }

        ActivationMethod[] activationMethods = new ActivationMethod[0];

        public String getTokenUniqueReference() {
            return uniqueReference;
        }

        public long getValidUntilTimestamp() {
            return validUntil;
        }

        public String getArtworkPath() {
            return artWorkPath;
        }

        public ActivationMethod[] getActivationMethods() {
            return activationMethods;
        }

        // provisioning, consumer QR and payment jobs
        public long getExpireTime() {
            return validUntil;
        }

        public String getArtWork() {
            return artWorkPath;
        }
    }

    /** A way the token service can send the token's activation code (SMS to a masked number ...). */
    public static final class ActivationMethod {
        public final ActivationMethodInfo info;
        public final Data data;

        public static final class Data {
            final ActivationMethodInfo info;

            Data(ActivationMethodInfo info) {
                this.info = info;
            }

            public Asn1Object toAsn1() {
                return new Asn1Object(java.util.Arrays.asList(new Asn1Object(0x0C, info.getId().getBytes(StandardCharsets.UTF_8)),
                        new Asn1Object(0x0C, info.getValue().getBytes(StandardCharsets.UTF_8))));
            }
        }

        ActivationMethod(ActivationMethodInfo info) {
            this.info = info;
            this.data = new Data(info);
        }

        public String getId() {
            return info.getId();
        }

        public String getValue() {
            return info.getValue();
        }

        public int getType() {
            return info.getType();
        }
    }

    /** A card the token service enrolled: its reference, how long the offer holds, and its terms. */
    public static final class PanInfo {
        public static int branchCounter;
        public static int branchState = 1;

        public final String panUniqueReference;
        final long validUntilTimestamp;
        final String termsAndConditions;

        PanInfo(String panUniqueReference, long validUntilTimestamp, String termsAndConditions) {
            this.panUniqueReference = panUniqueReference;
            this.validUntilTimestamp = validUntilTimestamp;
            this.termsAndConditions = termsAndConditions;
        }

        public long getValidUntilTimestamp() {
            return validUntilTimestamp;
        }

        public String getTermsAndConditions() {
            return termsAndConditions;
        }
    }

    public PanInfo parseEnrollmentResponse(byte[] body) {
        JSONObject answer = accepted(body);
        if (answer == null || answer.optString("panUniqueReference").isEmpty()) {
            return null;
        }
        return new PanInfo(answer.optString("panUniqueReference"), answer.optLong("validUntil"), answer.optString("termsAndConditions"));
    }

    byte[] request(String type, JSONObject fields) {
        try {
            SharedPreferences p = PaymentService.prefs();
            String walletId = p.getString("walletId", "");
            long time = requestTimestamp();
            fields.put("type", type).put("walletId", walletId).put("timestamp", time);
            if (clientId != null) {
                fields.put("clientId", clientId);
            }
            byte[] key = Base64.decode(p.getString("walletKey", ""), Base64.NO_WRAP);
            String mac = key.length == 0 ? "" : Base64.encodeToString(PaymentService.hmac(key,
                    (type + "|" + walletId + "|" + time).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            return fields.put("mac", mac).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject accepted(byte[] body) {
        JSONObject answer = body == null ? null : PaymentService.parse(body);
        return answer != null && answer.optInt("status", -1) == 0 ? answer : null;
    }

    // ---- the app's enrolment with the token service

    public byte[] buildEnrollRequest(String paid, String nationalCode, String deviceId, byte[] tspPublicKey) {
        try {
            return request("app-enrollment", new JSONObject().put("paid", paid).put("nationalCode", nationalCode)
                    .put("deviceId", deviceId).put("keyId", PaymentService.keyId(tspPublicKey)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] createAppEnrollRequest(String paid, String nationalCode, String deviceId, byte[] tspPublicKey) {
        return buildEnrollRequest(paid, nationalCode, deviceId, tspPublicKey);
    }

    /** Keeps the client id the token service gave this app. */
    public boolean isEnrolled(byte[] body) {
        JSONObject answer = accepted(body);
        if (answer == null || answer.optString("clientId").isEmpty()) {
            return false;
        }
        clientId = answer.optString("clientId");
        PaymentService.prefs().edit().putString("clientId", clientId).apply();
        return true;
    }

    public byte[] createAppEnrollRequest(String paid, String nationalCode, byte[] deviceId, byte[] tspPublicKey) {
        return buildEnrollRequest(paid, nationalCode, new String(deviceId, StandardCharsets.UTF_8), tspPublicKey);
    }

    public boolean processAppEnrollResponse(byte[] body) {
        return isEnrolled(body);
    }

    public byte[] buildDeleteRequest(String paid) {
        try {
            return request("app-delete", new JSONObject().put("paid", paid));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] createAppDeleteRequest(String paid) {
        return buildDeleteRequest(paid);
    }

    /** The references of the tokens the service deleted with the app (dropped here too); null when refused. */
    public String[] parseDeleteResponse(byte[] body) {
        JSONObject answer = accepted(body);
        if (answer == null) {
            return null;
        }
        JSONArray deleted = answer.optJSONArray("deleted");
        String[] refs = new String[deleted == null ? 0 : deleted.length()];
        for (int i = 0; i < refs.length; i++) {
            refs[i] = deleted.optString(i);
            PaymentService.saveToken(refs[i], null);
        }
        clientId = null;
        PaymentService.prefs().edit().remove("clientId").apply();
        return refs;
    }

    public String[] processAppDeleteResponse(byte[] body) {
        return parseDeleteResponse(body);
    }

    // ---- tokens

    public byte[] createProvisionRequest(String panUniqueReference, String cvv, boolean reProvision) {
        try {
            return request("token-provisioning", new JSONObject().put("panUniqueReference", panUniqueReference)
                    .put("cvv2", cvv).put("reProvision", reProvision));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the provisioned token (its number, expiry and key) on the device; null when refused. */
    public TokenInfo parseProvisionedToken(byte[] body) {
        try {
            JSONObject answer = accepted(body);
            if (answer == null || answer.optString("tokenUniqueReference").isEmpty()) {
                return null;
            }
            String ref = answer.getString("tokenUniqueReference");
            JSONObject token = new JSONObject().put("tokenPan", answer.optString("tokenPan"))
                    .put("expiry", answer.optString("expiry")).put("validUntil", answer.optLong("validUntil"))
                    .put("artWorkPath", answer.optString("artWorkPath")).put("tokenKey", answer.getString("tokenKey"))
                    .put("keys", new JSONArray());
            PaymentService.saveToken(ref, token);
            return new TokenInfo(ref, answer.optLong("validUntil"), answer.optString("artWorkPath"));
        } catch (Exception e) {
            return null;
        }
    }

    /** As parseProvisionedToken, with the token's activation methods; the token awaits activation. */
    public TokenInfo parseProvisionResponse(byte[] body) {
        TokenInfo info = parseProvisionedToken(body);
        JSONObject answer = accepted(body);
        JSONArray methods = answer == null ? null : answer.optJSONArray("activationMethods");
        if (info != null && methods != null) {
            info.activationMethods = new ActivationMethod[methods.length()];
            for (int i = 0; i < methods.length(); i++) {
                JSONObject m = methods.optJSONObject(i);
                info.activationMethods[i] = new ActivationMethod(new ActivationMethodInfo(m.optString("id"), m.optString("value"), m.optInt("type")));
            }
            pendingToken = info.getUniqueReference();
        }
        return info;
    }

    public byte[] createActivationCodeRequest(byte[] methodData, String methodId, String methodValue) {
        try {
            return request("activation-code-request", new JSONObject().put("tokenUniqueReference", pendingToken)
                    .put("method", new String(methodData, StandardCharsets.UTF_8)).put("methodId", methodId));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean processActivationCodeResponse(byte[] body) {
        return accepted(body) != null;
    }

    public byte[] createDeliverActivationCodeRequest(byte[] code, String methodId, String methodValue) {
        try {
            return request("activation-code-deliver", new JSONObject().put("tokenUniqueReference", pendingToken)
                    .put("code", new String(code, StandardCharsets.UTF_8)).put("methodId", methodId));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean processDeliverActivationCodeResponse(byte[] body) {
        return accepted(body) != null;
    }

    public byte[] createReplenishmentRequest(String tokenUniqueReference) {
        return createReplenishRequest(tokenUniqueReference);
    }

    public boolean processReplenishmentResponse(String tokenUniqueReference, byte[] body) {
        return verifyReplenishment(tokenUniqueReference, body);
    }

    public byte[] createDeletionRequest(String tokenUniqueReference) {
        return createDeleteRequest(tokenUniqueReference);
    }

    public byte[] createReplenishRequest(String tokenUniqueReference) {
        try {
            JSONObject token = PaymentService.token(tokenUniqueReference);
            JSONArray keys = token == null ? null : token.optJSONArray("keys");
            return request("token-replenishment", new JSONObject().put("tokenUniqueReference", tokenUniqueReference)
                    .put("keysLeft", keys == null ? 0 : keys.length()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the new single-use keys to the token, each checked as the HMAC of its counter under the token key. */
    public boolean verifyReplenishment(String tokenUniqueReference, byte[] body) {
        try {
            JSONObject answer = accepted(body);
            JSONObject token = PaymentService.token(tokenUniqueReference);
            JSONArray fresh = answer == null ? null : answer.optJSONArray("keys");
            if (token == null || fresh == null || fresh.length() == 0) {
                return false;
            }
            byte[] tokenKey = Base64.decode(token.getString("tokenKey"), Base64.NO_WRAP);
            JSONArray keys = token.getJSONArray("keys");
            for (int i = 0; i < fresh.length(); i++) {
                JSONObject suk = fresh.getJSONObject(i);
                byte[] expected = PaymentService.hmac(tokenKey, String.valueOf(suk.getInt("atc")).getBytes(StandardCharsets.UTF_8));
                if (!MessageDigest.isEqual(expected, Base64.decode(suk.getString("key"), Base64.NO_WRAP))) {
                    return false;
                }
                keys.put(suk);
            }
            PaymentService.saveToken(tokenUniqueReference, token);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public byte[] createDeleteRequest(String tokenUniqueReference) {
        try {
            return request("token-deletion", new JSONObject().put("tokenUniqueReference", tokenUniqueReference));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops the token from the device once the service confirms its deletion. */
    public boolean verifyDeletion(String tokenUniqueReference, byte[] body) {
        return processDeletionResponse(tokenUniqueReference, body);
    }

    public static boolean processDeletionResponse(String tokenUniqueReference, byte[] body) {
        JSONObject answer = accepted(body);
        if (answer == null || !answer.optString("tokenUniqueReference").equals(tokenUniqueReference)) {
            return false;
        }
        PaymentService.saveToken(tokenUniqueReference, null);
        return true;
    }

    // ---- QR payment

    /** The scanned merchant QR, signed with the token's next single-use key. */
    public byte[] sign(String tokenUniqueReference, byte[] payload) {
        try {
            JSONObject c = PaymentService.nextCryptogram(tokenUniqueReference, payload);
            if (c == null) {
                throw new IllegalStateException("no single-use key left");
            }
            lastPaymentToken = tokenUniqueReference;
            return request("qr-payment", new JSONObject().put("tokenUniqueReference", tokenUniqueReference)
                    .put("payload", Base64.encodeToString(payload, Base64.NO_WRAP))
                    .put("atc", c.getInt("atc")).put("cryptogram", c.getString("cryptogram")));
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True when the service approved the payment: its approval is the HMAC of the counter under the token key. */
    public boolean verify(byte[] body) {
        try {
            JSONObject answer = accepted(body);
            JSONObject token = lastPaymentToken == null ? null : PaymentService.token(lastPaymentToken);
            if (answer == null || token == null) {
                return false;
            }
            byte[] tokenKey = Base64.decode(token.getString("tokenKey"), Base64.NO_WRAP);
            byte[] expected = PaymentService.hmac(tokenKey, ("approved:" + answer.getInt("atc")).getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(expected, Base64.decode(answer.optString("approval"), Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    // provisioning, consumer QR and payment jobs
    public static int counter;
    public static int counterRemainder;

    public byte[] createProvisionTokenRequest(String panUniqueReference, String cvv2, boolean termsAndConditionsAccepted) {
        return createProvisionRequest(panUniqueReference, cvv2, termsAndConditionsAccepted);
    }

    /** The provisioned token of the service's answer (kept on the device), or null when refused; the flag changes nothing here. */
    public TokenInfo parseToken(boolean flag, byte[] body) {
        return parseProvisionResponse(body);
    }
}
