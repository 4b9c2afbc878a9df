// Stand-in for the bank's server calls of the offline-pay / SOS wallet: the merchants that take offline
// payments and the assignment of this device's offline credits. Each answer is built from the request, in the
// envelope the app parses ({"code","hasError","message","data"}); the credits go out encrypted under the key the
// app opens them with (AES-GCM, SHA-256 of the device id, Base64 of IV and ciphertext). A device is assigned its
// credits once: a second request is answered "sos.payment.credit_has_already_assigned". The POS keys
// (sos/posConfig) go out encrypted for the device that registered its key last (sos/registerKey).
package stub.routes;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import stub.StubServer;

public final class OfflinePayRoutes implements StubServer.Routes {

    static String encrypt(String plain, String key) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    @Override
    public void register(StubServer server) {
        // sos/merchants: the merchants and their shops
        server.route("/sos/merchants", req -> StubServer.Response.json(ConfigAndListRoutes.ok(
                "[{\"id\":\"1\",\"name\":\"شهروند\",\"logo\":null,\"shops\":[{\"id\":\"11\",\"name\":\"شهروند بهشتی\",\"address\":\"تهران\"}]}]")));

        // sos/creditAssign: params [device id]; the device's credits, once
        server.route("/sos/creditAssign", req -> {
            List<String> p = ConfigAndListRoutes.params(req.body);
            String device = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (device.isEmpty()) {
                return StubServer.Response.json(ConfigAndListRoutes.refused("sos.device.unknown", "شناسه دستگاه ارسال نشده است"));
            }
            if (server.store.putIfAbsent("sos.assigned." + device, "true") != null) {
                return StubServer.Response.json("{\"code\":\"sos.payment.credit_has_already_assigned\",\"hasError\":true,"
                        + "\"message\":\"اعتبار قبلا تخصیص یافته است\",\"data\":null}");
            }
            long expiry = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
            String credits = "[{\"id\":\"c1\",\"amount\":\"500000\",\"createdDate\":" + System.currentTimeMillis()
                    + ",\"expiredDate\":\"" + expiry + "\",\"providerId\":\"p1\",\"providerName\":\"هلال احمر\","
                    + "\"providerDescription\":\"اعتبار اضطراری\",\"providerCode\":\"RC\"}]";
            return StubServer.Response.json(ConfigAndListRoutes.ok("{\"encData\":\"" + encrypt(credits, device) + "\"}"));
        });
    
        // sos/registerKey: params [server public key, device id]; the device is kept for sos/posConfig
        server.route("/sos/registerKey", req -> {
            List<String> p = ConfigAndListRoutes.params(req.body);
            if (p.size() < 2 || p.get(1) == null || p.get(1).isEmpty()) {
                return StubServer.Response.json(ConfigAndListRoutes.refused("sos.device.unknown", "شناسه دستگاه ارسال نشده است"));
            }
            server.store.put("sos.device", p.get(1));
            return StubServer.Response.json(ConfigAndListRoutes.ok("null"));
        });

        // sos/posConfig: the POS keys, encrypted for the registered device; none registered, refused
        server.route("/sos/posConfig", req -> {
            Object device = server.store.get("sos.device");
            if (device == null) {
                return StubServer.Response.json(ConfigAndListRoutes.refused("sos.device.unknown", "کلید دستگاه ثبت نشده است"));
            }
            String keys = "[{\"terminal\":\"T1\",\"key\":\"00112233445566778899AABBCCDDEEFF\"}]";
            return StubServer.Response.json(ConfigAndListRoutes.ok("{\"encData\":\"" + encrypt(keys, device.toString()) + "\"}"));
        });

        // The food credit's calls (food/FoodHelpers.kt through api.ApiCaller) carry the signed-in user's access token in
        // the "token" header (the refresh token kept with it names the user; another token is not_active_token) and read
        // {"hasError","code","message"}, the credit and the POS key with "data":{"encData"} encrypted for the device that
        // registered its key. The user's food credit is the one sos/creditAssign gave that device, kept from its first read.
        java.util.function.Function<StubServer.Request, Object> foodUser = req -> {
            String token = req.headers.getOrDefault("token", "");
            return token.startsWith("A-") ? server.store.get("refresh:R-" + token.substring(2)) : null;
        };
        String notActive = "{\"hasError\":true,\"code\":\"21\",\"message\":\"not_active_token\",\"data\":null}";
        String noCredit = "{\"hasError\":true,\"code\":\"sos.credit.not_found\",\"message\":\"اعتبار خرید غذا ندارید\",\"data\":null}";
        server.route("/megaKipaad/api/v2/app/sos/credit/exist", req -> {
            if (foodUser.apply(req) == null) return StubServer.Response.json(notActive);
            Object device = server.store.get("sos.device");
            return StubServer.Response.json(device == null || server.store.get("sos.assigned." + device) == null ? noCredit
                    : "{\"hasError\":false,\"code\":\"0\",\"message\":\"اعتبار خرید غذا دارید\"}");
        });
        server.route("/walletApi/api/v2/app/sos/credit", req -> {
            if (foodUser.apply(req) == null) return StubServer.Response.json(notActive);
            Object device = server.store.get("sos.device");
            if (device == null || server.store.get("sos.assigned." + device) == null) return StubServer.Response.json(noCredit);
            Object credits = server.store.computeIfAbsent("sos.credit." + device, k -> "[{\"id\":\"c1\",\"amount\":\"500000\","
                    + "\"createdDate\":" + System.currentTimeMillis() + ",\"expiredDate\":\"" + (System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                    + "\",\"providerId\":\"p1\",\"providerName\":\"هلال احمر\",\"providerDescription\":\"اعتبار اضطراری\",\"providerCode\":\"RC\"}]");
            return StubServer.Response.json(ConfigAndListRoutes.ok("{\"encData\":\"" + encrypt(credits.toString(), device.toString()) + "\"}"));
        });
        // the POS key: Base64 of a triple-DES key (food.getSosPosKey), made once
        server.route("/walletApi/api/v2/app/sos/config/pos", req -> {
            if (foodUser.apply(req) == null) return StubServer.Response.json(notActive);
            Object device = server.store.get("sos.device");
            if (device == null) {
                return StubServer.Response.json(ConfigAndListRoutes.refused("sos.device.unknown", "کلید دستگاه ثبت نشده است"));
            }
            Object key = server.store.computeIfAbsent("sos.posKey", k -> {
                byte[] des = new byte[24];
                new SecureRandom().nextBytes(des);
                return Base64.getEncoder().encodeToString(des);
            });
            return StubServer.Response.json(ConfigAndListRoutes.ok("{\"encData\":\"" + encrypt(key.toString(), device.toString()) + "\"}"));
        });
        // the offline payments' settlement (form field encryptRequest), kept under the user; one sent twice is refused
        server.route("/walletApi/api/v2/app/sos/transaction/settlement", req -> {
            Object user = foodUser.apply(req);
            if (user == null) return StubServer.Response.json(notActive);
            String request = req.form().getOrDefault("encryptRequest", "");
            if (request.isEmpty() || server.store.putIfAbsent("foodSettlement:" + user + ":" + request, "settled") != null) {
                return StubServer.Response.json("{\"hasError\":true,\"code\":\"sos.settlement.invalid\",\"message\":\"تسویه پذیرفته نشد\"}");
            }
            return StubServer.Response.json("{\"hasError\":false,\"code\":\"0\",\"message\":\"تسویه شد\"}");
        });
    }
}
