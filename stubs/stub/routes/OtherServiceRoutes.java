// Stand-in for the bank's server calls of the loose services: the man-card (DESFire) remaining-credit read
// that api.ManCardRemainCreditService makes, the OTP request, the version check and the wallet's payment-app/token
// deletions; answered as {"hasError", "code", "message", "data"}, built from the request and what the test stored
// (the card's credit by its serial number).
package stub.routes;

import org.json.JSONObject;

import stub.StubServer;

public class OtherServiceRoutes implements StubServer.Routes {

    /** A card's remaining credit (rial, as text), by its serial number (csn). */
    public static final String MAN_CARD_CREDIT = "mancard.credit.";

    static String answer(boolean hasError, String code, String message, String data) throws Exception {
        JSONObject o = new JSONObject().put("hasError", hasError).put("code", code).put("message", message);
        o.put("data", data == null ? JSONObject.NULL : data);
        return o.toString();
    }

    @Override
    public void register(StubServer server) {
        server.route("/megaKipaad/api/v2/app/citizen/manCard/desfire/remainCredit", req -> {
            String token = req.headers.getOrDefault("token", "");
            if (token == null || token.isEmpty()) {
                return StubServer.Response.error(401, answer(true, "401", "توکن نامعتبر است.", null));
            }
            String csn = new JSONObject(req.body).optString("csn");
            Object credit = server.store.get(MAN_CARD_CREDIT + csn);
            if (credit == null) {
                return StubServer.Response.json(answer(true, "card_not_found", "کارت یافت نشد.", null));
            }
            return StubServer.Response.json(answer(false, "0", "", credit.toString()));
        });
        // An OTP is sent to any user name that is given; the key id names the user it went to.
        server.route("/megaKipaad/api/v2/app/user/getOtp", req -> {
            String user = "";
            try {
                user = new JSONObject(req.body).optString("userName", "");
            } catch (Exception ignored) {
                // an unreadable body is an empty user name
            }
            if (user.isEmpty()) {
                return StubServer.Response.json("{\"hasError\":true,\"code\":\"400\",\"message\":\"نام کاربری وارد نشده است\",\"data\":null}");
            }
            String keyId = "key-" + user;
            server.store.put("otp.keyId", keyId);
            return StubServer.Response.json("{\"hasError\":false,\"code\":\"0\",\"message\":\"OK\",\"data\":{\"keyId\":\""
                    + keyId + "\"}}");
        });
        // Version 1.0.0 and below must update; later versions need not.
        server.route("/megaKipaad/api/v2/app/user/checkVersion", req -> {
            String version = req.query.getOrDefault("appVersion", "");
            boolean old = version.isEmpty() || version.compareTo("1.0.0") <= 0;
            return StubServer.Response.json("{\"hasError\":false,\"code\":\"0\",\"message\":\"OK\",\"data\":{"
                    + "\"isUpdateNeeded\":" + old + ",\"forceUpdate\":" + old + ","
                    + "\"latestVersion\":{\"id\":\"7\",\"version\":\"1.2.0\",\"features\":null},"
                    + "\"downloadLinks\":{\"web\":\"" + server.baseUrl() + "app.apk\",\"myket\":\"\",\"cafebazaar\":\"\"}}}");
        });
        // Deleting the payment app or a token needs an Authorization/token header.
        server.route("/api/v2/rest/v1/paymentApp/delete", req -> deleted(server, req, "Authorization", "wallet.appDeleted"));
        server.route("/api/v2/rest/v1/token/delete", req -> deleted(server, req, "token", "wallet.tokenDeleted"));
    }

    private static StubServer.Response deleted(StubServer server, StubServer.Request req, String header, String key) {
        String token = null;
        for (java.util.Map.Entry<String, String> e : req.headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(header)) token = e.getValue();
        }
        if (token == null || token.isEmpty()) {
            return StubServer.Response.error(401, "{\"hasError\":true,\"code\":\"401\",\"message\":\"دسترسی مجاز نیست\"}");
        }
        server.store.put(key, req.body == null ? "" : req.body);
        return StubServer.Response.json("{\"hasError\":false,\"code\":\"0\",\"message\":\"حذف شد\"}");
    }
}
