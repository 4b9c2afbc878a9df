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

    /** The service a bill id names by its service type digit (the one before the check digit). */
    public static String billService(String billId) {
        String[] names = {"", "آب", "برق", "گاز", "تلفن ثابت", "تلفن همراه", "عوارض شهرداری", "", "مالیات", "جرایم راهنمایی و رانندگی"};
        return names[billId.charAt(billId.length() - 2) - '0'];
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

    @Override
    public void register(StubServer server) {
        // The two pictures of a traffic violation: body {userName, cellPhone, nationalCode, warningId, vehicleId}; the
        // addresses are made from the warning id, a violation without one is not found.
        server.route("/violation/image", req -> {
            String id = new JSONObject(req.body).optString("warningId", "");
            if (id.isEmpty()) return StubServer.Response.json(error("not_found", "تخلف یافت نشد"));
            return StubServer.Response.json(ok(new JSONObject().put("plateImage", server.baseUrl() + "violation/" + id + "/plate.jpg")
                    .put("vehicleImage", server.baseUrl() + "violation/" + id + "/vehicle.jpg")));
        });
        // The one-way metro tickets a user bought: params [cellphone, ticket type code, usable, expire date]; the tickets
        // are kept under "oneWayVouchers:" and the cellphone, each {price, voucherCode, serialNumber, expireDateFa,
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

        // The last document of an electric bill: params [cellphone, bill id]; the documents are kept under
        // "electricDocument:" and the bill id, each {ext, document (base64)}. A bill without one is an error.
        server.route("/eBill/getLastBillDocument", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object document = server.store.get("electricDocument:" + params.optString(1).trim());
            if (document == null) {
                return StubServer.Response.json(error("404", "سندی برای این قبض یافت نشد"));
            }
            return StubServer.Response.json(ok(new JSONObject().put("data", document)));
        });

        // The seats of a show's schedule: params [cellphone, schedule id]; a small hall of 2 rows of 3 seats, the
        // second seat of the first row already bought.
        server.route("/irantic/getAllScheduleSeats", req -> {
            String schedule = new JSONObject(req.body).getJSONArray("params").optString(1);
            JSONArray seats = new JSONArray();
            for (int r = 1; r <= 2; r++) {
                for (int n = 1; n <= 3; n++) {
                    boolean bought = r == 1 && n == 2;
                    seats.put(new JSONObject().put("block_id", "B1").put("schedule_seat_id", schedule + "-" + r + "-" + n)
                            .put("seat_id", "S" + r + n).put("x", "" + n * 40).put("y", "" + r * 40).put("row", "" + r)
                            .put("number", "" + n).put("price", "500000")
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
        // A vehicle's one-time code: params [cellphone, mobile number]; the code sent is kept under "vehicleOtp:" and the cellphone
        server.route("/otpManagement/sendOTP", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            server.store.put("vehicleOtp:" + params.optString(0), "12345");
            return StubServer.Response.json(ok(new JSONObject().put("description", "کد به " + params.optString(1) + " ارسال شد")));
        });
        // params [cellphone, vehicle id, code]: "result" is "true" when the code is the one last sent to that user
        server.route("/bill/verifyVehicleOTP", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            boolean ok = params.optString(2).equals(server.store.get("vehicleOtp:" + params.optString(0)));
            return StubServer.Response.json(ok(new JSONObject().put("result", String.valueOf(ok))
                    .put("description", ok ? "خودرو تایید شد" : "کد وارد شده صحیح نیست")));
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
        // from "billIdentifiers:" and the cellphone, each as {identifier, owner, type} with no inquiry schedule.
        server.route("/bill/getUserIdentifierByType", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            List<String> types = List.of(params.optString(1).split(","));
            JSONArray data = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> bills = (List<JSONObject>) server.store.getOrDefault("billIdentifiers:" + params.optString(0), new ArrayList<JSONObject>());
            for (JSONObject b : bills) {
                if (types.contains(b.optString("billType"))) {
                    data.put(new JSONObject().put("identifier", b.optString("billId")).put("owner", b.optString("billName"))
                            .put("type", b.optString("billType")).put("isOtp", "false").put("isScheduledInquiry", "false")
                            .put("isPayableSchedule", "false").put("scheduleInquiryDayOfMonth", "0").put("maxAmount", "0"));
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

        // The last fines inquiry of a vehicle: params [cellphone, vehicle id]; read from "finesInquiry:" and the vehicle
        // id ({plateNumber, totalAmount, billID, paymentID}); a vehicle never inquired has no history.
        server.route("/bill/ghabzino/finesInquiry/report/history", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            Object last = server.store.get("finesInquiry:" + params.optString(1));
            if (last == null) return StubServer.Response.json(error("404", "استعلامی برای این پلاک انجام نشده است"));
            return StubServer.Response.json(ok(last));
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
        // and the cellphone, each {vehicleId, vehicleNumber, vehicleType, ...} in the fields the list answer carries.
        server.route("/vehicle/v2/getAll", req -> {
            JSONArray params = new JSONObject(req.body).getJSONArray("params");
            JSONArray data = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> vehicles = (List<JSONObject>) server.store.getOrDefault("vehicles:" + params.optString(0), new ArrayList<JSONObject>());
            for (JSONObject v : vehicles) {
                if (!v.optString("vehicleType").equals(params.optString(1))) continue;
                data.put(new JSONObject().put("vehicleNumber", v.optString("vehicleNumber")).put("vehicleClassName", v.optString("vehicleClassName"))
                        .put("vehicleClassCode", v.optString("vehicleClassCode")).put("licenseOwner", v.optString("licenseOwner"))
                        .put("status", "ACTIVE").put("message", "").put("verified", "true").put("vehicleType", v.optString("vehicleType"))
                        .put("vehicleId", v.optString("vehicleId")).put("mobileNumber", v.optString("mobileNumber")).put("nationalId", v.optString("nationalId"))
                        .put("vin", "").put("engineNumber", "").put("isOtp", "false").put("isScheduledInquiry", "false")
                        .put("isPayableSchedule", "false").put("scheduleInquiryDayOfMonth", "0").put("maxAmount", "0"));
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

        // The unpaid freeway tolls of a plate: the plate's four parts in "arrays"; read from "tolls:" and the plate joined
        // by "-" (each {id, gateway, price, traverse_time}), answered with their total.
        server.route("/payToll/getDeptDetail", req -> {
            JSONArray plate = new JSONObject(req.body).getJSONArray("arrays").getJSONArray(0);
            List<String> parts = new ArrayList<>();
            for (int p = 0; p < plate.length(); p++) parts.add(plate.optString(p));
            @SuppressWarnings("unchecked")
            List<JSONObject> tolls = (List<JSONObject>) server.store.getOrDefault("tolls:" + String.join("-", parts), new ArrayList<JSONObject>());
            long total = 0;
            JSONArray items = new JSONArray();
            for (JSONObject t : tolls) {
                total += t.optLong("price");
                items.put(t);
            }
            return StubServer.Response.json(ok(new JSONObject().put("type", "FREEWAY_TOLL").put("total_price", String.valueOf(total)).put("items", items)));
        });

        // --- Vehicle debt detail (pay_toll/VehicleDebtInquiryDetailActivity and the plate screen that opens it) ---
        // Saves a plate for the vehicle debts: the plate's four parts in "arrays", params [cellphone, plate type, owner];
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
                    .put("vehicleClassCode", params.optString(1)).put("licenseOwner", params.optString(2)));
            return StubServer.Response.json(ok(new JSONObject().put("vehicleId", id)));
        });

        // Pays chosen unpaid freeway tolls of a plate from the wallet: "arrays" [plate's four parts, gift codes, gift
        // values, toll ids], params [cellphone, hasSTPackage, password, ...]; every id must be one of the plate's tolls
        // ("tolls:" and the plate joined by "-"), their prices (rials) are taken from "credit:<cellphone>" (code 12 when
        // short) and the paid tolls leave the plate's list.
        server.route("/payToll/postPay/multi", req -> {
            JSONObject body = new JSONObject(req.body);
            String user = body.getJSONArray("params").optString(0);
            JSONArray arrays = body.getJSONArray("arrays");
            JSONArray plate = arrays.getJSONArray(0);
            JSONArray ids = arrays.getJSONArray(3);
            List<String> parts = new ArrayList<>();
            for (int p = 0; p < plate.length(); p++) parts.add(plate.optString(p));
            @SuppressWarnings("unchecked")
            List<JSONObject> tolls = (List<JSONObject>) server.store.getOrDefault("tolls:" + String.join("-", parts), new ArrayList<JSONObject>());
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
            tolls.removeAll(chosen);
            String tracking = String.valueOf(100000 + Math.abs((user + ids + System.nanoTime()).hashCode()) % 900000);
            Part03Routes.payments(server, user).add("/payToll/postPay/multi " + amount + " " + tracking);
            return StubServer.Response.json(ok(tracking));
        });
        // --- end of vehicle debt detail ---

        // The electric bills a user saved: params [cellphone, cellphone]; read from "electricBills:" and the cellphone, each
        // {billIdentifier, billTitle}, answered in data.bills with no inquiry schedule.
        server.route("/eBill/list", req -> {
            String phone = new JSONObject(req.body).getJSONArray("params").optString(0);
            JSONArray bills = new JSONArray();
            @SuppressWarnings("unchecked")
            List<JSONObject> saved = (List<JSONObject>) server.store.getOrDefault("electricBills:" + phone, new ArrayList<JSONObject>());
            for (JSONObject b : saved) {
                bills.put(new JSONObject().put("billIdentifier", b.optString("billIdentifier")).put("billTitle", b.optString("billTitle"))
                        .put("isOtp", "false").put("isScheduledInquiry", "false").put("scheduleInquiryDayOfMonth", "0")
                        .put("isPayableSchedule", "false").put("maxAmount", "0"));
            }
            return StubServer.Response.json(ok(new JSONObject().put("bills", bills)));
        });
        // The current debt of an electric bill: params [cellphone, bill id]; read from "electricBill:" and the bill id
        // ({bill_identifier, payment_identifier, customer_name, total_bill_debt, payment_dead_line, last_read_date}),
        // answered in data.data; an empty or unknown id is refused.
        server.route("/eBill/getBranchData", req -> {
            String billId = new JSONObject(req.body).getJSONArray("params").optString(1).trim();
            if (billId.isEmpty()) return StubServer.Response.json(error("400", "شناسه قبض وارد نشده است"));
            Object bill = server.store.get("electricBill:" + billId);
            if (bill == null) return StubServer.Response.json(error("404", "قبضی با این شناسه یافت نشد"));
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
        // bill id scheme gives them (Part04Routes.billAmount); a bill id or payment id that fails its check digit, or a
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
    }
}
