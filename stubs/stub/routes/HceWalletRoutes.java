// Stand-in for the wallet card's servers (the HCE wallet SDK's provisioning server, obmemex/, and its token
// service, obmemex/tsp/). Requests and answers are the JSON the SDK stand-in (com.valvirix.cbps.impl) writes and reads:
// answers are {"status":0,...} or {"status":1,"result":[{"code","description"}]}. The smp and rest steps enrol a
// wallet and give it a key; every token-service request must carry a valid HMAC under that key. The service keeps in
// server.store the wallets, the app clients, the cards enrolled (pan.<panUniqueReference>), the tokens with their keys
// and counters, and refuses a reused or forged payment cryptogram.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stub.StubServer;

public final class HceWalletRoutes implements StubServer.Routes {

    static byte[] hmac(byte[] key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.getEncoder().encodeToString(b);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    static StubServer.Response ok(JSONObject data) throws Exception {
        return StubServer.Response.json(data.put("status", 0).toString());
    }

    static StubServer.Response refused(String code, String description) throws Exception {
        return StubServer.Response.json(new JSONObject().put("status", 1).put("result", new JSONArray()
                .put(new JSONObject().put("code", code).put("description", description))).toString());
    }

    /** The wallet id of a token-service request whose HMAC checks out under that wallet's key, else null. */
    static String wallet(StubServer server, JSONObject rq) throws Exception {
        String walletId = rq.optString("walletId");
        Object key = server.store.get("wallet." + walletId + ".key");
        if (key == null) {
            return null;
        }
        byte[] expected = hmac(Base64.getDecoder().decode((String) key),
                rq.optString("type") + "|" + walletId + "|" + rq.optLong("timestamp"));
        return MessageDigest.isEqual(expected, Base64.getDecoder().decode(rq.optString("mac"))) ? walletId : null;
    }

    interface Signed {
        StubServer.Response handle(String walletId, JSONObject rq) throws Exception;
    }

    static void signed(StubServer server, String path, Signed handler) {
        server.route(path, req -> {
            JSONObject rq = new JSONObject(req.body);
            String walletId = wallet(server, rq);
            if (walletId == null) {
                return refused("UNAUTHORIZED", "درخواست معتبر نیست");
            }
            return handler.handle(walletId, rq);
        });
    }

    @Override
    public void register(StubServer server) {
        // smp: the wallet of a PAID, or a new password for a wallet
        server.route("/obmemex/smp", req -> {
            JSONObject rq = new JSONObject(req.body);
            if (rq.has("pinHash")) {
                String walletId = rq.optString("walletId");
                if (!server.store.containsKey("wallet." + walletId + ".paid")) {
                    return refused("UNKNOWN_WALLET", "کیف پول یافت نشد");
                }
                server.store.put("wallet." + walletId + ".pin", rq.optString("pinHash"));
                return ok(new JSONObject().put("walletId", walletId));
            }
            String paid = rq.optString("paid");
            if (paid.isEmpty()) {
                return refused("INVALID_PAID", "شناسه کاربر معتبر نیست");
            }
            String walletId = "W" + Math.abs(paid.hashCode());
            server.store.put("wallet." + walletId + ".paid", paid);
            return ok(new JSONObject().put("walletId", walletId));
        });

        // rest: the wallet's password check and its key (the same key on a password change)
        server.route("/obmemex/rest", req -> {
            JSONObject rq = new JSONObject(req.body);
            String walletId = rq.optString("walletId");
            if (!server.store.containsKey("wallet." + walletId + ".paid") || rq.optString("pinHash").isEmpty()) {
                return refused("UNKNOWN_WALLET", "کیف پول یافت نشد");
            }
            server.store.put("wallet." + walletId + ".pin", rq.optString("pinHash"));
            Object key = server.store.computeIfAbsent("wallet." + walletId + ".key", k -> random(32));
            return ok(new JSONObject().put("walletId", walletId).put("walletKey", key));
        });

        signed(server, "/obmemex/tsp/app/enrollment", (walletId, rq) -> {
            if (server.store.containsKey("client." + walletId)) {
                return refused("DUPLICATE", "این برنامه قبلا ثبت شده است");
            }
            String clientId = "C" + hex(8);
            server.store.put("client." + walletId, clientId);
            return ok(new JSONObject().put("clientId", clientId));
        });

        signed(server, "/obmemex/tsp/app/delete", (walletId, rq) -> {
            server.store.remove("client." + walletId);
            JSONArray deleted = new JSONArray();
            for (String k : server.store.keySet()) {
                if (k.startsWith("token.") && k.endsWith(".wallet") && walletId.equals(server.store.get(k))) {
                    String ref = k.substring(6, k.length() - 7);
                    server.store.remove("token." + ref);
                    server.store.remove(k);
                    deleted.put(ref);
                }
            }
            return ok(new JSONObject().put("deleted", deleted));
        });

        // a card enrolled earlier (pan.<panUniqueReference> holds its number) gets a token with its own key
        signed(server, "/obmemex/tsp/token/provisioning", (walletId, rq) -> {
            Object pan = server.store.get("pan." + rq.optString("panUniqueReference"));
            if (pan == null) {
                return refused("CARD_NOT_FOUND", "کارت یافت نشد");
            }
            String ref = "DWSPMC" + hex(12);
            String tokenKey = random(32);
            long validUntil = System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000;
            server.store.put("token." + ref, tokenKey);
            server.store.put("token." + ref + ".wallet", walletId);
            server.store.put("token." + ref + ".atc", 0);
            String tokenPan = "9" + String.format("%015d", Math.abs((long) (pan + ref).hashCode()) % 1000000000000000L);
            return ok(new JSONObject().put("tokenUniqueReference", ref).put("tokenPan", tokenPan)
                    .put("expiry", new java.text.SimpleDateFormat("yyMM").format(new java.util.Date(validUntil)))
                    .put("validUntil", validUntil).put("artWorkPath", "artwork/" + ref + ".png").put("tokenKey", tokenKey)
                    .put("activationMethods", new JSONArray().put(new JSONObject().put("id", "SMS").put("value", "0912***4567").put("type", 1))));
        });

        // five single-use keys, each the HMAC of its counter under the token key
        signed(server, "/obmemex/tsp/token/replenishment", (walletId, rq) -> {
            String ref = rq.optString("tokenUniqueReference");
            Object tokenKey = server.store.get("token." + ref);
            if (tokenKey == null || !walletId.equals(server.store.get("token." + ref + ".wallet"))) {
                return refused("TOKEN_NOT_FOUND", "توکن یافت نشد");
            }
            int atc = (Integer) server.store.get("token." + ref + ".atc");
            JSONArray keys = new JSONArray();
            byte[] key = Base64.getDecoder().decode((String) tokenKey);
            for (int i = 1; i <= 5; i++) {
                keys.put(new JSONObject().put("atc", atc + i)
                        .put("key", Base64.getEncoder().encodeToString(hmac(key, String.valueOf(atc + i)))));
            }
            server.store.put("token." + ref + ".atc", atc + 5);
            return ok(new JSONObject().put("tokenUniqueReference", ref).put("keys", keys));
        });

        signed(server, "/obmemex/tsp/card/delete", (walletId, rq) -> {
            String ref = rq.optString("tokenUniqueReference");
            if (server.store.remove("token." + ref) == null) {
                return refused("TOKEN_NOT_FOUND", "توکن یافت نشد");
            }
            server.store.remove("token." + ref + ".wallet");
            return ok(new JSONObject().put("tokenUniqueReference", ref));
        });

        // a QR payment: the cryptogram must be the HMAC of the payload under the single-use key of its counter,
        // and each counter pays once
        signed(server, "/obmemex/tsp/payment/qr", (walletId, rq) -> {
            String ref = rq.optString("tokenUniqueReference");
            Object tokenKey = server.store.get("token." + ref);
            int atc = rq.optInt("atc");
            if (tokenKey == null) {
                return refused("TOKEN_NOT_FOUND", "توکن یافت نشد");
            }
            byte[] key = Base64.getDecoder().decode((String) tokenKey);
            byte[] suk = hmac(key, String.valueOf(atc));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(suk, "HmacSHA256"));
            byte[] expected = mac.doFinal(Base64.getDecoder().decode(rq.optString("payload")));
            boolean valid = MessageDigest.isEqual(expected, Base64.getDecoder().decode(rq.optString("cryptogram")));
            if (!valid || server.store.putIfAbsent("token." + ref + ".paid." + atc, "true") != null) {
                return refused("CRYPTOGRAM_INVALID", "تراکنش معتبر نیست");
            }
            return ok(new JSONObject().put("atc", atc)
                    .put("approval", Base64.getEncoder().encodeToString(hmac(key, "approved:" + atc))));
        });
    
        // the user's PAID (the bank's main server, read by the wallet's password screens)
        server.route("/api/rest/v1/paymentApp/paid", req -> StubServer.Response.json(
                "{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":{\"paid\":\"0012345678\"}}"));

        // a card's enrolment: JER [timestamp, clientId, nationalCode, paid, card data encrypted under the wallet key]
        server.route("/obmemex/tsp/card/enrollment", req -> {
            JSONArray rq = new JSONArray(req.body);
            String walletId = null;
            for (String k : server.store.keySet()) {
                if (k.startsWith("client.") && rq.optString(1).equals(server.store.get(k))) {
                    walletId = k.substring(7);
                }
            }
            if (walletId == null) {
                return refused("CLIENT_NOT_FOUND", "برنامه ثبت نشده است");
            }
            String hex = rq.optString(4);
            byte[] sealed = new byte[hex.length() / 2];
            for (int i = 0; i < sealed.length; i++) {
                sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode((String) server.store.get("wallet." + walletId + ".key")), "AES"),
                    new javax.crypto.spec.GCMParameterSpec(128, sealed, 0, 12));
            JSONArray card = new JSONArray(new String(cipher.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8));
            if (card.optString(0).length() != 16) {
                return refused("INVALID_CARD", "شماره کارت معتبر نیست");
            }
            String panRef = "PAN" + hex(8);
            server.store.put("pan." + panRef, card.optString(0));
            return ok(new JSONObject().put("panUniqueReference", panRef)
                    .put("validUntil", System.currentTimeMillis() + 600_000L).put("termsAndConditions", ""));
        });

        // the token's activation code: sent by the chosen method, then delivered back by the user
        signed(server, "/obmemex/tsp/activation-code/request", (walletId, rq) -> {
            String ref = rq.optString("tokenUniqueReference");
            if (!server.store.containsKey("token." + ref)) {
                return refused("TOKEN_NOT_FOUND", "توکن یافت نشد");
            }
            server.store.put("code." + ref, String.format("%06d", new SecureRandom().nextInt(1000000)));
            return ok(new JSONObject());
        });

        signed(server, "/obmemex/tsp/activation-code/deliver", (walletId, rq) -> {
            String ref = rq.optString("tokenUniqueReference");
            Object code = server.store.get("code." + ref);
            if (code == null || !code.equals(rq.optString("code"))) {
                return refused("INVALID_CODE", "کد فعال‌سازی نادرست است");
            }
            server.store.put("token." + ref + ".active", "true");
            return ok(new JSONObject());
        });
    }
}
