// Stand-in for the bank's server calls of insurance: each answers in the server's envelope {"code",
// "hasError", "message", "data"} that ParseResponseAPI reads, built from the request, and keeps in server.store what a
// later call reads back. The insurance products' inquiries keep their offers, create turns an offer into an order
// (pended until paid), and each order's steps (/insurance/<request id>/...) are kept on it.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

public class InsuranceRoutes implements StubServer.Routes {

    static String ok(Object data) throws Exception {
        JSONObject o = new JSONObject().put("code", "0").put("hasError", false).put("message", "OK");
        if (data != null) o.put("data", data);
        return o.toString();
    }

    /** The insurances bought by the user (PaymentRoutes.cardUser), stored under "insurance:purchases:<user>" (pended ones under "insurance:pended:<user>"). */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> purchases(StubServer server, String user, boolean pended) {
        return (List<JSONObject>) server.store.computeIfAbsent((pended ? "insurance:pended:" : "insurance:purchases:") + user,
                k -> new ArrayList<JSONObject>());
    }

    /** A purchase as the server lists it: the thirteen fields the app reads, dated today (Shamsi, as the receipt dates it). */
    public static JSONObject purchase(int requestId, String fullName, String type, int amount) throws Exception {
        String today = com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor.getCurrentShamsiDate(new java.util.Date());
        return new JSONObject().put("HasPolicyFile", "false").put("PaymentAmount", String.valueOf(amount))
                .put("InsuranceRequestId", String.valueOf(requestId)).put("FullName", fullName)
                .put("InsuranceTypeName", type).put("RequestStatus", "پرداخت شده").put("CompanyName", "بیمه")
                .put("PayableAmount", String.valueOf(amount)).put("DurationTitle", "یک ساله").put("CompanyUrl", "")
                .put("CreateDate", today).put("BuyDate", today).put("StatusCategoryLatinName", "Paid");
    }

