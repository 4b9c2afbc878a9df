// Stand-in for the bank's server calls of part 08 (citizen services, loans, teachers' loans, justice shares): each
// route answers in the envelope the app reads ({"code", "hasError", "message", "data"}), built from the request's
// JSON body {"method", "params", "arrays"}, and keeps in server.store what a later call reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.StubServer;

public class Part08Routes implements StubServer.Routes {

    /** The code the server texted for a teachers' loan agreement, by cellphone number. */
    public static final String AGREEMENT_CODE = "farhangian.agreementCode.";
    /** The justice-shares registration a captcha opened, by national code. */
    public static final String SAHAM_REGISTRATION = "saham.registration.";

    static String envelope(boolean hasError, String message) throws Exception {
        return new JSONObject().put("code", hasError ? "invalid_code" : "0").put("hasError", hasError)
                .put("message", message).toString();
    }

    static JSONArray params(StubServer.Request request) throws Exception {
        return new JSONObject(request.body).optJSONArray("params");
    }

    @Override
    public void register(StubServer server) {
        // params: cellphone number, the code the user typed
        server.route("/loan/confirmAgreementByCode", req -> {
            JSONArray p = params(req);
            Object expected = server.store.get(AGREEMENT_CODE + p.optString(0));
            boolean ok = expected != null && expected.equals(p.optString(1));
            if (ok) server.store.put("farhangian.agreementConfirmed." + p.optString(0), Boolean.TRUE);
            return StubServer.Response.json(envelope(!ok, ok ? "قرارداد تایید شد." : "کد وارد شده صحیح نیست."));
        });
        // params: the credit's contract id; answers the contract the side menu's credit belongs to
        server.route("/loan/contract", req -> {
            String contractId = params(req).optString(0);
            JSONObject data = new JSONObject().put("contractId", contractId).put("contractName", "قرارداد " + contractId);
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data.toString()).toString());
        });
        // params: the event code; answers the one running festival
        server.route("/festival/getAll", req -> {
            JSONArray festivals = new JSONArray().put(new JSONObject()
                    .put("name", "جشنواره").put("description", "جشنواره امتیاز").put("photoAddress", "")
                    .put("redirectAddress", server.baseUrl() + "festival/page").put("createdDate", "1700000000000")
                    .put("fromDate", "1700000000000").put("toDate", "1800000000000").put("buttonName", "شرکت")
                    .put("colorCode", "null").put("sendAuthInfo", "false").put("showGift", "false").put("id", "F1"));
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", festivals.toString()).toString());
        });
        // params: channel id, type, profile guid, session id, locale; the stream platform's keep-alive
        server.route("/aio/ping", req -> StubServer.Response.json(envelope(false, "")));
        // params: cellphone; answers the city card charges the user bought and has not yet put on the card
        server.route("/cardCharger/chargeList", req -> {
            JSONObject charge = new JSONObject().put("id", "CH1").put("purchaseIdentifier", "500000").put("amount", "500000")
                    .put("purchaseChargeDate", "1700000000000").put("purchaseHistoryState", "PURCHASED")
                    .put("purchaseHistory", new JSONObject().put("ordinal", "1").put("value", "PURCHASED").put("purchaseState", "NEW").toString());
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", new JSONArray().put(charge).toString()).toString());
        });
        // params: national code, cellphone, captcha code, step, captcha text
        server.route("/mehr/broker/register", req -> {
            JSONArray p = params(req);
            Object captcha = server.store.get("saham.captcha." + p.optString(2));
            boolean ok = captcha != null && captcha.equals(p.optString(4));
            if (ok) server.store.put(SAHAM_REGISTRATION + p.optString(0), p.optString(1));
            return StubServer.Response.json(envelope(!ok, ok ? "کد تایید ارسال شد." : "کد امنیتی صحیح نیست."));
        });
        // params: service type (the cellphone); a captcha image and its code, whose text is kept for the register call
        server.route("/mehr/broker/getCaptcha", req -> {
            String code = "C" + (server.store.size() + 1);
            server.store.put("saham.captcha." + code, "12345");
            JSONObject data = new JSONObject().put("captchaByteData", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==").put("code", code);
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data.toString()).toString());
        });
        // body {"userName"}: the user's wallet accounts; the numbers are kept for the barcode call
        server.route("/tara/wallet/account", req -> {
            String user = new JSONObject(req.body).optString("userName");
            String number = "7" + user.substring(Math.max(0, user.length() - 6));
            server.store.put("tara.account." + number, user);
            JSONObject account = new JSONObject().put("accountNumber", number).put("secretKey", "JBSWY3DPEHPK3PXP")
                    .put("accountTitle", "کیف پول").put("groupCode", "G1").put("balance", 150000);
            JSONObject data = new JSONObject().put("accounts", new JSONArray().put(account));
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data).toString());
        });
        // body {"userName", "accountNumber"}: a payment barcode for one of the user's accounts, else a 400
        server.route("/tara/wallet/barcode", req -> {
            JSONObject body = new JSONObject(req.body);
            String number = body.optString("accountNumber");
            if (!body.optString("userName").equals(server.store.get("tara.account." + number)))
                return StubServer.Response.error(400, envelope(true, "حساب یافت نشد."));
            JSONObject data = new JSONObject().put("barcode", "12" + number + "345678");
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data).toString());
        });
        // body {"userName", "groupCode", "page", "accessType"}: one page (of two) of the group's acceptors
        server.route("/tara/wallet/acceptors", req -> {
            JSONObject body = new JSONObject(req.body);
            int page = body.optInt("page");
            JSONObject merchant = new JSONObject().put("title", "فروشگاه " + body.optString("groupCode") + "-" + page)
                    .put("address", "تهران").put("accessibleType", body.optString("accessType", "local")).put("icon", "");
            JSONObject data = new JSONObject().put("clubMerchantObjectList", new JSONArray().put(merchant))
                    .put("totalPages", 2).put("totalElements", 2);
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data).toString());
        });

        // The Mashhad metro QR tickets a user bought, in the older list form: params [cellphone, page, size]; read from
        // "qrMetroMashhad:" and the cellphone (each {id, serial, qrCode, expiryDate, createdAt}), answered as a flat list
        // of five entries per ticket, the page asked for.
        server.route("/mashhad/qr/metro/tickets", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            @SuppressWarnings("unchecked")
            java.util.List<JSONObject> tickets = (java.util.List<JSONObject>) server.store.getOrDefault("qrMetroMashhad:" + params.optString(0), new java.util.ArrayList<JSONObject>());
            int size = Integer.parseInt(params.optString(2, "20"));
            int from = Integer.parseInt(params.optString(1, "0")) * size;
            JSONArray data = new JSONArray();
            for (int t = from; t < Math.min(tickets.size(), from + size); t++) {
                JSONObject q = tickets.get(t);
                data.put(q.optString("id")).put(q.optString("serial")).put(q.optString("qrCode")).put(q.optString("expiryDate")).put(q.optString("createdAt"));
            }
            return StubServer.Response.json(new JSONObject().put("code", "0").put("hasError", false).put("message", "OK").put("data", data).toString());
        });
    }
}
