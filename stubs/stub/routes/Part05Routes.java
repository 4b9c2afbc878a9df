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
        // The third-party offers (car and motorcycle): one offer, priced from the coverage chosen (the last param).
        StubServer.Handler offers = req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            int coverage = Integer.parseInt(params.getString(params.length() - 1));
            String price = String.valueOf(1000000 + 100000 * coverage);
            JSONObject inquiry = new JSONObject().put("UniqueId", "tp-" + coverage)
                    .put("Details", new JSONObject().put("PenaltyDayCount", "0").put("CoverageId", String.valueOf(coverage))
                            .put("DelayPenalty", "0").put("Description", ""))
                    .put("MoreDetails", "پوشش مالی\nپوشش جانی").put("HasInstallments", "false").put("Title", "شخص ثالث")
                    .put("SubTitle", "").put("Duration", "یک ساله").put("DurationId", "1").put("CompanyId", "3").put("Hint", "")
                    .put("CashPrice", new JSONObject().put("FirstAmount", price).put("FinalAmount", price).put("Hint", ""));
            JSONObject company = new JSONObject().put("Id", "3").put("Title", "بیمه").put("LogoURL", "").put("PrivateConditions", "")
                    .put("FinancialStrength", "4").put("HasOnlineIssue", "true").put("FinancialDetails", "")
                    .put("CompensationBranchCount", "12").put("CorporateLogoURL", "").put("CorporateName", "")
                    .put("FastDelivery", "false").put("Tag", "").put("Notice", "");
            return StubServer.Response.json(ok(new JSONObject().put("Inquiries", new JSONArray().put(inquiry))
                    .put("Coverages", new JSONArray().put(new JSONObject().put("Id", String.valueOf(coverage)).put("Title", "پایه")))
                    .put("Companies", new JSONArray().put(company))
                    .put("Durations", new JSONArray().put(new JSONObject().put("Id", "1").put("Title", "یک ساله")))));
        };
        server.route("/insurance/third-party/inquiry", offers);
        // The bimeh main screen's requests: the activation code sent for the user (kept under "bimeh:activation"),
        // and the device's insurance QR code.
        server.route("/bimeh/activation-code", req -> {
            JSONObject body = new JSONObject(req.body);
            server.store.put("bimeh:activation", body.getString("userId") + ":" + body.getString("activation"));
            return StubServer.Response.json(ok(null));
        });
        // The bimeh registration and activation: every user is accepted; the registered phones are kept under
        // "bimeh:registered".
        server.route("/bimeh/register", req -> {
            server.store.put("bimeh:registered", new JSONObject(req.body).getString("mobile"));
            return StubServer.Response.json(ok(null));
        });
        server.route("/bimeh/activation", req -> StubServer.Response.json(ok(null)));
        server.route("/bimeh/insurance-qr", req ->
                StubServer.Response.json(ok(new JSONObject().put("qr", "bimeh-" + new JSONObject(req.body).getString("ecuId")))));
        // The motorcycle offers: the same answer, its Duration in days (the motorcycle plans screen reads it as a number).
        server.route("/insurance/third-party-motor/inquiry", req ->
                StubServer.Response.json(offers.handle(req).body.replace("\"Duration\":\"یک ساله\"", "\"Duration\":\"365\"")));
        // The corona offers for a birth date (the one param, yyyy/mm/dd; another form is refused): one offer, priced by the age in 1403, with the
        // three more-details that the offer lists; Duration, DurationId and CompanyId are numbers, as the screens read them.
        server.route("/insurance/corona/inquiry", req -> {
            String birthDate = new JSONObject(req.body).getJSONArray("params").getString(0);
            if (!birthDate.matches("\\d{4}/\\d{2}/\\d{2}")) {
                return StubServer.Response.json(new JSONObject().put("code", "400").put("hasError", true)
                        .put("message", "تاریخ تولد نامعتبر است").toString());
            }
            int age = 1403 - Integer.parseInt(birthDate.substring(0, 4));
            String price = String.valueOf(500000 + 10000 * age);
            JSONArray offerDetails = new JSONArray(), moreDetails = new JSONArray();
            for (int id = 1; id <= 3; id++) {
                offerDetails.put(new JSONObject().put("Id", String.valueOf(id)).put("Value", id * 10 + " میلیون"));
                moreDetails.put(new JSONObject().put("Id", String.valueOf(id)).put("Title", "پوشش " + id).put("Description", "شرح پوشش " + id));
            }
            JSONObject inquiry = new JSONObject().put("UniqueId", "corona-" + age).put("HasInstallments", "false")
                    .put("Title", "بیمه کرونا").put("Duration", "365").put("DurationId", "1").put("CompanyId", "3")
                    .put("CashPrice", new JSONObject().put("FirstAmount", price).put("FinalAmount", price))
                    .put("Details", new JSONObject().put("Description", "سن " + age)).put("MoreDetails", offerDetails);
            JSONObject company = new JSONObject().put("Id", "3").put("Title", "بیمه").put("LogoURL", "").put("PrivateConditions", "")
                    .put("FinancialStrength", "4").put("HasOnlineIssue", "true").put("CompensationBranchCount", "12");
            return StubServer.Response.json(ok(new JSONObject().put("Inquiries", new JSONArray().put(inquiry))
                    .put("Companies", new JSONArray().put(company))
                    .put("Durations", new JSONArray().put(new JSONObject().put("Id", "1").put("Title", "یک ساله")))
                    .put("MoreDetails", moreDetails)));
        });
        // The bimeh main screen's merchants (walletApi/api/v2/app/sos/merchants): those kept under "bimeh:merchants", a JSON
        // array of {id, name, logo, shops: [{id, name, address}]}; two merchants until the store holds others.
        server.route("/walletApi/api/v2/app/sos/merchants", req -> StubServer.Response.json(ok(new JSONArray(
                (String) server.store.computeIfAbsent("bimeh:merchants", k -> "[{\"id\":\"1\",\"name\":\"Shahrvand\",\"logo\":null,"
                        + "\"shops\":[{\"id\":\"11\",\"name\":\"Shahrvand Beheshti\",\"address\":\"Tehran\"},"
                        + "{\"id\":\"12\",\"name\":\"Shahrvand Ekbatan\",\"address\":\"Tehran\"}]},"
                        + "{\"id\":\"2\",\"name\":\"Refah\",\"logo\":null,\"shops\":[{\"id\":\"21\",\"name\":\"Refah Azadi\",\"address\":\"Karaj\"}]}]")))));
    }
}