    @Override
    public void register(StubServer server) {
        // The user's insurances and the purchases not finished: no params.
        server.route("/insurance/user/purchase", req ->
                StubServer.Response.json(ok(new JSONObject().put("Purchases", new JSONArray(purchases(server, PaymentRoutes.cardUser(server, req), false))))));
        server.route("/insurance/user/pended-purchase", req ->
                StubServer.Response.json(ok(new JSONObject().put("PendedPurchases", new JSONArray(purchases(server, PaymentRoutes.cardUser(server, req), true))))));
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
            JSONObject company = new JSONObject().put("Id", "3").put("Title", "بیمه").put("LogoURL", StartRoutes.PICTURE).put("PrivateConditions", "")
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
            JSONObject company = new JSONObject().put("Id", "3").put("Title", "بیمه").put("LogoURL", StartRoutes.PICTURE).put("PrivateConditions", "")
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

        // The insurance products' own steps. Each inquiry prices its offers from the request and keeps them under
        // "insurance:offers" by UniqueId; create turns an offer into an order ("insurance:orders", by request id), listed
        // among the pended purchases until it is paid; the orders' steps (insurer, address, files, delivery, visit,
        // voucher) are kept on the order and read back by the info and condition calls.
        server.route("/insurance/car-body/basic-data", req -> answer(vehicleBasicData(true)));
        server.route("/insurance/third-party/basic-data", req -> answer(vehicleBasicData(false)));
        // params: brand, model, imported, no-damage years, car value, production year, usage, life, long term, third-party
        // insurer, third-party discount; arrays: coverages, discounts. About 0.8% of the car's value, less 5% a
        // no-damage year, plus 10% a coverage.
        server.route("/insurance/car-body/inquiry", req -> {
            JSONArray p = params(req);
            long value = p.optLong(4, 0);
            if (value <= 0) return refused("ارزش خودرو را وارد کنید.");
            JSONArray coverages = arrays(req).optJSONArray(0);
            long price = value * 8 / 1000 * (100 - 5 * Math.max(0, Math.min(p.optInt(3, 0), 14))) / 100
                    * (10 + (coverages == null ? 0 : coverages.length())) / 10;
            return answer(inquiry(server, "car-body", "بیمه بدنه", price, true, p.optString(1)));
        });
        // params: device, brand, model, franchise, the device's price (rials): 2% of it, 10% less a franchise step; each
        // offer names the franchise that priced it (10% a step)
        server.route("/insurance/electronic-equipment/inquiry", req -> {
            JSONArray p = params(req);
            long value = p.optLong(4, 0);
            if (value <= 0) return refused("قیمت دستگاه را وارد کنید.");
            int franchise = Math.max(0, Math.min(p.optInt(3, 0), 5));
            JSONObject data = inquiry(server, "electronic-equipment", "بیمه تجهیزات الکترونیک", value * 2 / 100 * (10 - franchise) / 10, false, p.optString(2));
            for (int i = 0; i < data.getJSONArray("Inquiries").length(); i++) data.getJSONArray("Inquiries").getJSONObject(i).put("FranchisePercent", String.valueOf(10 * franchise));
            return answer(data);
        });
        // params: estate type, units, structure, area (m2), appliances' value, unit price; arrays: coverages
        server.route("/insurance/fire/inquiry", req -> {
            JSONArray p = params(req);
            if (p.optInt(3, 0) <= 0) return refused("متراژ را وارد کنید.");
            JSONArray coverages = arrays(req).optJSONArray(0);
            long price = p.optInt(3) * 2000L + p.optLong(4, 0) / 2000 + 50000L * (coverages == null ? 0 : coverages.length());
            return answer(inquiry(server, "fire", "بیمه آتش سوزی", Math.max(300000, price), false, p.optString(0)));
        });
        // params: basic insurer, the insured's birth date (yyyy/mm/dd); arrays: the family's birth dates and insurers.
        // Each person by age; each person's price is listed. The family members are kept on the offers (and so on their
        // orders) as the order's extra insured: an id, the birth date and the picture each one needs.
        server.route("/insurance/health/inquiry", req -> {
            JSONArray p = params(req);
            java.util.List<String> births = new java.util.ArrayList<>();
            births.add(p.optString(1));
            JSONArray family = arrays(req).optJSONArray(0);
            for (int i = 0; family != null && i < family.length(); i++) births.add(family.optString(i));
            long price = 0;
            JSONArray persons = new JSONArray();
            for (String birth : births) {
                if (!birth.matches("\\d{4}/\\d{1,2}/\\d{1,2}")) return refused("تاریخ تولد نامعتبر است.");
                long each = 2500000L + 40000L * Math.max(0, 1403 - Integer.parseInt(birth.substring(0, 4)));
                persons.put(new JSONObject().put("BirthDate", birth).put("Price", String.valueOf(each)));
                price += each;
            }
            JSONObject data = inquiry(server, "health", "بیمه درمان تکمیلی", price, true, p.optString(0));
            JSONArray members = new JSONArray();
            for (int i = 1; i < births.size(); i++) members.put(new JSONObject().put("Id", String.valueOf(i)).put("BirthDate", births.get(i))
                    .put("RequiredFiles", new JSONArray().put(new JSONObject().put("Id", "1").put("Title", "تصویر شناسنامه").put("FileName", "birth-certificate"))));
            for (int i = 0; i < data.getJSONArray("Inquiries").length(); i++) {
                // the health offers' list reads an offer's franchise (percent) at its Hint
                data.getJSONArray("Inquiries").getJSONObject(i).put("PersonsDetails", persons).put("Hint", data.getJSONArray("Inquiries").getJSONObject(i).getString("FranchisePercent"));
                offers(server).get(data.getJSONArray("Inquiries").getJSONObject(i).getString("UniqueId")).put("ExtraInsureds", members);
            }
            return answer(data);
        });
        // params: has a medical system code, resident, student, medical type, expertise, no-damage years
        server.route("/insurance/medical-liability/inquiry", req -> {
            JSONArray p = params(req);
            if (p.optInt(4, 0) <= 0) return refused("تخصص را انتخاب کنید.");
            long price = (1500000L + 250000L * p.optInt(4)) * (p.optBoolean(2) ? 5 : 10) / 10 * (100 - 5 * Math.max(0, Math.min(p.optInt(5, 0), 10))) / 100;
            return answer(inquiry(server, "medical-liability", "بیمه مسئولیت پزشکی", price, false, p.optString(4)));
        });
        // The brands of an electronic device kind, and a brand's models (their ids carry the brand's)
        server.route("/insurance/electronic-equipment/brand/*", req -> {
            int kind = Integer.parseInt(last(req.path));
            JSONArray brands = new JSONArray();
            String[] names = {"سامسونگ", "اپل", "شیائومی"};
            for (int b = 0; b < names.length; b++) brands.put(new JSONObject().put("Id", String.valueOf(kind * 10 + b + 1)).put("Title", names[b]));
            return answer(new JSONObject().put("Brands", brands));
        });
        server.route("/insurance/electronic-equipment/model/*", req -> answer(new JSONObject().put("Models", models(Integer.parseInt(last(req.path)), "مدل"))));
        // A car brand's models: /insurance/car-body/car-model/<brand> and /insurance/third-party/car-model/<brand>; the
        // car-body and third-party orders' info: /insurance/<kind>/<request id>/info
        for (String kind : new String[]{"car-body", "third-party", "third-party-motor", "corona", "fire", "health", "electronic-equipment", "medical-liability"}) {
            server.route("/insurance/" + kind + "/*", req -> {
                String[] rest = req.path.substring(("/insurance/" + kind + "/").length()).split("/");
                if (rest[0].equals("car-model") && rest.length == 2) return answer(new JSONObject().put("Models", models(Integer.parseInt(rest[1]), "خودرو")));
                if (kind.equals("health") && rest.length == 2 && rest[1].equals("extra-insured")) return extraInsured(server, rest[0], req);
                if (rest.length == 2 && rest[1].equals("info")) return info(server, rest[0], req);
                return StubServer.Response.error(404, "{\"message\":\"no such call\"}");
            });
        }
        // params: the offer's UniqueId: the order of that offer (its request id)
        for (String kind : new String[]{"car-body", "third-party", "third-party-motor", "corona", "fire", "health", "electronic-equipment", "medical-liability"}) {
            server.route("/insurance/" + kind + "/create", req -> {
                JSONObject offer = offer(server, params(req).optString(0));
                if (offer == null) return refused("استعلام منقضی شده است. دوباره استعلام بگیرید.");
                int requestId = 1000 + orders(server).size() + 1;
                JSONObject order = new JSONObject(offer.toString()).put("RequestId", requestId);
                orders(server).put(requestId, order);
                purchases(server, PaymentRoutes.cardUser(server, req), true).add(purchase(requestId, "", offer.getString("Title"), (int) offer.getLong("FinalAmount"))
                        .put("RequestStatus", "در انتظار پرداخت").put("StatusCategoryLatinName", "Pending").put("CompanyName", offer.getString("CompanyTitle")));
                return answer(new JSONObject().put("InsuranceRequestId", String.valueOf(requestId)));
            });
        }
        // An order paid (its request id in the path; params: card, password, amount, contract, plan, as the payment screen
        // sends them): its price (the prepayment of an installment plan), less its voucher's percent and the discount of no
        // printed copy (DeliveryDiscount, kept by the logistics step), is taken from the wallet
        // of the user whose token the call carries (PaymentRoutes.cardUser; code 12 when short) with its statement entry
        // (PaymentRoutes.accountEntry), the order becomes the user's purchase, answered as payInsuranceData reads it.
        server.route("/insurance/payment/*", req -> {
            String[] rest = req.path.substring("/insurance/payment/".length()).split("/");
            JSONObject order = rest.length == 2 && rest[0].matches("\\d+") && rest[1].equals("pay") ? orders(server).get(Integer.parseInt(rest[0])) : null;
            if (order == null) return refused("درخواست بیمه یافت نشد.");
            String user = PaymentRoutes.cardUser(server, req);
            long amount = order.optLong("PrepaymentAmount", order.getLong("FinalAmount")) * (100 - order.optInt("Voucher", 0)) / 100 - order.optLong("DeliveryDiscount");
            long credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
            if (credit < amount) return StubServer.Response.json(new JSONObject().put("code", "12").put("hasError", true).put("message", "موجودی کافی نیست").toString());
            server.store.put("credit:" + user, credit - amount);
            paid(server, user, order.getInt("RequestId"), amount);
            String tracking = String.valueOf(100000 + Math.abs((user + order + System.nanoTime()).hashCode()) % 900000);
            PaymentRoutes.payments(server, user).add("/insurance/payment/" + rest[0] + "/pay " + amount + " " + tracking);
            PaymentRoutes.accountEntry(server, user, -amount, "سند خرید کالا - " + order.getString("Title"), tracking);
            return answer(new JSONObject().put("pod_payment", new JSONObject().put("amount", String.valueOf(amount)).put("description", order.getString("Title"))
                    .put("transaction_id", tracking).put("kipod_invoice_id", "I" + tracking).toString())
                    .put("insurance_status", new JSONObject().put("TrackingCode", "T" + tracking).toString()));
        });
        // params: an offer's UniqueId: its installment plans (three and six months, 30% paid first), each kept as an offer
        server.route("/insurance/payment/installment", req -> {
            JSONObject offer = offer(server, params(req).optString(0));
            if (offer == null) return refused("استعلام منقضی شده است. دوباره استعلام بگیرید.");
            if (!offer.optString("HasInstallments").equals("true")) return refused("این بیمه‌نامه قسطی ارائه نمی‌شود.");
            JSONArray plans = new JSONArray();
            for (int months : new int[]{3, 6}) {
                long total = offer.getLong("FinalAmount") * (100 + 2 * months) / 100, first = total * 3 / 10;
                JSONArray items = new JSONArray();
                for (int m = 1; m <= months; m++) items.put(new JSONObject().put("Amount", String.valueOf((total - first) / months)).put("Days", String.valueOf(30 * m)).put("Title", "قسط " + m));
                String uniqueId = offer.getString("UniqueId") + "-i" + months;
                offers(server).put(uniqueId, new JSONObject(offer.toString()).put("UniqueId", uniqueId).put("FinalAmount", total)
                        .put("HasInstallments", "true").put("InstallmentTitle", months + " قسط").put("PrepaymentAmount", first));
                plans.put(new JSONObject().put("UniqueId", uniqueId).put("Title", months + " قسط").put("FinalAmount", String.valueOf(total))
                        .put("PrepaymentAmount", String.valueOf(first)).put("Details", "پیش پرداخت " + first + " ریال").put("Items", items));
            }
            return answer(new JSONObject().put("Installments", plans));
        });
        // params: address, city id, postal code (ten digits): the user's new address, kept under "insurance:addresses"
        server.route("/insurance/user/address", req -> {
            JSONArray p = params(req);
            if (p.optString(0).trim().isEmpty()) return refused("آدرس را وارد کنید.");
            if (!p.optString(2).matches("\\d{10}")) return refused("کد پستی باید ده رقم باشد.");
            int city = p.optInt(1, 0);
            if (city <= 0) return refused("شهر را انتخاب کنید.");
            JSONObject address = new JSONObject().put("Id", String.valueOf(addresses(server).size() + 1)).put("Address", p.optString(0))
                    .put("City", cityTitle(city)).put("Province", PROVINCES[Math.floorMod(city / 100 - 1, PROVINCES.length)])
                    .put("PostalCode", p.optString(2)).put("Disabled", "false").put("CityId", String.valueOf(city));
            addresses(server).add(address);
            return answer(address);
        });
        // An order's own calls: /insurance/<request or product id>/<step>; the voucher is the payment screen's
        StubServer.Handler byId = req -> {
            String[] rest = req.path.substring("/insurance/".length()).split("/");
            String step = rest.length > 1 ? rest[1] : "";
            JSONObject order = orders(server).get(Integer.parseInt(rest[0]));
            JSONArray p = req.body.trim().startsWith("{") && new JSONObject(req.body).has("params") ? params(req) : new JSONArray();
            switch (step) {
                case "province":
                    if (rest.length == 4 && rest[3].equals("city")) {
                        JSONArray cities = new JSONArray();
                        int province = Integer.parseInt(rest[2]);
                        for (int c = 1; c <= 3; c++) cities.put(new JSONObject().put("Id", String.valueOf(province * 100 + c)).put("Title", cityTitle(province * 100 + c)));
                        return answer(new JSONObject().put("Cities", cities));
                    }
                    JSONArray provinces = new JSONArray();
                    for (int i = 0; i < PROVINCES.length; i++) provinces.put(new JSONObject().put("Id", String.valueOf(i + 1)).put("Title", PROVINCES[i]));
                    return answer(new JSONObject().put("Provinces", provinces));
                case "address":
                    return answer(new JSONObject().put("Addresses", new JSONArray(addresses(server))));
                case "general-condition":
                    if (order == null) return refused("درخواست بیمه یافت نشد.");
                    return answer("<p>شرایط عمومی " + order.getString("Title") + " شرکت " + order.getString("CompanyTitle")
                            + "، مبلغ " + order.getLong("FinalAmount") + " ریال.</p>");
                case "file":
                    // a paid policy's file: the policy as a PDF naming the insured, the insurer, the kind, the amount and the dates of the purchase
                    for (JSONObject bought : purchases(server, PaymentRoutes.cardUser(server, req), false)) {
                        if (bought.optString("InsuranceRequestId").equals(rest[0])) return new StubServer.Response(200, "application/pdf", pdf(
                                "بیمه‌نامه شماره " + rest[0], "بیمه‌گذار: " + bought.optString("FullName"), "بیمه‌گر: " + bought.optString("CompanyName"),
                                "نوع بیمه: " + bought.optString("InsuranceTypeName"), "مبلغ: " + bought.optString("PayableAmount") + " ریال",
                                "تاریخ ثبت: " + bought.optString("CreateDate"), "تاریخ خرید: " + bought.optString("BuyDate")));
                    }
                    return refused("بیمه‌نامه یافت نشد.");
                case "voucher":
                    return voucher(server, order, req);
                default:
            }
            if (order == null) return refused("درخواست بیمه یافت نشد.");
            switch (step) {
                case "info": {
                    // the amounts less the discount of no printed copy; the payment screen reads the branch as the insurer and the
                    // company's title as the insurance's type, each after its own «بیمه »
                    boolean installments = order.optString("InstallmentTitle").length() > 0;
                    long discount = order.optLong("DeliveryDiscount");
                    JSONObject financial = new JSONObject().put("Payment", new JSONObject().put("FinalAmount", String.valueOf(order.getLong("FinalAmount") - discount)));
                    if (installments) financial.put("Installments", new JSONObject().put("Title", order.getString("InstallmentTitle"))
                            .put("FinalAmount", String.valueOf(order.getLong("FinalAmount") - discount)).put("PrepaymentAmount", String.valueOf(order.getLong("PrepaymentAmount") - discount)));
                    return answer(new JSONObject().put("InsuranceInfo", new JSONObject().put("BranchName", order.getString("CompanyTitle").replaceFirst("^بیمه ", "")).put("Duration", "یک ساله")
                            .put("Company", new JSONObject().put("LogoURL", StartRoutes.PICTURE).put("Title", order.getString("Title").replaceFirst("^بیمه ", "")))
                            .put("HasInstallments", String.valueOf(installments))).put("Financial", financial));
                }
                case "required-files":
                    if (p.length() > 0) {
                        if (p.optString(0).isEmpty()) return refused("تصویر انتخاب نشده است.");
                        JSONArray files = order.optJSONArray("Files") == null ? new JSONArray() : order.getJSONArray("Files");
                        order.put("Files", files.put(new JSONObject().put("Type", p.optString(1)).put("Image", p.optString(0))));
                        return answer(new JSONObject().put("Id", String.valueOf(files.length())));
                    }
                    JSONArray required = new JSONArray().put(new JSONObject().put("Id", "1").put("Title", "تصویر کارت ملی").put("FileName", "national-card")
                            .put("Required", "true").put("Description", "روی کارت ملی بیمه‌گذار"));
                    if (order.getString("Product").equals("car-body") || order.getString("Product").startsWith("third-party"))
                        required.put(new JSONObject().put("Id", "2").put("Title", "تصویر کارت خودرو").put("FileName", "car-card").put("Required", "true").put("Description", "روی و پشت کارت"));
                    return answer(new JSONObject().put("RequiredFiles", required));
                case "extra-insured": {
                    // a family member's picture: /insurance/<request id>/extra-insured/<member id>/required-files, params: image, file name
                    JSONObject member = extraInsured(order, rest.length > 2 ? rest[2] : "");
                    if (member == null) return refused("فرد تحت تکفل یافت نشد.");
                    if (p.optString(0).isEmpty()) return refused("تصویر انتخاب نشده است.");
                    JSONArray files = member.optJSONArray("Files") == null ? new JSONArray() : member.getJSONArray("Files");
                    member.put("Files", files.put(new JSONObject().put("Type", p.optString(1)).put("Image", p.optString(0))));
                    return answer(new JSONObject().put("Id", String.valueOf(files.length())));
                }
                case "logistics-requirement":
                    if (p.length() > 0) {
                        // a printed copy's receiver, when one is named: a name and a mobile; none named (the screen's name is
                        // hidden and left empty when the user wants no printed copy), the discount offered is kept for the payment
                        if (!(p.optString(1) + p.optString(2)).trim().isEmpty() && (p.optString(1).trim().isEmpty() || !p.optString(2).matches("09\\d{9}")))
                            return refused("نام و شماره موبایل گیرنده را درست وارد کنید.");
                        order.put("Receiver", p.optString(1)).put("ReceiverMobile", p.optString(2)).put("DeliveryUniqueId", p.optString(0))
                                .put("DeliveryDiscount", p.optString(1).trim().isEmpty() ? order.getLong("FinalAmount") / 100 : 0);
                        return answer(new JSONObject().put("InsuranceRequestId", String.valueOf(order.getInt("RequestId"))));
                    }
                    boolean visit = order.getString("Product").equals("car-body");
                    return answer(new JSONObject()
                            .put("Delivery", new JSONObject().put("Status", "Optional").put("Description", "ارسال نسخه چاپی").put("Message", "نسخه چاپی به آدرس شما ارسال می‌شود.")
                                    .put("WithoutDeliveryDiscountPrice", String.valueOf(order.getLong("FinalAmount") / 100)))
                            .put("Visit", visit ? new JSONObject().put("Status", "Required").put("Description", "بازدید کارشناس از خودرو") : JSONObject.NULL)
                            .put("Online", JSONObject.NULL));
                case "visit-date-time":
                case "delivery-date-time": {
                    // one of the user's kept addresses (its id), or one typed (id -100, then the address, city id and postal code)
                    JSONObject place = addresses(server).stream().filter(a -> a.optString("Id").equals(p.optString(0))).findFirst().orElse(null);
                    if (place == null && p.optInt(0) == -100 && !p.optString(1).trim().isEmpty())
                        place = new JSONObject().put("Address", p.optString(1)).put("CityId", p.optString(2)).put("PostalCode", p.optString(3));
                    if (place == null) return refused("آدرس انتخاب نشده است.");
                    order.put(step.startsWith("visit") ? "VisitAddress" : "DeliveryAddress", place);
                    JSONArray days = new JSONArray();
                    long day = System.currentTimeMillis() / 86400000L;
                    for (int d = 1; d <= 3; d++) {
                        JSONArray times = new JSONArray();
                        for (int h : new int[]{9, 13, 17}) times.put(new JSONObject().put("UniqueId", (day + d) + "-" + h).put("Title", h + " تا " + (h + 3)));
                        days.put(new JSONObject().put("Title", "روز " + d).put("Date", String.valueOf((day + d) * 86400000L)).put("Times", times));
                    }
                    return answer(new JSONObject().put(step.startsWith("visit") ? "Visits" : "Deliveries", days));
                }
                default:
                    return StubServer.Response.error(404, "{\"message\":\"no such call\"}");
            }
        };
        for (int digit = 1; digit <= 9; digit++) server.route("/insurance/" + digit + "*", byId);
        // The other insurances' basic data: the lists their details screens choose from, in the order their parsers
        // read them (ids are numbers; the devices' ids lead to the brands above, the franchises are the inquiry's steps;
        // a house's construction dates are years, which the insurer's form sends as numbers).
        server.route("/insurance/corona/basic-data", req -> answer(new JSONObject().put("Description", "بیمه کرونا")
                .put("Genders", idTitles("مرد", "زن"))));
        server.route("/insurance/electronic-equipment/basic-data", req -> answer(new JSONObject().put("Description", "بیمه تجهیزات الکترونیک")
                .put("Devices", idTitles("تلفن همراه", "لپ تاپ", "تبلت")).put("Franchises", idTitles("ده درصد", "بیست درصد", "سی درصد"))));
        server.route("/insurance/fire/basic-data", req -> answer(new JSONObject().put("Description", "بیمه آتش سوزی")
                .put("MaximumValueOfAppliance", "5000000000").put("AreaUnitPrices", idTitles("۵ میلیون", "۱۰ میلیون"))
                .put("Coverages", idTitles("زلزله", "سیل", "سرقت")).put("EstateTypes", new JSONArray()
                        .put(new JSONObject().put("Id", "1").put("Title", "آپارتمان").put("MultiUnit", "true"))
                        .put(new JSONObject().put("Id", "2").put("Title", "ویلایی").put("MultiUnit", "false")))
                .put("StructureTypes", idTitles("بتنی", "فلزی")).put("OwnershipTypes", idTitles("مالک", "مستاجر"))
                .put("ConstructingDates", idTitles("1400", "1390", "1380"))));
        server.route("/insurance/health/basic-data", req -> answer(new JSONObject().put("Description", "بیمه درمان تکمیلی")
                .put("BasicInsurers", idTitles("تامین اجتماعی", "سلامت")).put("Relationships", idTitles(RELATIONSHIPS))
                .put("Genders", idTitles("مرد", "زن"))));
        server.route("/insurance/medical-liability/basic-data", req -> {
            JSONArray expertises = new JSONArray();
            for (int e = 1; e <= 4; e++) expertises.put(new JSONObject().put("Id", String.valueOf(e)).put("Title", "تخصص " + e).put("MedicalTypeId", String.valueOf((e + 1) / 2)));
            return answer(new JSONObject().put("Description", "بیمه مسئولیت پزشکی").put("Grades", idTitles("دانشجو", "عمومی", "متخصص"))
                    .put("MedicalExpertises", expertises).put("MedicalTypes", idTitles("پزشک", "پیراپزشک"))
                    .put("NoDamageDiscounts", idTitles("بدون تخفیف", "یک سال", "دو سال")));
        });
        server.route("/insurance/third-party-motor/basic-data", req -> answer(vehicleBasicData(false).put("Description", "بیمه شخص ثالث موتور سیکلت")
                .put("MotorTypes", idTitles("تا ۱۵۰ سی سی", "بیش از ۱۵۰ سی سی"))));
    }

