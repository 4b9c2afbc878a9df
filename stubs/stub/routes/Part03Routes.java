// Stand-in for the bank's server calls of part 03 (payments, cards, cash-out, reports, credit): each answers in the
// server's envelope {"code", "hasError", "message", "data"} that the app parses, built from the request's "params",
// and keeps in server.store what a later call reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubServer;

public class Part03Routes implements StubServer.Routes {

    static String ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", "0").put("hasError", false).put("message", "OK");
        if (data != null) o.put("data", data);
        return o.toString();
    }

    static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("hasError", true).put("message", message).toString();
    }

    /** The gift codes the server knows, code to amount in rials; a code is used once. */
    @SuppressWarnings("unchecked")
    public static Map<String, Long> giftCodes(StubServer server) {
        return (Map<String, Long>) server.store.computeIfAbsent("giftCodes", k -> new ConcurrentHashMap<String, Long>());
    }

    @Override
    public void register(StubServer server) {
        // A gift code entered by the user: params [cellphone, code].
        server.route("/increaseBalance/assign", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0);
            String code = params.optString(1).trim();
            Long amount = giftCodes(server).remove(code);
            if (amount == null) {
                return StubServer.Response.json(error("404", "کد هدیه معتبر نیست"));
            }
            server.store.merge("credit:" + user, amount, (a, b) -> (Long) a + (Long) b);
            return StubServer.Response.json(ok(new JSONObject().put("amount", amount).put("delay", 0).put("contentUrl", "")));
        });
        // A direct debit's confirmation code sent by SMS: params [cellphone]; the code is kept for the check below.
        server.route("/directDebit/issueWithdrawRuleByPlanWithSign", req -> {
            String user = new JSONObject(req.body).getJSONArray("params").optString(0);
            String code = String.format("%05d", Math.abs((user + System.nanoTime()).hashCode()) % 100000);
            server.store.put("directDebitOtp:" + user, code);
            return StubServer.Response.json(ok(null));
        });
        // The code the user typed: params [cellphone, code]; right only if it is the one last sent.
        server.route("/directDebit/verifyWithdrawRule", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object sent = server.store.get("directDebitOtp:" + params.optString(0));
            if (sent == null || !sent.equals(params.optString(1).trim())) {
                return StubServer.Response.json(error("400", "کد تایید صحیح نیست"));
            }
            server.store.remove("directDebitOtp:" + params.optString(0));
            server.store.put("directDebitActive:" + params.optString(0), true);
            return StubServer.Response.json(ok(null));
        });
    }
}
