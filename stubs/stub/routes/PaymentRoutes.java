// Stand-in for the bank's server calls of payments, cards, cash-out, reports and credit: each answers in the
// server's envelope {"code", "hasError", "message", "data"} that the app parses, built from the request's "params",
// and keeps in server.store what a later call reads back.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stub.StubServer;

public class PaymentRoutes implements StubServer.Routes {

    static String ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", "0").put("hasError", false).put("message", "OK");
        if (data != null) o.put("data", data);
        return o.toString();
    }

    static String error(String code, String message) throws Exception {
        return new JSONObject().put("code", code).put("hasError", true).put("message", message).toString();
    }

    /** The stand-in's Rialo taxi drivers by their address (code): name, fare in rials, merchant, fixed price. */
    static final String[][] RIALO_DRIVERS = {{"5512345", "علی رضایی", "250000", "m-1", "false"},
            {"5567890", "رضا مرادی", "5200000", "m-2", "false"}};

    /** The stand-in's Mashhad taxi drivers by their terminal (the code the passenger types or scans): name. */
    static final String[][] MASHHAD_TAXIS = {{"710011", "حمید صادقی"}, {"710022", "مهدی علوی"}};

    /** The stand-in's Tabrizli acceptors (Tabriz taxi drivers) by their QR token: name. */
    static final String[][] TABRIZLI_MERCHANTS = {{"810011", "یوسف احمدی"}, {"810022", "نادر رنجبر"}};

    /**
     * The stand-in's Tehran taxis by their terminal (the code typed after the two digits of its institute): first and
     * last name, national code, mobile, plate (two digits, letter, three digits, Iran code), car, colour, line code,
     * the line's source and destination and its fare for one passenger in rials.
     */
    static final String[][] TEHRAN_TAXIS = {
            {"3301", "حسن", "نوری", "0012233445", "09121110001", "22", "ت", "456", "11", "سمند", "سفید", "L1", "آزادی", "انقلاب", "150000"},
            {"3302", "کریم", "جعفری", "0012233446", "09121110002", "35", "ت", "781", "44", "پراید", "زرد", "L2", "تجریش", "ونک", "120000"}};

    /** The stand-in's Tehran market stalls by their terminal (the code typed after two digits): seller's names, national code, stall code, stall. */
    static final String[][] TEHRAN_MARKETS = {{"5501", "رضا", "کریمی", "0013344556", "1204", "غرفه ۱۲، میدان میوه و تره بار ونک"},
            {"5502", "مریم", "حسینی", "0013344557", "1317", "غرفه ۱۷، میدان میوه و تره بار آزادی"}};

    /** The stand-in's store acceptors whose code starts with a letter, with their shipping price (rials) and products: name, price (rials), count left. */
    static final Object[][] CORONA_ACCEPTORS = {
            {"SHOP1", "50000", new String[][]{{"ماسک", "30000", "20"}, {"دستکش", "40000", "10"}}},
            {"SHOP2", "0", new String[][]{{"ژل ضدعفونی", "90000", "5"}}}};

    /**
     * The stand-in's Avand acceptor: its product code, name and products (id, name, description, discount, price, of which
     * the product screen lists a tenth as rials; a price of 0: the buyer types the amount).
     */
    static final Object[][] AVAND_ACCEPTORS = {{"20100", "فروشگاه اعتباری آوند", new String[][]{{"av-1", "خرید آزاد", "مبلغ دلخواه", "0", "0"},
            {"av-2", "برنج ۱۰ کیلویی", "برنج ایرانی", "10", "900000"}}}};

    /**
     * What a store acceptor's products bought cost (wallet/payTransaction: params [user, acceptor, ...], lists [product ids,
     * counts]): each product's price (CORONA_ACCEPTORS) times its count, with the acceptor's shipping; 0 (refused) when the
     * acceptor is not one of them or sells none of those products.
     */
    static long storeTotal(JSONObject body) throws Exception {
        Object[] acceptor = row(CORONA_ACCEPTORS, body.getJSONArray("params").optString(1));
        JSONArray lists = body.optJSONArray("arrays"), ids = lists == null ? null : lists.optJSONArray(0), counts = lists == null ? null : lists.optJSONArray(1);
        if (acceptor == null || ids == null || counts == null) return 0;
        long total = 0;
        String[][] products = (String[][]) acceptor[2];
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < products.length; j++) {
                if (ids.optString(i).equals(acceptor[0] + "-" + (j + 1))) total += Long.parseLong(products[j][1]) * counts.optLong(i);
            }
        }
        return total == 0 ? 0 : total + Long.parseLong((String) acceptor[1]);
    }

    /** The Avand acceptor's name and the price of its product (AVAND_ACCEPTORS) by the product's id, else null. */
    static String[] avandProduct(String id) {
        for (Object[] acceptor : AVAND_ACCEPTORS) {
            for (String[] p : (String[][]) acceptor[2]) if (p[0].equals(id)) return new String[]{(String) acceptor[1], p[4]};
        }
        return null;
    }

    /**
     * What an Avand product bought costs (wallet/payProducts: lists [amount, product id, count (0: one), ...]): the tenth
     * of its price the product screen lists (DisplayProductDetailActivity) times its count, for a free-amount product
     * (price 0) the amount typed; 0 (refused) when the product is not one of AVAND_ACCEPTORS'.
     */
    static long avandTotal(JSONObject body) throws Exception {
        JSONArray lists = body.optJSONArray("arrays");
        String[] product = lists == null || lists.length() < 3 ? null : avandProduct(lists.getJSONArray(1).optString(0));
        if (product == null) return 0;
        long price = Long.parseLong(product[1]) / 10;
        return price == 0 ? lists.getJSONArray(0).optLong(0) : price * Math.max(1, lists.getJSONArray(2).optLong(0));
    }

    /** The row of a table whose first value is the key, else null. */
    static Object[] row(Object[][] table, String key) {
        for (Object[] r : table) if (r[0].equals(key)) return r;
        return null;
    }

    /**
     * The entries a wallet payment answers where the paying screen reads them one by one (SessionStore.flatList), else
     * null (the tracking code alone): a Mashhad taxi's (processRidePayment: tracking code, initialize token, time, amount),
     * a Tabrizli's (processTaxiPayment: tracking code, invoice, amount), a Tehran taxi's and a market stall's (taxiTransaction,
     * processPayment: tracking code, reference) and a store acceptor's products (payTransaction: reference, tracking code).
     */
    static JSONArray paidEntries(String path, String tracking, long amount, JSONArray params) throws Exception {
        switch (path) {
            case "/wallet/processRidePayment":
                return new JSONArray().put(tracking).put(params.optString(1)).put(String.valueOf(System.currentTimeMillis())).put(String.valueOf(amount));
            case "/wallet/processTaxiPayment":
                return new JSONArray().put(tracking).put(params.optString(3)).put(String.valueOf(amount));
            case "/wallet/taxiTransaction": case "/wallet/processPayment":
                return new JSONArray().put(tracking).put("R" + tracking);
            case "/wallet/payTransaction":
                return new JSONArray().put("R" + tracking).put(tracking);
            default:
                return null;
        }
    }

    /** The kinds of traffic fines a plate's fines are drawn from: type, place. */
    static final String[][] FINES = {{"توقف در محل ممنوع", "تهران، خیابان آزادی"}, {"عبور از چراغ قرمز", "تهران، میدان ونک"}, {"سرعت غیرمجاز", "تهران، بزرگراه همت"}};

    /**
     * The traffic fines of a user's plate (by its vehicle id among the user's plates) as they stand now, else null: derived
     * from the plate's digits as its tolls are (BillRoutes.tolls), one or two fines (FINES), each {amount, billID, paymentID,
     * city, location, type, dateTime, delivery, paid, payable, hasImage, serialNumber} with its own bill (service 9), less
     * those paid ("billPaid:<bill id>:<payment id>", kept by the bill payments); their total with one bill for all (paying it
     * pays them all), the payment ids made by the bill id scheme, the inquiry's time in epoch ms.
     */
    static JSONObject finesInquiry(StubServer server, String user, String vehicleId) throws Exception {
        JSONObject vehicle = null;
        for (JSONObject v : BillRoutes.vehicles(server, user)) if (v.optString("vehicleId").equals(vehicleId)) vehicle = v;
        String digits = vehicle == null ? "" : vehicle.optString("vehicleNumber").replaceAll("\\D", "");
        if (digits.isEmpty()) return null;
        long seed = Long.parseLong(digits), total = 0;
        JSONArray details = new JSONArray();
        for (int i = 0; i <= seed % 2; i++) {
            String[] fine = FINES[(int) ((seed + i) % FINES.length)];
            String fineBill = digits + (i + 1) + "9";
            fineBill += BillRoutes.checkDigit(fineBill);
            long amount = 100000L * (1 + (seed / (i + 1)) % 5);
            String finePayment = BillRoutes.paymentId(fineBill, amount);
            if (server.store.containsKey("billPaid:" + fineBill + ":" + finePayment)) continue;
            details.put(new JSONObject().put("amount", String.valueOf(amount)).put("billID", fineBill).put("paymentID", finePayment)
                    .put("city", "تهران").put("location", fine[1]).put("type", fine[0])
                    .put("dateTime", String.format("%02d/%02d/2026 %02d:%02d:00", 1 + (seed + i) % 12, 1 + (seed / (i + 1)) % 28, (seed + i) % 24, seed % 60))
                    .put("delivery", "دوربین").put("paid", "false").put("payable", "true").put("hasImage", "true").put("serialNumber", fineBill));
            total += amount;
        }
        String billId = digits + "9";
        billId += BillRoutes.checkDigit(billId);
        if (server.store.containsKey("billPaid:" + billId + ":" + BillRoutes.paymentId(billId, total))) {
            details = new JSONArray();
            total = 0;
        }
        return new JSONObject().put("plateNumber", vehicle.optString("vehicleNumber")).put("totalAmount", String.valueOf(total))
                .put("plateNumberArray", JSONObject.NULL).put("billID", billId)
                .put("paymentID", total >= 1000 ? BillRoutes.paymentId(billId, total) : "").put("inquiryDate", String.valueOf(System.currentTimeMillis()))
                .put("details", details);
    }

    static JSONObject rialoDriver(String address) throws Exception {
        for (String[] d : RIALO_DRIVERS) {
            if (d[0].equals(address)) {
                return new JSONObject().put("driver_name", d[1]).put("avatar_url", "").put("amount", d[2]).put("merchant_uid", d[3])
                        .put("allow_change_price", d[4]);
            }
        }
        return null;
    }

    /**
     * The gift codes the server knows, code to amount in rials: the stand-in's own HEDIEH100, HEDIEH250 and HEDIEH500
     * (100,000, 250,000 and 500,000 rials). A code leaves the list when its credit is given, so it is used once.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Long> giftCodes(StubServer server) {
        return (Map<String, Long>) server.store.computeIfAbsent("giftCodes", k -> new ConcurrentHashMap<String, Long>(
                Map.of("HEDIEH100", 100000L, "HEDIEH250", 250000L, "HEDIEH500", 500000L)));
    }

    /**
     * Gives the credit of a gift code (the gift list's or the side menu's special code) to the user once: the code leaves
     * the list, the wallet ("credit:<cellphone>") rises by its amount and the statement has its entry. Null when the list
     * does not hold the code (unknown, or used before).
     */
    static Long redeemGift(StubServer server, String user, String code) {
        synchronized (server.store) {
            Long amount = user.isEmpty() ? null : giftCodes(server).remove(code);
            if (amount == null) return null;
            server.store.remove("giftAssigned:" + code);
            server.store.merge("credit:" + user, amount, (a, b) -> ((Number) a).longValue() + ((Number) b).longValue());
            accountEntry(server, user, amount, "سند افزایش اعتبار با کد هدیه " + code, ConfigAndListRoutes.tracking(user + code));
            return amount;
        }
    }

    /**
     * Keeps a wallet statement entry where wallet/getAccountBill reads it ("accountBill:<cellphone>", in the entry form
     * the wallet report parses), once the credit ("credit:<cellphone>") has changed: an amount above 0 was put into the
     * wallet, below 0 taken from it. The description names the kind the report filters by ("سند افزایش اعتبار",
     * "سند خرید کالا", "سند انتقال اعتبار", "سند درخواست تسویه حساب"); a purchase says it was paid from the wallet's credit
     * ("سند خرید کالا با اعتبار - "), as the statement titles a purchase that no word of its own names.
     */
    static void accountEntry(StubServer server, String user, long amount, String description, String tracking) {
        try {
            synchronized (server.store) {
                JSONArray entries = kept(server, "accountBill:" + user);
                entries.put(new JSONObject().put("txNumber", tracking).put("issuerName", "").put("accountName", "کیف پول")
                        .put("issuanceDate", String.valueOf(System.currentTimeMillis())).put("amount", String.valueOf(Math.abs(amount)))
                        .put("debtor", String.valueOf(amount > 0))
                        .put("afterTxAmount", String.valueOf(server.store.getOrDefault("credit:" + user, 0L)))
                        .put("description", description.replaceFirst("^سند خرید کالا - ", "سند خرید کالا با اعتبار - ")).put("documentId", tracking).put("canceled", "false")
                        .put("currency", new JSONObject().put("name", "ریال").put("code", "IRR")).put("invoiceId", tracking)
                        .put("invoiceClosed", "true").put("withdrawable", "true").put("entityType", "").put("entityId", ""));
                server.store.put("accountBill:" + user, entries);
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bank gateway's key, the stand-in's own, that signs each top-up it is to take. */
    static final byte[] GATEWAY_KEY = "stand-in gateway key 1".getBytes(java.nio.charset.StandardCharsets.UTF_8);

    /** The gateway's signature of an amount, its time and the address it returns to. */
    static String gatewaySign(String amount, String timestamp, String redirect) throws Exception {
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(GATEWAY_KEY, "HmacSHA256"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal((amount + "|" + timestamp + "|" + redirect)
                .getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    /**
     * A top-up through the bank gateway: params [cellphone, amount, user id, device, client] as the screens send them, or
     * [token, cellphone, amount, user id, device, device name] (config.User's six). The payment is kept under
     * "ipgPayment:<reference>" ({user, amount, state "signed"}) and its signature, key id, algorithm, time and return
     * address ("ipg/pay/<reference>") answered; null for no user or an amount of zero or less.
     */
    static JSONObject gatewayPayment(StubServer server, JSONArray params) throws Exception {
        boolean six = params.length() >= 6;
        String user = params.optString(six ? 1 : 0);
        long amount = params.optLong(six ? 2 : 1, 0);
        if (user.isEmpty() || amount <= 0) return null;
        String timestamp = String.valueOf(System.currentTimeMillis());
        String reference = ConfigAndListRoutes.tracking(params.toString() + timestamp);
        String redirect = server.baseUrl() + "ipg/pay/" + reference;
        server.store.put("ipgPayment:" + reference, new JSONObject().put("user", user).put("amount", amount).put("state", "signed"));
        return new JSONObject().put("sign", gatewaySign(String.valueOf(amount), timestamp, redirect)).put("keyId", "1")
                .put("algorithm", "HmacSHA256").put("timestamp", timestamp).put("redirectAddress", redirect);
    }

    /** A page of the bank gateway: its text, and a form the browser posts at once to action (none when action is null). */
    static StubServer.Response gatewayPage(String text, String action, Map<String, String> fields) {
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'/><title>درگاه پرداخت</title></head><body");
        if (action != null) html.append(" onLoad=document.getElementById('form').submit()");
        html.append("><p>").append(text).append("</p>");
        if (action != null) {
            html.append("<form id='form' method='POST' action='").append(action).append("'>");
            fields.forEach((k, v) -> html.append("<input type='hidden' name='").append(k).append("' value='").append(v).append("'/>"));
            html.append("</form>");
        }
        return new StubServer.Response(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    @Override
    public void register(StubServer server) {
        // The reasons a sheba cash-out may name (its detailType): name, code, priority, value each.
        server.route("/cashOut/getAllDetailType", req -> StubServer.Response.json(ok(new JSONArray()
                .put(new JSONObject().put("name", "خرید کالا").put("code", "GOODS").put("priority", 1).put("value", "1"))
                .put(new JSONObject().put("name", "پرداخت قرض").put("code", "LOAN").put("priority", 2).put("value", "2")))));
        // The cash-out customer check: params [customerId]; a customer id given may cash out.
        server.route("/cashOut/checkCustomer", req -> {
            String customer = new JSONObject(req.body).getJSONArray("params").optString(0);
            return StubServer.Response.json(customer.isEmpty() ? error("404", "مشتری یافت نشد") : ok(null));
        });
        // The destination card check: params [cardNumber]; a 16-digit number may be added.
        server.route("/card2card/checkCardNumber", req -> {
            String card = new JSONObject(req.body).getJSONArray("params").optString(0);
            return StubServer.Response.json(card.matches("\\d{16}") ? ok(null) : error("400", "شماره کارت معتبر نیست"));
        });
        // A gift code entered by the user: params [cellphone, code]. A code the gift list holds is set aside for the user
        // ("giftAssigned:<code>") with its amount, no video (delay 0, contentUrl ""), and says so (the increase credit
        // screen shows the message under the code); increaseBalance/confirm gives its credit. Any other code, or one set
        // aside for another user, is refused.
        server.route("/increaseBalance/assign", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0);
            String code = params.optString(1).trim();
            Long amount = giftCodes(server).get(code);
            if (amount == null || user.isEmpty() || !user.equals(server.store.computeIfAbsent("giftAssigned:" + code, k -> user))) {
                return StubServer.Response.json(error("404", "کد هدیه معتبر نیست"));
            }
            return StubServer.Response.json(new JSONObject(ok(new JSONObject().put("amount", amount).put("delay", 0).put("contentUrl", "")))
                    .put("message", "کد هدیه ثبت شد").toString());
        });
        // A direct debit's confirmation code sent by SMS: params [cellphone]; the code is kept for the check below.
        server.route("/directDebit/issueWithdrawRuleByPlanWithSign", req -> {
            textDirectDebitCode(server, new JSONObject(req.body).getJSONArray("params").optString(0));
            return StubServer.Response.json(ok(null));
        });
        // The code the user typed: params [cellphone, code]; right only if it is the one last sent. The plate or bill
        // whose direct debit awaits it ("directDebitPending:<user>", BillRoutes.schedule) is confirmed (isOtp).
        server.route("/directDebit/verifyWithdrawRule", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object sent = server.store.get("directDebitOtp:" + params.optString(0));
            if (sent == null || !sent.equals(params.optString(1).trim())) {
                return StubServer.Response.json(error("400", "کد تایید صحیح نیست"));
            }
            server.store.remove("directDebitOtp:" + params.optString(0));
            server.store.put("directDebitActive:" + params.optString(0), true);
            Object pending = server.store.remove("directDebitPending:" + params.optString(0));
            if (pending instanceof JSONObject) ((JSONObject) pending).put("isOtp", "true");
            return StubServer.Response.json(ok(null));
        });
        registerPayments(server);
        p03(server);
        qrScanner(server);
        paymentLookups(server);

        // --- The other calls of these screens (params as WebServiceRequestAPI, User, SessionStore or Api send them) ---
        // The wallet's top-up through the card gateway: api/user/charge (params: rnd, type, description, api, callback,
        // amount) opens a gateway payment of the amount ("gatewayPayment:<reference>"); wallet/cashIn signs a top-up
        // through the bank gateway (gatewayPayment). An amount of zero or less is refused.
        StubServer.Handler gateway = req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            long amount = params.optLong(5, 0);
            if (amount <= 0) return StubServer.Response.json(error("400", "مبلغ نامعتبر است"));
            String reference = String.valueOf(100000 + Math.abs((params.toString() + System.nanoTime()).hashCode()) % 900000);
            server.store.put("gatewayPayment:" + reference, params.optString(0) + ":" + amount);
            return StubServer.Response.json(ok(new JSONObject().put("billId", "G" + reference).put("amount", String.valueOf(amount)).put("card_number", "")
                    .put("transDate", String.valueOf(System.currentTimeMillis())).put("referenceId", reference)));
        };
        server.route("/api/user/charge", gateway);
        // cashIn/increaseCredit, the wallet's top-up by a card in the app (the setting paymentGateway "mpg"; params: user,
        // amount, card id, CVV2, password): the card must be one of the user's source cards, with its CVV2 as the bank
        // holds it (BANK_CARDS), and the password the dynamic password last sent to the user for that card and amount
        // (cardPassword, "dynamicPassword:<user>", good once). The wallet's credit ("credit:<user>") rises by the amount,
        // which the statement lists; answered as getMPGData reads it: bill id, amount, the card's masked number, time and
        // reference. Else refused with the reason.
        server.route("/cashIn/increaseCredit", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0), cardId = params.optString(2), password = params.optString(4);
            long amount = params.optLong(1, 0);
            JSONObject card = userCard(server, user, cardId);
            if (amount <= 0) return StubServer.Response.json(error("400", "مبلغ نامعتبر است"));
            if (card == null || !card.getString("destination").equals("false")) return StubServer.Response.json(error("404", "کارت یافت نشد"));
            boolean cvv2 = false;
            for (String[] c : BANK_CARDS) cvv2 |= c[1].equals(card.getString("cardNumberPlain")) && c[5].equals(params.optString(3));
            if (!cvv2) return StubServer.Response.json(error("55", "cvv2 کارت صحیح نیست"));
            if (!password.equals(cardPassword(user, cardId, amount)) || !server.store.remove("dynamicPassword:" + user, password)) {
                return StubServer.Response.json(error("55", "رمز پویا صحیح نیست"));
            }
            String reference = String.valueOf(100000 + Math.abs((params.toString() + System.nanoTime()).hashCode()) % 900000);
            synchronized (server.store) {
                server.store.merge("credit:" + user, amount, (a, b) -> ((Number) a).longValue() + ((Number) b).longValue());
                accountEntry(server, user, amount, "سند افزایش اعتبار با کارت", reference);
            }
            return StubServer.Response.json(ok(new JSONObject().put("billId", "M" + reference).put("amount", String.valueOf(amount))
                    .put("card_number", card.getString("cardNumber")).put("referenceId", reference)
                    .put("transDate", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()))));
        });
        server.route("/wallet/cashIn", req -> {
            JSONObject signed = gatewayPayment(server, new JSONObject(req.body).getJSONArray("params"));
            return StubServer.Response.json(signed == null ? error("400", "مبلغ نامعتبر است") : ok(signed));
        });
        // The bank gateway (ipgAddress, an outside server played here): the page's form (userid, amount, wallet, keyid,
        // timestamp, algorithm, sign, redirecturi) is taken when its signature is the one the gateway issued for that
        // amount, time and return address and the amount is the one kept for the payment it returns to; the card pays
        // and the browser is sent on to the return address. Any other form is refused and nothing paid.
        server.route("/ipg/gateway", req -> {
            Map<String, String> form = req.form();
            String redirect = form.getOrDefault("redirecturi", "");
            Object kept = server.store.get("ipgPayment:" + redirect.substring(redirect.lastIndexOf('/') + 1));
            if (!(kept instanceof JSONObject) || !gatewaySign(form.getOrDefault("amount", ""), form.getOrDefault("timestamp", ""), redirect).equals(form.get("sign"))
                    || !String.valueOf(((JSONObject) kept).getLong("amount")).equals(form.get("amount"))) {
                return gatewayPage("درخواست پرداخت معتبر نیست", null, null);
            }
            JSONObject payment = (JSONObject) kept;
            synchronized (server.store) {
                if (!payment.optString("state").equals("signed")) return gatewayPage("این درخواست قبلا پرداخت شده است", null, null);
                payment.put("state", "paid").put("trace", ConfigAndListRoutes.tracking(redirect));
            }
            return gatewayPage("پرداخت موفق، در حال بازگشت...", redirect, Map.of("state", "OK", "traceNumber", payment.getString("trace")));
        });
        // The gateway's return address, ipg/pay/<reference>: a payment the gateway paid credits the user's wallet
        // ("credit:<cellphone>") by its kept amount, once, and is recorded among the gateway payments ("ipgPurchases:<cellphone>")
        // and in the wallet's statement (accountEntry). Unpaid or already credited, nothing is added.
        server.route("/ipg/pay/*", req -> {
            String reference = req.path.substring("/ipg/pay/".length());
            Object kept = server.store.get("ipgPayment:" + reference);
            if (!(kept instanceof JSONObject)) return gatewayPage("پرداخت یافت نشد", null, null);
            JSONObject payment = (JSONObject) kept;
            String user = payment.getString("user");
            long amount = payment.getLong("amount");
            synchronized (server.store) {
                if (!payment.optString("state").equals("paid")) return gatewayPage("پرداخت انجام نشد و مبلغی به کیف پول افزوده نشد", null, null);
                payment.put("state", "credited");
                server.store.merge("credit:" + user, amount, (a, b) -> ((Number) a).longValue() + ((Number) b).longValue());
                String now = String.valueOf(System.currentTimeMillis());
                server.store.put("ipgPurchases:" + user, kept(server, "ipgPurchases:" + user).put(new JSONObject().put("amount", String.valueOf(amount))
                        .put("date", now).put("epochDate", now).put("state", "SUCCESS").put("stateTitle", "موفق").put("serviceTitle", "افزایش موجودی کیف پول")
                        .put("description", "افزایش موجودی کیف پول").put("generatedTransactionId", reference).put("ipgReferenceNumber", payment.getString("trace"))
                        .put("secondState", "NONE").put("secondStateTitle", "")));
                accountEntry(server, user, amount, "سند افزایش اعتبار از درگاه بانکی", payment.getString("trace"));
            }
            return gatewayPage("مبلغ " + amount + " ریال به کیف پول شما افزوده شد. به برنامه بازگردید.", null, null);
        });
        // avand/isAvandUser (params: user) and avand/isAvandProduct (params: user, product code): whether the user (one who
        // holds a purchase credit, a lender's code redeemed: StartRoutes' "loanGrantors:<user>") or the code (one of
        // AVAND_ACCEPTORS') is one of the Avand credit's.
        server.route("/avand/isAvandUser", req -> StubServer.Response.json(ok(String.valueOf(
                server.store.containsKey("loanGrantors:" + new JSONObject(req.body).getJSONArray("params").optString(0))))));
        server.route("/avand/isAvandProduct", req -> StubServer.Response.json(ok(String.valueOf(
                row(AVAND_ACCEPTORS, new JSONObject(req.body).getJSONArray("params").optString(1)) != null))));
        // The traffic fines inquiry of a car or motorcycle plate (params: user, the plate's vehicle id among the user's plates,
        // ...): its fines as finesInquiry derives them; the inquiry is kept ("finesInquiry:<user>:<vehicle id>", its time) for
        // the vehicle's history (BillRoutes).
        StubServer.Handler trafficFines = req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONObject inquiry = finesInquiry(server, params.optString(0), params.optString(1));
            if (inquiry == null) return StubServer.Response.json(error("404", "پلاک یافت نشد"));
            server.store.put("finesInquiry:" + params.optString(0) + ":" + params.optString(1), inquiry.getString("inquiryDate"));
            return StubServer.Response.json(ok(inquiry));
        };
        server.route("/bill/ghabzino/getNewCarTrafficFinesInquiry", trafficFines);
        server.route("/bill/ghabzino/getNewMotorTrafficFinesInquiry", trafficFines);
        // The card-to-card enquiry of a destination card (params: source card id, destination card id, cellphone or
        // amount, api): the source is one of the user's cards (userCards, by its id), the destination a card the user
        // added (by its id) or a card number; its holder is the bank's for its own cards (BANK_CARDS), else the one
        // given when it was added, else named by its last digits. The enquiry is kept as "card2cardInquiry:<transaction
        // id>" for the transfer (with the amount on the Shaparak path); another source or destination is refused.
        StubServer.Handler enquiry = req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = cardUser(server, req);
            JSONObject from = userCard(server, user, params.optString(0)), added = userCard(server, user, params.optString(1));
            String destination = added != null ? added.getString("cardNumberPlain") : params.optString(1).replaceAll("\\D", "");
            if (from == null || !destination.matches("\\d{16}")) return StubServer.Response.json(error("invalid_card", "کارت مقصد یافت نشد"));
            String transactionId = "TX" + Math.abs((params.toString() + System.nanoTime()).hashCode());
            String holder = added != null && !added.getString("holder").isEmpty() ? added.getString("holder") : "دارنده کارت " + destination.substring(12);
            for (String[] c : BANK_CARDS) if (c[1].equals(destination)) holder = c[2];
            JSONObject inquiry = new JSONObject().put("sourceCardNumber", from.getString("cardNumber")).put("destinationCardNumber", masked(destination))
                    .put("sourceCardId", params.optString(0)).put("destinationCardId", params.optString(1))
                    .put("transDate", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("successful", "true").put("message", "").put("messageCode", "0").put("cardholder", holder).put("transactionId", transactionId)
                    .put("trackingNumber", transactionId.substring(2)).put("approvalCode", transactionId.substring(2));
            if (req.path.contains("/shaparak/")) inquiry.put("amount", params.optLong(2, 0));
            server.store.put("card2cardInquiry:" + transactionId, inquiry);
            return StubServer.Response.json(ok(inquiry));
        };
        server.route("/card2card/api/card/enquiry", enquiry);
        server.route("/card2card/api/shaparak/card/enquiry", enquiry);
        // The switch's transfer (params: source card id, destination card id, the enquiry's tracking number, amount, the
        // block "cvv2|password|amount|destination card|" encrypted with the switch's public key (getKey), description, as
        // Card2CardConfirmActivity sends them): the block, decrypted, must name the enquiry's amount and destination; the
        // rest is checked and kept as transfer() does (the source card's second password and CVV2).
        server.route("/card2card/api/shaparak/card/transfer", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONObject inquiry = (JSONObject) server.store.get("card2cardInquiry:TX" + params.optString(2));
            String[] block = {};
            try {
                javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(javax.crypto.Cipher.DECRYPT_MODE, ((java.security.KeyPair) server.store.get("shaparakKey")).getPrivate());
                block = new String(rsa.doFinal(java.util.Base64.getDecoder().decode(params.optString(4))), java.nio.charset.StandardCharsets.UTF_8).split("\\|");
            } catch (Exception unreadable) {
                // not encrypted with the key the switch gave: refused below
            }
            if (inquiry == null || block.length < 4 || !block[2].equals(params.optString(3)) || !masked(block[3]).equals(inquiry.optString("destinationCardNumber"))) {
                return StubServer.Response.json(error("400", "اطلاعات تراکنش معتبر نیست"));
            }
            return StubServer.Response.json(transfer(server, cardUser(server, req), new JSONArray().put(params.optString(0)).put(params.optString(1)).put("TX" + params.optString(2))
                    .put("").put("").put(block[0]).put(block[1]).put(params.optString(5)).put("").put(params.optString(3)).put("")));
        });
        // card2card/api/user/shaparak/card-info (params: the enrolment's transaction id, as the card list sends it): the
        // card registered on that enrolment's page ("shaparakCard:<tracking number>"), refused before it is.
        server.route("/card2card/api/user/shaparak/card-info", req -> {
            String transactionId = new JSONObject(req.body).getJSONArray("params").optString(0);
            Object id = server.store.get("shaparakCard:" + transactionId.substring(Math.min(1, transactionId.length())));
            JSONObject card = id == null ? null : userCard(server, cardUser(server, req), id.toString());
            if (card == null) return StubServer.Response.json(error("404", "کارت در شاپرک ثبت نشده است"));
            return StubServer.Response.json(ok(card));
        });
        // The switch's registration page (an outside server played here), at the address enrolment and reactivation give
        // (shaparak/register/<tracking number>, shaparak/reactivate/<tracking number>): the browser gets a form; posted
        // with one of the user's cards and its CVV2 (BANK_CARDS), the card is registered with the switch ("shaparakCard:<tracking
        // number>", its hasShaparakData true); reactivation asks for nothing. Then the page returns the browser to the app
        // (SplashScreenActivity's LAUNCH_FROM_URL) with the key id of the switch's key (getKey). An unknown enrolment, card
        // or CVV2 is refused and nothing registered.
        StubServer.Handler registration = req -> {
            String tracking = req.path.substring(req.path.lastIndexOf('/') + 1);
            boolean register = req.path.startsWith("/shaparak/register/");
            if (!server.store.containsKey("enrollment:" + tracking)) return gatewayPage("درخواست ثبت یافت نشد", null, null);
            if (!req.method.equals("POST")) {
                StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'/><title>شاپرک</title></head><body><form method='POST' action='")
                        .append(server.baseUrl()).append(req.path.substring(1)).append("'>");
                if (register) html.append("<input name='pan' value=''/><input name='cvv2' value=''/>");
                return new StubServer.Response(200, "text/html; charset=utf-8", html.append("<input type='submit'/></form></body></html>").toString());
            }
            if (register) {
                Map<String, String> form = req.form();
                JSONObject card = null;
                JSONArray cards = userCards(server, String.valueOf(server.store.get("enrollmentUser:" + tracking)));
                for (int i = 0; i < cards.length(); i++) {
                    for (String[] c : BANK_CARDS) {
                        if (c[1].equals(form.get("pan")) && c[5].equals(form.get("cvv2")) && c[1].equals(cards.getJSONObject(i).getString("cardNumberPlain"))) card = cards.getJSONObject(i);
                    }
                }
                if (card == null) return gatewayPage("اطلاعات کارت صحیح نیست", null, null);
                card.put("hasShaparakData", "true");
                server.store.put("shaparakCard:" + tracking, card.getString("id"));
            }
            String app = "intent:#Intent;action=com.androidsrc.launchfrombrowseronipod;package=com.lantatix.mobilemancard;S.keyId=K" + tracking + ";end";
            return new StubServer.Response(200, "text/html; charset=utf-8", "<html><head><meta charset='utf-8'/></head><body onLoad=\"location.href='"
                    + app + "'\"><a href='" + app + "'>بازگشت به برنامه</a></body></html>");
        };
        server.route("/shaparak/register/*", registration);
        server.route("/shaparak/reactivate/*", registration);
        // card2card/mobileApp/getKey (params: api, certificate): the switch's public key (an RSA key made once, kept as
        // "shaparakKey"), answered without the envelope as the parser reads it; a request without a certificate gets errors.
        server.route("/card2card/mobileApp/getKey", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            if (params.optString(1).isEmpty()) return StubServer.Response.json(new JSONObject().put("errors", "گواهی ارسال نشده است").toString());
            java.security.KeyPair keys = (java.security.KeyPair) server.store.computeIfAbsent("shaparakKey", k -> {
                try {
                    java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
                    g.initialize(2048);
                    return g.generateKeyPair();
                } catch (java.security.GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            });
            return StubServer.Response.json(new JSONObject().put("transactionId", "K" + Math.abs(params.toString().hashCode())).put("keySpec", "RSA")
                    .put("keyData", java.util.Base64.getEncoder().encodeToString(keys.getPublic().getEncoded())).put("status", "OK").toString());
        });
        // corona/getUserSpecificProducts (params: user, acceptor, national code, mobile, version): the acceptor's products
        // (CORONA_ACCEPTORS, each {name, price, availableCount, id, status: {code, description}}, its id "<acceptor>-<n>")
        // with its shipping price; an unknown acceptor is refused.
        server.route("/corona/getUserSpecificProducts", req -> {
            Object[] acceptor = row(CORONA_ACCEPTORS, new JSONObject(req.body).getJSONArray("params").optString(1));
            if (acceptor == null) return StubServer.Response.json(error("404", "پذیرنده یافت نشد"));
            JSONArray products = new JSONArray();
            String[][] rows = (String[][]) acceptor[2];
            for (int i = 0; i < rows.length; i++) {
                products.put(new JSONObject().put("name", rows[i][0]).put("price", rows[i][1]).put("availableCount", rows[i][2])
                        .put("id", acceptor[0] + "-" + (i + 1)).put("status", new JSONObject().put("code", "available").put("description", "موجود")));
            }
            return StubServer.Response.json(ok(new JSONObject().put("shippingPrice", acceptor[1]).put("products", products)));
        });
        // increaseBalance/confirm (params: user, code): the credit of a gift code increaseBalance/assign set aside for this
        // user is given (redeemGift); any other code is refused.
        server.route("/increaseBalance/confirm", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String code = params.optString(1).trim();
            Long amount = params.optString(0).equals(server.store.get("giftAssigned:" + code)) ? redeemGift(server, params.optString(0), code) : null;
            if (amount == null) return StubServer.Response.json(error("404", "کد هدیه معتبر نیست"));
            return StubServer.Response.json(ok(new JSONObject().put("message", amount + " ریال به کیف پول شما افزوده شد")));
        });
        // The acceptors a QR code names by their terminal (params: user, terminal): a Mashhad taxi (MASHHAD_TAXIS), a Tehran
        // market stall (TEHRAN_MARKETS) and a Tehran taxi (TEHRAN_TAXIS), as their parsers read them; an unknown terminal is refused.
        server.route("/mashhad/qr/taxi/req", req -> {
            String terminal = new JSONObject(req.body).getJSONArray("params").optString(1);
            Object[] driver = row(MASHHAD_TAXIS, terminal);
            if (driver == null) return StubServer.Response.json(error("404", "پذیرنده یافت نشد"));
            String token = "MT" + Math.abs((terminal + System.nanoTime()).hashCode());
            server.store.put("mashhadTaxiToken:" + token, terminal);
            return StubServer.Response.json(ok(new JSONObject().put("initialize_token", token).put("merchant_name", driver[1])
                    .put("profile_picture", "").put("expire_time", String.valueOf(System.currentTimeMillis() + 300000))));
        });
        server.route("/tehranMarket/getInfoByTerminal", req -> {
            Object[] m = row(TEHRAN_MARKETS, new JSONObject(req.body).getJSONArray("params").optString(1));
            if (m == null) return StubServer.Response.json(error("404", "پذیرنده یافت نشد"));
            return StubServer.Response.json(ok(new JSONObject().put("firstName", m[1]).put("lastName", m[2]).put("nationalCode", m[3])
                    .put("barcodTypeDescription", "غرفه").put("identificationCode", m[4]).put("identificationDesc", m[5]).put("imageUrl", "")
                    .put("customData", "").put("barcodType", "1")));
        });
        server.route("/tehranTaxi/getTaxiInfoByTerminal", req -> {
            Object[] t = row(TEHRAN_TAXIS, new JSONObject(req.body).getJSONArray("params").optString(1));
            if (t == null) return StubServer.Response.json(error("404", "پذیرنده یافت نشد"));
            return StubServer.Response.json(ok(new JSONObject().put("firstName", t[1]).put("lastName", t[2]).put("nationalCode", t[3])
                    .put("mobileNo", t[4]).put("flag", "").put("plateLeftNo", t[5]).put("plateCharater", t[6]).put("plateThreeDigit", t[7])
                    .put("plateIranNo", t[8]).put("carType", t[9]).put("carColor", t[10]).put("lineCode", t[11]).put("driverimageurl", "")
                    .put("lineDetails", new JSONArray().put(new JSONObject().put("lineCode", t[11]).put("passengers", "4").put("carTypeCode", "1")
                            .put("amount", t[14]).put("source", t[12]).put("destination", t[13])))));
        });
        // rialo/qrcode (params: user, token, QR text): the Rialo driver the QR names, as rialo/search finds one by address.
        server.route("/rialo/qrcode", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONObject driver = rialoDriver(params.optString(2));
            if (driver == null) return StubServer.Response.json(error("404", "راننده یافت نشد"));
            String uuid = "rt-" + Math.abs((params.toString() + System.nanoTime()).hashCode());
            server.store.put("rialoTransaction:" + uuid, driver.getString("merchant_uid"));
            return StubServer.Response.json(ok(new JSONObject(driver.toString()).put("transaction_uuid", uuid)));
        });
        // sidePark/paySideParkDebt (params: user, ...; arrays as NewPaymentActivity sends them: the plate's parts, transaction
        // ids, gates, the chosen fines' ids): the plate's unpaid side-park fines of those ids (BillRoutes.sideParkFines) are
        // paid from the wallet (else 12) and kept paid ("sideParkPaid:<plate>").
        server.route("/sidePark/paySideParkDebt", req -> {
            JSONObject body = new JSONObject(req.body);
            String user = body.getJSONArray("params").optString(0);
            JSONArray arrays = body.getJSONArray("arrays");
            String plate = String.join("-", BillRoutes.parts(arrays.optJSONArray(0)));
            JSONArray fines = BillRoutes.sideParkFines(server, plate);
            java.util.List<String> chosen = BillRoutes.parts(arrays.optJSONArray(3));
            long total = 0;
            JSONArray paid = new JSONArray();
            for (int i = 0; i < fines.length(); i++) {
                JSONObject f = fines.getJSONObject(i);
                if (chosen.contains(f.optString("_id")) || chosen.contains(f.optString("externalNumber"))) {
                    total += f.optLong("amount");
                    paid.put(new JSONObject().put("cpayTaxId", f.optString("_id")).put("billAmount", f.optString("amount"))
                            .put("externalNumber", f.optString("externalNumber")).put("sepandarShare", "0").put("issuerShare", f.optString("amount"))
                            .put("status", "PAID").put("exTrackingId", f.optString("_id")));
                }
            }
            if (paid.length() == 0) return StubServer.Response.json(error("404", "قبض پارک حاشیه ای یافت نشد"));
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < total) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - total);
            @SuppressWarnings("unchecked")
            java.util.List<String> kept = (java.util.List<String>) server.store.computeIfAbsent("sideParkPaid:" + plate, k -> new java.util.ArrayList<String>());
            for (int i = 0; i < paid.length(); i++) kept.add(paid.getJSONObject(i).getString("cpayTaxId"));
            String tracking = String.valueOf(100000 + Math.abs((user + chosen + System.nanoTime()).hashCode()) % 900000);
            payments(server, user).add("/sidePark/paySideParkDebt " + total + " " + tracking);
            accountEntry(server, user, -total, "سند خرید کالا - پارک حاشیه ای " + chosen, tracking);
            return StubServer.Response.json(ok(new JSONObject().put("data", paid)
                    .put("report", new JSONObject().put("billPaidCount", String.valueOf(paid.length())).put("trackingId", tracking))));
        });
        // Tabrizli (a Tabriz acceptor's QR): tabrizli/initialize (params: user, QR token) names the acceptor
        // (TABRIZLI_MERCHANTS) and opens an invoice; tabrizli/pay (params: token, name, amount, ...) pays an
        // opened invoice from the wallet (else 12).
        server.route("/tabrizli/initialize", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object[] merchant = row(TABRIZLI_MERCHANTS, params.optString(1));
            if (merchant == null) return StubServer.Response.json(error("404", "پذیرنده یافت نشد"));
            String invoice = "TB" + Math.abs((params.toString() + System.nanoTime()).hashCode());
            server.store.put("tabrizliInvoice:" + params.optString(1), invoice);
            return StubServer.Response.json(ok(new JSONObject().put("initializeToken", params.optString(1)).put("merchantName", merchant[1])
                    .put("profilePicture", "").put("invoiceNumber", invoice)));
        });
        server.route("/tabrizli/pay", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0);
            long amount = params.optLong(2, 0);
            Object invoice = server.store.get("tabrizliInvoice:" + params.optString(4));
            if (amount <= 0 || invoice == null) return StubServer.Response.json(error("400", "تراکنش نامعتبر است"));
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < amount) return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            server.store.put("credit:" + user, credit - amount);
            server.store.remove("tabrizliInvoice:" + params.optString(4));
            String unique = String.valueOf(100000 + Math.abs((invoice + "" + System.nanoTime()).hashCode()) % 900000);
            payments(server, user).add("/tabrizli/pay " + amount + " " + unique);
            accountEntry(server, user, -amount, "سند خرید کالا - " + params.optString(1), unique);
            return StubServer.Response.json(ok(new JSONObject().put("invoiceNumber", invoice).put("tabrizliUniqueNumber", unique).put("amount", String.valueOf(amount))));
        });
        // user/getContactInfo (params: user, name, mobile, ...): the contact, with the app user he is when his number
        // has a registered device ("device:<mobile>").
        server.route("/user/getContactInfo", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String mobile = params.optString(2);
            if (!mobile.matches("09\\d{9}")) return StubServer.Response.json(error("400", "شماره همراه نامعتبر است"));
            JSONObject contact = new JSONObject().put("id", String.valueOf(Math.abs(mobile.hashCode())));
            if (server.store.containsKey("device:" + mobile)) contact.put("linkedUser", new JSONObject().put("username", mobile));
            return StubServer.Response.json(ok(contact));
        });
        // wallet/calculateSettlementFee (params: user, amount, destination, description): the cash-out fee (settlementFee);
        // wallet/transferReport (params: user, ...) the user's cash-outs (those wallet/requestSettlementNew keeps under
        // "settlements:<user>").
        server.route("/wallet/calculateSettlementFee", req -> {
            long amount = new JSONObject(req.body).getJSONArray("params").optLong(1, 0);
            if (amount <= 0) return StubServer.Response.json(error("400", "مبلغ نامعتبر است"));
            return StubServer.Response.json(ok(new JSONObject().put("fee", String.valueOf(settlementFee(amount)))));
        });
        server.route("/wallet/transferReport", req -> StubServer.Response.json(ok(kept(server, "settlements:" + new JSONObject(req.body).getJSONArray("params").optString(0)))));
        // wallet/getProductsInfo (params: user, page, size, ...; the bill or product numbers in the arrays): the products of
        // those numbers ("product:<number>", a JSONObject); an unknown number is refused.
        server.route("/wallet/getProductsInfo", req -> {
            JSONArray numbers = new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0);
            JSONArray products = new JSONArray();
            for (int i = 0; numbers != null && i < numbers.length(); i++) {
                Object product = server.store.get("product:" + numbers.optString(i));
                if (product == null) return StubServer.Response.json(error("404", "محصول یافت نشد"));
                products.put(new JSONObject(product.toString()));
            }
            return StubServer.Response.json(ok(products));
        });
        // The calls under insurance/ that no route names (other parts' routes name theirs; this answers "no such call" for
        // any other). The insurance voucher of a pended purchase (the Api's Retrofit calls; POST insurance/<request id>/voucher with
        // {"VoucherCode"}, DELETE to take it off): the purchase's payable amount less the voucher's percent
        // ("insuranceVoucher:<code>"); an unknown purchase or code is refused.
        server.route("/insurance/*", req -> {
            String[] path = req.path.split("/");
            if (path.length == 4 && path[3].equals("file")) {
                // insurance/<request id>/file: the policy file of an insurance the user bought, once it is issued.
                for (JSONObject p : InsuranceRoutes.purchases(server, cardUser(server, req), false)) {
                    if (!p.optString("InsuranceRequestId").equals(path[2])) continue;
                    if (!"true".equals(p.optString("HasPolicyFile"))) return StubServer.Response.json(error("404", "بیمه نامه هنوز صادر نشده است"));
                    return StubServer.Response.json(ok(new JSONObject().put("url", server.baseUrl() + "insurance/" + path[2] + "/policy.pdf")));
                }
                return StubServer.Response.json(error("404", "بیمه نامه یافت نشد"));
            }
            if (path.length != 4 || !path[3].equals("voucher")) return StubServer.Response.error(404, "{\"message\":\"no such call\"}");
            JSONObject purchase = null;
            for (JSONObject p : InsuranceRoutes.purchases(server, cardUser(server, req), true)) if (p.optString("InsuranceRequestId").equals(path[2])) purchase = p;
            if (purchase == null) return StubServer.Response.json(error("404", "درخواست بیمه یافت نشد"));
            long amount = purchase.optLong("PayableAmount");
            if (!req.method.equals("DELETE")) {
                Object percent = server.store.get("insuranceVoucher:" + new JSONObject(req.body).optString("VoucherCode"));
                if (percent == null) return StubServer.Response.json(error("invalid_voucher", "کد تخفیف معتبر نیست"));
                amount -= amount * ((Number) percent).longValue() / 100;
            }
            return StubServer.Response.json(ok(new JSONObject().put("finalAmount", amount)));
        });
    }

    /**
     * The payment screens' calls (ui.payment.NewPaymentActivity, ui.payment.IPGActivity): the user's cards and the
     * banks, the wallet's credit, and the payments themselves. A wallet payment is taken from
     * the credit kept under "credit:<cellphone>" (rials); an amount of zero or less is refused, and more than the
     * credit answers code 12 (not enough credit). Each payment done is kept under "payments:<cellphone>", and a bill's
     * (by ids, Ghabzino or electric) under "billPaid:<bill id>:<payment id>".
     */
    void registerPayments(StubServer server) {
        // card2card/api/user/card: each call the app makes on this path, told apart by the body's "method" (RESTAPI's
        // constants). 27, params [card number, destination flag, expiry month, expiry year, holder, hidden]: a card is
        // added to the user's cards (userCards; a number that fails the card check or of a bank the switch does not list is
        // refused), with the holder given; a number the user holds on that side answers the kept card (shown from then on
        // if now stored). 25, params [card id]: the card is taken out of the user's cards. 30, params [card id, expiry
        // month, expiry year, holder, hidden]: the card's holder, expiry and hidden flag change. 29, params [card id, the
        // id of the card it goes before, or -1: the end]: the card moves there in the user's order. Else (20, params
        // [source or destination]) the user's cards of that side that are not hidden: the bank's cards are source cards;
        // with none, the message says so (the card lists show it).
        server.route("/card2card/api/user/card", req -> {
            JSONObject body = new JSONObject(req.body.isEmpty() ? "{}" : req.body);
            JSONArray params = body.optJSONArray("params");
            String user = cardUser(server, req);
            JSONArray cards = userCards(server, user);
            int method = body.optInt("method");
            if (method == 25 || method == 29 || method == 30) {
                JSONObject card = userCard(server, user, params.optString(0));
                if (card == null) return StubServer.Response.json(error("404", "کارت یافت نشد"));
                if (method == 30) {
                    card.put("expirationDate", String.valueOf(!params.optString(1).isEmpty() && !params.optString(2).isEmpty()))
                            .put("holder", params.optString(3)).put("hidden", params.optString(4));
                    return StubServer.Response.json(ok(card));
                }
                synchronized (cards) {
                    for (int i = 0; i < cards.length(); i++) if (cards.get(i) == card) cards.remove(i);
                    if (method == 29) {
                        JSONObject before = userCard(server, user, params.optString(1));
                        int at = cards.length();
                        for (int i = 0; before != null && i < cards.length(); i++) if (cards.get(i) == before) at = i;
                        java.util.List<Object> after = new java.util.ArrayList<>();
                        while (cards.length() > at) after.add(cards.remove(at));
                        cards.put(card);
                        for (Object c : after) cards.put(c);
                    }
                }
                return StubServer.Response.json(ok(method == 29 ? card : null));
            }
            if (method == 27) {
                String pan = params.optString(0);
                if (!validCard(pan) || bank(pan) == null) return StubServer.Response.json(error("invalid_card", "شماره کارت نامعتبر است"));
                for (int i = 0; i < cards.length(); i++) {
                    JSONObject kept = cards.getJSONObject(i);
                    if (kept.getString("cardNumberPlain").equals(pan) && kept.getString("destination").equals(String.valueOf(params.optString(1).equals("1")))) {
                        if (params.optString(5).equals("0")) kept.put("hidden", "0");
                        return StubServer.Response.json(ok(kept));
                    }
                }
                int n = cards.length() + 1;
                while (userCard(server, user, String.valueOf(n)) != null) n++; // a card taken out leaves its number free
                JSONObject card = card(String.valueOf(n), pan, params.optString(1).equals("1"), params.optString(4), "",
                        !params.optString(2).isEmpty() && !params.optString(3).isEmpty()).put("hidden", params.optString(5));
                synchronized (cards) {
                    cards.put(card);
                }
                return StubServer.Response.json(ok(card));
            }
            boolean destination = params != null && params.optString(0).equals("destination");
            JSONArray list = new JSONArray();
            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                if (card.getString("destination").equals(String.valueOf(destination)) && !card.optString("hidden").equals("1")) list.put(card);
            }
            return StubServer.Response.json(list.length() > 0 ? ok(list) : new JSONObject(ok(list)).put("message", "کارتی ثبت نشده است").toString());
        });
        // card2card/api/ws/banks: the banks whose cards a transfer takes, each by the prefixes of its cards (what the card
        // screens match a typed card's first six digits against, as bank/supported lists them) and its logo, the app's
        // own art for that bank.
        server.route("/card2card/api/ws/banks", req -> {
            JSONArray list = new JSONArray();
            for (String[] b : BANKS) list.put(new JSONObject().put("id", b[0]).put("title", b[1]).put("title_fa", b[2]).put("logo_url", logo(b[1])));
            return StubServer.Response.json(ok(list));
        });
        server.route("/wallet/getCredit", req -> {
            String user = new JSONObject(req.body).getJSONArray("params").optString(0);
            Object credit = server.store.getOrDefault("credit:" + user, 0L);
            return StubServer.Response.json(ok(new JSONObject().put("amount", String.valueOf(credit)).put("sheba", "")
                    .put("currencySrv", new JSONObject().put("name", "\u0631\u06cc\u0627\u0644").put("code", "IRR"))));
        });
        // Where each wallet call carries its amount among its scalars.
        String[][] walletCalls = {
                {"/wallet/operatorCharge", "4"}, {"/wallet/payBill", "-1"}, {"/wallet/payGhabzinoBill", "-1"},
                {"/wallet/registerPayElectricBill", "-1"}, {"/wallet/taxiTransaction", "3"}, {"/wallet/payCarTaxDebt", "4"},
                {"/wallet/tehranTrafficPayment", "1"}, {"/wallet/payService", "1"},
                // ui.PaymentActivity's other payments (the amount's place among the call's scalars; -1: none carries it)
                {"/wallet/buyGateCharge", "3"}, {"/wallet/buyOneWayTicket", "-1"}, {"/wallet/buyProduct", "1"}, {"/wallet/pay", "3"},
                {"/wallet/payCharity", "3"}, {"/wallet/payInvoice", "-1"}, {"/wallet/payIrancellSim", "-1"},
                {"/wallet/payNewBill", "-1"}, {"/wallet/payOperator", "4"}, {"/wallet/payPlateDebts", "1"}, {"/wallet/payProducts", "-1"},
                {"/wallet/payRialTaxi", "3"}, {"/wallet/paySideParkDebt", "-1"}, {"/wallet/payTehranTaxi", "3"},
                {"/wallet/payTopUp", "5"}, {"/wallet/payTransaction", "-1"}, {"/wallet/payVehicleBills", "-1"},
                {"/wallet/payVehicleDebt", "5"}, {"/wallet/payViolation", "-1"}, {"/wallet/processPayment", "1"},
                {"/wallet/processRidePayment", "2"}, {"/wallet/processTaxiPayment", "2"}, {"/wallet/purchaseCinemaTicket", "-1"},
                {"/wallet/purchaseFanToll", "-1"}};
        for (String[] call : walletCalls) {
            int amountAt = Integer.parseInt(call[1]);
            server.route(call[0], req -> {
                JSONArray params = new JSONObject(req.body).getJSONArray("params");
                String user = params.optString(0);
                server.store.put("request:" + call[0], params);
                long amount = amountAt >= 0 ? params.optLong(amountAt, 0) : amountOf(server, call[0], params);
                if (call[0].equals("/wallet/payTransaction")) amount = storeTotal(new JSONObject(req.body));
                if (call[0].equals("/wallet/payProducts")) amount = avandTotal(new JSONObject(req.body));
                if (amount <= 0) {
                    return StubServer.Response.json(error("400", "مبلغ نامعتبر است"));
                }
                // the Tehran traffic plan's days and a car's tax: paid when due, once (BillRoutes.walletVehicleDebt)
                JSONArray vehicleDebt = call[0].equals("/wallet/tehranTrafficPayment") || call[0].equals("/wallet/payCarTaxDebt")
                        ? BillRoutes.walletVehicleDebt(server, call[0], new JSONObject(req.body), amount) : new JSONArray();
                if (vehicleDebt == null) return StubServer.Response.json(error("400", "بدهی برای پرداخت یافت نشد"));
                // ETF's purchase: no more than the config's maximum nor what is left of the day's cap (tomans in the reason)
                boolean etf = call[0].equals("/wallet/payInvoice") && params.length() == 7;
                long etfLeft = CitizenServiceRoutes.ETF_DAILY_CAP - Long.parseLong(String.valueOf(server.store.getOrDefault(CitizenServiceRoutes.etfUsed(user), "0")));
                if (etf && amount > CitizenServiceRoutes.ETF_MAX)
                    return StubServer.Response.json(error("400", String.format(java.util.Locale.US, "تا سقف مبلغ %,d تومان می\u200cتوانید خرید کنید.", CitizenServiceRoutes.ETF_MAX / 10)));
                if (etf && amount > etfLeft)
                    return StubServer.Response.json(error("400", String.format(java.util.Locale.US, "از سقف خرید امروز %,d تومان باقی مانده است.", etfLeft / 10)));
                Long credit = (Long) server.store.getOrDefault("credit:" + user, 0L);
                if (credit < amount) {
                    return StubServer.Response.json(error("12", "موجودی کافی نیست"));
                }
                server.store.put("credit:" + user, credit - amount);
                String tracking = String.valueOf(100000 + Math.abs((user + call[0] + System.nanoTime()).hashCode()) % 900000);
                payments(server, user).add(call[0] + " " + amount + " " + tracking);
                accountEntry(server, user, -amount, "سند خرید کالا - " + paidFor(server, call[0], params), tracking);
                if (vehicleDebt.length() > 0) {
                    return StubServer.Response.json(ok(BillRoutes.walletVehicleDebtPaid(server, call[0], new JSONObject(req.body), vehicleDebt, tracking)));
                }
                if (etf) {
                    server.store.merge(CitizenServiceRoutes.etfUsed(user), amount, (a, b) -> Long.parseLong(a.toString()) + (Long) b);
                }
                if (call[0].equals("/wallet/payBill") || call[0].equals("/wallet/payGhabzinoBill")) {
                    server.store.put("billPaid:" + params.optString(1) + ":" + params.optString(2), tracking);
                }
                if (call[0].equals("/wallet/registerPayElectricBill")) {
                    server.store.put("billPaid:" + params.optString(2) + ":" + params.optString(3), tracking);
                }
                if (call[0].equals("/wallet/payIrancellSim")) OperatorRoutes.simBought(server, user, params);
                if (call[0].equals("/wallet/pay")) {
                    // the charge screens' purchase of a city card's charge: listed by cardCharger/chargeList (OperatorRoutes.charges)
                    // with its tracking code as its id, the id the card reader's charge names, dated by the solar calendar;
                    // answered with what was bought and its tracking code, which the charge's message screen shows
                    OperatorRoutes.charges(server, user).add(OperatorRoutes.charge(tracking, String.valueOf(amount),
                            com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor.getCurrentShamsiDateTime(new java.util.Date()).replace("   ", " ")));
                    return StubServer.Response.json(new JSONObject(ok(tracking)).put("message", String.format(java.util.Locale.US,
                            "خرید شارژ کارت به مبلغ %,d ریال انجام شد. کد پیگیری: %s", amount, tracking)).toString());
                }
                if (call[0].equals("/wallet/payProducts")) {
                    // the Avand purchase as ParseResponseAPI.avandProductPaymentData reads it: invoice, total, discount, acceptor
                    String acceptor = avandProduct(new JSONObject(req.body).getJSONArray("arrays").getJSONArray(1).optString(0))[0];
                    return StubServer.Response.json(ok(new JSONObject().put("invoiceId", tracking).put("totalAmount", String.valueOf(amount))
                            .put("discountAmount", "0").put("merchantName", acceptor)));
                }
                JSONArray entries = paidEntries(call[0], tracking, amount, params);
                if (entries != null) return StubServer.Response.json(ok(entries));
                if (call[0].equals("/wallet/payRialTaxi")) {
                    // the fare's entries: tracking code, driver, ride, amount, time, reference
                    return StubServer.Response.json(ok(new JSONArray().put(tracking).put(params.optString(1)).put(params.optString(2))
                            .put(String.valueOf(amount)).put(String.valueOf(System.currentTimeMillis())).put(tracking)));
                }
                if (call[0].equals("/wallet/operatorCharge")) {
                    return StubServer.Response.json(ok(new JSONArray().put("OP" + tracking).put(tracking)));
                }
                if (call[0].equals("/wallet/purchaseCinemaTicket")) {
                    // the reserved order (params[1], irantic/orderReserve's) sold, with its code, as the receipt reads it
                    return StubServer.Response.json(ok(BillRoutes.iranticStoredOrder(server, params.optString(1)).put("status", "sale").put("code", tracking)));
                }
                String expires = String.valueOf(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                if (call[0].equals("/wallet/buyGateCharge")) {
                    // the charge voucher of the card (params[1]), listed by tosanSoha/gateCharge/userVoucher/list
                    String now = String.valueOf(System.currentTimeMillis());
                    listUnder(server, "vouchers:" + params.optString(1)).add(new JSONObject().put("voucherId", "V" + tracking)
                            .put("created", now).put("modified", now).put("cardId", params.optString(1)).put("amount", String.valueOf(amount))
                            .put("expireDate", expires).put("requestUniqueId", tracking).put("status", "DONE").put("description", ""));
                    return StubServer.Response.json(ok(new JSONObject().put("refNum", tracking).put("voucherId", "V" + tracking)
                            .put("voucherExpireDate", expires)));
                }
                if (call[0].equals("/wallet/buyOneWayTicket")) {
                    // params [cellphone, ticket type, count, price of one, title, ...]: the tickets, listed by tosanSoha/report/vouchers
                    JSONArray vouchers = new JSONArray();
                    for (int i = 1; i <= params.optInt(2); i++) {
                        String serial = tracking + "-" + i;
                        vouchers.put(new JSONObject().put("serialNo", serial).put("voucher", "T" + serial).put("expireDate", expires));
                        listUnder(server, "oneWayVouchers:" + user).add(new JSONObject().put("price", params.optString(3)).put("voucherCode", "T" + serial)
                                .put("serialNumber", serial).put("expireDateFa", java.time.LocalDate.now().plusDays(30).toString())
                                .put("expireDateEn", expires).put("sellDateEn", String.valueOf(System.currentTimeMillis()))
                                .put("title", params.optString(4)).put("usable", "true"));
                    }
                    return StubServer.Response.json(ok(new JSONObject().put("refNum", tracking).put("vouchers", vouchers)));
                }
                return StubServer.Response.json(ok(tracking));
            });
        }
        // The card payments through the gateway: a JSON body with userName, amount, cardId (one of the user's cards), cvv2 and
        // pin, the card's CVV2 and second password as the bank holds them (BANK_CARDS); a bill's also billId and paymentId: the
        // bill is kept paid, "billPaid:<bill id>:<payment id>", as the wallet's bill payment keeps it, and a bill paid is refused
        // (a plate's fines paid by their one bill are each kept paid too); a shop's (a top-up or an internet package) also
        // chargeMobile and productCode; each is recorded among the gateway payments ("ipgPurchases:<cellphone>"), described
        // as the wallet's statement describes the same payment (paidFor), so the gateway report names the bill, top-up or package.
        for (String path : new String[]{"/ipg/payBill", "/ipg/payShop"}) {
            server.route(path, req -> {
                JSONObject body = new JSONObject(req.body);
                if (body.optLong("amount", 0) <= 0) {
                    return StubServer.Response.json(error("400", "\u0645\u0628\u0644\u063a \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a"));
                }
                JSONObject card = userCard(server, cardUser(server, req), body.optString("cardId"));
                boolean known = false;
                for (String[] c : BANK_CARDS) {
                    known |= card != null && c[1].equals(card.getString("cardNumberPlain")) && c[4].equals(body.optString("pin")) && c[5].equals(body.optString("cvv2"));
                }
                if (!known) {
                    return StubServer.Response.json(error("55", "رمز دوم یا cvv2 کارت صحیح نیست"));
                }
                String bill = body.optString("billId"), user = body.optString("userName"), now = String.valueOf(System.currentTimeMillis());
                if (path.equals("/ipg/payBill") && server.store.containsKey("billPaid:" + bill + ":" + body.optString("paymentId"))) {
                    return StubServer.Response.json(error("bill_already_paid", "این قبض قبلا پرداخت شده است"));
                }
                String tracking = String.valueOf(100000 + Math.abs((body.toString() + System.nanoTime()).hashCode()) % 900000);
                payments(server, user).add(path + " " + body.optLong("amount") + " " + tracking);
                if (path.equals("/ipg/payBill")) {
                    for (JSONObject v : BillRoutes.vehicles(server, user)) {
                        JSONObject fines = finesInquiry(server, user, v.optString("vehicleId"));
                        JSONArray each = fines != null && fines.getString("billID").equals(bill) ? fines.getJSONArray("details") : new JSONArray();
                        for (int i = 0; i < each.length(); i++) server.store.put("billPaid:" + each.getJSONObject(i).getString("billID") + ":" + each.getJSONObject(i).getString("paymentID"), tracking);
                    }
                    server.store.put("billPaid:" + bill + ":" + body.optString("paymentId"), tracking);
                }
                synchronized (server.store) {
                    server.store.put("ipgPurchases:" + user, kept(server, "ipgPurchases:" + user).put(new JSONObject().put("amount", String.valueOf(body.optLong("amount")))
                            .put("date", now).put("epochDate", now).put("state", "SUCCESS").put("stateTitle", "موفق")
                            .put("serviceTitle", path.equals("/ipg/payBill") ? "پرداخت قبض" : "خرید").put("description", paidFor(server,
                                    path.equals("/ipg/payBill") ? "/wallet/payBill" : "/wallet/operatorCharge", new JSONArray().put(user)
                                    .put(path.equals("/ipg/payBill") ? bill : body.optString("chargeMobile")).put("").put(body.optString("productCode"))))
                            .put("generatedTransactionId", tracking).put("ipgReferenceNumber", tracking).put("secondState", "NONE").put("secondStateTitle", "")));
                }
                return StubServer.Response.json(ok(tracking));
            });
        }
    }

    /**
     * The amount of a wallet call that carries none among its scalars: the bill's amount the store holds under
     * "bill:<billId>"; for a bill payment (params [cellphone, bill id, payment id, ...]; an electric bill's
     * [cellphone, product id, bill id, payment id, ...]) else the amount its ids give by the bill id scheme (0, refused,
     * when they fail their check digits); for one-way metro tickets (params [cellphone, type, count, price of one, ...])
     * their count times the price; for an Irancell SIM (params [cellphone, _, the number bought, ...]) the total of the
     * offer its number was reserved for (ConfigAndListRoutes.simPrice); for a cinema ticket (params [cellphone, order id, ...]) its
     * reserved order's total (0, refused, when there is none or it is not reserved); for a fine (params [cellphone, bill id,
     * payment id, ...]) or a new bill (params [cellphone, operator, bill id, payment id, ...]) the amount its ids give by
     * the bill id scheme (0, refused, when they fail their check digits); for payInvoice the amount its caller sends, ETF's
     * purchase (PaymentActivity.PaymentTask19, seven scalars) second, the web pages' payment (PayTask) third; else 1.
     */
    static long amountOf(StubServer server, String path, JSONArray params) throws Exception {
        if (path.equals("/wallet/buyOneWayTicket")) return params.optLong(2) * params.optLong(3);
        if (path.equals("/wallet/payIrancellSim")) return ConfigAndListRoutes.simPrice(server, params.optString(2));
        if (path.equals("/wallet/purchaseCinemaTicket")) {
            JSONObject order = BillRoutes.iranticStoredOrder(server, params.optString(1));
            return order == null || !order.optString("status").equals("reserved") ? 0 : order.optLong("totalPrice");
        }
        if (path.equals("/wallet/payViolation")) return BillRoutes.billAmount(params.optString(1), params.optString(2));
        if (path.equals("/wallet/payNewBill")) return BillRoutes.billAmount(params.optString(2), params.optString(3));
        if (path.equals("/wallet/payInvoice")) return params.optLong(params.length() == 7 ? 1 : 2);
        Object amount = server.store.get("bill:" + params.optString(1));
        if (amount == null && (path.equals("/wallet/payBill") || path.equals("/wallet/payGhabzinoBill"))) {
            return BillRoutes.billAmount(params.optString(1), params.optString(2));
        }
        if (amount == null && path.equals("/wallet/registerPayElectricBill")) {
            return BillRoutes.billAmount(params.optString(2), params.optString(3));
        }
        return amount == null ? 1L : ((Number) amount).longValue();
    }

    /** What each wallet call that sends no description of its own pays for, as its statement entry names it. */
    static final Map<String, String> PRODUCTS = Map.ofEntries(Map.entry("/wallet/payBill", "پرداخت قبض"),
            Map.entry("/wallet/payGhabzinoBill", "پرداخت قبض"), Map.entry("/wallet/registerPayElectricBill", "پرداخت قبض برق"),
            Map.entry("/wallet/payNewBill", "پرداخت قبض"), Map.entry("/wallet/taxiTransaction", "کرایه تاکسی"),
            Map.entry("/wallet/payCarTaxDebt", "عوارض سالیانه خودرو"), Map.entry("/wallet/tehranTrafficPayment", "طرح ترافیک تهران"),
            Map.entry("/wallet/buyGateCharge", "شارژ روي گيت توسن سها"), Map.entry("/wallet/buyOneWayTicket", "بلیت تک‌سفره مترو تهران"),
            Map.entry("/wallet/buyProduct", "افزایش موجودی کیف پول تارا"),
            Map.entry("/wallet/payCharity", "کمک به پویش مردمی"), Map.entry("/wallet/payInvoice", "پرداخت صورتحساب"),
            Map.entry("/wallet/payIrancellSim", "سیم‌کارت ایرانسل"),
            Map.entry("/wallet/payPlateDebts", "بدهی پلاک خودرو"), Map.entry("/wallet/payProducts", "خرید از فروشگاه آوند"),
            Map.entry("/wallet/payRialTaxi", "کرایه تاکسی ریالو"), Map.entry("/wallet/paySideParkDebt", "پارک حاشیه‌ای"),
            Map.entry("/wallet/payTehranTaxi", "کرایه تاکسی تهران"), Map.entry("/wallet/payTopUp", "اشتراک کسب و کار تلویزیون اینترنتی"),
            Map.entry("/wallet/payTransaction", "خرید از فروشگاه"), Map.entry("/wallet/payVehicleBills", "قبوض خودرو"),
            Map.entry("/wallet/payVehicleDebt", "بدهی خودرو"), Map.entry("/wallet/payViolation", "خلافی خودرو"),
            Map.entry("/wallet/processPayment", "خرید از میادین میوه و تره\u200cبار"), Map.entry("/wallet/processRidePayment", "کرایه تاکسی مشهد"),
            Map.entry("/wallet/processTaxiPayment", "کرایه تاکسی"), Map.entry("/wallet/purchaseFanToll", "عوارض آزادراه تهران شمال"));

    /**
     * What a wallet call paid for, as its statement entry says: a bill's service by its id, a top-up's operator
     * (operatorData's names) and number, the description a payment sends, a cinema ticket's show and cinema, ETF's
     * units, else what the call pays for (PRODUCTS).
     */
    static String paidFor(StubServer server, String path, JSONArray params) throws Exception {
        // the electricity bill's payment carries its bill id third, the others second
        String billId = params.optString(path.equals("/wallet/registerPayElectricBill") ? 2 : 1);
        if (path.endsWith("Bill") && BillRoutes.validBillId(billId)) {
            return "پرداخت قبض خدماتی " + BillRoutes.billService(billId) + " " + billId;
        }
        if (path.equals("/wallet/operatorCharge") || path.equals("/wallet/payOperator")) {
            // the product code (operator-charge type-amount, or operator-package duration-gigabytes), as the statement names it:
            // "<operator>-شارژ" or "<operator>-بسته", then the number
            JSONArray operators = OperatorRoutes.operatorData(server).getJSONArray("OperatorName");
            JSONArray durations = OperatorRoutes.operatorData(server).getJSONArray("OperatorPackageDuration");
            String[] code = params.optString(3).split("-");
            String operator = code[0], kind = "شارژ";
            for (int i = 0; i < operators.length(); i++) {
                if (operators.getJSONObject(i).getString("name").equals(operator)) operator = operators.getJSONObject(i).getString("value");
            }
            for (int i = 0; i < durations.length() && code.length > 1; i++) if (durations.getJSONObject(i).getString("name").equals(code[1])) kind = "بسته";
            return operator + "-" + kind + " " + params.optString(1);
        }
        if (path.equals("/wallet/purchaseCinemaTicket")) {
            JSONObject order = BillRoutes.iranticStoredOrder(server, params.optString(1));
            return "بلیت سینما " + order.optString("showName") + " - " + order.optString("placeName");
        }
        if (path.equals("/wallet/payInvoice") && params.length() == 7) return "خرید واحد صندوق سرمایه‌گذاری قابل معامله";
        if (path.equals("/wallet/pay")) return params.optString(5);
        return path.equals("/wallet/payService") ? params.optString(3) : PRODUCTS.get(path);
    }

    /** The list the store keeps under this key. */
    @SuppressWarnings("unchecked")
    static java.util.List<JSONObject> listUnder(StubServer server, String key) {
        return (java.util.List<JSONObject>) server.store.computeIfAbsent(key, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    @SuppressWarnings("unchecked")
    public static java.util.List<String> payments(StubServer server, String user) {
        return (java.util.List<String>) server.store.computeIfAbsent("payments:" + user, k -> new java.util.concurrent.CopyOnWriteArrayList<String>());
    }

    /** The wallet calls of the QR, wallet-to-wallet and top-up screens. */
    void p03(StubServer server) {
        // Whether the user has a payment password: params [cellphone]. Transfers of 10x the amount at or above the
        // threshold (rials, "minAmount:<cellphone>", 0 when not set) need it, when one is set ("password:<cellphone>").
        server.route("/user/hasPassword", req -> {
            String user = new JSONObject(req.body).getJSONArray("params").optString(0);
            Object min = server.store.getOrDefault("minAmount:" + user, 0L);
            boolean set = Boolean.TRUE.equals(server.store.get("password:" + user));
            return StubServer.Response.json(ok(new JSONObject().put("minAmountWithPassword", String.valueOf(min)).put("passwordSet", String.valueOf(set))));
        });
        // A Rialo taxi driver by the address the passenger types or scans: params [cellphone, token, address]. The
        // driver is one of the stand-in's Rialo drivers (RIALO_DRIVERS: driver_name, avatar_url, amount in rials,
        // merchant_uid, allow_change_price); each search opens a transaction ("rialoTransaction:<uuid>", the merchant).
        server.route("/rialo/search", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONObject driver = rialoDriver(params.optString(2));
            if (driver == null) {
                return StubServer.Response.json(error("404", "راننده یافت نشد"));
            }
            String uuid = "rt-" + Math.abs((params.toString() + System.nanoTime()).hashCode());
            server.store.put("rialoTransaction:" + uuid, driver.getString("merchant_uid"));
            return StubServer.Response.json(ok(new JSONObject(driver.toString()).put("transaction_uuid", uuid)));
        });
        // A Rialo fare paid from the wallet: params [cellphone, merchant uid, transaction uuid, amount in rials, ...].
        // The transaction must be one a search opened for that merchant, and the credit must cover the amount (else 12).
        server.route("/rialo/transaction", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0), uuid = params.optString(2);
            long amount = params.optLong(3, 0);
            if (!params.optString(1).equals(server.store.get("rialoTransaction:" + uuid)) || amount <= 0) {
                return StubServer.Response.json(error("400", "تراکنش نامعتبر است"));
            }
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < amount) {
                return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            }
            server.store.put("credit:" + user, credit - amount);
            server.store.remove("rialoTransaction:" + uuid);
            String tracking = String.valueOf(100000 + Math.abs((user + uuid + System.nanoTime()).hashCode()) % 900000);
            payments(server, user).add("/rialo/transaction " + amount + " " + tracking);
            accountEntry(server, user, -amount, "سند خرید کالا - تاکسی ریالو", tracking);
            return StubServer.Response.json(ok(new JSONObject().put("transaction_uuid", uuid).put("track_code", tracking)
                    .put("transaction_date", String.valueOf(System.currentTimeMillis())).put("amount", String.valueOf(amount))
                    .put("status", "paid").put("invoiceId", tracking)));
        });
        // A wallet-to-wallet transfer: params [cellphone, amount, contact id, receiver's number, password, description,
        // type]. The sender's credit ("credit:<cellphone>") must cover the amount, else code 12; it moves to the receiver.
        server.route("/wallet/transferToContact", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0), receiver = params.optString(3);
            long amount = Long.parseLong(params.optString(1, "0"));
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (amount <= 0 || receiver.isEmpty()) {
                return StubServer.Response.json(error("400", "مبلغ یا گیرنده معتبر نیست"));
            }
            if (credit < amount) {
                return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            }
            server.store.put("credit:" + user, credit - amount);
            server.store.merge("credit:" + receiver, amount, (a, b) -> ((Number) a).longValue() + ((Number) b).longValue());
            String id = String.valueOf(Math.abs((user + receiver + System.nanoTime()).hashCode()));
            accountEntry(server, user, -amount, "سند انتقال اعتبار به مخاطب " + receiver + " " + params.optString(5), id);
            accountEntry(server, receiver, amount, "سند انتقال اعتبار به مخاطب از " + user + " " + params.optString(5), id);
            return StubServer.Response.json(ok(new JSONObject().put("id", id).put("description", params.optString(5))));
        });
        // The same path does two calls, told apart by the body's "method" (RESTAPI's constants). 31, the user's
        // card-to-card transfers, one page: params [page, from date, to date, "1", status: "" all, "1" successful, "2"
        // failed]. The transfers are the user's (cardUser), kept under "card2cardTransfers:<user>" (a JSONArray of the server's transfer
        // objects, "successful" "1" for a done one), none when not set; 15 a page. 28, a transfer: see transfer().
        server.route("/card2card/api/card/transfer", req -> {
            JSONObject body = new JSONObject(req.body);
            JSONArray params = body.getJSONArray("params");
            if (body.optInt("method") == 28) {
                return StubServer.Response.json(transfer(server, cardUser(server, req), params));
            }
            Object kept = server.store.get("card2cardTransfers:" + cardUser(server, req));
            JSONArray all = kept instanceof JSONArray ? (JSONArray) kept : new JSONArray();
            String status = params.optString(4, "");
            JSONArray transfers = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                boolean done = "1".equals(all.getJSONObject(i).optString("successful"));
                if (status.isEmpty() || status.equals("1") == done) transfers.put(all.get(i));
            }
            int page = Math.max(1, params.optInt(0, 1)), size = 15;
            int pages = Math.max(1, (transfers.length() + size - 1) / size);
            JSONArray content = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(transfers.length(), page * size); i++) content.put(transfers.get(i));
            JSONObject answer = new JSONObject(ok(content));
            answer.put("links", new JSONObject().put("first", "1").put("last", String.valueOf(pages))
                    .put("next", page < pages ? String.valueOf(page + 1) : "null"));
            answer.put("meta", new JSONObject().put("current_page", String.valueOf(page)).put("from", String.valueOf((page - 1) * size + 1))
                    .put("last_page", String.valueOf(pages)).put("total", String.valueOf(transfers.length())).put("per_page", String.valueOf(size)));
            return StubServer.Response.json(answer.toString());
        });
        // The user's internet-gateway payments, one page: params [cellphone, description, from, to, state, transaction
        // id, reference number, page, page size]. The payments are those kept under "ipgPurchases:<cellphone>" (a
        // JSONArray of the server's payment objects), none when not set.
        server.route("/ipg/purchase/history", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object kept = server.store.get("ipgPurchases:" + params.optString(0));
            JSONArray all = kept instanceof JSONArray ? (JSONArray) kept : new JSONArray();
            int page = Integer.parseInt(params.optString(7, "0"));
            int size = Math.max(1, Integer.parseInt(params.optString(8, "10")));
            JSONArray content = new JSONArray();
            for (int i = page * size; i < Math.min(all.length(), (page + 1) * size); i++) content.put(all.get(i));
            int pages = (all.length() + size - 1) / size;
            return StubServer.Response.json(ok(new JSONObject()
                    .put("pageable", new JSONObject().put("pageNumber", String.valueOf(page)).put("offset", String.valueOf(page * size)))
                    .put("totalElements", String.valueOf(all.length())).put("totalPages", String.valueOf(pages))
                    .put("last", String.valueOf(page + 1 >= pages)).put("content", content)));
        });
        // The wallet's statement, one page: params [cellphone, from date, to date, offset, size]. The entries are those
        // kept under "accountBill:<cellphone>" (a JSONArray of the server's entry objects), none when not set; given a from
        // and a to date (solar, yyyy/MM/dd, as the date picker sends them) only the entries issued on those days or between
        // them; an empty page says so in its message (the statement shows it in place of the list).
        server.route("/wallet/getAccountBill", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object kept = server.store.get("accountBill:" + params.optString(0));
            JSONArray all = new JSONArray();
            for (int i = 0; kept instanceof JSONArray && i < ((JSONArray) kept).length(); i++) {
                JSONObject entry = ((JSONArray) kept).getJSONObject(i);
                String day = com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor.getCurrentShamsiDate(new java.util.Date(entry.getLong("issuanceDate")));
                if (day.compareTo(params.optString(1)) >= 0 && (params.optString(2).isEmpty() || day.compareTo(params.optString(2)) <= 0)) all.put(entry);
            }
            int offset = Integer.parseInt(params.optString(3, "0"));
            int size = Math.max(1, Integer.parseInt(params.optString(4, "10")));
            JSONArray page = new JSONArray();
            for (int i = offset; i < Math.min(all.length(), offset + size); i++) page.put(all.get(i));
            return StubServer.Response.json(page.length() == 0 ? new JSONObject(ok(page)).put("message", "تراکنشی یافت نشد.").toString() : ok(page));
        });
        // A cash-out to a card or sheba: params [cellphone, amount, password, tool id, tool code, "", "", detail type].
        // The wallet's credit ("credit:<cellphone>") must cover the amount and its fee (settlementFee), else code 12; both
        // are taken, each request is added to "settlements:<cellphone>" as the report gives it (the request's time in
        // milliseconds, not cancelled: 0) and the statement has its entry (accountEntry).
        server.route("/wallet/requestSettlementNew", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            String user = params.optString(0);
            long amount = Long.parseLong(params.optString(1, "0"));
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (amount <= 0 || params.optString(3).isEmpty()) {
                return StubServer.Response.json(error("400", "مبلغ یا مقصد تسویه معتبر نیست"));
            }
            if (credit < amount + settlementFee(amount)) {
                return StubServer.Response.json(error("12", "موجودی کافی نیست"));
            }
            server.store.put("credit:" + user, credit - amount - settlementFee(amount));
            synchronized (server.store) {
                server.store.put("settlements:" + user, kept(server, "settlements:" + user).put(new JSONObject().put("amount", String.valueOf(amount))
                        .put("requestDate", String.valueOf(System.currentTimeMillis())).put("toolCode", params.optString(4))
                        .put("toolId", params.optString(3)).put("statusDesc", "در انتظار").put("cancelDate", "0")));
            }
            accountEntry(server, user, -amount - settlementFee(amount), "سند درخواست تسویه حساب", ConfigAndListRoutes.tracking(user + params.optString(3) + System.nanoTime()));
            JSONObject answer = new JSONObject(ok(new JSONObject().put("status", "PENDING")));
            answer.put("message", "درخواست تسویه ثبت شد");
            return StubServer.Response.json(answer.toString());
        });

        // The payment password checked before a payment, or before it is turned off: params [cellphone, password]. It
        // must equal the one kept under "passwordValue:<cellphone>", else code 13; turning it off clears "password:<cellphone>".
        for (String path : new String[] {"/user/checkPassword", "/user/disablePassword"}) {
            server.route(path, req -> {
                JSONArray params = new JSONObject(req.body).getJSONArray("params");
                String user = params.optString(0);
                if (!params.optString(1).equals(server.store.get("passwordValue:" + user))) {
                    return StubServer.Response.json(error("13", "رمز وارد شده صحیح نیست"));
                }
                if (path.equals("/user/disablePassword")) {
                    server.store.put("password:" + user, false);
                }
                return StubServer.Response.json(ok(null));
            });
        }
    }

    /**
     * A card-to-card transfer (ui/card2card/ConfirmCard2CardActivity): params [source card id, destination card id,
     * transaction id, expire, old cvv2, cvv2, password, description, rnd, amount, api]. The transaction is the card
     * enquiry kept under "card2cardInquiry:<transaction id>" (sourceCardId, destinationCardId, sourceCardNumber,
     * destinationCardNumber, cardholder, amount) and must match the cards (and the amount, where it has one); the password and cvv2
     * must be the source card's second password and CVV2, which the bank holds for its own cards (BANK_CARDS). A transfer done ends the enquiry and
     * is added to the user's "card2cardTransfers:<user>", the list the transfer report reads.
     */
    static String transfer(StubServer server, String user, JSONArray params) throws Exception {
        String transactionId = params.optString(2);
        JSONObject inquiry = (JSONObject) server.store.get("card2cardInquiry:" + transactionId);
        if (inquiry == null || !inquiry.optString("sourceCardId").equals(params.optString(0))
                || !inquiry.optString("destinationCardId").equals(params.optString(1))
                || inquiry.has("amount") && inquiry.optLong("amount") != params.optLong(9, -1)) {
            return error("404", "تراکنش یافت نشد");
        }
        JSONObject source = userCard(server, user, params.optString(0));
        boolean known = false;
        for (String[] c : BANK_CARDS) {
            known |= source != null && c[1].equals(source.getString("cardNumberPlain")) && c[4].equals(params.optString(6)) && c[5].equals(params.optString(5));
        }
        if (!known) {
            return error("55", "رمز دوم یا cvv2 کارت صحیح نیست");
        }
        server.store.remove("card2cardInquiry:" + transactionId);
        String trace = String.valueOf(100000 + Math.abs((transactionId + System.nanoTime()).hashCode()) % 900000);
        JSONObject done = new JSONObject().put("sourceCardNumber", inquiry.optString("sourceCardNumber"))
                .put("destinationCardNumber", inquiry.optString("destinationCardNumber"))
                .put("transDate", String.valueOf(System.currentTimeMillis() / 1000)).put("amount", params.optString(9))
                .put("message", "تراکنش موفق").put("messageCode", "0").put("cardholder", inquiry.optString("cardholder"))
                .put("traceNumber", trace).put("referenceId", "R" + trace).put("sourceComment", params.optString(7))
                .put("destinationComment", "");
        synchronized (server.store) {
            JSONArray transfers = kept(server, "card2cardTransfers:" + user);
            transfers.put(new JSONObject(done.toString()).put("successful", "1"));
            server.store.put("card2cardTransfers:" + user, transfers);
        }
        return ok(done.put("successful", "true").put("gatewayName", "shaparak"));
    }

    /**
     * The QR screens' Avand call: an acceptor's sub-products, params [cellphone, product id]; the acceptor and its
     * products ({id, name, description, discount, price}) are AVAND_ACCEPTORS'.
     */
    void qrScanner(StubServer server) {
        server.route("/avand/getProductList", req -> {
            String productId = new JSONObject(req.body).getJSONArray("params").optString(1);
            Object[] acceptor = row(AVAND_ACCEPTORS, productId);
            if (acceptor == null) {
                return StubServer.Response.json(error("404", "محصولی یافت نشد"));
            }
            JSONArray products = new JSONArray();
            for (String[] p : (String[][]) acceptor[2]) {
                products.put(new JSONObject().put("id", p[0]).put("name", p[1]).put("description", p[2]).put("discount", p[3]).put("price", p[4]));
            }
            JSONObject merchant = new JSONObject().put("id", productId).put("name", acceptor[1]);
            return StubServer.Response.json(ok(new JSONObject().put("merchant", merchant).put("products", products)));
        });
    }

    /** The plate's parts joined, as the lookups below key what they keep: the request's first list. */
    static String plate(JSONObject body) throws Exception {
        JSONArray parts = body.optJSONArray("arrays") == null ? null : body.optJSONArray("arrays").optJSONArray(0);
        StringBuilder plate = new StringBuilder();
        for (int i = 0; parts != null && i < parts.length(); i++) plate.append(parts.optString(i));
        return plate.toString();
    }

    /** A kept list of entries (a JSONArray), else none. */
    /** The logo of a bank: the app's own art for it. */
    static String logo(String bank) {
        return "android.resource://com.lantatix.mobilemancard/drawable/ic_bank_" + bank + "_1";
    }

    /** The cash-out fee of an amount: 1% of it, at least 5000 and at most 50000 rials. */
    static long settlementFee(long amount) {
        return Math.min(50000, Math.max(5000, amount / 100));
    }

    /** A card number of 16 digits that passes the card check (Luhn). */
    static boolean validCard(String pan) {
        if (pan == null || !pan.matches("\\d{16}")) return false;
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            int d = pan.charAt(i) - '0';
            if (i % 2 == 0) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * The stand-in's bank: the cards it gives a new user, each [id, number, holder, gateway, second password, CVV2, the
     * sheba of its account without IR] (named in the README); it knows the second password and CVV2 of these cards only.
     */
    static final String[][] BANK_CARDS = {
            {"1", "6037991234571234", "کاربر", "shaparak", "4321", "123", "050170000000123456789012"},
            {"2", "5022291234555678", "کاربر", "paypod", "8765", "567", "430570000000001234555678"}};

    /** A direct debit's confirmation code texted to the user, kept ("directDebitOtp:<user>") for directDebit/verifyWithdrawRule. */
    static void textDirectDebitCode(StubServer server, String user) {
        server.store.put("directDebitOtp:" + user, String.format("%05d", Math.abs((user + System.nanoTime()).hashCode()) % 100000));
    }

    /** The dynamic password the server texts to a user for paying this amount by this card of his. */
    static String cardPassword(String user, String cardId, long amount) {
        return String.format("%06d", Math.abs((user + cardId + amount).hashCode()) % 1000000);
    }

    /** The banks whose cards the switch takes: the prefixes of their cards, title, Persian title. */
    static final String[][] BANKS = {{"603799,170019", "melli", "ملی"}, {"610433,991975", "mellat", "ملت"},
            {"502229,639347", "pasargad", "پاسارگاد"}, {"603769", "saderat", "صادرات"}, {"585983,627353", "tajarat", "تجارت"}};

    /** The bank of a card, by its first six digits, else none. */
    static String[] bank(String pan) {
        for (String[] b : BANKS) if (pan.length() >= 6 && b[0].contains(pan.substring(0, 6))) return b;
        return null;
    }

    static String masked(String pan) {
        return pan.substring(0, 6) + "******" + pan.substring(12);
    }

    /** A card as the card lists give it: its number masked and plain, side, holder, gateway and bank. */
    static JSONObject card(String id, String pan, boolean destination, String holder, String gateway, boolean expiration) throws Exception {
        String[] b = bank(pan);
        return new JSONObject().put("id", id).put("cardNumber", masked(pan)).put("destination", String.valueOf(destination)).put("holder", holder)
                .put("bankId", pan.substring(0, 6)).put("userId", "u1").put("expirationDate", String.valueOf(expiration))
                .put("cardNumberPlain", pan).put("gateway", gateway).put("hasShaparakData", "false")
                .put("hasPaypodData", String.valueOf(gateway.equals("paypod")))
                .put("bank", new JSONObject().put("id", pan.substring(0, 6)).put("title", b[1]).put("title_fa", b[2])
                        .put("card_text_color", "#FFFFFF").put("card_bg_color", "#37474F").put("card_bg_color2", "#37474F")
                        .put("logo_url", logo(b[1])));
    }

    /**
     * The user whose access token a card-to-card call carries (RESTAPI's "Authorization: Bearer <token>"; the refresh
     * token kept with it names him), else "" (no one signed in).
     */
    static String cardUser(StubServer server, StubServer.Request req) {
        String token = req.headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", "");
        Object user = token.startsWith("A-") ? server.store.get("refresh:R-" + token.substring(2)) : null;
        return user == null ? "" : user.toString();
    }

    /** The user's cards, kept under "card2cardCards:<user>": those the bank gave the new user (BANK_CARDS), then those added. */
    static JSONArray userCards(StubServer server, String user) throws Exception {
        synchronized (server.store) {
            if (!(server.store.get("card2cardCards:" + user) instanceof JSONArray)) {
                JSONArray cards = new JSONArray();
                for (String[] c : BANK_CARDS) cards.put(card(c[0], c[1], false, c[2], c[3], true));
                server.store.put("card2cardCards:" + user, cards);
            }
            return (JSONArray) server.store.get("card2cardCards:" + user);
        }
    }

    /** One of the user's cards by its id, else none. */
    static JSONObject userCard(StubServer server, String user, String id) throws Exception {
        JSONArray cards = userCards(server, user);
        for (int i = 0; i < cards.length(); i++) if (cards.getJSONObject(i).getString("id").equals(id)) return cards.getJSONObject(i);
        return null;
    }

    static JSONArray kept(StubServer server, String key) {
        Object kept = server.store.get(key);
        return kept instanceof JSONArray ? (JSONArray) kept : new JSONArray();
    }

    /**
     * The lookups ui.PaymentActivity makes around a payment; each answers its entries as the envelope's "data" list,
     * read entry by entry after code, hasError and message.
     */
    void paymentLookups(StubServer server) {
        // A plate's toll debts: params [cellphone], arrays [plate parts]. The total, then id, date, amount and time of
        // each debt kept under "tollDebts:<plate>" (a JSONArray of JSONArrays [id, date, amount, time]).
        server.route("/wallet/getDebts", req -> {
            JSONArray debts = kept(server, "tollDebts:" + plate(new JSONObject(req.body)));
            long total = 0;
            JSONArray data = new JSONArray().put("");
            for (int i = 0; i < debts.length(); i++) {
                JSONArray debt = debts.getJSONArray(i);
                total += debt.optLong(2);
                for (int j = 0; j < 4; j++) data.put(debt.optString(j));
            }
            data.put(0, String.valueOf(total));
            return StubServer.Response.json(ok(data));
        });
        // The days left to pay a plate's traffic-zone entries: arrays [plate parts]; four groups [days, kind, plate, ""],
        // the days kept under "delayedTraffic:<plate>" (a JSONArray of four), else 0.
        server.route("/wallet/inquireDelayedTraffic", req -> {
            String plate = plate(new JSONObject(req.body));
            JSONArray days = kept(server, "delayedTraffic:" + plate);
            JSONArray data = new JSONArray();
            String[] kinds = {"traffic", "pollution", "odd-even", "other"};
            for (int i = 0; i < 4; i++) data.put(days.optString(i, "0")).put(kinds[i]).put(plate).put("");
            return StubServer.Response.json(ok(data));
        });
        // A plate's freeway toll payments: arrays [plates]; the entries kept under "fanTollPayments:<plate>", none when not set.
        server.route("/wallet/inquireFanTollPayments", req ->
                StubServer.Response.json(ok(kept(server, "fanTollPayments:" + plate(new JSONObject(req.body))))));
        // The top-up waiting to be paid: params [cellphone]; its amount (rials) and title kept under "aio:<cellphone>"
        // (a JSONArray [amount, title]), else an amount of 0.
        server.route("/wallet/getAioInfo", req -> {
            String user = new JSONObject(req.body).getJSONArray("params").optString(0);
            JSONArray aio = kept(server, "aio:" + user);
            return StubServer.Response.json(ok(new JSONArray().put(aio.optString(0, "0")).put(aio.optString(1, ""))));
        });
        // A bill's earlier payments: params [cellphone, bill id, kind]; the entries kept under "previousPayments:<bill id>",
        // none when not set.
        server.route("/wallet/fetchPreviousPayment", req -> StubServer.Response.json(ok(kept(server,
                "previousPayments:" + new JSONObject(req.body).getJSONArray("params").optString(1)))));
        // The signature of a bank-gateway payment: params [cellphone, amount, user id, device id, version], signed as
        // wallet/cashIn signs (gatewayPayment) and answered as a list: signature, key id, algorithm, time and return
        // address. A zero amount is refused.
        server.route("/wallet/requestIpgSign", req -> {
            JSONObject signed = gatewayPayment(server, new JSONObject(req.body).getJSONArray("params"));
            if (signed == null) {
                return StubServer.Response.json(error("400", "مبلغ نامعتبر است"));
            }
            return StubServer.Response.json(ok(new JSONArray().put(signed.get("sign")).put(signed.get("keyId")).put(signed.get("algorithm"))
                    .put(signed.get("timestamp")).put(signed.get("redirectAddress"))));
        });
        // The in-app payment SDK's PSP (outside server, stand-in here): the user's saved cards for the request
        // (PaymentRequest JSON): the list kept under "fennolinCards:<userMobile>" (a JSONArray of {id, pan}), none when
        // not set, and flgPayvand 0.
        server.route("/fennolin/cards", req -> StubServer.Response.json(new JSONObject()
                .put("manaPayCardsList", kept(server, "fennolinCards:" + new JSONObject(req.body).optString("userMobile")))
                .put("flgPayvand", 0).toString()));
        // A payment (/fennolin/pay/<flowMode>): PIN2 "00000" is refused (resCode "55"), any other is paid with a
        // reference number; the answer carries the user's id, the request's uuid and the transaction date.
        server.route("/fennolin/pay/*", req -> {
            JSONObject r = new JSONObject(req.body);
            boolean paid = !"00000".equals(r.optString("pin2"));
            return StubServer.Response.json(new JSONObject().put("userId", r.optString("userMobile"))
                    .put("uuid", r.optString("uuid")).put("resCode", paid ? "0" : "55")
                    .put("referenceNumber", paid ? "RN" + Math.abs(r.optString("uuid").hashCode()) : "")
                    .put("transDate", "1405/09/23").toString());
        });
        // The banks whose cards may be added (card2card's add screens show one icon each, by the id, a card prefix): id, title, title_fa a bank.
        server.route("/card2card/api/bank/supported", req -> StubServer.Response.json(ok(new JSONArray()
                .put(new JSONObject().put("id", "603799").put("title", "melli").put("title_fa", "ملی"))
                .put(new JSONObject().put("id", "610433").put("title", "mellat").put("title_fa", "ملت")))));
    }
}
