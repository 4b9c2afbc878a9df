// Stand-in for the bank's server calls of bills, tolls and tickets: each answers in the server's envelope
// {"code", "hasError", "message", "data"} that the app parses, built from the request's "params" and "arrays", and keeps
// in server.store what a later call reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

public class BillRoutes implements StubServer.Routes {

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


    /**
     * The check digit of a bill's or payment's digits as the bill id scheme gives it: the digits from the right times
     * 2, 3, 4, 5, 6, 7, 2, 3 ..., their sum modulo 11; a remainder of 0 or 1 gives 0, any other r gives 11 - r.
     */
    public static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) sum += (digits.charAt(digits.length() - 1 - i) - '0') * (2 + i % 6);
        int r = sum % 11;
        return r < 2 ? 0 : 11 - r;
    }

    /** A bill id: 6 to 13 digits whose last is the check digit of the rest (the one before it is the service type). */
    public static boolean validBillId(String billId) {
        return billId.matches("\\d{6,13}") && checkDigit(billId.substring(0, billId.length() - 1)) == billId.charAt(billId.length() - 1) - '0';
    }

    /**
     * The amount in rials of a bill's payment id, or 0 when the payment id does not belong to the bill. A payment id is
     * the amount in thousands of rials, the year's last digit, the period (two digits), the check digit of those and
     * the check digit of the bill id followed by all of them.
     */
    public static long billAmount(String billId, String paymentId) {
        if (!validBillId(billId) || !paymentId.matches("\\d{6,13}")) return 0;
        String body = paymentId.substring(0, paymentId.length() - 2);
        if (checkDigit(body) != paymentId.charAt(paymentId.length() - 2) - '0') return 0;
        if (checkDigit(billId + paymentId.substring(0, paymentId.length() - 1)) != paymentId.charAt(paymentId.length() - 1) - '0') return 0;
        return Long.parseLong(paymentId.substring(0, paymentId.length() - 5)) * 1000;
    }

    /**
     * When the payment of a tracking code was made, as "yyyy-MM-ddTHH:mm:ssZ": the time of its entry in a wallet's
     * statement ("accountBill:") or among the gateway payments ("ipgPurchases:"); empty when neither holds it.
     */
    static String paidAt(StubServer server, String tracking) {
        for (java.util.Map.Entry<String, Object> kept : server.store.entrySet()) {
            if (!kept.getKey().startsWith("accountBill:") && !kept.getKey().startsWith("ipgPurchases:")) continue;
            JSONArray entries = (JSONArray) kept.getValue();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (tracking.equals(entry.optString("txNumber", entry.optString("generatedTransactionId")))) {
                    long at = Long.parseLong(entry.optString("issuanceDate", entry.optString("epochDate")));
                    return java.time.Instant.ofEpochMilli(at).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
                }
            }
        }
        return "";
    }

    /** The service a bill id names by its service type digit (the one before the check digit). */
    public static String billService(String billId) {
        String[] names = {"", "آب", "برق", "گاز", "تلفن ثابت", "تلفن همراه", "عوارض شهرداری", "", "مالیات", "جرایم راهنمایی و رانندگی"};
        return names[billId.charAt(billId.length() - 2) - '0'];
    }

    /** The stations of the Behamrah line, in order. */
    static final String[] BEHAMRAH_STATIONS = {"میدان آزادی", "ترمینال غرب", "کرج", "قزوین"};

    /**
     * The ride of a Behamrah path "P<from><to>" (indexes of BEHAMRAH_STATIONS), or of its ride's code "IP<from><to>":
     * 250000 rials a station passed, leaving tomorrow at 8:00 (epoch seconds).
     */
    public static JSONObject behamrahInventory(String pathId) throws org.json.JSONException {
        if (pathId.startsWith("IP")) pathId = pathId.substring(1);
        if (!pathId.matches("P\\d\\d")) return null;
        int from = pathId.charAt(1) - '0', to = pathId.charAt(2) - '0';
        if (from >= BEHAMRAH_STATIONS.length || to >= BEHAMRAH_STATIONS.length || from == to) return null;
        JSONArray stations = new JSONArray();
        for (int i = Math.min(from, to), order = 1; i <= Math.max(from, to); i++, order++) {
            stations.put(new JSONObject().put("id", String.valueOf(i + 1)).put("title", BEHAMRAH_STATIONS[i]).put("lat", String.valueOf(35.7 + i * 0.05))
                    .put("lng", String.valueOf(51.3 - i * 0.2)).put("cityId", "1").put("cityTitle", "تهران").put("order", String.valueOf(order)));
        }
        return new JSONObject().put("code", "I" + pathId).put("remaining", "12")
                .put("startDateTime", java.time.LocalDate.now().plusDays(1).atTime(8, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond()).put("estimateTime", String.valueOf(30 * Math.abs(to - from)))
                .put("price", 250000L * Math.abs(to - from))
                .put("driver", new JSONObject().put("mobile", "09120000001").put("name", "راننده"))
                .put("vehicle", new JSONObject().put("typeTitle", "ون").put("color", "سفید").put("plaque", "12-ب-345-11"))
                .put("path", new JSONObject().put("code", pathId).put("title", BEHAMRAH_STATIONS[from] + " - " + BEHAMRAH_STATIONS[to]).put("type", "1").put("stations", stations));
    }

    /** The cinema places (id, title, address), categories and shows (id, category, title). */
    public static final String[][] IRANTIC_PLACES = {{"1", "پردیس ملت", "تهران، بزرگراه مدرس"}, {"2", "سینما آزادی", "تهران، خیابان بهشتی"}};
    static final String[] IRANTIC_CATEGORIES = {"سینما", "تئاتر", "کنسرت"};
    static final String[][] IRANTIC_SHOWS = {{"10", "1", "فیلم یک"}, {"11", "1", "فیلم دو"}, {"20", "2", "نمایش یک"}, {"30", "3", "کنسرت یک"}};
    /** A seat's price in rials: listed with each show time (ConfigAndListRoutes), given with each seat and charged by irantic/orderReserve. */
    static final long IRANTIC_SEAT_PRICE = 500000L;

    /** The stored Irantic order of that id (in any user's "iranticOrders:"), or null. */
    static JSONObject iranticStoredOrder(StubServer server, String orderId) {
        for (String key : server.store.keySet()) {
            if (!key.startsWith("iranticOrders:")) continue;
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.get(key);
            for (JSONObject o : orders) if (o.optString("orderId").equals(orderId)) return o;
        }
        return null;
    }

    /** The seats ("S<row><number>") of a schedule that its orders sold (status "sale", as the cinema ticket's payment leaves them). */
    static java.util.Set<String> iranticSoldSeats(StubServer server, String schedule) {
        java.util.Set<String> sold = new java.util.HashSet<>();
        for (String key : server.store.keySet()) {
            if (!key.startsWith("iranticOrders:")) continue;
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.get(key);
            for (JSONObject o : orders) {
                JSONArray tickets = o.optString("scheduleId").equals(schedule) && o.optString("status").equals("sale") ? o.optJSONArray("tickets") : null;
                for (int i = 0; tickets != null && i < tickets.length(); i++) sold.add(tickets.optJSONObject(i).optString("iranticId"));
            }
        }
        return sold;
    }

    /** An Irantic order in the form irantic/checkOrder answers it, or null when there is none of that id. */
    public static JSONObject iranticOrder(StubServer server, String orderId) throws org.json.JSONException {
        JSONObject o = iranticStoredOrder(server, orderId);
        if (o == null) return null;
        JSONArray tickets = new JSONArray();
        JSONArray stored = o.optJSONArray("tickets");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject t = stored.getJSONObject(i);
            tickets.put(new JSONObject().put("id", t.optString("iranticId")).put("price", t.optString("price")).put("final_price", t.optString("finalPrice"))
                    .put("block_name", t.optString("blockName")).put("row", t.optString("row")).put("number", t.optString("number"))
                    .put("code", t.optString("code")).put("is_coupon_used", t.optString("couponUsed")));
        }
        return new JSONObject().put("id", o.optString("orderId")).put("show_name", o.optString("showName")).put("place_name", o.optString("placeName"))
                .put("place_address", o.optString("placeAddress")).put("venue_name", o.optString("venueName")).put("code", o.optString("code"))
                .put("final_price", o.optString("totalPrice")).put("start_at", o.optString("startAt")).put("start_at_hour", o.optString("startAtHour"))
                .put("persian_date", o.optString("date")).put("created_at", o.optString("createdAt")).put("tickets_count", o.optString("ticketsCount")).put("tickets", tickets);
    }

    /** The freeways, each with its gates. */
    static final String[][] HIGHWAYS = {{"تهران - شمال", "تهران", "شهرستانک", "مرزن آباد"}, {"قزوین - رشت", "قزوین", "منجیل", "رشت"}};

    /**
     * The unpaid freeway tolls of a plate (its parts joined by "-"), as the bills' amounts come from their ids: one to three
     * passages the plate's digits give, each {id, gateway, price (rials), traverse_time (epoch seconds)}, less those paid
     * ("tollsPaid:<plate>", kept by payToll/postPay/multi).
     */
    static List<JSONObject> tolls(StubServer server, String plate) throws org.json.JSONException {
        List<JSONObject> tolls = new ArrayList<>();
        String digits = plate.replaceAll("\\D", "");
        if (digits.isEmpty()) return tolls;
        long seed = Long.parseLong(digits.length() > 12 ? digits.substring(0, 12) : digits);
        Object paid = server.store.getOrDefault("tollsPaid:" + plate, new ArrayList<String>());
        for (int i = 0; i <= seed % 3; i++) {
            String[] highway = HIGHWAYS[(int) ((seed + i) % HIGHWAYS.length)];
            JSONObject toll = new JSONObject().put("id", "T" + digits + "-" + (i + 1)).put("gateway", highway[1 + (int) ((seed + i) % 3)])
                    .put("price", String.valueOf(10000 * (5 + (seed / (i + 1)) % 10))).put("traverse_time", String.valueOf(1700000000L + seed % 1000000 + 86400L * i));
            if (!((List<?>) paid).contains(toll.getString("id"))) tolls.add(toll);
        }
        return tolls;
    }

    /**
     * The unpaid Tehran-Shomal (fan) tolls of a plate (its parts joined by "-"), derived from its digits as the freeway
     * tolls are: one or two passages, each {id, date (solar), epochDate (epoch seconds), price (rials)}, less those paid
     * ("fanTollsPaid:<plate>", kept by wallet/fanTollPayment).
     */
    static JSONArray fanTolls(StubServer server, String plate) throws org.json.JSONException {
        JSONArray tolls = new JSONArray();
        String digits = plate.replaceAll("\\D", "");
        if (digits.isEmpty()) return tolls;
        long seed = Long.parseLong(digits.length() > 12 ? digits.substring(0, 12) : digits);
        Object paid = server.store.getOrDefault("fanTollsPaid:" + plate, new ArrayList<String>());
        for (int i = 0; i <= seed % 2; i++) {
            JSONObject toll = new JSONObject().put("id", "F" + digits + "-" + (i + 1))
                    .put("date", String.format("1404/%02d/%02d", 1 + (seed + i) % 12, 1 + (seed / (i + 1)) % 29))
                    .put("epochDate", String.valueOf(1700000000L + seed % 1000000 + 86400L * i)).put("price", String.valueOf(20000 * (3 + (seed / (i + 1)) % 7)));
            if (!((List<?>) paid).contains(toll.getString("id"))) tolls.put(toll);
        }
        return tolls;
    }

    /** A plate's digits (its first twelve) as the number its debts are derived from, 0 without digits. */
    static long seed(String plate) {
        String digits = plate.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits.length() > 12 ? digits.substring(0, 12) : digits);
    }

    /**
     * The unpaid days of a plate (its parts joined by "-") in the Tehran traffic plan, derived from its digits as the tolls
     * are: one or two days, each {date (ISO), price (rials)}, less those paid ("tehranTrafficPaid:<plate>", their dates).
     */
    static JSONArray tehranTrafficDays(StubServer server, String plate) throws org.json.JSONException {
        JSONArray days = new JSONArray();
        long seed = seed(plate);
        Object paid = server.store.getOrDefault("tehranTrafficPaid:" + plate, new ArrayList<String>());
        for (int i = 0; seed > 0 && i <= seed % 2; i++) {
            JSONObject day = new JSONObject().put("date", String.format("2025-%02d-%02dT08:00:00", 1 + (seed + 5 * i) % 12, 1 + (seed / (i + 1)) % 28))
                    .put("price", String.valueOf(10000 * (4 + (seed / (i + 1)) % 6)));
            if (!((List<?>) paid).contains(day.getString("date"))) days.put(day);
        }
        return days;
    }

    /**
     * The air pollution bills of a plate: for each season of the year, {count, lastBillingDate, season, year}, its unpaid
     * days of the traffic plan (tehranTrafficDays) that fall in that season's months and the last of them.
     */
    static JSONArray airPollution(StubServer server, String plate) throws org.json.JSONException {
        JSONArray days = tehranTrafficDays(server, plate), seasons = new JSONArray();
        for (int s = 0; s < 4; s++) {
            int count = 0;
            String last = "";
            for (int i = 0; i < days.length(); i++) {
                String date = days.getJSONObject(i).getString("date");
                if ((Integer.parseInt(date.substring(5, 7)) - 1) / 3 != s) continue;
                count++;
                if (date.compareTo(last) > 0) last = date;
            }
            seasons.put(new JSONObject().put("count", String.valueOf(count)).put("lastBillingDate", last).put("season", String.valueOf(s + 1)).put("year", "2025"));
        }
        return seasons;
    }

    /** The streets of the side-park fines. */
    static final String[] SIDE_PARK_STREETS = {"خیابان ولیعصر", "خیابان انقلاب", "خیابان آزادی"};

    /**
     * The unpaid side-park fines of a plate (its parts joined by "-"), derived from its digits as the tolls are: one or two
     * hours parked, each in the form sidePark/getSideParkDebt's parser reads, less those paid ("sideParkPaid:<plate>", ids).
     */
    static JSONArray sideParkFines(StubServer server, String plate) throws org.json.JSONException {
        JSONArray fines = new JSONArray();
        long seed = seed(plate);
        Object paid = server.store.getOrDefault("sideParkPaid:" + plate, new ArrayList<String>());
        for (int i = 0; seed > 0 && i <= seed / 2 % 2; i++) {
            String id = "P" + seed + "-" + (i + 1);
            long from = 1700000000L + seed % 1000000 + 86400L * i;
            String start = java.time.Instant.ofEpochSecond(from).toString(), end = java.time.Instant.ofEpochSecond(from + 3600).toString();
            JSONObject fine = new JSONObject().put("_id", id).put("amount", String.valueOf(10000 * (2 + (seed / (i + 1)) % 5))).put("externalNumber", id)
                    .put("billDate", start.substring(0, 10))
                    .put("billType", new JSONObject().put("billTypeabbrivation", "SP").put("billTypecategory", "PARKING").put("billTypeTitle", "پارک حاشیه ای"))
                    .put("extraInfo", new JSONObject().put("street", SIDE_PARK_STREETS[(int) ((seed + i) % SIDE_PARK_STREETS.length)])
                            .put("from", start).put("fromEpoch", String.valueOf(from)).put("to", end).put("toEpoch", String.valueOf(from + 3600)));
            if (!((List<?>) paid).contains(id)) fines.put(fine);
        }
        return fines;
    }

    /** Keeps these days of a plate's Tehran traffic plan paid ("tehranTrafficPaid:<plate>", their dates). */
    @SuppressWarnings("unchecked")
    static void trafficDaysPaid(StubServer server, String plate, JSONArray days) throws org.json.JSONException {
        List<String> paid = (List<String>) server.store.computeIfAbsent("tehranTrafficPaid:" + plate, k -> new ArrayList<String>());
        for (int i = 0; i < days.length(); i++) paid.add(days.getJSONObject(i).getString("date"));
    }

    /**
     * What a wallet payment of vehicle debts (PaymentRoutes' wallet calls) pays: for wallet/tehranTrafficPayment (arrays [the
     * days' dates, the plate's parts, ...], params [user, amount, ...]) the plate's unpaid traffic days of those dates, for
     * wallet/payCarTaxDebt (params [user, _, bill, bill id, amount, vehicle id, ...]) the unpaid car tax bill of that id of
     * the user's saved plate; null (refused) when nothing of it is due or the amount is not its total.
     */
    static JSONArray walletVehicleDebt(StubServer server, String path, JSONObject body, long amount) throws org.json.JSONException {
        JSONArray params = body.getJSONArray("params"), arrays = body.getJSONArray("arrays"), due = new JSONArray();
        long total = 0;
        if (path.equals("/wallet/payCarTaxDebt")) {
            Object bill = carTaxBill(server, params.optString(0), params.optString(5));
            if (bill instanceof JSONObject && ((JSONObject) bill).getString("billId").equals(params.optString(3))) {
                due.put(bill);
                total = ((JSONObject) bill).getLong("amount");
            }
        } else {
            List<String> dates = parts(arrays.optJSONArray(0));
            JSONArray days = tehranTrafficDays(server, String.join("-", parts(arrays.optJSONArray(1))));
            for (int i = 0; i < days.length(); i++) {
                if (!dates.contains(days.getJSONObject(i).getString("date"))) continue;
                due.put(days.getJSONObject(i));
                total += days.getJSONObject(i).getLong("price");
            }
        }
        return due.length() > 0 && total == amount ? due : null;
    }

    /** Keeps what a wallet payment of vehicle debts paid (walletVehicleDebt) paid; the answer's data (a car tax payment's rrn and issrRn). */
    static Object walletVehicleDebtPaid(StubServer server, String path, JSONObject body, JSONArray due, String tracking) throws org.json.JSONException {
        if (path.equals("/wallet/payCarTaxDebt")) {
            server.store.put("carTaxPaid:" + due.getJSONObject(0).getString("billId"), tracking);
            return new JSONObject().put("rrn", tracking).put("issrRn", tracking);
        }
        trafficDaysPaid(server, String.join("-", parts(body.getJSONArray("arrays").optJSONArray(1))), due);
        return tracking;
    }

    /** The car models of the car tax bills. */
    static final String[] CAR_MODELS = {"پراید", "پژو ۲۰۶", "سمند"};

    /**
     * The car tax bill of a user's saved plate (vehicle/v2/add's vehicle id), derived from its digits: {model, billId,
     * vehicleId, bill (its payment id), amount (rials), count}; null for a plate not saved, "paid" once it is paid
     * ("carTaxPaid:<bill id>", kept by wallet/payCarTaxDebt).
     */
    static Object carTaxBill(StubServer server, String user, String vehicleId) throws org.json.JSONException {
        for (JSONObject v : vehicles(server, user)) {
            if (!v.optString("vehicleId").equals(vehicleId)) continue;
            long seed = seed(v.optString("vehicleNumber")), amount = 10000 * (30 + seed % 20);
            String billId = seed + "7";
            billId += checkDigit(billId);
            if (server.store.containsKey("carTaxPaid:" + billId)) return "paid";
            return new JSONObject().put("model", CAR_MODELS[(int) (seed % CAR_MODELS.length)]).put("billId", billId).put("vehicleId", vehicleId)
                    .put("bill", paymentId(billId, amount)).put("amount", String.valueOf(amount)).put("count", "1");
        }
        return null;
    }

    /** The payment id of a bill's amount (rials) by the bill id scheme, for this year's first period. */
    public static String paymentId(String billId, long amount) {
        String body = (amount / 1000) + "" + (java.time.Year.now().getValue() % 10) + "01";
        body += checkDigit(body);
        return body + checkDigit(billId + body);
    }

    /** A water, gas or building bill's debt (rials) from its id: the digits before its service type modulo 900, plus 100, thousands. */
    static long utilityDebt(String billId) {
        return (100 + Long.parseLong(billId.substring(0, billId.length() - 2)) % 900) * 1000;
    }

    /** A phone bill's term (0 final, 1 mid) from the debt kept under "billDebt:<bill id>" (the mid term half of it). */
    static JSONObject term(StubServer server, String billId, int mid) throws org.json.JSONException {
        long amount = ((Number) server.store.getOrDefault("billDebt:" + billId, 0L)).longValue() / (mid + 1) / 1000 * 1000;
        return new JSONObject().put("amount", String.valueOf(amount)).put("billID", billId).put("cycle", mid == 0 ? "final" : "mid")
                .put("paymentID", amount > 0 ? paymentId(billId, amount) : "").put("paid", String.valueOf(amount == 0)).put("payable", String.valueOf(amount > 0));
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> savedBills(StubServer server, String user) {
        return (List<JSONObject>) server.store.computeIfAbsent("billIdentifiers:" + user, k -> new ArrayList<JSONObject>());
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> vehicles(StubServer server, String user) {
        return (List<JSONObject>) server.store.computeIfAbsent("vehicles:" + user, k -> new ArrayList<JSONObject>());
    }

    /**
     * A plate's or bill's debt inquiry by schedule and its direct debit as the user sets them (params from at: scheduled,
     * day of the month, payable by direct debit, maximum amount), kept on it. Direct debit asked for and not yet confirmed,
     * its code is texted (PaymentRoutes.textDirectDebitCode) and the item awaits it ("directDebitPending:<user>", confirmed
     * by directDebit/verifyWithdrawRule); direct debit turned off, its confirmation ends.
     */
    static void schedule(StubServer server, StubServer.Request req, int at, String user, JSONObject item) throws org.json.JSONException {
        item.put("isScheduledInquiry", value(req, at)).put("scheduleInquiryDayOfMonth", value(req, at + 1))
                .put("isPayableSchedule", value(req, at + 2)).put("maxAmount", value(req, at + 3));
        if (!item.optString("isPayableSchedule").equals("true")) {
            item.put("isOtp", "false");
        } else if (!item.optString("isOtp").equals("true")) {
            PaymentRoutes.textDirectDebitCode(server, user);
            server.store.put("directDebitPending:" + user, item);
        }
    }

    /** The answer given with a plate's or bill's schedule as kept (schedule() above; none at first). */
    static JSONObject scheduled(JSONObject item, JSONObject answer) throws org.json.JSONException {
        return answer.put("isOtp", item.optString("isOtp", "false")).put("isScheduledInquiry", item.optString("isScheduledInquiry", "false"))
                .put("isPayableSchedule", item.optString("isPayableSchedule", "false"))
                .put("scheduleInquiryDayOfMonth", item.optString("scheduleInquiryDayOfMonth", "0")).put("maxAmount", item.optString("maxAmount", "0"));
    }

    static String value(StubServer.Request req, int i) throws org.json.JSONException {
        JSONArray params = new JSONObject(req.body).optJSONArray("params");
        return params == null || params.isNull(i) ? "" : params.optString(i, "");
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<String> parts(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) out.add(array.optString(i));
        return out;
    }

    static String join(JSONArray array) {
        return String.join("", parts(array));
    }

    /** The value of one form field of a multipart body (the voice assistant's calls send form parts). */
    static String formPart(String body, String name) {
        String head = "name=\"" + name + "\"";
        int i = body.indexOf(head);
        if (i < 0) return "";
        int start = body.indexOf("\r\n\r\n", i);
        if (start < 0) return "";
        start += 4;
        int end = body.indexOf("\r\n--", start);
        return end < 0 ? body.substring(start) : body.substring(start, end);
    }

    /** The voice assistant's answer to a request: a charge request with its amount, or the missing amount asked for. */
    static JSONObject understand(String text) throws Exception {
        JSONObject model = new JSONObject().put("entities", new JSONArray()).put("nullEntitysCount", 0);
        String amount = text.replaceAll("[^0-9]", "");
        if (text.contains("شارژ")) {
            model.put("intent", "BuyPhoneCharge");
            if (amount.isEmpty()) {
                model.put("nullEntitysCount", 1).put("nullEntitysMessage", "مبلغ شارژ را بگویید.")
                        .put("response", "مبلغ شارژ گفته نشد.");
            } else {
                model.getJSONArray("entities").put(new JSONObject().put("name", "AMOUNT").put("value", amount))
                        .put(new JSONObject().put("name", "mobileoperator").put("value", "MCI"));
            }
        } else {
            model.put("intent", "None").put("response", "جمله نامفهوم بود.");
        }
        return new JSONObject().put("response", new JSONObject().put("responses", new JSONArray().put(model)));
    }

    /** A plain 120 x 80 picture drawn anew, as a JPEG in Base64: an electric bill's document, a violation's pictures. */
    static String picture() throws Exception {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(0xF2F2E6));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "jpg", jpg);
        return java.util.Base64.getEncoder().encodeToString(jpg.toByteArray());
    }

    @Override
    public void register(StubServer server) {
        // The two pictures of a traffic violation: body {userName, cellPhone, nationalCode, warningId, vehicleId}; each
        // picture's data, a plain JPEG drawn anew in Base64 (picture()); a violation without its id is not found.
        server.route("/violation/image", req -> {
            String id = new JSONObject(req.body).optString("warningId", "");
            if (id.isEmpty()) return StubServer.Response.json(error("not_found", "تخلف یافت نشد"));
            return StubServer.Response.json(ok(new JSONObject().put("plateImage", picture()).put("vehicleImage", picture())));
        });
        // The one-way metro tickets a user bought: params [cellphone, ticket type code, usable, expire date]; the tickets
        // are kept (wallet/buyOneWayTicket) under "oneWayVouchers:" and the cellphone, each {price, voucherCode, serialNumber, expireDateFa,
        // expireDateEn, sellDateEn, title, usable}; "usable" ("true"/"false") filters them when it is given.
        server.route("/tosanSoha/report/vouchers", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String usable = params.isNull(2) ? "" : params.optString(2, "");
            @SuppressWarnings("unchecked")
            List<JSONObject> vouchers = (List<JSONObject>) server.store.getOrDefault("oneWayVouchers:" + params.optString(0), new ArrayList<JSONObject>());
            JSONArray items = new JSONArray();
            for (JSONObject v : vouchers) {
                if (usable.isEmpty() || "null".equals(usable) || usable.equals(v.optString("usable"))) items.put(v);
            }
            return StubServer.Response.json(ok(new JSONObject().put("count", items.length()).put("result", items)));
        });

        // The cinema/show orders of a user: params [cellphone], arrays [[statuses]]; the orders are kept under
        // "iranticOrders:" and the cellphone, each with the fields the app reads and its "tickets".
        server.route("/irantic/getAllUserOrders", req -> {
            JSONObject body = new JSONObject(req.body);
            String phone = body.getJSONArray("params").optString(0);
            JSONArray statuses = body.getJSONArray("arrays").optJSONArray(0);
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.getOrDefault("iranticOrders:" + phone, new ArrayList<JSONObject>());
            JSONArray items = new JSONArray();
            for (JSONObject o : orders) {
                for (int i = 0; statuses != null && i < statuses.length(); i++) {
                    if (statuses.optString(i).equals(o.optString("status"))) items.put(o);
                }
            }
            return StubServer.Response.json(ok(items));
        });

        // A metro charge card the user registers: params [cellphone, card serial, owner]; kept under "chargeCards:" and the
        // cellphone. An empty serial is refused.
        server.route("/tosanSoha/gateCharge/addCard", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String serial = params.optString(1, "").trim();
            if (serial.isEmpty()) {
                return StubServer.Response.json(error("400", "شماره سریال کارت وارد نشده است"));
            }
            @SuppressWarnings("unchecked")
            List<JSONObject> cards = (List<JSONObject>) server.store.computeIfAbsent("chargeCards:" + params.optString(0), k -> new ArrayList<JSONObject>());
            cards.add(new JSONObject().put("cardSerial", serial).put("owner", params.optString(2, "")));
            return StubServer.Response.json(ok(null));
        });

        // The predefined charge amounts of a metro card: params [cellphone]; each {name, code, priority, value}.
        server.route("/tosanSoha/gateCharges/list", req -> {
            JSONArray items = new JSONArray();
            int[] tomans = {5000, 10000, 20000};
            for (int i = 0; i < tomans.length; i++) {
                items.put(new JSONObject().put("name", "شارژ " + tomans[i] + " تومانی").put("code", "GC" + tomans[i])
                        .put("priority", "" + (i + 1)).put("value", "" + tomans[i] * 10));
            }
            return StubServer.Response.json(ok(items));
        });

        // The intercity ride (Behamrah) tickets a user bought: params [cellphone]; the orders are kept under
        // "behamrahOrders:" and the cellphone, each with the fields the app reads and its "tickets".
        server.route("/behamrah/getAllTickets", req -> {
            String phone = new JSONObject(req.body).getJSONArray("params").optString(0);
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.getOrDefault("behamrahOrders:" + phone, new ArrayList<JSONObject>());
            return StubServer.Response.json(ok(new JSONArray(orders)));
        });

        // The last document of an electric bill: params [cellphone, bill id]; a bill the stand-in holds ("electricBill:"
        // and the bill id) has a picture, {ext: "<bill id>.jpg", document: a plain JPEG drawn anew, Base64}. Another bill
        // has none: an error.
        server.route("/eBill/getLastBillDocument", req -> {
            String billId = new JSONObject(req.body).getJSONArray("params").optString(1).trim();
            if (!server.store.containsKey("electricBill:" + billId)) {
                return StubServer.Response.json(error("404", "سندی برای این قبض یافت نشد"));
            }
            return StubServer.Response.json(ok(new JSONObject().put("data", new JSONObject().put("ext", billId + ".jpg")
                    .put("document", picture()))));
        });

        // The seats of a show's schedule: params [cellphone, schedule id]; a small hall of 2 rows of 3 seats, the
        // second seat of the first row already bought, and those the schedule's orders sold (iranticSoldSeats).
        server.route("/irantic/getAllScheduleSeats", req -> {
            String schedule = new JSONObject(req.body).getJSONArray("params").optString(1);
            JSONArray seats = new JSONArray();
            java.util.Set<String> sold = iranticSoldSeats(server, schedule);
            for (int r = 1; r <= 2; r++) {
                for (int n = 1; n <= 3; n++) {
                    boolean bought = r == 1 && n == 2 || sold.contains("S" + r + n);
                    seats.put(new JSONObject().put("block_id", "B1").put("schedule_seat_id", schedule + "-" + r + "-" + n)
                            .put("seat_id", "S" + r + n).put("x", "" + n * 40).put("y", "" + r * 40).put("row", "" + r)
                            .put("number", "" + n).put("price", String.valueOf(IRANTIC_SEAT_PRICE))
                            .put("seatStatus", new JSONObject().put("id", bought ? "irantic.seat.status.type.4" : "irantic.seat.status.type.1")
                                    .put("statusName", bought ? "فروخته شده" : "آزاد").put("selectable", "" + !bought)
                                    .put("iranticCode", bought ? "4" : "1")));
                }
            }
            return StubServer.Response.json(ok(seats));
        });

        // The voice assistant (RetrofitClientGata, under gata/): speech for a text, base64 of the text's bytes.
        server.route("/gata/textToAudio", req -> {
            String text = formPart(req.body, "text");
            String sound = java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"));
            return StubServer.Response.json(new JSONObject().put("hasError", false).put("statusMessage", "OK")
                    .put("data", new JSONObject().put("soundBase64", sound)).toString());
        });
        // The meaning of a typed or spoken request: form parts text, language, userId.
        server.route("/gata/understandText", req ->
                StubServer.Response.json(understand(formPart(req.body, "text")).toString()));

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

        // The charge vouchers bought for a metro card (wallet/buyGateCharge keeps them): params [cellphone, page size, page,
        // card number], as the amount list and the report send them; page 0 is the first.
        server.route("/tosanSoha/gateCharge/userVoucher/list", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            int size = Integer.parseInt(params.getString(1));
            int page = Math.max(1, Integer.parseInt(params.getString(2)));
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
        // The past payments of an electric bill: params [cellphone, bill id, scope]; those kept for the bill by the bill
        // payments ("billPaid:<bill id>:<payment id>", their tracking codes), each {chanel_type (59, by internet),
        // payment_amt (the payment id's amount), payment_date (paidAt), bank_code (none), ref_code (the tracking code)}.
        server.route("/eBill/getPaymentData", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String billId = params.optString(1).trim();
            if (billId.isEmpty()) {
                return StubServer.Response.json(error("400", "شناسه قبض وارد نشده است"));
            }
            JSONArray payments = new JSONArray();
            for (java.util.Map.Entry<String, Object> paid : server.store.entrySet()) {
                if (!paid.getKey().startsWith("billPaid:" + billId + ":")) continue;
                String tracking = String.valueOf(paid.getValue());
                payments.put(new JSONObject().put("chanel_type", "59").put("payment_amt", String.valueOf(billAmount(billId, paid.getKey().substring(("billPaid:" + billId + ":").length()))))
                        .put("payment_date", paidAt(server, tracking)).put("bank_code", "").put("ref_code", tracking));
            }
            if (payments.length() == 0) {
                return StubServer.Response.json(ok(null));
            }
            return StubServer.Response.json(ok(new JSONObject().put("data", payments)));
        });
        // A vehicle's one-time code: params [cellphone, mobile number]; the code sent, five digits made for each request, is kept
        // under "vehicleOtp:" and the cellphone
        server.route("/otpManagement/sendOTP", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            server.store.put("vehicleOtp:" + params.optString(0), String.valueOf(10000 + java.util.concurrent.ThreadLocalRandom.current().nextInt(90000)));
            return StubServer.Response.json(ok(new JSONObject().put("description", "کد به " + params.optString(1) + " ارسال شد")));
        });
        // params [cellphone, vehicle id, code]: "result" is "true" when the code is the one last sent to that user; the
        // description, also the message that the code screen shows when the result is not "true"
        server.route("/bill/verifyVehicleOTP", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            boolean ok = params.optString(2).equals(server.store.get("vehicleOtp:" + params.optString(0)));
            String description = ok ? "خودرو تایید شد" : "کد وارد شده صحیح نیست";
            return StubServer.Response.json(new JSONObject(ok(new JSONObject().put("result", String.valueOf(ok))
                    .put("description", description))).put("message", description).toString());
        });

        // A bill identifier the user registers: params [cellphone, bill name, bill id, bill type]; kept under
        // "billIdentifiers:" and the cellphone, each {billId, billName, billType}. An identifier already there is refused.
        server.route("/bill/addIdentifier", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            @SuppressWarnings("unchecked")
            List<JSONObject> bills = (List<JSONObject>) server.store.computeIfAbsent("billIdentifiers:" + params.optString(0), k -> new ArrayList<JSONObject>());
            for (JSONObject b : bills) {
                if (b.optString("billId").equals(params.optString(2))) {
                    return StubServer.Response.json(error("409", "این قبض قبلا ثبت شده است"));
                }
            }
            bills.add(new JSONObject().put("billId", params.optString(2)).put("billName", params.optString(1)).put("billType", params.optString(3)));
            return StubServer.Response.json(ok(null));
        });

        // The user's registered bill identifiers of the given types: params [cellphone, types separated by ","]; read
        // from "billIdentifiers:" and the cellphone, each as {identifier, owner, type} with its schedule as kept (scheduled()).
        server.route("/bill/getUserIdentifierByType", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            List<String> types = List.of(params.optString(1).split(","));
            JSONArray data = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> bills = (List<JSONObject>) server.store.getOrDefault("billIdentifiers:" + params.optString(0), new ArrayList<JSONObject>());
            for (JSONObject b : bills) {
                if (types.contains(b.optString("billType"))) {
                    data.put(scheduled(b, new JSONObject().put("identifier", b.optString("billId")).put("owner", b.optString("billName"))
                            .put("type", b.optString("billType"))));
                }
            }
            return StubServer.Response.json(ok(data));
        });
        // The fines of a vehicle card's barcode: params [cellphone, barcode]; the flat list kept under
        // "violationInquiry:<barcode>" (unused, total, four plate parts, then nine values per fine), else not found.
        server.route("/bill/ghabzino/getViolationInquiry", req -> {
            Object kept = server.store.get("violationInquiry:" + new JSONObject(req.body).getJSONArray("params").optString(1));
            return StubServer.Response.json(kept instanceof JSONArray ? ok(kept) : error("404", "برای این بارکد خلافی یافت نشد"));
        });

        // The last fines inquiry of a vehicle: params [cellphone, vehicle id]; a vehicle inquired ("finesInquiry:<cellphone>:
        // <vehicle id>", the inquiry's time kept by the inquiry) has its fines as the inquiry derives them now
        // (PaymentRoutes.finesInquiry), the paid ones left out, with that time, as the parser reads them ({plateNumber,
        // totalAmount, plateNumberArray, billID, paymentID, inquiryDate, details}); with none left, a message and null data;
        // a vehicle never inquired has no history.
        server.route("/bill/ghabzino/finesInquiry/report/history", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object inquired = server.store.get("finesInquiry:" + params.optString(0) + ":" + params.optString(1));
            JSONObject last = inquired != null ? PaymentRoutes.finesInquiry(server, params.optString(0), params.optString(1)) : null;
            if (last == null) return StubServer.Response.json(error("404", "استعلامی برای این پلاک انجام نشده است"));
            if (last.getJSONArray("details").length() == 0) {
                return StubServer.Response.json(new JSONObject().put("code", "0").put("hasError", false).put("message", "خلافی پرداخت\u200cنشده\u200cای برای این پلاک نیست")
                        .put("data", JSONObject.NULL).toString());
            }
            return StubServer.Response.json(ok(last.put("inquiryDate", inquired)));
        });

        // The metro charge cards a user registered: params [cellphone]; read from "chargeCards:" and the cellphone, each
        // as {cardSerial, name}.
        server.route("/tosanSoha/userCards/list", req -> {
            String phone = new JSONObject(req.body).getJSONArray("params").optString(0);
            JSONArray result = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> cards = (List<JSONObject>) server.store.getOrDefault("chargeCards:" + phone, new ArrayList<JSONObject>());
            for (JSONObject c : cards) result.put(new JSONObject().put("cardSerial", c.optString("cardSerial")).put("name", c.optString("owner")));
            return StubServer.Response.json(ok(new JSONObject().put("result", result)));
        });

        // Removes a registered metro charge card: params [cellphone, card serial, owner]; a serial not registered is not found.
        server.route("/tosanSoha/gateCharge/remove/card", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            @SuppressWarnings("unchecked")
            List<JSONObject> cards = (List<JSONObject>) server.store.getOrDefault("chargeCards:" + params.optString(0), new ArrayList<JSONObject>());
            if (!cards.removeIf(c -> c.optString("cardSerial").equals(params.optString(1)))) {
                return StubServer.Response.json(error("404", "کارت یافت نشد"));
            }
            return StubServer.Response.json(ok(null));
        });

        // The plates a user saved for the vehicle debts: params [cellphone, vehicle type, service]; read from "vehicles:"
        // and the cellphone, each {vehicleId, vehicleNumber, vehicleType, ...} in the fields the list answer carries, with
        // its schedule as kept (scheduled(), set by vehicle/v2/edit).
        server.route("/vehicle/v2/getAll", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONArray data = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> vehicles = (List<JSONObject>) server.store.getOrDefault("vehicles:" + params.optString(0), new ArrayList<JSONObject>());
            for (JSONObject v : vehicles) {
                if (!v.optString("vehicleType").equals(params.optString(1))) continue;
                data.put(scheduled(v, new JSONObject().put("vehicleNumber", v.optString("vehicleNumber")).put("vehicleClassName", v.optString("vehicleClassName"))
                        .put("vehicleClassCode", v.optString("vehicleClassCode")).put("licenseOwner", v.optString("licenseOwner"))
                        .put("status", "ACTIVE").put("message", "").put("verified", "true").put("vehicleType", v.optString("vehicleType"))
                        .put("vehicleId", v.optString("vehicleId")).put("mobileNumber", v.optString("mobileNumber")).put("nationalId", v.optString("nationalId"))
                        .put("vin", v.optString("vin")).put("engineNumber", v.optString("engineNumber"))));
            }
            return StubServer.Response.json(ok(data));
        });

        // Removes a saved plate: params [cellphone, vehicle id]; a plate not saved is not found.
        server.route("/vehicle/v2/remove", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            @SuppressWarnings("unchecked")
            List<JSONObject> vehicles = (List<JSONObject>) server.store.getOrDefault("vehicles:" + params.optString(0), new ArrayList<JSONObject>());
            if (!vehicles.removeIf(v -> v.optString("vehicleId").equals(params.optString(1)))) {
                return StubServer.Response.json(error("404", "پلاک یافت نشد"));
            }
            return StubServer.Response.json(ok(null));
        });

        // The unpaid freeway tolls of a plate (tolls() above): the plate's four parts in "arrays", answered with their total.
        server.route("/payToll/getDeptDetail", req -> {
            JSONArray plate = new JSONObject(req.body).getJSONArray("arrays").getJSONArray(0);
            List<String> parts = new ArrayList<>();
            for (int p = 0; p < plate.length(); p++) parts.add(plate.optString(p));
            long total = 0;
            JSONArray items = new JSONArray();
            for (JSONObject t : tolls(server, String.join("-", parts))) {
                total += t.optLong("price");
                items.put(t);
            }
            return StubServer.Response.json(ok(new JSONObject().put("type", "FREEWAY_TOLL").put("total_price", String.valueOf(total)).put("items", items)));
        });

        // --- Vehicle debt detail (pay_toll/VehicleDebtInquiryDetailActivity and the plate screen that opens it) ---
        // Saves a plate for the vehicle debts: the plate's four parts in "arrays", params [cellphone, plate type, owner,
        // vehicle type, owner's national code, VIN, engine number (the car tax's), ...];
        // kept under "vehicles:" and the cellphone (read back by /vehicle/v2/getAll); a plate already saved is refused.
        server.route("/vehicle/v2/add", req -> {
            JSONObject body = new JSONObject(req.body);
            JSONArray params = body.getJSONArray("params");
            JSONArray plate = body.getJSONArray("arrays").getJSONArray(0);
            StringBuilder number = new StringBuilder();
            for (int p = 0; p < plate.length(); p++) number.append(plate.optString(p));
            @SuppressWarnings("unchecked")
            List<JSONObject> vehicles = (List<JSONObject>) server.store.computeIfAbsent("vehicles:" + params.optString(0), k -> new ArrayList<JSONObject>());
            for (JSONObject v : vehicles) {
                if (v.optString("vehicleNumber").equals(number.toString())) return StubServer.Response.json(error("409", "این پلاک قبلا ثبت شده است"));
            }
            String id = "v-" + (vehicles.size() + 1) + "-" + Math.abs(number.toString().hashCode());
            vehicles.add(new JSONObject().put("vehicleId", id).put("vehicleNumber", number.toString())
                    .put("vehicleClassCode", params.optString(1)).put("licenseOwner", params.optString(2)).put("vehicleType", params.optString(3))
                    .put("nationalId", params.optString(4)).put("vin", params.optString(5)).put("engineNumber", params.optString(6)));
            return StubServer.Response.json(ok(new JSONObject().put("vehicleId", id)));
        });

        // Pays chosen unpaid freeway tolls of a plate from the wallet: "arrays" [plate's four parts, gift codes, gift
        // values, toll ids], params [cellphone, hasSTPackage, password, ...]; every id must be one of the plate's unpaid
        // tolls (tolls() above), their prices (rials) are taken from "credit:<cellphone>" (code 12 when short) and the
        // paid tolls are kept paid ("tollsPaid:" and the plate).
        server.route("/payToll/postPay/multi", req -> {
            JSONObject body = new JSONObject(req.body);
            String user = body.getJSONArray("params").optString(0);
            JSONArray arrays = body.getJSONArray("arrays");
            JSONArray plate = arrays.getJSONArray(0);
            JSONArray ids = arrays.getJSONArray(3);
            List<String> parts = new ArrayList<>();
            for (int p = 0; p < plate.length(); p++) parts.add(plate.optString(p));
            List<JSONObject> tolls = tolls(server, String.join("-", parts));
            if (ids.length() == 0) return StubServer.Response.json(error("400", "عوارضی انتخاب نشده است"));
            List<JSONObject> chosen = new ArrayList<>();
            long amount = 0;
            for (int i = 0; i < ids.length(); i++) {
                JSONObject found = null;
                for (JSONObject t : tolls) if (t.optString("id").equals(ids.optString(i))) found = t;
                if (found == null) return StubServer.Response.json(error("404", "عوارض یافت نشد"));
                chosen.add(found);
                amount += found.optLong("price");
            }
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < amount) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - amount);
            @SuppressWarnings("unchecked")
            List<String> paid = (List<String>) server.store.computeIfAbsent("tollsPaid:" + String.join("-", parts), k -> new ArrayList<String>());
            for (JSONObject t : chosen) paid.add(t.getString("id"));
            String tracking = String.valueOf(100000 + Math.abs((user + ids + System.nanoTime()).hashCode()) % 900000);
            PaymentRoutes.payments(server, user).add("/payToll/postPay/multi " + amount + " " + tracking);
            PaymentRoutes.accountEntry(server, user, -amount, "سند خرید کالا - عوارض آزادراه " + String.join("-", parts), tracking);
            return StubServer.Response.json(ok(tracking));
        });
        // Pays chosen fan tolls of a plate from the wallet: "arrays" [plate's four parts, gift codes, gift values, toll ids,
        // their dates, their prices], params [cellphone, password, loan credit, contract, plan]; every id must be one of the
        // plate's unpaid fan tolls (fanTolls() above), whose prices are taken from "credit:<cellphone>" (code 12 when short);
        // they are kept paid, the payment is kept for the plate's report ("fantoll:<plate>-") and the wallet's statement
        // (accountEntry), answered as fanTollPayData reads it.
        server.route("/wallet/fanTollPayment", req -> {
            JSONObject body = new JSONObject(req.body);
            String user = body.getJSONArray("params").optString(0);
            String plate = ConfigAndListRoutes.plate(req);
            JSONArray ids = body.getJSONArray("arrays").optJSONArray(3);
            if (ids == null || ids.length() == 0) return StubServer.Response.json(error("400", "عوارضی انتخاب نشده است"));
            JSONArray tolls = fanTolls(server, plate);
            long amount = 0;
            for (int i = 0; i < ids.length(); i++) {
                JSONObject found = null;
                for (int t = 0; t < tolls.length(); t++) if (tolls.getJSONObject(t).optString("id").equals(ids.optString(i))) found = tolls.getJSONObject(t);
                if (found == null) return StubServer.Response.json(error("404", "عوارض یافت نشد"));
                amount += found.optLong("price");
            }
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < amount) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - amount);
            @SuppressWarnings("unchecked")
            List<String> paid = (List<String>) server.store.computeIfAbsent("fanTollsPaid:" + plate, k -> new ArrayList<String>());
            for (int i = 0; i < ids.length(); i++) paid.add(ids.optString(i));
            String tracking = String.valueOf(100000 + Math.abs((user + ids + System.nanoTime()).hashCode()) % 900000);
            PaymentRoutes.payments(server, user).add("/wallet/fanTollPayment " + amount + " " + tracking);
            PaymentRoutes.accountEntry(server, user, -amount, "سند خرید کالا - عوارض آزادراه تهران شمال " + plate, tracking);
            JSONObject payment = new JSONObject().put("userName", user).put("vehicleNumber", plate).put("totalPrice", String.valueOf(amount))
                    .put("status", "DONE").put("date", String.valueOf(System.currentTimeMillis())).put("type", "TEHRAN_SHOMAL")
                    .put("verify", "true").put("trackingCode", tracking).put("referenceNumber", tracking);
            fanTollPayments(server, plate + "-").add(payment);
            return StubServer.Response.json(ok(new JSONObject().put("license", plate).put("success", "true").put("paidItems", ids.toString())
                    .put("referenceNumber", tracking).put("trackingCode", tracking).put("referenceCode", tracking)
                    .put("totalPrice", String.valueOf(amount)).put("errorCode", "").put("errorMessage", "")));
        });
        // --- end of vehicle debt detail ---

        // The stand-in's own bills (the companies' side, named in the README), with their debts in rials: an electric bill
        // (its branch data under "electricBill:") and a municipal renovation toll (its debt under "billDebt:"); their
        // payment ids by the bill id scheme.
        server.store.put("electricBill:3654028711027", new JSONObject(java.util.Map.of("bill_identifier", "3654028711027",
                "payment_identifier", paymentId("3654028711027", 460000), "customer_name", "مشترک برق", "total_bill_debt", "460000",
                "payment_dead_line", java.time.LocalDate.now().plusDays(10) + "T00:00:00Z", "last_read_date", java.time.LocalDate.now().minusDays(20).toString())));
        server.store.put("billDebt:5048172639063", 1250000L);
        // The Fennolin telecom landline bill (params: user, number, ...): the bill id is made from the number as the landline
        // inquiry makes it, its debt is the one kept under "billDebt:" and the bill id (none: paid).
        server.route("/bill/fennolin/getFennolinLineBillInquiry", req -> {
            String number = value(req, 1).trim().replaceFirst("^0", "");
            if (!number.matches("\\d{10}")) return StubServer.Response.json(error("invalid_number", "شماره تلفن نامعتبر است"));
            String billId = number + "4" + checkDigit(number + "4");
            long amount = ((Number) server.store.getOrDefault("billDebt:" + billId, 0L)).longValue();
            return StubServer.Response.json(ok(new JSONObject().put("billAmount", String.valueOf(amount)).put("province", "")
                    .put("paymentId", amount > 0 ? paymentId(billId, amount) : "").put("billId", billId).put("billDate", java.time.LocalDate.now().toString())
                    .put("durationCode", "01").put("paid", String.valueOf(amount == 0)).put("payable", String.valueOf(amount > 0))));
        });
        // The electric bills a user saved: params [cellphone, cellphone]; read from "electricBills:" and the cellphone, each
        // {billIdentifier, billTitle}, answered in data.bills with its schedule as kept (scheduled(), set by bill/editIdentifier).
        server.route("/eBill/list", req -> {
            String phone = new JSONObject(req.body).getJSONArray("params").optString(0);
            JSONArray bills = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> saved = (List<JSONObject>) server.store.getOrDefault("electricBills:" + phone, new ArrayList<JSONObject>());
            for (JSONObject b : saved) {
                bills.put(scheduled(b, new JSONObject().put("billIdentifier", b.optString("billIdentifier")).put("billTitle", b.optString("billTitle"))));
            }
            return StubServer.Response.json(ok(new JSONObject().put("bills", bills)));
        });
        // The current debt of an electric bill: params [cellphone, bill id]; read from "electricBill:" and the bill id
        // ({bill_identifier, payment_identifier, customer_name, total_bill_debt, payment_dead_line, last_read_date}),
        // answered in data.data, its debt 0 once paid ("billPaid:<bill id>:<payment id>"); an empty or unknown id is refused.
        server.route("/eBill/getBranchData", req -> {
            String billId = new JSONObject(req.body).getJSONArray("params").optString(1).trim();
            if (billId.isEmpty()) return StubServer.Response.json(error("400", "شناسه قبض وارد نشده است"));
            JSONObject bill = (JSONObject) server.store.get("electricBill:" + billId);
            if (bill == null) return StubServer.Response.json(error("404", "قبضی با این شناسه یافت نشد"));
            if (server.store.containsKey("billPaid:" + billId + ":" + bill.optString("payment_identifier"))) bill = new JSONObject(bill.toString()).put("total_bill_debt", "0");
            return StubServer.Response.json(ok(new JSONObject().put("data", bill)));
        });
        // Saves electric bills: params [cellphone, cellphone, national code], arrays [[bill ids], [titles]]; kept under
        // "electricBills:" and the cellphone; a bill already saved takes the new title (the app's edit sends this call);
        // answered with the user's saved bills.
        server.route("/eBill/add", req -> {
            JSONObject body = new JSONObject(req.body);
            JSONArray ids = body.getJSONArray("arrays").optJSONArray(0);
            JSONArray titles = body.getJSONArray("arrays").optJSONArray(1);
            if (ids == null || ids.length() == 0) return StubServer.Response.json(error("400", "شناسه قبض وارد نشده است"));
            @SuppressWarnings("unchecked")
            List<JSONObject> saved = (List<JSONObject>) server.store.computeIfAbsent("electricBills:" + body.getJSONArray("params").optString(0), k -> new ArrayList<JSONObject>());
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i, "").trim();
                if (id.isEmpty()) return StubServer.Response.json(error("400", "شناسه قبض وارد نشده است"));
                String title = titles == null ? "" : titles.optString(i, "");
                JSONObject bill = null;
                for (JSONObject b : saved) if (b.optString("billIdentifier").equals(id)) bill = b;
                if (bill == null) saved.add(bill = new JSONObject().put("billIdentifier", id));
                bill.put("billTitle", title);
            }
            return StubServer.Response.json(ok(new JSONObject().put("bills", new JSONArray(saved))));
        });

        // bill/info: params [cellphone, bill id, payment id]; the bill's amount and its service, read from the ids as the
        // bill id scheme gives them (BillRoutes.billAmount); a bill id or payment id that fails its check digit, or a
        // bill paid before ("billPaid:<bill id>:<payment id>", kept by the wallet's bill payment), is refused.
        server.route("/bill/info", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String billId = params.optString(1).trim(), paymentId = params.optString(2).trim();
            if (params.optString(0).isEmpty()) return StubServer.Response.json(error("not_found_user", "کاربر یافت نشد"));
            if (!validBillId(billId)) return StubServer.Response.json(error("invalid_bill_id", "شناسه قبض نامعتبر است"));
            long amount = billAmount(billId, paymentId);
            if (amount <= 0) return StubServer.Response.json(error("invalid_payment_id", "شناسه پرداخت نامعتبر است"));
            if (server.store.containsKey("billPaid:" + billId + ":" + paymentId)) {
                return StubServer.Response.json(error("bill_already_paid", "این قبض قبلا پرداخت شده است"));
            }
            return StubServer.Response.json(ok(new JSONObject().put("amount", String.valueOf(amount)).put("utility", billService(billId))));
        });

        // --- The other calls of these screens (params as WebServiceRequestAPI, User or SessionStore sends them) ---
        // The intercity rides (Behamrah) on one line of stations (BEHAMRAH_STATIONS): getAllStations (params: user) lists
        // the stations, getAllTargetStations (params: user, source) the others, getAllPath (params: user, city, and the
        // two stations) the path between them with its ride; behamrah/ticketCancel (params: user, ticket code) cancels a
        // ticket of an order the user bought ("behamrahOrders:<user>") and gives its price back to the wallet.
        server.route("/behamrah/getAllStations", req -> StubServer.Response.json(ok(new JSONArray(java.util.Arrays.asList(BEHAMRAH_STATIONS)))));
        server.route("/behamrah/getAllTargetStations", req -> {
            JSONArray targets = new JSONArray();
            for (String station : BEHAMRAH_STATIONS) if (!station.equals(value(req, 1))) targets.put(station);
            if (targets.length() == BEHAMRAH_STATIONS.length) return StubServer.Response.json(error("not_found_station", "مبدا یافت نشد"));
            return StubServer.Response.json(ok(targets));
        });
        server.route("/behamrah/getAllPath", req -> {
            int from = java.util.Arrays.asList(BEHAMRAH_STATIONS).indexOf(value(req, 2)), to = java.util.Arrays.asList(BEHAMRAH_STATIONS).indexOf(value(req, 3));
            if (from < 0 || to < 0 || from == to) return StubServer.Response.json(ok(new JSONArray()));
            JSONObject inventory = behamrahInventory("P" + from + to);
            JSONObject path = inventory.getJSONObject("path");
            return StubServer.Response.json(ok(new JSONArray().put(new JSONObject().put("id", path.getString("code")).put("deleted", "false")
                    .put("code", path.getString("code")).put("title", path.getString("title")).put("type", path.getString("type")).put("active", "true")
                    .put("inventories", new JSONArray().put(new JSONObject().put("code", inventory.getString("code")).put("path", path.getString("code"))
                            .put("remaining", inventory.getString("remaining")).put("startDateTime", String.valueOf(inventory.getLong("startDateTime")))
                            .put("estimateTime", inventory.getString("estimateTime")).put("price", String.valueOf(inventory.getLong("price")))
                            .put("vehicleType", inventory.getJSONObject("vehicle").getString("typeTitle")))))));
        });
        server.route("/behamrah/ticketCancel", req -> {
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.getOrDefault("behamrahOrders:" + value(req, 0), new ArrayList<JSONObject>());
            for (JSONObject order : orders) {
                JSONArray tickets = order.optJSONArray("tickets");
                for (int i = 0; tickets != null && i < tickets.length(); i++) {
                    JSONObject t = tickets.getJSONObject(i);
                    if (!t.optString("code").equals(value(req, 1)) || "CANCELED".equals(t.optString("behamrahTicketStatus"))) continue;
                    t.put("behamrahTicketStatus", "CANCELED").put("behamrahTicketStatusTitle", "لغو شده").put("lastModified", String.valueOf(System.currentTimeMillis()));
                    server.store.merge("credit:" + value(req, 0), t.optLong("price"), (a, b) -> ((Number) a).longValue() + ((Number) b).longValue());
                    return StubServer.Response.json(ok(new JSONArray().put(t)));
                }
            }
            return StubServer.Response.json(error("not_found_ticket", "بلیت قابل لغو یافت نشد"));
        });
        // wallet/payRide (params: user, path code, the ride's code, passengers, ..., as the ride's payment sends them): the
        // ride's fare for that many passengers (behamrahInventory) is taken from the wallet (code 12 when short) and the
        // ticket kept as an order of the user ("behamrahOrders:<user>", its date in epoch seconds as the tickets list reads it),
        // the payment in the wallet's statement (accountEntry), answered as the payment reads it (ticketReserveData).
        server.route("/wallet/payRide", req -> {
            String user = value(req, 0);
            JSONObject ride = behamrahInventory(value(req, 2));
            int passengers = (int) number(value(req, 3));
            if (ride == null || !ride.getJSONObject("path").getString("code").equals(value(req, 1)) || passengers <= 0) {
                return StubServer.Response.json(error("not_found_path", "مسیر یافت نشد"));
            }
            long fare = ride.getLong("price") * passengers;
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < fare) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - fare);
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.computeIfAbsent("behamrahOrders:" + user, k -> new ArrayList<JSONObject>());
            String order = String.valueOf(100000 + Math.abs((user + ride + System.nanoTime()).hashCode()) % 900000);
            long now = System.currentTimeMillis();
            JSONArray tickets = new JSONArray();
            for (int i = 1; i <= passengers; i++) {
                tickets.put(new JSONObject().put("id", order + "-" + i).put("deleted", "false").put("code", "T" + order + i).put("price", String.valueOf(ride.getLong("price")))
                        .put("timeSet", String.valueOf(now)).put("lastModified", String.valueOf(now)).put("behamrahTicketStatus", "RESERVED").put("behamrahTicketStatusTitle", "رزرو شده"));
            }
            JSONObject path = ride.getJSONObject("path"), vehicle = ride.getJSONObject("vehicle"), driver = ride.getJSONObject("driver");
            JSONObject ticket = new JSONObject().put("id", order).put("deleted", "false").put("epochDate", String.valueOf(now / 1000)).put("reservedId", "R" + order)
                    .put("orderId", order).put("number", String.valueOf(passengers)).put("totalPrice", String.valueOf(fare)).put("pathTitle", path.getString("title"))
                    .put("pathCode", path.getString("code")).put("inventoryCode", ride.getString("code")).put("remaining", String.valueOf(ride.getInt("remaining") - passengers))
                    .put("startDateTime", String.valueOf(ride.getLong("startDateTime"))).put("estimateTime", ride.getString("estimateTime"))
                    .put("driverMobile", driver.getString("mobile")).put("driverName", driver.getString("name")).put("vehicleType", path.getString("type"))
                    .put("vehicleTypeTitle", vehicle.getString("typeTitle")).put("vehicleColor", vehicle.getString("color")).put("vehiclePlaque", vehicle.getString("plaque"))
                    .put("tickets", tickets);
            orders.add(ticket);
            PaymentRoutes.payments(server, user).add("/wallet/payRide " + fare + " " + order);
            PaymentRoutes.accountEntry(server, user, -fare, "سند خرید کالا - بلیت بین شهری " + path.getString("title"), order);
            return StubServer.Response.json(ok(ticket));
        });
        // The cinema tickets (Irantic): the seat status types, the show categories, the shows of a category (params:
        // user, page, size, words, category, as the films screen sends them), a reservation of seats of a schedule (params: user, schedule,
        // block, show, place, as the seats screen sends them; the seats' ids, "S<row><number>" as irantic/getAllScheduleSeats gives them, in
        // the arrays) kept as an order of the user ("iranticOrders:<user>", reserved, IRANTIC_SEAT_PRICE a seat), named,
        // placed and dated as the show time ConfigAndListRoutes kept ("iranticSchedule:<schedule>"), and its cancellation (params: order id, user).
        server.route("/irantic/getAllSeatStatusTypes", req -> {
            JSONArray types = new JSONArray();
            String[][] table = {{"1", "آزاد", "true"}, {"2", "رزرو شده", "false"}, {"3", "انتخاب شده", "true"}, {"4", "فروخته شده", "false"}};
            for (String[] t : table) types.put(new JSONObject().put("id", "irantic.seat.status.type." + t[0]).put("statusName", t[1]).put("selectable", t[2]).put("iranticCode", t[0]));
            return StubServer.Response.json(ok(types));
        });
        server.route("/irantic/getAllShowCategories", req -> {
            JSONArray categories = new JSONArray();
            for (int i = 0; i < IRANTIC_CATEGORIES.length; i++) categories.put(new JSONObject().put("id", String.valueOf(i + 1)).put("category", IRANTIC_CATEGORIES[i]).put("order", String.valueOf(i + 1)));
            return StubServer.Response.json(ok(categories));
        });
        server.route("/irantic/getAllShowsByCategory/paging", req -> {
            int page = (int) number(value(req, 1)), size = Math.max(1, (int) number(value(req, 2)));
            String words = value(req, 3).trim();
            JSONArray found = new JSONArray();
            for (String[] show : IRANTIC_SHOWS) {
                if (show[1].equals(value(req, 4)) && (words.isEmpty() || show[2].contains(words))) {
                    found.put(new JSONObject().put("id", show[0]).put("title", show[2]).put("time", "120").put("age_category", "+12").put("release_year", "1403")
                            .put("image_url", "").put("genres", new JSONArray().put(new JSONObject().put("id", show[1]).put("title", IRANTIC_CATEGORIES[Integer.parseInt(show[1]) - 1]))));
                }
            }
            JSONArray results = new JSONArray();
            for (int i = page * size; i < Math.min(found.length(), (page + 1) * size); i++) results.put(found.get(i));
            return StubServer.Response.json(ok(new JSONObject().put("totalCount", String.valueOf(found.length())).put("size", String.valueOf(size))
                    .put("offset", String.valueOf(page * size)).put("results", results)));
        });
        server.route("/irantic/orderReserve", req -> {
            JSONObject body = new JSONObject(req.body);
            JSONArray seats = body.getJSONArray("arrays").optJSONArray(0);
            String user = value(req, 0), schedule = value(req, 1);
            if (seats == null || seats.length() == 0) return StubServer.Response.json(error("no_seat", "صندلی انتخاب نشده است"));
            JSONObject shown = (JSONObject) server.store.get("iranticSchedule:" + schedule);
            if (shown == null) return StubServer.Response.json(error("not_found_schedule", "سانس یافت نشد"));
            JSONArray tickets = new JSONArray();
            String orderId = "IO" + Math.abs((user + schedule + System.nanoTime()).hashCode());
            for (int i = 0; i < seats.length(); i++) {
                String[] rowNumber = seats.optString(i).replaceFirst("^S(\\d)(\\d+)$", "$1-$2").split("-");
                if (rowNumber.length != 2 || (rowNumber[0] + "-" + rowNumber[1]).equals("1-2") || iranticSoldSeats(server, schedule).contains(seats.optString(i))) return StubServer.Response.json(error("seat_not_free", "صندلی انتخاب شده آزاد نیست"));
                tickets.put(new JSONObject().put("iranticId", seats.optString(i)).put("price", String.valueOf(IRANTIC_SEAT_PRICE)).put("finalPrice", String.valueOf(IRANTIC_SEAT_PRICE)).put("blockName", "A")
                        .put("row", rowNumber[0]).put("number", rowNumber[1]).put("code", orderId + "-" + (i + 1)).put("couponUsed", "false"));
            }
            long price = IRANTIC_SEAT_PRICE * seats.length();
            // the cinema of the show time: its id ("s-<show>-<place>-<date>") carries the place
            String[] place = null;
            for (String[] p : IRANTIC_PLACES) if (p[0].equals(schedule.split("-")[2])) place = p;
            JSONObject order = new JSONObject().put("orderId", orderId).put("scheduleId", schedule).put("totalPrice", String.valueOf(price))
                    .put("showName", shown.getString("title")).put("placeName", place[1]).put("placeAddress", place[2]).put("venueName", "سالن " + shown.getString("venue_name"))
                    .put("showImageUrl", "").put("code", "").put("startAtHour", shown.getString("start_at")).put("startAt", shown.getString("date") + " " + shown.getString("start_at"))
                    .put("createdAt", String.valueOf(System.currentTimeMillis())).put("ticketsCount", String.valueOf(seats.length())).put("status", "reserved")
                    .put("userName", user).put("date", shown.getString("date")).put("tickets", tickets);
            @SuppressWarnings("unchecked")
            List<JSONObject> orders = (List<JSONObject>) server.store.computeIfAbsent("iranticOrders:" + user, k -> new ArrayList<JSONObject>());
            orders.add(order);
            return StubServer.Response.json(ok(new JSONObject().put("order_id", orderId).put("final_price", String.valueOf(price))));
        });
        server.route("/irantic/orderCancel", req -> {
            JSONObject order = iranticStoredOrder(server, value(req, 0));
            if (order == null || "canceled".equals(order.optString("status"))) {
                return StubServer.Response.json(ok(new JSONObject().put("success", "false").put("message", "سفارش قابل لغو یافت نشد").put("code", "404")));
            }
            order.put("status", "canceled");
            return StubServer.Response.json(ok(new JSONObject().put("success", "true").put("message", "سفارش لغو شد").put("code", "0")));
        });
        // The Ghabzino bill inquiries (params: user, bill id or number, ...): the bill's debt the server holds
        // ("billDebt:<bill id>", rials; else utilityDebt of its id) with its payment id made by
        // the bill id scheme, 0 once that payment is made ("billPaid:<bill id>:<payment id>"); a bill id that fails its
        // check digit is refused. Mobile and landline bills name the number, whose bill id is made from it.
        String[][] inquiries = {{"getWaterBillInquiry", "water"}, {"getGasBillInquiry", "water"}, {"getTehranMunicipalityBusinessTollBillInquiry", "toll"},
                {"getTehranMunicipalityBusinessWasteTollBillInquiry", "toll"}, {"getTehranMunicipalityRenovationTollBillInquiry", "toll"},
                {"getTehranMunicipalityRenovationWasteTollBillInquiry", "toll"}, {"getMCIMobileBillInquiry", "phone5"}, {"getMtnMobileBillInquiry", "phone5"},
                {"getRightelMobileBillInquiry", "phone5"}, {"getFixedLineBillInquiry", "phone4"}};
        for (String[] inquiry : inquiries) {
            server.route("/bill/ghabzino/" + inquiry[0], req -> {
                String id = value(req, 1).trim().isEmpty() ? value(req, 2).trim() : value(req, 1).trim();
                if (inquiry[1].startsWith("phone")) {
                    String number = id.replaceFirst("^0", "");
                    if (!number.matches("\\d{10}")) return StubServer.Response.json(error("invalid_number", "شماره تلفن نامعتبر است"));
                    String billId = number + inquiry[1].charAt(5);
                    billId += checkDigit(billId);
                    return StubServer.Response.json(ok(new JSONObject().put("finalTerm", term(server, billId, 0)).put("midTerm", term(server, billId, 1))));
                }
                if (!validBillId(id)) return StubServer.Response.json(error("invalid_bill_id", "شناسه قبض نامعتبر است"));
                long amount = ((Number) server.store.getOrDefault("billDebt:" + id, utilityDebt(id))).longValue();
                if (server.store.containsKey("billPaid:" + id + ":" + paymentId(id, amount))) amount = 0;
                JSONObject bill = new JSONObject().put("amount", String.valueOf(amount)).put("billID", id).put("paymentID", amount > 0 ? paymentId(id, amount) : "")
                        .put("currentDate", java.time.LocalDate.now().toString()).put("paid", String.valueOf(amount == 0)).put("payable", String.valueOf(amount > 0))
                        .put("extraInfo", new JSONObject().put("شناسه قبض", id));
                if (inquiry[1].equals("water")) {
                    bill.put("fullName", "مشترک " + id.substring(0, 4)).put("address", "").put("previousDate", java.time.LocalDate.now().minusMonths(2).toString())
                            .put("paymentDate", java.time.LocalDate.now().plusDays(10).toString()).put("billPdfUrl", "");
                } else {
                    bill.put("ownerName", "مالک " + id.substring(0, 4)).put("address", "");
                }
                return StubServer.Response.json(ok(bill));
            });
        }
        // bill/editIdentifier (params: user, bill id, type, name, scheduled, day, payable, max amount, as the bill list
        // sends them) renames a saved bill ("billIdentifiers:<user>", or an electric one's title in "electricBills:<user>")
        // and keeps its schedule (schedule() above);
        // bill/removeIdentifier (params: user, bill id, app) removes one; eBill/remove (params: user, user, national code,
        // bill id, as the bill lists send them) and eBill/delete (User's form: title, bill id, bill id, ...) remove a saved
        // electric bill ("electricBills:<user>").
        server.route("/bill/editIdentifier", req -> {
            for (JSONObject b : savedBills(server, value(req, 0))) {
                if (!b.optString("billId").equals(value(req, 1))) continue;
                b.put("billName", value(req, 3));
                schedule(server, req, 4, value(req, 0), b);
                return StubServer.Response.json(ok(scheduled(b, new JSONObject().put("identifier", b.optString("billId")).put("owner", value(req, 3)).put("type", b.optString("billType")))));
            }
            @SuppressWarnings("unchecked")
            List<JSONObject> electric = (List<JSONObject>) server.store.getOrDefault("electricBills:" + value(req, 0), new ArrayList<JSONObject>());
            for (JSONObject b : electric) {
                if (!b.optString("billIdentifier").equals(value(req, 1))) continue;
                b.put("billTitle", value(req, 3));
                schedule(server, req, 4, value(req, 0), b);
                return StubServer.Response.json(ok(scheduled(b, new JSONObject().put("identifier", value(req, 1)).put("owner", value(req, 3)).put("type", value(req, 2)))));
            }
            return StubServer.Response.json(error("not_found_bill", "قبض یافت نشد"));
        });
        server.route("/bill/removeIdentifier", req -> {
            String billId = value(req, 1);
            boolean removed = savedBills(server, value(req, 0)).removeIf(b -> b.optString("billId").equals(billId));
            return StubServer.Response.json(removed ? ok(null) : error("not_found_bill", "قبض یافت نشد"));
        });
        StubServer.Handler removeElectric = req -> {
            for (String key : server.store.keySet()) {
                if (!key.startsWith("electricBills:") || !key.equals("electricBills:" + value(req, 0)) && !req.path.endsWith("/delete")) continue;
                @SuppressWarnings("unchecked")
                List<JSONObject> saved = (List<JSONObject>) server.store.get(key);
                for (JSONObject b : saved) {
                    if (b.optString("billIdentifier").equals(value(req, 1)) || b.optString("billIdentifier").equals(value(req, 2))
                            || b.optString("billIdentifier").equals(value(req, 3))) {
                        saved.remove(b);
                        return StubServer.Response.json(ok(new JSONObject().put("invoiceId", b.optString("billIdentifier"))));
                    }
                }
            }
            return StubServer.Response.json(error("not_found_bill", "قبض یافت نشد"));
        };
        server.route("/eBill/remove", removeElectric);
        server.route("/eBill/delete", removeElectric);
        // The user's plates: vehicle/getAll (params: kind, user) lists them ("vehicles:<user>", see vehicle/v2/add),
        // vehicle/v2/edit (the old plate or the vehicle's id and the new plate in the arrays, in either order: the saved one is
        // the old; a plate's four parts may be followed by its type, code and owner; params: user, code, owner) changes one's
        // number, code and owner (its title) and, from the plate lists (params go on: national code, VIN, engine number, then
        // schedule() above's four), keeps those three (the car tax's) and its schedule;
        // vehicle/getVehicleType the vehicle types; bill/CheckTrafficFines (params: user, vehicle id, owner's mobile number,
        // owner's national code, owner, vehicle type, vehicle class; the plate in the arrays) tells whether the plate is one
        // of them, and keeps a new one among them (status NEW: its owner's code is still to be verified).
        server.route("/vehicle/getAll", req -> {
            JSONArray data = new JSONArray();
            for (JSONObject v : vehicles(server, value(req, 1))) {
                data.put(scheduled(v, new JSONObject().put("vehicleNumber", v.optString("vehicleNumber")).put("vehicleClassName", v.optString("vehicleClassName"))
                        .put("vehicleClassCode", v.optString("vehicleClassCode")).put("licenseOwner", v.optString("licenseOwner")).put("status", "ACTIVE")
                        .put("message", "").put("verified", "true").put("vehicleType", v.optString("vehicleType")).put("vehicleId", v.optString("vehicleId"))
                        .put("mobileNumber", v.optString("mobileNumber")).put("nationalId", v.optString("nationalId")).put("vin", "").put("engineNumber", "")));
            }
            return StubServer.Response.json(ok(data));
        });
        server.route("/vehicle/v2/edit", req -> {
            JSONArray arrays = new JSONObject(req.body).getJSONArray("arrays");
            List<String> first = parts(arrays.optJSONArray(0)), second = parts(arrays.optJSONArray(1));
            String one = String.join("", first.subList(0, Math.min(4, first.size()))), two = String.join("", second.subList(0, Math.min(4, second.size())));
            for (JSONObject v : vehicles(server, value(req, 0))) {
                boolean oneSaved = v.optString("vehicleNumber").equals(one) || v.optString("vehicleId").equals(one);
                if (oneSaved || v.optString("vehicleNumber").equals(two) || v.optString("vehicleId").equals(two)) {
                    String number = oneSaved ? two : one;
                    if (number.isEmpty()) return StubServer.Response.json(error("invalid_plate", "پلاک نامعتبر است"));
                    v.put("vehicleNumber", number).put("vehicleClassCode", value(req, 1)).put("licenseOwner", value(req, 2));
                    // the plate lists' edit sends the owner's national code, VIN and engine number, then the plate's schedule
                    if (new JSONObject(req.body).getJSONArray("params").length() > 9) {
                        v.put("nationalId", value(req, 3)).put("vin", value(req, 4)).put("engineNumber", value(req, 5));
                        schedule(server, req, 6, value(req, 0), v);
                    }
                    return StubServer.Response.json(ok(scheduled(v, new JSONObject().put("vehicleId", v.optString("vehicleId")))));
                }
            }
            return StubServer.Response.json(error("404", "پلاک یافت نشد"));
        });
        server.route("/vehicle/getVehicleType", req -> StubServer.Response.json(ok(new JSONArray()
                .put(new JSONObject().put("code", "1").put("name", "سواری")).put(new JSONObject().put("code", "2").put("name", "وانت"))
                .put(new JSONObject().put("code", "3").put("name", "اتوبوس")))));
        server.route("/bill/CheckTrafficFines", req -> {
            String number = join(new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0));
            for (JSONObject v : vehicles(server, value(req, 0))) {
                if (v.optString("vehicleNumber").equals(number)) {
                    return StubServer.Response.json(ok(new JSONObject().put("vehicleId", v.optString("vehicleId")).put("isExist", "true").put("status", "ACTIVE").put("message", "")));
                }
            }
            List<JSONObject> vehicles = vehicles(server, value(req, 0));
            String id = "v-" + (vehicles.size() + 1) + "-" + Math.abs(number.hashCode());
            vehicles.add(new JSONObject().put("vehicleId", id).put("vehicleNumber", number).put("mobileNumber", value(req, 2)).put("nationalId", value(req, 3))
                    .put("licenseOwner", value(req, 4)).put("vehicleType", value(req, 5)).put("vehicleClassCode", value(req, 6)));
            return StubServer.Response.json(ok(new JSONObject().put("vehicleId", id).put("isExist", "false").put("status", "NEW").put("message", "پلاک ثبت نشده است")));
        });
        // The Tehran traffic plan: airPollutionData (the plate in the arrays) lists the plate's air pollution bills
        // (airPollution() above: each season's unpaid days); settle (params: user, amount, ...; the plate in the arrays)
        // pays the plate's unpaid traffic days (tehranTrafficDays() above) from the wallet: the amount must be their total
        // and the credit must cover it (else 12); they are kept paid ("tehranTrafficPaid:<plate>").
        server.route("/myTehran/trafficProgram/airPollutionData", req -> StubServer.Response.json(ok(
                airPollution(server, String.join("-", parts(new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0)))))));
        server.route("/myTehran/trafficProgram/settle", req -> {
            String plate = String.join("-", parts(new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0)));
            JSONArray days = tehranTrafficDays(server, plate);
            long total = 0;
            for (int i = 0; i < days.length(); i++) total += days.getJSONObject(i).getLong("price");
            String user = value(req, 0);
            if (total == 0 || number(value(req, 1)) != total) return StubServer.Response.json(error("400", "بدهی برای پرداخت یافت نشد"));
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < total) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - total);
            trafficDaysPaid(server, plate, days);
            String tracking = String.valueOf(100000 + Math.abs((user + plate + System.nanoTime()).hashCode()) % 900000);
            PaymentRoutes.payments(server, user).add("/myTehran/trafficProgram/settle " + total + " " + tracking);
            PaymentRoutes.accountEntry(server, user, -total, "سند خرید کالا - طرح ترافیک تهران " + plate, tracking);
            return StubServer.Response.json(ok(tracking));
        });
        // The freeway tolls of the older toll screens (User): payToll/getHighway the freeways, payToll/getHighwayPart
        // (params: user, freeway) its gates, payToll/getPriceByHighwayDetail (params: user, from gate, to gate, vehicle
        // type) the toll between two gates (5000 rials a gate passed, times the vehicle type), payToll/inquiry the plate's
        // unpaid tolls ("tolls:<plate>", see payToll/getDeptDetail) and payToll/pay (params: token, user, ...; arrays: the
        // chosen tolls' ids or gates, their dates, the plate) pays the chosen ones from the wallet (else 12).
        server.route("/payToll/getHighway", req -> {
            JSONArray highways = new JSONArray();
            for (int i = 0; i < HIGHWAYS.length; i++) highways.put(new JSONObject().put("code", String.valueOf(i + 1)).put("name", HIGHWAYS[i][0]));
            return StubServer.Response.json(ok(highways));
        });
        server.route("/payToll/getHighwayPart", req -> {
            int highway = (int) number(value(req, 1));
            if (highway < 1 || highway > HIGHWAYS.length) return StubServer.Response.json(error("not_found_highway", "آزادراه یافت نشد"));
            JSONArray gates = new JSONArray();
            for (int i = 1; i < HIGHWAYS[highway - 1].length; i++) gates.put(new JSONObject().put("code", highway * 100 + i).put("name", HIGHWAYS[highway - 1][i]));
            return StubServer.Response.json(ok(gates));
        });
        server.route("/payToll/getPriceByHighwayDetail", req -> {
            long from = number(value(req, 1)), to = number(value(req, 2));
            if (from / 100 != to / 100 || from == to || from == 0) return StubServer.Response.json(error("invalid_gates", "مسیر نامعتبر است"));
            return StubServer.Response.json(ok(JSONObject.quote(String.valueOf(5000 * Math.abs(to - from) * Math.max(1, number(value(req, 3)))))));
        });
        server.route("/payToll/inquiry", req -> {
            JSONArray inquiry = new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0);
            String plate = String.join("-", parts(inquiry));
            @SuppressWarnings("unchecked")
            List<JSONObject> tolls = (List<JSONObject>) server.store.getOrDefault("tolls:" + plate, new ArrayList<JSONObject>());
            long total = 0;
            for (JSONObject t : tolls) total += t.optLong("price");
            if (total == 0) return StubServer.Response.json(error("sepandar.inquery_have_no_debt", "بدهی برای این پلاک یافت نشد"));
            return StubServer.Response.json(ok(new JSONObject().put("plate", plate).put("total_price", String.valueOf(total)).put("items", new JSONArray(tolls))));
        });
        server.route("/payToll/pay", req -> {
            JSONArray arrays = new JSONObject(req.body).getJSONArray("arrays");
            String user = value(req, 1), plate = String.join("-", parts(arrays.optJSONArray(2)));
            List<String> chosen = parts(arrays.optJSONArray(0));
            @SuppressWarnings("unchecked")
            List<JSONObject> tolls = (List<JSONObject>) server.store.getOrDefault("tolls:" + plate, new ArrayList<JSONObject>());
            List<JSONObject> paid = new ArrayList<>();
            for (JSONObject t : tolls) if (chosen.contains(t.optString("id")) || chosen.contains(t.optString("gateway"))) paid.add(t);
            long total = 0;
            for (JSONObject t : paid) total += t.optLong("price");
            if (total == 0) return StubServer.Response.json(error("sepandar.inquery_have_no_debt", "بدهی برای این پلاک یافت نشد"));
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < total) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - total);
            tolls.removeAll(paid);
            String tracking = String.valueOf(100000 + Math.abs((user + plate + System.nanoTime()).hashCode()) % 900000);
            PaymentRoutes.payments(server, user).add("/payToll/pay " + total + " " + tracking);
            PaymentRoutes.accountEntry(server, user, -total, "سند خرید کالا - عوارض آزادراه " + plate, tracking);
            return StubServer.Response.json(ok(tracking));
        });
        // tosanSoha/voucherType/inquiry (params: user): the one-way metro ticket types and their prices.
        server.route("/tosanSoha/voucherType/inquiry", req -> StubServer.Response.json(ok(new JSONArray()
                .put(new JSONObject().put("price", "70000").put("title", "بلیت یک سفره").put("code", "SINGLE"))
                .put(new JSONObject().put("price", "130000").put("title", "بلیت دو سفره").put("code", "DOUBLE")))));
    }
}