    /** The app's own font (src/main/assets/fonts, read from the project's root, where the stand-in is started): it has the Persian letters. */
    static final String FONT = "src/main/assets/fonts/IRANSans(FaNum).ttf";

    /**
     * A one-page PDF of these lines, written by PDFBox with the app's font embedded (Type0): each line right-aligned and in
     * visual order (java.text.Bidi: the right-to-left runs reversed and the runs reordered; the letters are not joined).
     */
    static byte[] pdf(String... lines) throws Exception {
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage(org.apache.pdfbox.pdmodel.common.PDRectangle.A4);
            doc.addPage(page);
            org.apache.pdfbox.pdmodel.font.PDType0Font font = org.apache.pdfbox.pdmodel.font.PDType0Font.load(doc, new java.io.File(FONT));
            try (org.apache.pdfbox.pdmodel.PDPageContentStream text = new org.apache.pdfbox.pdmodel.PDPageContentStream(doc, page)) {
                float y = 800;
                for (String line : lines) {
                    String visual = visual(line);
                    text.beginText();
                    text.setFont(font, 12);
                    text.newLineAtOffset(545 - font.getStringWidth(visual) / 1000 * 12, y -= 16);
                    text.showText(visual);
                    text.endText();
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** A line in the order its characters are drawn from left to right, with the paragraph read as right-to-left. */
    static String visual(String line) {
        java.text.Bidi bidi = new java.text.Bidi(line, java.text.Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT);
        int n = bidi.getRunCount();
        byte[] levels = new byte[n];
        String[] runs = new String[n];
        for (int i = 0; i < n; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            runs[i] = line.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
            if (levels[i] % 2 == 1) runs[i] = new StringBuilder(runs[i]).reverse().toString();
        }
        java.text.Bidi.reorderVisually(levels, 0, runs, 0, n);
        return String.join("", runs);
    }

    static StubServer.Response answer(Object data) throws Exception {
        return StubServer.Response.json(ok(data));
    }

    static StubServer.Response refused(String message) throws Exception {
        return StubServer.Response.json(new JSONObject().put("code", "400").put("hasError", true).put("message", message).put("data", JSONObject.NULL).toString());
    }

    static JSONArray params(StubServer.Request req) throws Exception {
        JSONArray p = new JSONObject(req.body).optJSONArray("params");
        return p == null ? new JSONArray() : p;
    }

    static JSONArray arrays(StubServer.Request req) throws Exception {
        JSONArray a = new JSONObject(req.body).optJSONArray("arrays");
        return a == null ? new JSONArray() : a;
    }

    static String last(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static final String[] PROVINCES = {"تهران", "خراسان رضوی", "اصفهان", "فارس"};
    static final String[][] COMPANIES = {{"1", "بیمه ایران"}, {"2", "بیمه آسیا"}};

    static String cityTitle(int id) {
        return PROVINCES[Math.floorMod(id / 100 - 1, PROVINCES.length)] + " - شهر " + id % 100;
    }

    /** The offers priced so far, by UniqueId. */
    @SuppressWarnings("unchecked")
    static java.util.Map<String, JSONObject> offers(StubServer server) {
        return (java.util.Map<String, JSONObject>) server.store.computeIfAbsent("insurance:offers", k -> new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
    }

    /** The orders made of offers, by request id. */
    @SuppressWarnings("unchecked")
    public static java.util.Map<Integer, JSONObject> orders(StubServer server) {
        return (java.util.Map<Integer, JSONObject>) server.store.computeIfAbsent("insurance:orders", k -> new java.util.concurrent.ConcurrentHashMap<Integer, JSONObject>());
    }

    /** An order paid (for the payment routes): it leaves the user's pended purchases for the user's purchases, listed at the amount paid and bought today; false if unknown. */
    public static boolean paid(StubServer server, String user, int requestId, long amount) throws Exception {
        for (JSONObject pended : purchases(server, user, true)) {
            if (pended.optString("InsuranceRequestId").equals(String.valueOf(requestId))) {
                purchases(server, user, true).remove(pended);
                purchases(server, user, false).add(pended.put("RequestStatus", "پرداخت شده").put("HasPolicyFile", "true").put("StatusCategoryLatinName", "Paid").put("PaymentAmount", String.valueOf(amount))
                        .put("PayableAmount", String.valueOf(amount)).put("BuyDate", com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor.getCurrentShamsiDate(new java.util.Date())));
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> addresses(StubServer server) {
        return (List<JSONObject>) server.store.computeIfAbsent("insurance:addresses", k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    /** An offer by UniqueId: one priced here, or one of the third-party (tp-<coverage>) and corona (corona-<age>) inquiries above. */
    static JSONObject offer(StubServer server, String uniqueId) throws Exception {
        JSONObject offer = offers(server).get(uniqueId);
        if (offer != null) return offer;
        if (uniqueId.matches("tp-\\d+")) return newOffer(uniqueId, "third-party", "شخص ثالث", 1000000 + 100000L * Integer.parseInt(uniqueId.substring(3)), 0, false);
        if (uniqueId.matches("corona-\\d+")) return newOffer(uniqueId, "corona", "بیمه کرونا", 500000 + 10000L * Integer.parseInt(uniqueId.substring(7)), 0, false);
        return null;
    }

    static JSONObject newOffer(String uniqueId, String product, String title, long amount, int company, boolean installments) throws Exception {
        return new JSONObject().put("UniqueId", uniqueId).put("Product", product).put("Title", title).put("FinalAmount", amount)
                .put("CompanyId", COMPANIES[company][0]).put("CompanyTitle", COMPANIES[company][1]).put("HasInstallments", String.valueOf(installments));
    }

    /** An inquiry's answer: an offer of each company (the second 8% dearer), kept by UniqueId, in the fields every inquiry screen reads. */
    static JSONObject inquiry(StubServer server, String product, String title, long price, boolean installments, String seed) throws Exception {
        JSONArray inquiries = new JSONArray(), companies = new JSONArray();
        for (int c = 0; c < COMPANIES.length; c++) {
            long amount = price * (100 + 8 * c) / 100;
            String uniqueId = product + "-" + Math.floorMod((seed + ":" + amount).hashCode(), 1000000) + "-" + COMPANIES[c][0];
            offers(server).put(uniqueId, newOffer(uniqueId, product, title, amount, c, installments));
            inquiries.put(new JSONObject().put("UniqueId", uniqueId).put("HasInstallments", String.valueOf(installments)).put("Title", title)
                    .put("SubTitle", COMPANIES[c][1]).put("Duration", "365").put("DurationId", "1").put("CompanyId", COMPANIES[c][0]).put("Hint", "")
                    .put("FranchisePercent", "10").put("MoreDetails", new JSONArray().put(new JSONObject().put("Id", "1").put("Value", "پوشش پایه")))
                    .put("CashPrice", new JSONObject().put("FirstAmount", String.valueOf(amount)).put("FinalAmount", String.valueOf(amount)).put("Hint", ""))
                    .put("Details", new JSONObject().put("AssignedDiscounts", "").put("NeedToCompleteTheForm", "false").put("FranchiseFee", "0")
                            .put("Description", COMPANIES[c][1]).put("CoverageDetails", "پوشش پایه"))
                    .put("PersonsDetails", new JSONArray()));
            companies.put(new JSONObject().put("Id", COMPANIES[c][0]).put("Title", COMPANIES[c][1]).put("LogoURL", StartRoutes.PICTURE).put("PrivateConditions", "")
                    .put("FinancialStrength", String.valueOf(4 - c)).put("HasOnlineIssue", "true").put("FinancialDetails", "").put("CompensationBranchCount", String.valueOf(20 - 5 * c))
                    .put("CorporateLogoURL", "").put("CorporateName", "").put("FastDelivery", "false").put("Tag", "").put("Notice", ""));
        }
        return new JSONObject().put("Message", "").put("Inquiries", inquiries).put("Companies", companies)
                .put("Durations", new JSONArray().put(new JSONObject().put("Id", "1").put("Title", "یک ساله")))
                .put("MoreDetails", new JSONArray().put(new JSONObject().put("Id", "1").put("Title", "پوشش پایه").put("Description", "خسارت اصلی")));
    }

    static JSONArray idTitles(String... titles) throws Exception {
        JSONArray a = new JSONArray();
        for (int i = 0; i < titles.length; i++) a.put(new JSONObject().put("Id", String.valueOf(i + 1)).put("Title", titles[i]));
        return a;
    }

    static JSONArray models(int brand, String name) throws Exception {
        JSONArray a = new JSONArray();
        for (int m = 1; m <= 3; m++) a.put(new JSONObject().put("Id", String.valueOf(brand * 100 + m)).put("Title", name + " " + brand + "-" + m));
        return a;
    }

    /** The car-body (or third-party) basic data: the lists its details screens choose from. */
    static JSONObject vehicleBasicData(boolean carBody) throws Exception {
        JSONArray companies = new JSONArray();
        for (String[] c : COMPANIES) companies.put(new JSONObject().put("Id", c[0]).put("Title", c[1]).put("LogoUrl", StartRoutes.PICTURE));
        JSONArray years = new JSONArray();
        for (int y = 1403; y >= 1390; y--) years.put(new JSONObject().put("Id", String.valueOf(y)).put("Title", String.valueOf(y)));
        JSONObject d = new JSONObject().put("Description", carBody ? "بیمه بدنه خودرو" : "بیمه شخص ثالث").put("UsingTypes", idTitles("شخصی", "تاکسی"))
                .put("Brands", idTitles("پژو", "سایپا", "ایران خودرو")).put("Companies", companies).put("ProductionYears", years)
                .put("ThirdPartyDiscounts", idTitles("بدون تخفیف", "یک سال", "دو سال"));
        if (carBody) {
            return d.put("CarBodyNoDamageYears", idTitles("بدون تخفیف", "یک سال", "دو سال")).put("Coverages", idTitles("سرقت درجا", "شکست شیشه"))
                    .put("Banks", idTitles("ملی", "ملت")).put("Discounts", idTitles("خودروی صفر"));
        }
        return d.put("CoverageTypes", idTitles("پایه", "افزایش تعهدات")).put("DriverDiscounts", idTitles("بدون تخفیف", "یک سال"))
                .put("LifeLosses", idTitles("بدون خسارت", "یک بار")).put("PropertyLosses", idTitles("بدون خسارت", "یک بار"))
                .put("DriverLosses", idTitles("بدون خسارت", "یک بار")).put("Durations", idTitles("یک ساله"))
                .put("InsuranceStatuses", idTitles("بیمه نامه ندارم", "بیمه نامه دارم"));
    }

    /** An order's insurer (the request id in the path; params: address id, address, city, postal code, then the insurer, whose first two names, first and last, name the purchase); answers the request id. */
    static StubServer.Response info(StubServer server, String requestId, StubServer.Request req) throws Exception {
        JSONObject order = requestId.matches("\\d+") ? orders(server).get(Integer.parseInt(requestId)) : null;
        if (order == null) return refused("درخواست بیمه یافت نشد.");
        JSONArray p = params(req);
        if (!addresses(server).stream().anyMatch(a -> a.optString("Id").equals(p.optString(0)))) return refused("آدرس انتخاب نشده است.");
        order.put("Insured", p);
        StringBuilder name = new StringBuilder();
        for (int i = 4, names = 0; i < p.length() && names < 2; i++) {
            if (p.optString(i).matches("[^\\d/]+") && !p.optString(i).matches("true|false")) name.append(names++ == 0 ? "" : " ").append(p.optString(i));
        }
        for (JSONObject pended : purchases(server, PaymentRoutes.cardUser(server, req), true)) {
            if (pended.optString("InsuranceRequestId").equals(requestId)) pended.put("FullName", name.toString());
        }
        return StubServer.Response.json(new JSONObject().put("code", "0").put("hasError", false).put("message", "اطلاعات بیمه گذار ثبت شد.")
                .put("data", order.getInt("RequestId")).toString());
    }

    /** The family members' relationships to the insured, listed by the health basic data (ids from 1). */
    static final String[] RELATIONSHIPS = {"همسر", "فرزند", "پدر", "مادر"};

    /**
     * A health order's family members (kept from its inquiry): GET (no arrays) lists them, POST arrays [member ids,
     * national codes, relationship ids] completes each member named, once its pictures are sent.
     */
    static StubServer.Response extraInsured(StubServer server, String requestId, StubServer.Request req) throws Exception {
        JSONObject order = requestId.matches("\\d+") ? orders(server).get(Integer.parseInt(requestId)) : null;
        if (order == null) return refused("درخواست بیمه یافت نشد.");
        JSONArray a = arrays(req);
        JSONArray members = order.optJSONArray("ExtraInsureds") == null ? new JSONArray() : order.getJSONArray("ExtraInsureds");
        if (a.length() > 0) {
            JSONArray ids = a.optJSONArray(0), codes = a.optJSONArray(1), relationships = a.optJSONArray(2);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject member = extraInsured(order, ids.optString(i));
                if (member == null) return refused("فرد تحت تکفل یافت نشد.");
                if (codes == null || !codes.optString(i).matches("\\d{10}")) return refused("کد ملی افراد تحت تکفل را درست وارد کنید.");
                int relationship = relationships == null ? 0 : relationships.optInt(i, 0);
                if (relationship < 1 || relationship > RELATIONSHIPS.length) return refused("نسبت افراد تحت تکفل را انتخاب کنید.");
                if (member.optJSONArray("Files") == null) return refused("تصویر شناسنامه افراد تحت تکفل را ارسال کنید.");
                member.put("NationalCode", codes.optString(i)).put("RelationshipId", String.valueOf(relationship)).put("Relationship", RELATIONSHIPS[relationship - 1]);
            }
            return StubServer.Response.json(new JSONObject().put("code", "0").put("hasError", false).put("message", "افراد تحت تکفل ثبت شدند.").toString());
        }
        return answer(new JSONObject().put("ExtraInsureds", members));
    }

    /** The order's family member of this id, or null. */
    static JSONObject extraInsured(JSONObject order, String id) {
        JSONArray members = order.optJSONArray("ExtraInsureds");
        for (int i = 0; members != null && i < members.length(); i++) {
            if (members.optJSONObject(i).optString("Id").equals(id)) return members.optJSONObject(i);
        }
        return null;
    }

    /** The stand-in's insurance discount codes: code, percent. */
    static final String[][] VOUCHERS = {{"BIMEH10", "10"}};

    /** The payment screen's voucher on an order: POST {"VoucherCode"} of VOUCHERS takes its percent off once (kept on the order for the payment); DELETE removes it. Both answer the amount less the discount of no printed copy. */
    static StubServer.Response voucher(StubServer server, JSONObject order, StubServer.Request req) throws Exception {
        if (order == null) return refused("درخواست بیمه یافت نشد.");
        long base = order.getLong("FinalAmount"), discount = order.optLong("DeliveryDiscount");
        if (req.method.equals("DELETE")) {
            order.remove("Voucher");
            return answer(new JSONObject().put("finalAmount", base - discount));
        }
        String code = new JSONObject(req.body).optString("VoucherCode");
        String[] voucher = null;
        for (String[] v : VOUCHERS) if (v[0].equalsIgnoreCase(code.trim())) voucher = v;
        if (voucher == null) return refused("کد تخفیف معتبر نیست.");
        if (order.has("Voucher")) return refused("برای این بیمه‌نامه کد تخفیف اعمال شده است.");
        order.put("Voucher", Integer.parseInt(voucher[1]));
        return answer(new JSONObject().put("finalAmount", base * (100 - order.getInt("Voucher")) / 100 - discount));
    }
}
