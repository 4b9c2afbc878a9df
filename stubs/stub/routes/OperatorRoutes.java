// Stand-in for the bank's server calls of operators and top-ups (airtime charge, internet packages, the
// mobile-charge card's charge list and history): each answers in the server's envelope {"code", "hasError", "message",
// "data"} that the app's parsers read, built from the request's "params", and keeps in server.store what a later call
// reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

public class OperatorRoutes implements StubServer.Routes {

    static String ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", "0").put("hasError", false).put("message", "OK");
        if (data != null) o.put("data", data);
        return o.toString();
    }

    static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("hasError", true).put("message", message).toString();
    }

    /** The charges bought for a cellphone number (wallet/pay, PaymentRoutes), stored under "charge:" and the number. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> charges(StubServer server, String cellphone) {
        return (List<JSONObject>) server.store.computeIfAbsent("charge:" + cellphone, k -> new ArrayList<JSONObject>());
    }

    /** A charge as the server lists it: id, purchase id, amount, date, state and its purchase history. */
    public static JSONObject charge(String id, String amount, String date) throws Exception {
        return new JSONObject().put("id", id).put("purchaseIdentifier", "P-" + id).put("amount", amount)
                .put("purchaseChargeDate", date).put("purchaseHistoryState", "DONE")
                .put("purchaseHistory", new JSONObject().put("ordinal", "1").put("value", amount).put("purchaseState", "SUCCESS"));
    }

    @Override
    public void register(StubServer server) {
        // The card's charges and their history: params [cellphone number].
        StubServer.Handler list = req -> {
            String cellphone = new JSONObject(req.body).getJSONArray("params").optString(0, "");
            if (cellphone.isEmpty() || "null".equals(cellphone)) {
                return StubServer.Response.json(error("not_found_user", "کاربر یافت نشد"));
            }
            return StubServer.Response.json(ok(new JSONArray(charges(server, cellphone))));
        };
        server.route("/cardCharger/chargeList", list);
        server.route("/cardCharger/chargeHistoryList", list);

        // The internet packages of an operator: params [cellphone, operator, SIM type, duration], the operator as its
        // priority in operatorData's OperatorName and the duration by its name in OperatorPackageDuration. Packages of 1
        // and 2 gigabytes for that duration's days (0 for an hour's), their traffic in megabytes, 9% tax on the price.
        server.route("/operatorCharge/packageInfo", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONObject operator = null, duration = null;
            JSONArray operators = operatorData(server).getJSONArray("OperatorName"), durations = operatorData(server).getJSONArray("OperatorPackageDuration");
            for (int i = 0; i < operators.length(); i++) if (operators.getJSONObject(i).getString("priority").equals(params.optString(1))) operator = operators.getJSONObject(i);
            for (int i = 0; i < durations.length(); i++) if (durations.getJSONObject(i).getString("name").equals(params.optString(3))) duration = durations.getJSONObject(i);
            if (operator == null || duration == null) return StubServer.Response.json(error("not_found_package", "بسته ای یافت نشد"));
            int days = new int[]{0, 1, 7, 30, 365}[duration.getInt("priority") - 1];
            JSONArray packages = new JSONArray();
            for (int gb = 1; gb <= 2; gb++) {
                long price = gb * (50000L + 1000L * days);
                packages.put(new JSONObject().put("description", "بسته " + gb + " گیگابایتی " + duration.getString("value") + " " + operator.getString("value"))
                        .put("price", String.valueOf(price)).put("priceWithTax", String.valueOf(price * 109 / 100))
                        .put("duration", String.valueOf(days)).put("nightTraffic", "0")
                        .put("productCode", operator.getString("name") + "-" + duration.getString("name") + "-" + gb).put("traffic", String.valueOf(gb * 1024)));
            }
            return StubServer.Response.json(ok(packages));
        });

        // The operators, SIM types, package durations and charge types the server sells: params [cellphone, is mobile].
        server.route("/operatorCharge/getOperatorData", req -> {
            String cellphone = new JSONObject(req.body).getJSONArray("params").optString(0, "");
            if (cellphone.isEmpty() || "null".equals(cellphone)) {
                return StubServer.Response.json(error("not_found_user", "کاربر یافت نشد"));
            }
            return StubServer.Response.json(ok(operatorData(server)));
        });

        // A merchant's product, the one asked for: in the arrays (WebServiceRequestAPI.productList: params [user, category,
        // size, force], arrays [[product id]]) or at place 2 (params [token, issuer, product id, offset, size]). It is the
        // service of the stand-in's menus (StartRoutes.services) whose product ids hold it, by its name, at the price
        // its description gives ("price=<rials>") or else at the price the user types; an id no service has is refused.
        server.route("/getProductList", req -> {
            JSONObject body = new JSONObject(req.body);
            JSONArray asked = body.optJSONArray("arrays") == null ? null : body.getJSONArray("arrays").optJSONArray(0);
            String id = asked != null && asked.length() > 0 ? asked.optString(0) : body.getJSONArray("params").optString(2, "");
            JSONObject service = id.isEmpty() || id.equals("0") ? null : serviceSelling(new JSONArray(StartRoutes.services(server.baseUrl())), id);
            if (service == null) return StubServer.Response.json(error("not_found_product", "محصولی با این کد یافت نشد"));
            JSONArray products = new JSONArray();
            if (service != null) {
                java.util.regex.Matcher price = java.util.regex.Pattern.compile("price=(\\d+)").matcher(service.optString("description"));
                boolean fixed = price.find();
                products.put(new JSONObject().put("entityId", id).put("price", fixed ? price.group(1) : "0").put("name", service.getString("name"))
                        .put("business", new JSONObject().put("name", "mancard")).put("allowUserPrice", String.valueOf(!fixed)));
            }
            return StubServer.Response.json(ok(new JSONObject().put("products", products.toString()).put("count", String.valueOf(products.length()))));
        });

        // Blocks the chosen Irancell number for the buyer and sends an OTP to the buyer's phone: params [cellphone,
        // request id, blocked number, OTP phone, national code, full name, email, invoice id]. The OTP sent is kept
        // under "irancell:otp:" and the OTP phone, the request under "irancellBlocked:" and the number (its offer is charged).
        server.route("/operatorSimCard/irancell/blockAndOTP", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String otpMsisdn = params.optString(3, "");
            if (!otpMsisdn.startsWith("09") || params.optString(2, "").isEmpty()) {
                return StubServer.Response.json(error("invalid_msisdn", "شماره نامعتبر است"));
            }
            server.store.put("irancellBlocked:" + params.optString(2), params.optString(1));
            server.store.put("irancell:otp:" + otpMsisdn, String.valueOf(10000 + java.util.concurrent.ThreadLocalRandom.current().nextInt(90000)));
            return StubServer.Response.json(ok(null));
        });

        // Checks the OTP the buyer typed: params [cellphone, request id, OTP phone, OTP, full name, email, invoice id].
        server.route("/operatorSimCard/irancell/verifyOTP", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object sent = server.store.get("irancell:otp:" + params.optString(2, ""));
            if (sent == null || !sent.equals(params.optString(3, ""))) {
                return StubServer.Response.json(error("invalid_otp", "کد وارد شده صحیح نیست"));
            }
            return StubServer.Response.json(ok(new JSONObject().put("result_code", "0").put("result_message", "OK")));
        });

        // The user's credits (gifts) a payment may use, listed before the payment screen opens: the ones stored under
        // "credits", none by default.
        server.route("/credit/list", req -> {
            Object credits = server.store.getOrDefault("credits", new ArrayList<JSONObject>());
            return StubServer.Response.json(ok(new JSONArray((List<?>) credits)));
        });

        // The charge app's account calls answer with a result code: 100 done, 101 wrong user, password or code.
        // Passwords are kept under "chargeUser:" and the username, the activation code sent under "chargeCode:".
        // Login: params [username, password]; a known user gets an activation code (100).
        server.route("/charge/login", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String username = params.optString(0, "");
            if (!params.optString(1, "").equals(server.store.get("chargeUser:" + username))) {
                return StubServer.Response.json(chargeCode("101"));
            }
            server.store.put("chargeCode:" + username, "123456");
            return StubServer.Response.json(chargeCode("100"));
        });
        // Activation: params [username, code].
        server.route("/charge/activate", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object sent = server.store.get("chargeCode:" + params.optString(0, ""));
            return StubServer.Response.json(chargeCode(sent != null && sent.equals(params.optString(1, "")) ? "100" : "101"));
        });
        // Password reset: params [username, password]; an 11-digit number starting with 0 gets the new password.
        server.route("/charge/resetPassword", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String username = params.optString(0, "");
            if (!username.matches("0\\d{10}")) return StubServer.Response.json(chargeCode("101"));
            server.store.put("chargeUser:" + username, params.optString(1, ""));
            return StubServer.Response.json(chargeCode("100"));
        });
        // The messages waiting for a cellphone number: params [cellphone]; those stored by chargeMessages, none by default.
        server.route("/charge/messages", req -> {
            String cellphone = new JSONObject(req.body).getJSONArray("params").optString(0, "");
            return StubServer.Response.json(ok(new JSONArray(chargeMessages(server, cellphone))));
        });

        // The Fennolin payment's uuid and signature: GET .../getUuidAndSign/merchant/terminal/cellphone/amount/app.
        // Answers {"uuid", "errCode" (null when all is well), "sign"}; the amount is kept under "mpg:" and the uuid.
        server.route("/mpgRequest/getUuidAndSign/*", req -> {
            String[] p = req.path.split("/");
            String amount = p.length > 6 ? p[6] : "";
            if (!amount.matches("[1-9]\\d*")) {
                return StubServer.Response.json(new JSONObject().put("uuid", JSONObject.NULL).put("errCode", "1").toString());
            }
            String uuid = java.util.UUID.randomUUID().toString();
            server.store.put("mpg:" + uuid, amount);
            return StubServer.Response.json(new JSONObject().put("uuid", uuid).put("errCode", JSONObject.NULL)
                    .put("sign", "SIGN-" + uuid).toString());
        });
        // The payment's check: GET .../verify/merchant/terminal/reference/uuid/amount/result/cellphone/date/app; the
        // uuid back with a null errCode when the uuid was issued for that amount and the result is 0.
        server.route("/mpgRequest/verify/*", req -> {
            String[] p = req.path.split("/");
            String uuid = p.length > 6 ? p[6] : "";
            boolean paid = p.length > 8 && p[7].equals(server.store.get("mpg:" + uuid)) && "0".equals(p[8]);
            return StubServer.Response.json(paid
                    ? new JSONObject().put("uuid", uuid).put("errCode", JSONObject.NULL).toString()
                    : new JSONObject().put("uuid", JSONObject.NULL).put("errCode", "2").toString());
        });

        // --- The other calls of the operator screens ---
        // The Irancell SIM cards: getSimCategory (params: user) the SIM types one may buy; getSimDetails (params: user,
        // SIM type) the offers of that type; getAll (params: user) the SIM cards the user bought ("irancellSims:<user>", a
        // JSONArray of {msisdn, requestRawData, simDetailRawData} as the parser reads them, kept by wallet/payIrancellSim
        // through simBought), none by default.
        server.route("/operatorSimCard/irancell/getSimCategory", req -> StubServer.Response.json(ok(table(SIM_TYPES))));
        server.route("/operatorSimCard/irancell/getSimDetails", req -> {
            String type = new JSONObject(req.body).getJSONArray("params").optString(1);
            int index = -1;
            for (int i = 0; i < SIM_TYPES.length; i++) if (SIM_TYPES[i][0].equals(type) || String.valueOf(i + 1).equals(type)) index = i;
            if (index < 0) return StubServer.Response.json(error("not_found_sim_type", "نوع سیم کارت یافت نشد"));
            return StubServer.Response.json(ok(simOffers(index)));
        });
        server.route("/operatorSimCard/irancell/getAll", req -> {
            String user = new JSONObject(req.body).getJSONArray("params").optString(0);
            if (user.isEmpty()) return StubServer.Response.json(error("not_found_user", "کاربر یافت نشد"));
            return StubServer.Response.json(ok(server.store.getOrDefault("irancellSims:" + user, new JSONArray())));
        });
        // metroMashhad/buyQR (User's form: access token, from station, to station, their names, count): QR tickets of the
        // Mashhad metro bought from the wallet of the token's user (the refresh token kept with it names him), 60000 rials
        // a ticket and 10000 more a station passed; kept under "mashhadQr:<user>". A count of zero is refused, too little
        // credit is 12.
        server.route("/metroMashhad/buyQR", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String token = params.optString(0);
            Object user = token.startsWith("A-") ? server.store.get("refresh:R-" + token.substring(2)) : null;
            if (user == null) return StubServer.Response.json(error("21", "not_active_token"));
            int count = params.optInt(5, 0);
            long stations = Math.abs(params.optLong(2, 0) - params.optLong(1, 0));
            if (count <= 0) return StubServer.Response.json(error("400", "تعداد بلیت نامعتبر است"));
            long amount = count * (60000 + 10000 * stations);
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < amount) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - amount);
            String tracking = String.valueOf(100000 + Math.abs((user + params.toString() + System.nanoTime()).hashCode()) % 900000);
            PaymentRoutes.payments(server, String.valueOf(user)).add("/metroMashhad/buyQR " + amount + " " + tracking);
            PaymentRoutes.accountEntry(server, String.valueOf(user), -amount, "سند خرید کالا - خرید بلیت قطار شهری مشهد", tracking);
            @SuppressWarnings("unchecked")
            List<JSONObject> tickets = (List<JSONObject>) server.store.computeIfAbsent("mashhadQr:" + user, k -> new ArrayList<JSONObject>());
            JSONArray codes = new JSONArray();
            for (int i = 0; i < count; i++) {
                JSONObject ticket = new JSONObject().put("qr", "MQR-" + tracking + "-" + (i + 1)).put("from", params.optString(4)).put("to", params.optString(3));
                tickets.add(ticket);
                codes.put(ticket);
            }
            return StubServer.Response.json(ok(new JSONObject().put("trackingCode", tracking).put("amount", String.valueOf(amount)).put("tickets", codes)));
        });
    }

    /**
     * The server's operator tables, kept under "operatorData": the groups OperatorName, OperatorSimType,
     * OperatorPackageDuration and OperatorChargeType, each a list of {name, code, priority, value}.
     */
    public static JSONObject operatorData(StubServer server) {
        return (JSONObject) server.store.computeIfAbsent("operatorData", k -> {
            try {
                return new JSONObject()
                        .put("OperatorName", table(new String[][]{{"MCI", "همراه اول"}, {"MTN", "ایرانسل"},
                                {"RIGHTEL", "رایتل"}, {"SHATEL", "شاتل موبایل"}, {"TDD", "TD-LTE"}, {"FENNOLIN", "فنولین"}}))
                        .put("OperatorSimType", table(new String[][]{{"SIM_TYPE_ALL", "همه"},
                                {"SIM_TYPE_PRE_PAID", "اعتباری"}, {"SIM_TYPE_POST_PAID", "دائمی"}}))
                        .put("OperatorPackageDuration", table(new String[][]{{"HOURLY", "ساعتی"}, {"DAILY", "روزانه"},
                                {"WEEKLY", "هفتگی"}, {"MONTHLY", "ماهانه"}, {"YEARLY", "سالانه"}}))
                        .put("OperatorChargeType", table(new String[][]{{"NORMAL", "معمولی"}, {"INCREDIBLE", "شگفت انگیز"}}));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The service among these (and their children) whose product ids ("id" or "key=id,...") hold the id, or null. */
    static JSONObject serviceSelling(JSONArray services, String id) {
        for (int i = 0; services != null && i < services.length(); i++) {
            JSONObject service = services.optJSONObject(i);
            for (String sold : service.optString("productId").split(",")) if (sold.substring(sold.indexOf('=') + 1).equals(id)) return service;
            JSONObject child = serviceSelling(service.optJSONArray("childs"), id);
            if (child != null) return child;
        }
        return null;
    }

    /** Rows {name, code, priority, value} for the given names and labels, numbered from 1 in the given order. */
    static JSONArray table(String[][] rows) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length; i++) {
            out.put(new JSONObject().put("name", rows[i][0]).put("code", String.valueOf(i + 1))
                    .put("priority", String.valueOf(i + 1)).put("value", rows[i][1]));
        }
        return out;
    }

    /** The offers of the SIM type at an index of SIM_TYPES, each with its id ((index + 1) * 10 + 1 or 2) and prices in rials. */
    static JSONArray simOffers(int index) throws Exception {
        JSONArray offers = new JSONArray();
        for (int credit = 1; credit <= 2; credit++) {
            long price = 500000L * (index + 1), simCredit = 100000L * credit, delivery = 150000;
            offers.put(new JSONObject().put("id", String.valueOf((index + 1) * 10 + credit)).put("simType", SIM_TYPES[index][0]).put("category", SIM_TYPES[index][1])
                    .put("upcName", "UPC-" + SIM_TYPES[index][0] + "-" + credit).put("offerDescription", "سیم کارت " + SIM_TYPES[index][1] + " با " + simCredit + " ریال اعتبار")
                    .put("offerTitleFa", "بسته " + credit).put("extraOffer", "").put("simCredit", String.valueOf(simCredit)).put("offerPrice", String.valueOf(price))
                    .put("deliveryPrice", String.valueOf(delivery)).put("totalPrice", String.valueOf(price + simCredit + delivery)));
        }
        return offers;
    }

    /**
     * Keeps the SIM a user bought (wallet/payIrancellSim: params [cellphone, _, the number bought, ..., first name at 7,
     * last name at 8, ...]) among his SIM cards, with the buyer's name and the offer its number was reserved for (the
     * payment is refused without one).
     */
    static void simBought(StubServer server, String user, JSONArray params) throws Exception {
        JSONObject buyer = new JSONObject().put("first_name", params.optString(7)).put("last_name", params.optString(8));
        JSONObject offer = ConfigAndListRoutes.simOffer(server, params.optString(2));
        synchronized (server.store) {
            JSONArray sims = (JSONArray) server.store.getOrDefault("irancellSims:" + user, new JSONArray());
            server.store.put("irancellSims:" + user, sims.put(new JSONObject().put("msisdn", params.optString(2))
                    .put("requestRawData", new JSONObject().put("subscriber_information", buyer).toString())
                    .put("simDetailRawData", offer.toString())));
        }
    }

    /** The Irancell SIM types: name, label. */
    static final String[][] SIM_TYPES = {{"NORMAL", "عادی"}, {"SILVER", "نقره ای"}, {"GOLD", "طلایی"}};

    static String chargeCode(String code) throws Exception {
        return new JSONObject().put("code", code).put("hasError", !"100".equals(code)).put("message", "").toString();
    }

    /** The messages waiting for a cellphone number ({"msg", "url"}), stored under "chargeMessages:" and the number. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> chargeMessages(StubServer server, String cellphone) {
        return (List<JSONObject>) server.store.computeIfAbsent("chargeMessages:" + cellphone, k -> new ArrayList<JSONObject>());
    }
}
