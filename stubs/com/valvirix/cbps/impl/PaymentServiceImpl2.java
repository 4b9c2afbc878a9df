// Stand-in for the wallet SDK's payment session (com.valvirix.cbps.impl.PaymentServiceImpl2), bundled outside the code
// and not served: CbpsSdk.createSession fills it with the service it belongs to and the token chosen for payment. It
// works on the same device store as its PaymentService.
package com.valvirix.cbps.impl;

public class PaymentServiceImpl2 extends PaymentService {
    public PaymentService service;
    public PaymentService provider;
    public String token;

    // bridge jobs: delete card, activation code, PIN, delete app
    public static String activationTag = "Obmemex";

    /** The activation session prepare() loaded: the token awaiting activation and its code's method. */
    public static PendingActivation session;

    /**
     * Deletes a card's token with the token service (the card's JSON as the app keeps it; null: the token chosen for
     * payment) and, once the service confirms it, the token on the device and the app's row of that card. The first
     * value tells success, the second the message for the user.
     */
    public static kotlin.Pair<Boolean, String> deleteCard(String cardJson) {
        android.content.Context context = com.lantatix.mobilemancard.G.context;
        try {
            String ref = cardJson == null ? prefs().getString("selectedToken", "")
                    : new org.json.JSONObject(cardJson).optString("tokenUniqueReference");
            if (ref == null || ref.isEmpty()) {
                return new kotlin.Pair<>(false, context.getString(com.lantatix.mobilemancard.R.string.kb_12));
            }
            byte[] rq = new TspClient(com.valvirix.cbps.CbpsSdk.getInstance()).createDeleteRequest(ref);
            byte[] body = ((okhttp3.ResponseBody) network.ApiClient.INSTANCE.execute(null, null, new network.ApiRequest(rq, 2), 3).getResult()).bytes();
            org.json.JSONObject answer = new org.json.JSONObject(new String(body, java.nio.charset.StandardCharsets.UTF_8));
            if (answer.getInt("status") != 0) {
                return new kotlin.Pair<>(false, answer.getJSONArray("result").getJSONObject(0).getString("description"));
            }
            if (!TspClient.processDeletionResponse(ref, body)) {
                return new kotlin.Pair<>(false, context.getString(com.lantatix.mobilemancard.R.string.kb_12));
            }
            com.lantatix.mobilemancard.database.DatabaseHelper db = new com.lantatix.mobilemancard.database.DatabaseHelper(context);
            for (com.lantatix.mobilemancard.model.ObmemexCard card : db.getObmemexCards()) {
                if (ref.equals(new org.json.JSONObject(card.getData()).optString("tokenUniqueReference"))) {
                    db.getEncryptedDatabase().delete("obmemex_card", "id = ?", new String[]{String.valueOf(card.getId())});
                }
            }
            return new kotlin.Pair<>(true, "");
        } catch (Exception e) {
            android.util.Log.e("cbps", "deleteCard", e);
            return new kotlin.Pair<>(false, context.getString(com.lantatix.mobilemancard.R.string.kb_13));
        }
    }

    /** Loads the activation session the last activation-code request opened (null when there is none). */
    public static void prepare() {
        session = PendingActivation.load();
    }

    /** The delivered code was accepted: the session's token is active on the device. */
    public static kotlin.Pair<Boolean, String> success() {
        org.json.JSONObject token = session == null ? null : token(session.tokenUniqueReference);
        if (token == null) {
            return new kotlin.Pair<>(false, com.lantatix.mobilemancard.G.context.getString(com.lantatix.mobilemancard.R.string.kb_5));
        }
        try {
            saveToken(session.tokenUniqueReference, token.put("active", true));
        } catch (org.json.JSONException e) {
            return new kotlin.Pair<>(false, com.lantatix.mobilemancard.G.context.getString(com.lantatix.mobilemancard.R.string.kb_5));
        }
        return new kotlin.Pair<>(true, "");
    }

    /** Ends the activation session once its token is active. */
    public static void onSuccess() {
        PendingActivation.clear();
        session = null;
    }


    // provisioning, consumer QR and payment jobs

    /**
     * The consumer QR of a card (its JSON as the app keeps it): true and the payload's text (Base64 of getQrPayload:
     * the token's number, expiry, counter and cryptogram under its next single-use key), or false and "" when the
     * wallet is not logged in or the token has no key left.
     */
    public static kotlin.Pair<Boolean, String> createQrPayload(String cardJson) {
        try {
            String ref = new org.json.JSONObject(cardJson).optString("tokenUniqueReference");
            byte[] payload = com.valvirix.cbps.CbpsSdk.getInstance().getQrPayload(ref);
            return new kotlin.Pair<>(true, android.util.Base64.encodeToString(payload, android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            return new kotlin.Pair<>(false, "");
        }
    }

    /** As createQrPayload, for a payment of the given amount (getQrPayload with the amount). */
    public static kotlin.Pair<Boolean, String> createQrPayload(String cardJson, long amount) {
        try {
            String ref = new org.json.JSONObject(cardJson).optString("tokenUniqueReference");
            byte[] payload = com.valvirix.cbps.CbpsSdk.getInstance().getQrPayload(ref, amount);
            return new kotlin.Pair<>(true, android.util.Base64.encodeToString(payload, android.util.Base64.NO_WRAP));
        } catch (Exception e) {
            return new kotlin.Pair<>(false, "");
        }
    }


    /** True when the token service approved the QR payment createPaymentRequest signed last. */
    public static boolean parseResult(byte[] body) {
        return paymentClient != null && paymentClient.verify(body);
    }


    /** A request for new single-use keys of the token. */
    public byte[] createReplenishKeysRequest(String tokenUniqueReference) {
        return new TspClient(this).createReplenishRequest(tokenUniqueReference);
    }


    /** Keeps the single-use keys of the service's answer on the token, each checked against the token key. */
    public boolean storeKeys(String tokenUniqueReference, byte[] body) {
        return new TspClient(this).verifyReplenishment(tokenUniqueReference, body);
    }
}
