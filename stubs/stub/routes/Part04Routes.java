// Stand-in for the bank's server calls of part 04 (bills, tolls and tickets): each answers in the server's envelope
// {"code", "hasError", "message", "data"} that the app parses, built from the request's "params" and "arrays", and keeps
// in server.store what a later call reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

public class Part04Routes implements StubServer.Routes {

    static String ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", "0").put("hasError", false).put("message", "OK");
        if (data != null) o.put("data", data);
        return o.toString();
    }

    static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("hasError", true).put("message", message).toString();
    }

    /** The freeway toll payments of a plate, stored under "fantoll:" and the plate's four parts. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> fanTollPayments(StubServer server, String plate) {
        return (List<JSONObject>) server.store.computeIfAbsent("fantoll:" + plate, k -> new ArrayList<JSONObject>());
    }

    @Override
    public void register(StubServer server) {
        // The toll payments of one vehicle: params [token], arrays [[plate parts]].
        server.route("/fantoll/reportPay", req -> {
            JSONObject body = new JSONObject(req.body);
            JSONArray plate = body.getJSONArray("arrays").optJSONArray(0);
            StringBuilder key = new StringBuilder();
            for (int i = 0; plate != null && i < plate.length(); i++) {
                String part = plate.optString(i, "").trim();
                if (part.isEmpty() || "null".equals(part)) {
                    return StubServer.Response.json(error("400", "پلاک خودرو کامل نیست"));
                }
                key.append(part).append('-');
            }
            if (key.length() == 0) {
                return StubServer.Response.json(error("400", "پلاک خودرو کامل نیست"));
            }
            List<JSONObject> payments = fanTollPayments(server, key.toString());
            if (payments.isEmpty()) {
                return StubServer.Response.json(ok(null));
            }
            return StubServer.Response.json(ok(new JSONArray(payments)));
        });

        // The charge vouchers bought for a metro card: params [token, page, size, card number].
        server.route("/tosanSoha/gateCharge/userVoucher/list", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            int page = Integer.parseInt(params.getString(1));
            int size = Integer.parseInt(params.getString(2));
            String card = params.getString(3);
            @SuppressWarnings("unchecked")
            List<JSONObject> vouchers = (List<JSONObject>) server.store.getOrDefault("vouchers:" + card, new ArrayList<JSONObject>());
            JSONArray items = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(vouchers.size(), page * size); i++) {
                items.put(vouchers.get(i));
            }
            int pages = (vouchers.size() + size - 1) / size;
            return StubServer.Response.json(ok(new JSONObject().put("pageIndex", page).put("pageSize", size)
                    .put("totalCount", vouchers.size()).put("totalPages", pages).put("indexFrom", 1)
                    .put("hasPreviousPage", page > 1).put("hasNextPage", page < pages).put("items", items)));
        });
            // The past payments of an electric bill: params [cellphone, bill id, scope]; the bill's payments are kept
        // under "electricPayments:" and the bill id, each {chanel_type, payment_amt, payment_date, bank_code, ref_code}.
        server.route("/eBill/getPaymentData", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String billId = params.optString(1).trim();
            if (billId.isEmpty()) {
                return StubServer.Response.json(error("400", "شناسه قبض وارد نشده است"));
            }
            Object payments = server.store.get("electricPayments:" + billId);
            if (!(payments instanceof List) || ((List<?>) payments).isEmpty()) {
                return StubServer.Response.json(ok(null));
            }
            return StubServer.Response.json(ok(new JSONObject().put("data", new JSONArray((List<?>) payments))));
        });
    }
}
