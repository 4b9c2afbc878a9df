// Stand-in for the bank's server calls of citizen services, loans, teachers' loans and justice shares: each
// route answers in the envelope the app reads ({"code", "hasError", "message", "data"}), built from the request's
// JSON body {"method", "params", "arrays"}, and keeps in server.store what a later call reads back; also the stream
// service (aio), the ETF daily amounts, the Tara accounts, the loan list, the city cards and the Mashhad tickets and their lists.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.StubServer;

public class CitizenServiceRoutes implements StubServer.Routes {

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
        // params: a contract's id; answers that contract's id and name
        server.route("/loan/contract", req -> {
            String contractId = params(req).optString(0);
            JSONObject data = new JSONObject().put("contractId", contractId).put("contractName", "قرارداد " + contractId);
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data.toString()).toString());
        });
        // params: the event code; answers the one running festival
        server.route("/festival/getAll", req -> {
            JSONArray festivals = new JSONArray().put(new JSONObject()
                    .put("name", "جشنواره امتیاز").put("description", "در جشنواره امتیاز پی\u200cپاد شرکت کنید").put("photoAddress", "")
                    .put("redirectAddress", server.baseUrl() + "festival/page").put("createdDate", "1700000000000")
                    .put("fromDate", "1700000000000").put("toDate", "1800000000000").put("buttonName", "شرکت")
                    .put("colorCode", "null").put("sendAuthInfo", "false").put("showGift", "false").put("id", "F1"));
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", festivals.toString()).toString());
        });
        // The festival's page (festival/getAll's redirectAddress), opened with ?userName=<cellphone>: a plain page of the server,
        // a button for each command of the bridge its web view gives it (AndroidInterface, i3.JsBridge, the app's WebAppInterface).
        server.route("/festival/page", req -> StartRoutes.webPage("جشنواره", "جشنواره امتیاز: " + req.query.getOrDefault("userName", "").replaceAll("\\D", ""),
                "AndroidInterface", StartRoutes.festivalCommands(server)));
        // params: channel id, type, profile guid, session id, locale; the stream platform's keep-alive
        server.route("/aio/ping", req -> StubServer.Response.json(envelope(false, "")));
        // params: national code, cellphone, captcha code, step, captcha text
        server.route("/mehr/broker/register", req -> {
            JSONArray p = params(req);
            Object captcha = server.store.get("saham.captcha." + p.optString(2));
            boolean ok = captcha != null && captcha.equals(p.optString(4));
            if (ok) server.store.put(SAHAM_REGISTRATION + p.optString(0), p.optString(1));
            return StubServer.Response.json(envelope(!ok, ok ? "کد تایید ارسال شد." : "کد امنیتی صحیح نیست."));
        });
        // params: service type (the cellphone); a captcha of five digits drawn anew (its PNG image, Base64) and its code,
        // whose digits are kept for the register call
        server.route("/mehr/broker/getCaptcha", req -> {
            String code = "C" + (server.store.size() + 1);
            String digits = String.valueOf(10000 + java.util.concurrent.ThreadLocalRandom.current().nextInt(90000));
            server.store.put("saham.captcha." + code, digits);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(captchaImage(digits), "png", png);
            JSONObject data = new JSONObject().put("captchaByteData", java.util.Base64.getEncoder().encodeToString(png.toByteArray())).put("code", code);
            return StubServer.Response.json(new JSONObject(envelope(false, "")).put("data", data.toString()).toString());
        });
        // body {"userName"}: the user's wallet accounts, each with its balance ("tara.balance.<account>", 0 for a new one);
        // the numbers are kept for the barcode call
        server.route("/tara/wallet/account", req -> {
            String user = new JSONObject(req.body).optString("userName");
            String number = "7" + user.substring(Math.max(0, user.length() - 6));
            server.store.put("tara.account." + number, user);
            JSONObject account = new JSONObject().put("accountNumber", number).put("secretKey", "JBSWY3DPEHPK3PXP")
                    .put("accountTitle", "کیف پول").put("groupCode", "G1").put("balance", taraBalance(server, number));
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

        // The teachers' fund (educationalBox): membership by personnel code, the covenant, districts, loan amounts and
        // the loan application; the shahr card's activation. What a user did is kept under "farhangian.*.<cellphone>".
        // params: cellphone, personnel code (eight digits, else refused); the member's organization code
        server.route("/educationalBox/memberShipInquiry", req -> {
            JSONArray p = params(req);
            if (!p.optString(1).matches("\\d{8}")) return refused("کد پرسنلی معتبر نیست.");
            String organizationCode = "4" + p.optString(1).substring(3);
            server.store.put(FARHANGIAN_MEMBER + p.optString(0), organizationCode);
            return ok(new JSONObject().put("organizationCode", organizationCode));
        });
        // params: cellphone; the covenant of a member (a user not yet inquired is refused)
        server.route("/educationalBox/getCovenant", req -> {
            Object member = server.store.get(FARHANGIAN_MEMBER + params(req).optString(0));
            if (member == null) return refused("عضویت شما در صندوق ذخیره فرهنگیان تایید نشده است.");
            return ok(new JSONObject().put("name", "تعهدنامه").put("code", "COV-" + member)
                    .put("value", "اینجانب عضو شماره " + member + " صندوق ذخیره فرهنگیان متعهد می‌شوم اقساط را به موقع بپردازم."));
        });
        // params: cellphone, province; the province's three districts
        server.route("/educationalBox/getActiveDistricts/post", req -> {
            String state = params(req).optString(1);
            JSONArray districts = new JSONArray();
            for (int d = 1; d <= 3; d++) {
                districts.put(new JSONObject().put("id", Math.floorMod(state.hashCode(), 900) + 100 + "0" + d).put("name", "ناحیه " + d + " " + state).put("state", state));
            }
            return ok(districts);
        });
        // params: cellphone; the amounts a loan can be asked for (rials), in order of priority
        server.route("/educationalBox/getLoanAmountList", req -> {
            JSONArray amounts = new JSONArray();
            for (int a = 1; a <= 3; a++) {
                amounts.put(new JSONObject().put("code", String.valueOf(a)).put("priority", String.valueOf(a)).put("value", String.valueOf(a * 500000000L)));
            }
            return ok(amounts);
        });
        // params: cellphone, district id, organization code, loan amount (one of those offered); one open application each
        server.route("/educationalBox/applyForLoan", req -> {
            JSONArray p = params(req);
            String user = p.optString(0);
            if (!p.optString(2).equals(server.store.get(FARHANGIAN_MEMBER + user))) return refused("عضویت شما در صندوق ذخیره فرهنگیان تایید نشده است.");
            if (!p.optString(1).matches("\\d+")) return refused("ناحیه انتخاب نشده است.");
            long amount = p.optLong(3, 0);
            if (amount <= 0 || amount % 500000000L != 0 || amount > 1500000000L) return refused("مبلغ وام انتخاب نشده است.");
            String code = "LF" + Math.floorMod((user + p.optString(1) + amount).hashCode(), 1000000);
            if (server.store.putIfAbsent(FARHANGIAN_LOAN + user, code + ":" + amount) != null)
                return refused("شما یک درخواست وام در جریان دارید.");
            return ok(new JSONObject().put("loanFileCode", code));
        });
        // params: cellphone, card number; the card's record, and a code sent to activate it
        server.route("/educationalBox/requestCardActivation", req -> {
            JSONArray p = params(req);
            String pan = p.optString(1).replace("-", "");
            if (!pan.matches("\\d{16}")) return refused("شماره کارت معتبر نیست.");
            String code = String.format("%05d", Math.floorMod((pan + p.optString(0)).hashCode(), 100000));
            server.store.put(FARHANGIAN_CARD_CODE + p.optString(0), code);
            return ok(new JSONObject().put("id", pan.substring(12)).put("number", pan.substring(0, 6) + "******" + pan.substring(12))
                    .put("active", "false").put("ownerNameInquiry", "").put("order", "1").put("activated", "false").put("default", "false")
                    .put("user", new JSONObject().put("id", p.optString(0)).put("name", "").put("ssoId", p.optString(0)).put("ssoIssuerCode", "1").put("profileImage", "")));
        });
        // params: cellphone, the code sent; the card is activated when the code is the one sent
        server.route("/educationalBox/activateCard", req -> {
            JSONArray p = params(req);
            Object code = server.store.get(FARHANGIAN_CARD_CODE + p.optString(0));
            if (code == null || !code.equals(p.optString(1))) return refused("کد فعال‌سازی صحیح نیست.");
            server.store.remove(FARHANGIAN_CARD_CODE + p.optString(0));
            return StubServer.Response.json(envelope(false, "کارت شما فعال شد."));
        });
        // The loan contract's agreements: params cellphone, photo path, photo name, page, agreement id; the page is kept
        server.route("/loan/uploadAgreementFile", req -> {
            JSONArray p = params(req);
            if (p.optString(4).isEmpty() || p.optString(2).isEmpty()) return refused("فایل انتخاب نشده است.");
            String id = "F" + Math.floorMod((p.optString(0) + p.optString(4) + p.optString(3)).hashCode(), 1000000);
            JSONObject file = new JSONObject().put("id", id).put("deleted", "false").put("fileId", id).put("hashCode", Integer.toHexString(p.optString(1).hashCode()))
                    .put("referenceNumber", "").put("confirm", "false").put("order", p.optString(3, "0")).put("filePath", server.baseUrl() + "files/" + id + "/" + p.optString(2));
            agreementFiles(server, p.optString(0), p.optString(4)).put(p.optString(3, "0"), file);
            return ok(new JSONObject().put("id", id).put("name", p.optString(2)).put("hashCode", file.getString("hashCode"))
                    .put("size", String.valueOf(p.optString(1).length())).put("filePath", file.getString("filePath")));
        });
        // params: cellphone, agreement id; the pages uploaded for it
        server.route("/loan/agreementAttachment", req -> {
            JSONArray p = params(req);
            return ok(new JSONArray(agreementFiles(server, p.optString(0), p.optString(1)).values()));
        });
        // params: cellphone; arrays[0] the agreement ids: each complete once a page of it is uploaded
        server.route("/loan/checkAgreement", req -> {
            JSONArray p = params(req);
            JSONArray ids = new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0);
            JSONArray checks = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                checks.put(new JSONObject().put("agreementId", ids.optString(i))
                        .put("complete", String.valueOf(!agreementFiles(server, p.optString(0), ids.optString(i)).isEmpty())));
            }
            return ok(checks);
        });
        // params: cellphone, contract id; with every page uploaded, a code is texted to confirm it (read by
        // loan/confirmAgreementByCode)
        server.route("/loan/confirmAgreementFile", req -> {
            JSONArray p = params(req);
            String user = p.optString(0);
            boolean any = server.store.keySet().stream().anyMatch(k -> k.startsWith("farhangian.agreementFiles." + user + ".")
                    && !((java.util.Map<?, ?>) server.store.get(k)).isEmpty());
            if (!any) return refused("مدارک قرارداد بارگذاری نشده است.");
            server.store.put(AGREEMENT_CODE + user, String.format("%06d", Math.floorMod((user + p.optString(1)).hashCode(), 1000000)));
            return ok(new JSONObject().put("referenceNumber", "R" + Math.floorMod(p.optString(1).hashCode(), 100000000)).put("otpNeeded", "true"));
        });

        // Justice shares (mehr/broker): the national codes a user follows ("saham.owners.<cellphone>"), each registered
        // (mehr/broker/register) and verified with the code texted for it; its portfolio, drawn from the code's digits,
        // and the sell orders put on it ("saham.orders.<national code>").
        // params: cellphone, national code, owner name: 0 while the code is not verified, else 2
        server.route("/mehr/broker/state", req -> {
            JSONArray p = params(req);
            String nationalCode = p.optString(1);
            if (!validNationalCode(nationalCode)) return refused("کد ملی معتبر نیست.");
            sahamOwners(server, p.optString(0)).computeIfAbsent(nationalCode, k -> sahamOwner(server, k, p.optString(2), p.optString(0)));
            return ok(new JSONObject().put("state", server.store.containsKey(SAHAM_VERIFIED + nationalCode) ? "2" : "0"));
        });
        // params: cellphone; the national codes the user follows
        server.route("/mehr/broker/getAllForCurrentUser", req -> {
            JSONArray owners = new JSONArray();
            for (JSONObject o : sahamOwners(server, params(req).optString(0)).values()) {
                owners.put(new JSONObject(o.toString()).put("state", server.store.containsKey(SAHAM_VERIFIED + o.getString("nationalId")) ? "getPortfolio" : "registered"));
            }
            return ok(owners);
        });
        // params: cellphone, owner id
        server.route("/mehr/broker/deleteById", req -> {
            JSONArray p = params(req);
            boolean removed = sahamOwners(server, p.optString(0)).values().removeIf(o -> o.optString("id").equals(p.optString(1)));
            return removed ? StubServer.Response.json(envelope(false, "کد ملی حذف شد.")) : refused("کد ملی یافت نشد.");
        });
        // params: cellphone, national code, mobile, code: the code texted at registration verifies the owner.
        server.route("/mehr/broker/verifyRegistration", req -> {
            JSONArray p = params(req);
            if (!server.store.containsKey(SAHAM_REGISTRATION + p.optString(1))) return refused("ابتدا ثبت نام کنید.");
            String nationalCode = p.optString(1);
            if (!registrationCode(nationalCode).equals(p.optString(3))) return refused("کد تایید صحیح نیست.");
            server.store.put(SAHAM_VERIFIED + nationalCode, p.optString(2));
            JSONObject owner = sahamOwners(server, p.optString(0)).computeIfAbsent(nationalCode, k -> sahamOwner(server, k, "", p.optString(0)));
            return ok(new JSONObject(owner.toString()).put("state", "getPortfolio"));
        });
        // params: cellphone, national code, new mobile, the captcha typed, the captcha's code
        server.route("/mehr/broker/changeMobile", req -> {
            JSONArray p = params(req);
            Object captcha = server.store.get("saham.captcha." + p.optString(4));
            if (captcha == null || !captcha.equals(p.optString(3))) return refused("کد امنیتی صحیح نیست.");
            if (!server.store.containsKey(SAHAM_VERIFIED + p.optString(1))) return refused("این کد ملی در کارگزاری ثبت نشده است.");
            if (!p.optString(2).matches("09\\d{9}")) return refused("شماره موبایل معتبر نیست.");
            server.store.put(SAHAM_VERIFIED + p.optString(1), p.optString(2));
            JSONObject owner = sahamOwners(server, p.optString(0)).get(p.optString(1));
            if (owner != null) owner.put("mobile", p.optString(2));
            return StubServer.Response.json(envelope(false, "شماره موبایل تغییر کرد."));
        });
        // params: cellphone; the companies of the justice shares
        server.route("/mehr/broker/getCompanies", req -> {
            JSONArray companies = new JSONArray();
            for (String[] c : SAHAM_COMPANIES) companies.put(new JSONObject().put("title", c[0]).put("isin", c[1]));
            return ok(companies);
        });
        // params: cellphone, national code, ...; a verified owner's shares (the volume on sale is not free)
        server.route("/mehr/broker/getPortfolio", req -> {
            String nationalCode = params(req).optString(1);
            if (!server.store.containsKey(SAHAM_VERIFIED + nationalCode)) return refused("این کد ملی در کارگزاری ثبت نشده است.");
            JSONArray portfolio = new JSONArray();
            for (int i = 0; i < SAHAM_COMPANIES.length; i++) {
                int volume = sahamVolume(nationalCode, i);
                portfolio.put(new JSONObject().put("price", SAHAM_COMPANIES[i][2]).put("initVolume", String.valueOf(volume))
                        .put("volume", String.valueOf(volume - queued(server, nationalCode, SAHAM_COMPANIES[i][1])))
                        .put("isin", SAHAM_COMPANIES[i][1]).put("freez", "false"));
            }
            return ok(portfolio);
        });
        // params: cellphone, national code; the value (rials) of the shares in the sales queue, which the portfolio adds to
        // the value put on sale against the most one may sell
        server.route("/mehr/broker/getPriceOfSymbolOrders", req -> {
            long value = 0;
            for (String[] c : SAHAM_COMPANIES) value += Long.parseLong(c[2]) * queued(server, params(req).optString(1), c[1]);
            return ok(value);
        });
        // params: cellphone, national code; the owner's sell orders
        server.route("/mehr/broker/getSymbolOrders", req -> ok(new JSONArray(sahamOrders(server, params(req).optString(1)))));
        // params: cellphone, national code; arrays: isins, volumes, payment types. Each volume must be free in the portfolio
        server.route("/mehr/broker/symbolOrder", req -> {
            String nationalCode = params(req).optString(1);
            if (!server.store.containsKey(SAHAM_VERIFIED + nationalCode)) return refused("این کد ملی در کارگزاری ثبت نشده است.");
            JSONArray arrays = new JSONObject(req.body).getJSONArray("arrays");
            JSONArray isins = arrays.optJSONArray(0), volumes = arrays.optJSONArray(1), types = arrays.optJSONArray(2);
            java.util.List<JSONObject> orders = new java.util.ArrayList<>();
            for (int i = 0; isins != null && i < isins.length(); i++) {
                int company = -1;
                for (int c = 0; c < SAHAM_COMPANIES.length; c++) if (SAHAM_COMPANIES[c][1].equals(isins.optString(i))) company = c;
                int volume = volumes == null ? 0 : volumes.optInt(i);
                if (company < 0 || volume <= 0 || volume > sahamVolume(nationalCode, company) - queued(server, nationalCode, isins.optString(i)))
                    return refused("تعداد سهام سفارش بیشتر از دارایی قابل فروش است.");
                String id = String.valueOf(100000 + sahamOrders(server, nationalCode).size() + orders.size() + 1);
                orders.add(new JSONObject().put("id", id).put("isin", isins.optString(i)).put("paymentType", types == null ? "1" : types.optString(i, "1"))
                        .put("volume", String.valueOf(volume)).put("state", "1").put("stateTitle", "در صف فروش").put("orderReportStatus", "0")
                        .put("orderReportStatusTitle", "ثبت شده").put("orderReportDate", String.valueOf(System.currentTimeMillis()))
                        .put("orderReportVolume", "0").put("orderReportCustomerTrackingNumber", "C" + id).put("orderReportBatchTrackingNumber", "B" + id));
            }
            if (orders.isEmpty()) return refused("سهمی انتخاب نشده است.");
            sahamOrders(server, nationalCode).addAll(orders);
            return StubServer.Response.json(new JSONObject(envelope(false, "سفارش فروش ثبت شد.")).put("data", "true").toString());
        });
        // params: cellphone, national code, order id, ...; an order still in the queue is cancelled
        server.route("/mehr/broker/symbolOrderCancel", req -> {
            JSONArray p = params(req);
            for (JSONObject order : sahamOrders(server, p.optString(1))) {
                if (order.optString("id").equals(p.optString(2)) && order.optString("state").equals("1")) {
                    order.put("state", "3").put("stateTitle", "لغو شده");
                    return StubServer.Response.json(envelope(false, "سفارش لغو شد."));
                }
            }
            return refused("سفارشی برای لغو یافت نشد.");
        });
        // params: cellphone, national code; the sale agreement's commitment and conditions
        server.route("/mehr/broker/getContract", req -> {
            String nationalCode = params(req).optString(1);
            if (!server.store.containsKey(SAHAM_VERIFIED + nationalCode)) return refused("این کد ملی در کارگزاری ثبت نشده است.");
            return ok(new JSONObject().put("userCommitment", "دارنده کد ملی " + nationalCode + " فروش سهام عدالت خود را به کارگزاری می‌سپارد.")
                    .put("conditions", "فروش در صف بازار انجام می‌شود و وجه آن به حساب ثبت شده واریز می‌گردد."));
        });

        // The stream service (aio): a user becomes a subscriber once; a subscriber watches the channel kept for it
        // ("aio.subscriber.<cellphone>"); the vouchers it can buy and the one whose price is asked.
        server.route("/aio/isUserExist", req -> server.store.containsKey(AIO_SUBSCRIBER + params(req).optString(0))
                ? StubServer.Response.json(envelope(false, "OK"))
                : StubServer.Response.json(new JSONObject(envelope(true, "کاربری با این مشخصات در سامانه آیو یافت نشد")).put("code", "aio.user_not_exist").toString()));
        server.route("/aio/addNewSubscriber", req -> {
            String user = params(req).optString(0);
            if (user.isEmpty()) return refused("شماره موبایل ارسال نشده است.");
            if (server.store.putIfAbsent(AIO_SUBSCRIBER + user, "1") != null)
                return StubServer.Response.json(new JSONObject(envelope(true, "این کاربر قبلا ثبت شده است.")).put("code", "aio.user_exist").toString());
            return StubServer.Response.json(envelope(false, "OK"));
        });
        server.route("/aio/getCurrentChannel", req -> {
            Object channel = server.store.get(AIO_SUBSCRIBER + params(req).optString(0));
            if (channel == null)
                return StubServer.Response.json(new JSONObject(envelope(true, "کاربری با این مشخصات در سامانه آیو یافت نشد")).put("code", "aio.user_not_exist").toString());
            return ok(channel.toString());
        });
        server.route("/aio/voucher/getVoucherTypes", req -> {
            if (!server.store.containsKey(AIO_SUBSCRIBER + params(req).optString(0)))
                return StubServer.Response.json(new JSONObject(envelope(true, "کاربری با این مشخصات در سامانه آیو یافت نشد")).put("code", "aio.user_not_exist").toString());
            JSONArray types = new JSONArray();
            for (int months : new int[]{1, 3, 6}) {
                types.put(new JSONObject().put("id", String.valueOf(months)).put("title", "اشتراک " + months + " ماهه")
                        .put("duration", String.valueOf(30 * months)).put("amount", String.valueOf(months * 450000)));
            }
            return ok(types);
        });
        // params: cellphone; the price of the subscriber's next voucher (a month of the current channel)
        server.route("/aio/voucher/getDetail", req -> {
            Object channel = server.store.get(AIO_SUBSCRIBER + params(req).optString(0));
            if (channel == null)
                return StubServer.Response.json(new JSONObject(envelope(true, "کاربری با این مشخصات در سامانه آیو یافت نشد")).put("code", "aio.user_not_exist").toString());
            return ok(new JSONObject().put("amount", "450000").put("productName", "اشتراک یک ماهه کانال " + channel));
        });

        // params: cellphone; the ETF units bought today ("etf.used.<cellphone>.<date>", rials) against the daily cap
        server.route("/etf/getDailyAmounts", req -> {
            String user = params(req).optString(0);
            if (user.isEmpty()) return refused("شماره موبایل ارسال نشده است.");
            long used = Long.parseLong(String.valueOf(server.store.getOrDefault(etfUsed(user), "0")));
            return ok(new JSONObject().put("usedAmount", String.valueOf(used)).put("remainingAmount", String.valueOf(Math.max(0, ETF_DAILY_CAP - used))));
        });

        // The Tara wallet's accounts of a user (the numbers tara/wallet/account gives) and an account's transactions
        // ("tara.transactions.<account>", each {amount, transactionTime, desc}); its balance "tara.balance.<account>".
        server.route("/tara/getWalletAccount", req -> {
            String user = params(req).optString(0);
            if (user.length() < 6) return refused("شماره موبایل معتبر نیست.");
            String number = "7" + user.substring(user.length() - 6);
            server.store.put("tara.account." + number, user);
            JSONObject account = new JSONObject().put("accountNumber", number).put("secretKey", "JBSWY3DPEHPK3PXP")
                    .put("expirationTimeTimeStamp", String.valueOf(System.currentTimeMillis() + 86400000L))
                    .put("balance", String.valueOf(taraBalance(server, number))).put("accountTypeCode", "1")
                    .put("accountTypeName", "کیف پول").put("accountGroupCode", "G1").put("accountGroupName", "عمومی");
            return ok(new JSONObject().put("result", "0").put("description", "OK").put("doTime", String.valueOf(System.currentTimeMillis()))
                    .put("mobile", user).put("totalElements", "1").put("totalPages", "1").put("numberOfElements", "1")
                    .put("walletAccountResponseList", new JSONArray().put(account)));
        });
        server.route("/tara/getLastTransaction", req -> {
            JSONArray p = params(req);
            String number = p.optString(1);
            if (!p.optString(0).equals(server.store.get("tara.account." + number))) return refused("حساب یافت نشد.");
            @SuppressWarnings("unchecked")
            java.util.List<JSONObject> all = (java.util.List<JSONObject>) server.store.getOrDefault("tara.transactions." + number, new java.util.ArrayList<JSONObject>());
            JSONArray statement = new JSONArray();
            for (int i = Math.max(0, all.size() - p.optInt(3, 100)); i < all.size(); i++) statement.put(all.get(i));
            return ok(new JSONObject().put("result", "0").put("description", "OK").put("doTime", String.valueOf(System.currentTimeMillis()))
                    .put("mobile", p.optString(0)).put("balance", String.valueOf(taraBalance(server, number)))
                    .put("accountNumber", number).put("statementTransaction", statement));
        });

        // params: cellphone, page, size, plan id; the loans the user took ("loan.loans.<cellphone>", each {id, planId,
        // planName, amount, months, date}), with a 4% fee and equal monthly installments, those paid kept in "paid"
        server.route("/loan/getLoanList", req -> {
            JSONArray p = params(req);
            @SuppressWarnings("unchecked")
            java.util.List<JSONObject> loans = (java.util.List<JSONObject>) server.store.getOrDefault(LOANS + p.optString(0), new java.util.ArrayList<JSONObject>());
            JSONArray data = new JSONArray();
            for (JSONObject loan : loans) {
                if (!p.optString(3).isEmpty() && !p.optString(3).equals(loan.optString("planId"))) continue;
                long amount = loan.optLong("amount"), total = amount * 104 / 100;
                int months = Math.max(1, loan.optInt("months", 1)), paid = loan.optInt("paid", 0);
                JSONArray installments = new JSONArray();
                for (int m = 1; m <= months; m++) {
                    installments.put(new JSONObject().put("id", loan.optString("id") + "-" + m).put("amount", String.valueOf(total / months))
                            .put("remainAmount", String.valueOf(m <= paid ? 0 : total / months))
                            .put("dueDate", String.valueOf(loan.optLong("date") + m * 30L * 86400000L)));
                }
                data.put(new JSONObject().put("id", loan.optString("id")).put("creationDate", loan.optString("date"))
                        .put("primaryAmount", String.valueOf(amount)).put("totalAmount", String.valueOf(total))
                        .put("plan", new JSONObject().put("name", loan.optString("planName"))).put("contract", new JSONObject().put("name", "قرارداد " + loan.optString("id")))
                        .put("subjectInvoice", new JSONObject().put("invoiceItemSrvs", new JSONArray().put(new JSONObject().put("description", "کارمزد").put("amount", String.valueOf(total - amount)))))
                        .put("installments", installments));
            }
            return ok(data);
        });

        // params: cellphone; the cities whose transit card is charged online, each with its charge server's address
        server.route("/cardCharger/getCitiesList", req -> {
            JSONArray cities = new JSONArray();
            String[][] list = {{"من کارت مشهد", "mashhad", "0"}, {"کارت شهروندی تبریز", "tabriz", "2"}};
            for (int i = 0; i < list.length; i++) {
                cities.put(new JSONObject().put("code", new JSONObject().put("appId", list[i][1]).put("cityUrl", server.baseUrl()).put("discount", list[i][2]).toString())
                        .put("name", list[i][0]).put("priority", String.valueOf(i + 1)));
            }
            return ok(cities);
        });

        // The Mashhad metro and BRT QR tickets a user bought ("qrMetroMashhad:" / "brtMashhad:" and the cellphone, each
        // {serial, qrCode, expiryDate, createdAt, rrn, used}): params cellphone, page, size, used, expired, unavailable
        // (the filters: "false" keeps tickets not used / not expired, "true" the used or expired ones), one page.
        // The order of such tickets (the payment screen's purchase): params cellphone, count, Hamrah card, password, amount
        // (rials), contract id, terminal type; the amount is taken from the wallet ("credit:" and the cellphone; too
        // little is code 12) and each ticket, valid for a day, is kept with those the list reads (its dates in epoch
        // milliseconds), answered with its expiry as "yyyy-MM-dd HH:mm:ss", as the purchase's receipt reads it.
        for (String[] kind : new String[][]{{"/mashhad/qr/metro/order", "qrMetroMashhad:"}, {"/mashhad/qr/brt/order", "brtMashhad:"}}) {
            server.route(kind[0], req -> {
                JSONArray p = params(req);
                String user = p.optString(0);
                int count = p.optInt(1, 0);
                long amount = p.optLong(4, 0), credit = ((Number) server.store.getOrDefault("credit:" + user, 0L)).longValue();
                if (count <= 0 || amount <= 0) return refused("مبلغ نامعتبر است");
                if (credit < amount) return StubServer.Response.json(new JSONObject(envelope(true, "موجودی کافی نیست")).put("code", "12").toString());
                server.store.put("credit:" + user, credit - amount);
                long now = System.currentTimeMillis();
                String rrn = String.valueOf(100000 + Math.floorMod((user + kind[0] + now).hashCode(), 900000));
                PaymentRoutes.payments(server, user).add(kind[0] + " " + amount + " " + rrn);
                PaymentRoutes.accountEntry(server, user, -amount, kind[0].contains("brt") ? "سند خرید کالا - خرید بلیت بی آر تی مشهد" : "سند خرید کالا - خرید بلیت قطار شهری مشهد", rrn);
                @SuppressWarnings("unchecked")
                java.util.List<JSONObject> kept = (java.util.List<JSONObject>) server.store.computeIfAbsent(kind[1] + user, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
                JSONArray tickets = new JSONArray();
                for (int i = 1; i <= count; i++) {
                    JSONObject t = new JSONObject().put("serial", rrn + "-" + i).put("qrCode", "QR-" + rrn + "-" + i).put("expiryDate", String.valueOf(now + 86400000L))
                            .put("createdAt", String.valueOf(now)).put("rrn", rrn);
                    kept.add(t);
                    tickets.put(new JSONObject().put("id", String.valueOf(kept.size())).put("serial", t.get("serial")).put("qr_code", t.get("qrCode"))
                            .put("expiry_date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now + 86400000L))));
                }
                return ok(new JSONObject().put("id", rrn).put("referenceCode", rrn).put("appsId", p.optString(6)).put("rrn", rrn).put("quantity", String.valueOf(count))
                        .put("amount", String.valueOf(amount)).put("invoiceId", rrn).put("createdAt", String.valueOf(now)).put("updatedAt", String.valueOf(now)).put("tickets", tickets));
            });
        }
        for (String[] kind : new String[][]{{"/mashhad/qr/metro/list", "qrMetroMashhad:"}, {"/mashhad/qr/brt/list", "brtMashhad:"}}) {
            server.route(kind[0], req -> {
                JSONArray p = params(req);
                @SuppressWarnings("unchecked")
                java.util.List<JSONObject> all = (java.util.List<JSONObject>) server.store.getOrDefault(kind[1] + p.optString(0), new java.util.ArrayList<JSONObject>());
                java.util.List<JSONObject> kept = new java.util.ArrayList<>();
                long now = System.currentTimeMillis();
                for (JSONObject t : all) {
                    boolean used = t.optBoolean("used"), expired = t.optLong("expiryDate") < now;
                    if (p.optString(3).equals("false") && used || p.optString(4).equals("false") && expired) continue;
                    if (p.optString(5).equals("true") && !used && !expired) continue;
                    kept.add(new JSONObject().put("serial", t.optString("serial")).put("qrCode", t.optString("qrCode")).put("expiryDate", t.optString("expiryDate"))
                            .put("createdAt", t.optString("createdAt")).put("rrn", t.optString("rrn", t.optString("serial"))).put("status", used ? "USED_QR" : expired ? "EXPIRED_QR" : "AVAILABLE_QR"));
                }
                int size = Math.max(1, p.optInt(2, 10)), page = p.optInt(1, 0);
                JSONArray content = new JSONArray();
                for (int i = page * size; i < Math.min(kept.size(), (page + 1) * size); i++) content.put(kept.get(i));
                return ok(new JSONObject().put("pageable", new JSONObject().put("pageNumber", String.valueOf(page)).put("offset", String.valueOf(page * size)))
                        .put("totalElements", String.valueOf(kept.size())).put("totalPages", String.valueOf((kept.size() + size - 1) / size))
                        .put("numberOfElements", String.valueOf(content.length())).put("content", content));
            });
        }
    }

    /** A Tara account's balance (rials): what it holds, 0 for a new account. */
    static long taraBalance(StubServer server, String account) {
        return Long.parseLong(String.valueOf(server.store.getOrDefault("tara.balance." + account, 0)));
    }

    /** The width of a digit in a captcha image; each digit is drawn from DIGITS, a 3x5 pixel font, in 6-pixel squares. */
    public static final int CAPTCHA_CELL = 24;
    static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001010010010", "111101111101111", "111101111001111"};

    /** The digits drawn dark on white, one CAPTCHA_CELL wide each. */
    public static java.awt.image.BufferedImage captchaImage(String digits) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(digits.length() * CAPTCHA_CELL, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xffffff);
        for (int i = 0; i < digits.length(); i++) {
            String glyph = DIGITS[digits.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) != '1') continue;
                for (int dx = 0; dx < 6; dx++) for (int dy = 0; dy < 6; dy++) image.setRGB(i * CAPTCHA_CELL + 3 + p % 3 * 6 + dx, 3 + p / 3 * 6 + dy, 0x202020);
            }
        }
        return image;
    }

    /** The teachers' fund organization code of a member, by cellphone. */
    public static final String FARHANGIAN_MEMBER = "farhangian.member.";
    /** The open loan application (file code:amount), by cellphone. */
    public static final String FARHANGIAN_LOAN = "farhangian.loan.";
    /** The code texted to activate a shahr card, by cellphone. */
    public static final String FARHANGIAN_CARD_CODE = "farhangian.cardCode.";

    /** The national codes whose justice-shares registration was verified, with the mobile registered for each. */
    public static final String SAHAM_VERIFIED = "saham.verified.";
    /** A stream (aio) subscriber's current channel, by cellphone. */
    public static final String AIO_SUBSCRIBER = "aio.subscriber.";
    /** The ETF units a user bought today (rials), by cellphone and day; ETF_DAILY_CAP is the most a day, ETF_MAX the most a purchase. */
    public static final String ETF_USED = "etf.used.";
    static final long ETF_DAILY_CAP = 200000000L, ETF_MAX = 50000000L;
    static String etfUsed(String user) { return ETF_USED + user + "." + java.time.LocalDate.now(); }
    /** The loans a user took, by cellphone. */
    public static final String LOANS = "loan.loans.";
    /** The justice shares' companies: title, isin, price (rials). */
    static final String[][] SAHAM_COMPANIES = {{"فولاد مبارکه", "IRO1FOLD0001", "5200"}, {"ملی صنایع مس", "IRO1MSMI0001", "6400"},
            {"پالایش نفت اصفهان", "IRO1PNES0001", "3900"}, {"مخابرات ایران", "IRO1MKBT0001", "2700"}};

    /** The code texted when a national code is registered with the broker (mehr/broker/register). */
    public static String registrationCode(String nationalCode) {
        return String.format("%05d", Math.floorMod(("saham" + nationalCode).hashCode(), 100000));
    }

    /** An Iranian national code: ten digits whose last is the check digit of the nine before it. */
    static boolean validNationalCode(String code) {
        if (code == null || !code.matches("\\d{10}") || code.chars().distinct().count() == 1) return false;
        int sum = 0;
        for (int i = 0; i < 9; i++) sum += (code.charAt(i) - '0') * (10 - i);
        int r = sum % 11, check = code.charAt(9) - '0';
        return r < 2 ? check == r : check == 11 - r;
    }

    /** A company's shares held under a national code, drawn from its digits. */
    static int sahamVolume(String nationalCode, int company) {
        return 200 + 37 * ((nationalCode.charAt(company) - '0') + (nationalCode.charAt(9 - company) - '0'));
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, JSONObject> sahamOwners(StubServer server, String user) {
        return (java.util.Map<String, JSONObject>) server.store.computeIfAbsent("saham.owners." + user, k -> new java.util.LinkedHashMap<String, JSONObject>());
    }

    @SuppressWarnings("unchecked")
    static java.util.List<JSONObject> sahamOrders(StubServer server, String nationalCode) {
        return (java.util.List<JSONObject>) server.store.computeIfAbsent("saham.orders." + nationalCode, k -> new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
    }

    /** The volume of a national code's orders still in the sales queue, of one company (or all, isin null). */
    static int queued(StubServer server, String nationalCode, String isin) {
        int total = 0;
        for (JSONObject o : sahamOrders(server, nationalCode)) {
            if (o.optString("state").equals("1") && (isin == null || isin.equals(o.optString("isin")))) total += o.optInt("volume");
        }
        return total;
    }

    static JSONObject sahamOwner(StubServer server, String nationalCode, String ownerName, String user) {
        try {
            String[] name = (ownerName == null ? "" : ownerName.trim()).split("\\s+", 2);
            return new JSONObject().put("id", nationalCode.substring(4)).put("userName", user).put("nationalId", nationalCode)
                    .put("ownerName", ownerName == null ? "" : ownerName).put("mobile", user).put("state", "registered")
                    .put("firstName", name[0]).put("lastName", name.length > 1 ? name[1] : "").put("fatherName", "").put("birthCertificated", "")
                    .put("iban", "").put("bankCode", "").put("city", "").put("province", "");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static StubServer.Response ok(Object data) throws Exception {
        return StubServer.Response.json(new JSONObject(envelope(false, "OK")).put("data", data).toString());
    }

    static StubServer.Response refused(String message) throws Exception {
        return StubServer.Response.json(new JSONObject(envelope(true, message)).put("data", JSONObject.NULL).toString());
    }

    /** The pages a user uploaded for an agreement, by page number. */
    @SuppressWarnings("unchecked")
    static java.util.Map<String, JSONObject> agreementFiles(StubServer server, String user, String agreementId) {
        return (java.util.Map<String, JSONObject>) server.store.computeIfAbsent("farhangian.agreementFiles." + user + "." + agreementId,
                k -> new java.util.TreeMap<String, JSONObject>());
    }
}
