// Stand-in for the bank's server calls of part 05 (insurance): each answers in the server's envelope {"code",
// "hasError", "message", "data"} that ParseResponseAPI reads, built from the request, and keeps in server.store what a
// later call reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

public class Part05Routes implements StubServer.Routes {

    static String ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", "0").put("hasError", false).put("message", "OK");
        if (data != null) o.put("data", data);
        return o.toString();
    }

    /** The insurances bought by the user, stored under "insurance:purchases" (pended ones under "insurance:pended"). */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> purchases(StubServer server, boolean pended) {
        return (List<JSONObject>) server.store.computeIfAbsent(pended ? "insurance:pended" : "insurance:purchases",
                k -> new ArrayList<JSONObject>());
    }

    /** A purchase as the server lists it: the thirteen fields the app reads. */
    public static JSONObject purchase(int requestId, String fullName, String type, int amount) throws Exception {
        return new JSONObject().put("HasPolicyFile", "false").put("PaymentAmount", String.valueOf(amount))
                .put("InsuranceRequestId", String.valueOf(requestId)).put("FullName", fullName)
                .put("InsuranceTypeName", type).put("RequestStatus", "paid").put("CompanyName", "بیمه")
                .put("PayableAmount", String.valueOf(amount)).put("DurationTitle", "یک ساله").put("CompanyUrl", "")
                .put("CreateDate", "1403/01/01").put("BuyDate", "1403/01/01").put("StatusCategoryLatinName", "Paid");
    }

    @Override
    public void register(StubServer server) {
        // The user's insurances and the purchases not finished: no params.
        server.route("/insurance/user/purchase", req ->
                StubServer.Response.json(ok(new JSONObject().put("Purchases", new JSONArray(purchases(server, false))))));
        server.route("/insurance/user/pended-purchase", req ->
                StubServer.Response.json(ok(new JSONObject().put("PendedPurchases", new JSONArray(purchases(server, true))))));
    }
}
