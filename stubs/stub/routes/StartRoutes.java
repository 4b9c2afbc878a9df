// Stand-in for the bank's server calls of the app's start: the device's registration (user/pokeForUpdateProfile), the
// services of the main screen and its side menu (action/v2/getAll, action/v2/getAllByGroup), the newest version
// (version/latest), the slides (slider/*), the user's messages (message/get) and the profile change of
// registration (config/getInitialConfig, user/getOtp, user/verifyOtp, user/getToken, sos/config, user/editProfile, user/confirmEditProfile), the side menu's special code (credit/assignCredit)
// and its direct-debit mandate (directDebit/mandate/*), the side menu's devices, payment password and minimum amount
// (user/getUserProfile, user/getActiveDevices, user/exitActiveDevice, user/setPassword, wallet/setMinAmountWithPassword),
// the support subjects of a new ticket (core30/api/pars-logic/ticket/subjects) and the update service's version file (mancard_versioninfo.upd). Answers are built from the request
// in the envelope the app parses ({"code","hasError","message","data"}); a phone number the store lists under
// "blocked:<number>" is refused with the server's error, as the real server refuses a blocked user. Then the other calls
// of the start and main screens (tokens, devices, security question, referrer, sheba, provinces, notifications, dynamic passwords,
// the operators' charge list ...), each described where it is registered.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

public final class StartRoutes implements StubServer.Routes {

    static List<String> params(String body) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"params\"\\s*:\\s*\\[(.*?)\\]").matcher(body == null ? "" : body);
        if (!m.find()) return out;
        Matcher v = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|null").matcher(m.group(1));
        while (v.find()) out.add(v.group(1));
        return out;
    }

    /** A text field of a JSON body. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body == null ? "" : body);
        return m.find() ? m.group(1) : "";
    }

    static String ok(String data) {
        return "{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":" + data + "}";
    }

    /** A success envelope with a message the screen shows. */
    static String done(String message) {
        return "{\"code\":\"0\",\"hasError\":false,\"message\":" + JSONObject.quote(message) + ",\"data\":null}";
    }

    static String refused(String code, String message) {
        return "{\"code\":\"" + code + "\",\"hasError\":true,\"message\":\"" + message + "\",\"data\":null}";
    }

    /** The picture of a service or an insurer, which the stand-in has none of: the app's own placeholder (as a bank's logo is its own art). */
    static final String PICTURE = "android.resource://com.lantatix.mobilemancard/drawable/icon_default";

    /** One service of a menu, with its children. */
    static String service(String name, int priority, String code, String childs) {
        return service(name, priority, code, "0", name, "\"\"", childs);
    }

    /** One service of a menu: its product id and description in the forms its screen reads, its metaData (a JSON value). */
    static String service(String name, int priority, String code, String productId, String description, String metaData, String childs) {
        return "{\"name\":\"" + name + "\",\"priority\":\"" + priority + "\",\"iconUrl\":\"" + PICTURE + "\",\"tooltip\":\"\","
                + "\"description\":\"" + description + "\",\"helpDescription\":\"\",\"show\":\"true\",\"active\":\"true\","
                + "\"code\":\"" + code + "\",\"productId\":\"" + productId + "\",\"metaData\":" + metaData + ",\"adsImageUrl\":\"\",\"backgroundUrl\":\"\","
                + "\"colors\":\"\",\"childs\":" + childs + "}";
    }

    /** Services without children, each given as {name, code}. */
    static String leaves(String... nameAndCode) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < nameAndCode.length; i += 2) {
            if (i > 0) out.append(',');
            out.append(service(nameAndCode[i], i / 2 + 1, nameAndCode[i + 1], "[]"));
        }
        return out.append(']').toString();
    }

    /** Payment by the wallet, as a service's metaData lists its payment types. */
    static final String WALLET = "{\"paymentTypes\":[{\"code\":\"wallet\",\"name\":\"\u06a9\u06cc\u0641 \u067e\u0648\u0644\"}]}";

    /** Payment by the wallet or by card at the bank's gateway (the service's own gateway type, as an operator who turned it on lists it). */
    static String walletOrCard(String ipg) {
        return "{\"paymentTypes\":[{\"code\":\"wallet\",\"name\":\"کیف پول\"},{\"code\":\"" + ipg + "\",\"name\":\"کارت بانکی\"}]}";
    }

    /**
     * The side menu's services (the section "sideMenu"), the main page's ("paypod", with the sub-services of its groups)
     * and the newer side menu's ("newSideMenu"): one service for each screen the app's service handler
     * (actions.ButtonActionHandler) opens, under the code it knows, with the product id, description and metaData that
     * screen reads.
     */
    static String services(String server) {
        String side = "[" + service("پروفایل", 1, "userProfile", "[]") + "," + service("پشتیبانی", 2, "support", "[]") + ","
                + service("کد ویژه", 3, "specialCode", "[]") + "," + service("دعوت از دوستان", 4, "introductionFriends", "[]") + ","
                + service("برداشت مستقیم", 5, "directHarvest", "[]") + "," + service("امنیت", 6, "securitySettings", "[]") + ","
                + service("سوالات متداول", 7, "questions", "[]") + "," + service("پیام‌ها", 8, "messageInbox", "[]") + ","
                + service("فرهنگیان", 9, "uploading_teachers_documents", leaves("وام فرهنگیان", "farhangianLoan")) + ","
                + service("منو", 10, "newSideMenu", "0", "منو", "{\"authData\":{\"imageUrlVerified\":\"\",\"imageUrlNotVerified\":\"\","
                        + "\"description\":\"\",\"title\":\"\",\"titleColor\":\"#0f62b2\",\"titleBackgroundColor\":\"#ffffff\",\"borderColor\":\"#0f62b2\"}}", "[]") + ","
                + service("دستگاه‌های فعال", 11, "activeDevices", "[]") + "," + service("درباره ما", 12, "aboutUs", "[]") + "]";
        String taxis = "[" + service("تاکسی تهران", 1, "TehranTaxiActivity", "0", "تاکسی تهران", WALLET, "[]") + ","
                + service("ریالو", 2, "RialoTaxiActivity", "[]") + "," + service("تاکسی مشهد", 3, "MashhadTaxiActivity", "[]") + ","
                + service("تبریزلی", 4, "TabrizlyTaxiActivity", "[]") + "," + service("بازارچه", 5, "MarketPlaceActivity", "[]") + "]";
        String bills = "[" + service("قبض برق", 1, "BillType_EL", "23826", "قبض برق", walletOrCard("bill_ipg"), "[]") + ","
                + service("قبض آب", 2, "BillType_WA", "19398", "قبض آب", "\"\"", "[]") + ","
                + service("قبض گاز", 3, "BillType_GA_BILL_ID", "19398", "قبض گاز", "\"\"", "[]") + ","
                + service("قبض همراه اول", 4, "BillType_MCI", "19398", "قبض همراه اول", "\"\"", "[]") + ","
                + service("پرداخت قبض", 5, "payBill", "19398", "پرداخت قبض", walletOrCard("bill_ipg"), "[]") + "]";
        String buildings = leaves("عوارض نوسازی", "BillType_BUILDING_RT", "عوارض پسماند", "BillType_BUILDING_RWT");
        String tolls = "[" + service("عوارض آزادراه", 1, "PayToll", "11072", "عوارض آزادراه", WALLET, "[]") + ","
                + service("عوارض آزادراه تهران شمال", 2, "FanToll", "1248774", "عوارض آزادراه تهران شمال", WALLET, "[]") + ","
                + service("پارک حاشیه‌ای", 3, "SidePark", "51290", "پارک حاشیه‌ای", WALLET, "[]") + ","
                + service("طرح ترافیک تهران", 4, "TehranTraffic", "19035", "طرح ترافیک تهران", WALLET, "[]") + ","
                + service("عوارض سالیانه خودرو", 5, "CarTax", "1240041", "عوارض سالیانه خودرو", WALLET, "[]") + ","
                + service("خلافی خودرو", 6, "Violation", "1391392", "خلافی خودرو", "\"\"", "[]") + "]";
        String insurances = "[" + service("شخص ثالث", 1, "ThirdPartyActivity", "1058619", "شخص ثالث", "\"\"", "[]") + ","
                + service("بدنه خودرو", 2, "CarBodyActivity", "1058624", "بدنه خودرو", "\"\"", "[]") + ","
                + service("آتش‌سوزی", 3, "FireActivity", "[]") + ","
                + service("درمان", 4, "HealthActivity", "[]") + "," + service("کرونا", 5, "CoronaActivity", "[]") + ","
                + service("تجهیزات الکترونیکی", 6, "ElectronicEquipmentActivity", "[]") + ","
                + service("مسئولیت پزشکی", 7, "MedicalLiabilityActivity", "[]") + "," + service("موتورسیکلت", 8, "MotorCycleActivity", "[]") + "]";
        String tehranTickets = "[" + service("شارژ کارت مترو", 1, "gateCharge", "19500", "شارژ کارت مترو", "\"\"", "[]") + ","
                + service("بلیت تک‌سفره", 2, "oneWayTicket", "19501", "بلیت تک‌سفره", "\"\"", "[]") + "]";
        // the Mashhad rows of the citizen services' list: the ticket's price in rials after "=" in the description
        String mashhad = "[" + service("قطار شهری مشهد", 1, "metro_mashhad", "19700", "price=60000", "\"\"", "[]") + ","
                + service("اتوبوس تندرو مشهد", 2, "brt_mashhad", "19701", "price=50000", "\"\"", "[]") + ","
                + service("من کارت مشهد", 3, "mancard_mashhad", "19600", "من کارت مشهد", "\"\"", "[]") + "]";
        String citizen = "[" + service("مترو تهران", 1, "tehranTicket", tehranTickets) + ","
                + service("من کارت", 2, "chargeOnline", "chargeOnline=19600,qazvinCharge=19601", "cityUrl=" + server + "city", "\"\"", "[]") + ","
                + service("مشهد", 3, "mashhad_citizen_services", mashhad) + "]";
        StringBuilder charities = new StringBuilder("[");
        String[] charity = {"هلال احمر", "helale_ahmar", "پیام امید", "payame_omid", "بهزیستی", "behzisti", "اتیسم", "otism",
                "مهربانه", "mehrabane", "پویش مردمی", "pooyeshe_mardomi"};
        for (int i = 0; i < charity.length; i += 2) {
            // the description in the form the charity's screen reads: what it shows, then the payment's description
            charities.append(i > 0 ? "," : "").append(service(charity[i], i / 2 + 1, charity[i + 1], "0",
                    "description=" + charity[i] + ",paymentDescription=" + charity[i], "\"\"", "[]"));
        }
        charities.append(']');
        String[] main = {
                service("حریم", 1, "harim", "[]"), service("جشنواره", 2, "festival", "[]"), service("کارت هدیه", 3, "giftCard", "[]"),
                service("صورتحساب", 4, "accountBill", "[]"), service("کارت به کارت", 5, "card2card", "[]"),
                service("افزودن کارت", 6, "paymentMaker", "[]"), service("برداشت وجه", 7, "cashOut", "[" + service("برداشت به کارت", 1, "CashOutTransfer2Card", "[]")
                        // the cash-out to a sheba, turned on by the operator; its description is the guide its form shows
                        + "," + service("برداشت به شبا", 2, "CashOutTransfer2Sheba", "0", "شماره شبای ۲۴ رقمی را بدون IR وارد کنید.", "\"\"", "[]") + "]"),
                service("گزارش کیف پول", 9, "walletReport", "[]"),
                service("گزارش پرداخت‌ها", 10, "paymentReport", "[]"), service("پرداخت‌های درگاه", 11, "ipgHistory", "[]"),
                service("تاکسی", 12, "taxi", taxis), service("به‌همراه", 13, "behamrah", "0", "به‌همراه", "\"\"", "[]"),
                service("پرداخت قبض", 14, "payBill", "19398", "پرداخت قبض", walletOrCard("bill_ipg"), "[]"), service("قبوض", 15, "bills", bills),
                service("عوارض ساختمان", 16, "billRenovation", buildings), service("قبضینو", 17, "ghabzino", "[]"),
                service("سینما", 18, "irantic", "51292", "سینما", "\"\"", "[]"), service("عوارض", 19, "payToll", tolls),
                service("عوارض آزادراه‌ها", 20, "freewayToll", "[" + service("عوارض آزادراه", 1, "PayToll", "0", "عوارض آزادراه", WALLET, "[]") + ","
                        + service("عوارض آزادراه تهران شمال", 2, "FanToll", "0", "عوارض آزادراه تهران شمال", WALLET, "[]") + "]"),
                service("بیمه", 21, "insurance", insurances),
                service("شارژ", 22, "operatorCharge", "mci=19033,mtn=19032,rightel=19034,shatel=41228,fennolinMobile=1115934",
                        "mci=true,mtn=true,rightel=false", "{\"paymentTypes\":[{\"code\":\"wallet\",\"name\":\"کیف پول\"},{\"code\":\"operator_charge_ipg\",\"name\":\"کارت بانکی\"}],"
                                + "\"chargeAmounts\":[{\"code\":\"mci\",\"minAmount\":\"10000\",\"maxAmount\":\"2000000\"},"
                                + "{\"code\":\"mtn\",\"minAmount\":\"10000\",\"maxAmount\":\"2000000\"}]}", "[]"),
                service("بسته اینترنت", 23, "InternetPackage", "mci=19396,mtn=19394,rightel=19397,shatel=41229,tdlte=43640,fennolinMobile=1115935",
                        "بسته اینترنت", walletOrCard("internet_package_ipg"), "[]"),
                service("سیم‌کارت ایرانسل", 24, "irancellSim", "1115933", "سیم‌کارت ایرانسل", "\"\"", "[]"),
                service("خدمات شهروندی", 25, "citizenServices", "gateCharge=19500,oneWayTicket=19501", "خدمات شهروندی", "\"\"", citizen),
                service("تلویزیون اینترنتی", 26, "aio", "[]"), service("خیریه", 27, "charity", charities.toString()),
                service("صندوق قابل معامله", 28, "etf", "0", "etfMaxPurchaseAmount=" + CitizenServiceRoutes.ETF_MAX + ",etfReceiptPaymentMessage=خرید واحد صندوق سرمایه\u200cگذاری قابل معامله", "\"\"", "[]"),
                service("کیف پول تارا", 29, "taraWallet", "[]"), service("سهام عدالت", 30, "sahamEdalat", "[]"),
                // the main screen's festival button reads its page from this service; a page of the server, in the app's web view
                service("جشنواره", 31, "festival_button", "0", "جشنواره", "{\"data\":{\"webView\":{\"toolbarTitle\":\"جشنواره\","
                        + "\"toolbarDisplay\":true,\"toolbarColor\":\"#0042ae\",\"address\":\"" + server + "festival\",\"paymentConfirmAddress\":\"\"}}}", "[]")};
        String newSide = "[" + service("حریم", 1, "harim", "[]") + "," + service("صورتحساب", 2, "accountBill", "[]") + "]";
        return "[" + service("منوی کناری", 1, "sideMenu", side) + "," + service("صفحه اصلی", 2, "paypod", "[" + String.join(",", main) + "]")
                + "," + service("منوی جدید", 3, "newSideMenu", newSide) + "]";
    }

    @Override
    public void register(StubServer server) {
        // user/pokeForUpdateProfile: the device of a user is registered (params: user, app version, referral code,
        // push token, device id), with the user's information, which the profile's confirmation shows; a blocked user is refused.
        server.route("/user/pokeForUpdateProfile", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (user.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            Object blocked = server.store.get("blocked:" + user);
            if (blocked != null) return StubServer.Response.json(refused("user_blocked", String.valueOf(blocked)));
            server.store.put("device:" + user, p.size() > 4 ? String.valueOf(p.get(4)) : "");
            server.store.put("signedIn:" + user, System.currentTimeMillis());
            return StubServer.Response.json(done("اطلاعات حساب کاربری شما به‌روزرسانی شد"));
        });
        // action/v2/getAll: the side menus' and the main page's services of the user (services() below).
        server.route("/action/v2/getAll", req -> {
            List<String> p = params(req.body);
            if (p.isEmpty() || p.get(0) == null || p.get(0).isEmpty()) {
                return StubServer.Response.json(refused("21", "not_active_token"));
            }
            return StubServer.Response.json(ok(services("http://" + req.headers.getOrDefault("host", "127.0.0.1") + "/")));
        });
        // action/v2/getAllByGroup: the special services (none for this user).
        server.route("/action/v2/getAllByGroup", req -> StubServer.Response.json(ok("[]")));
        // version/latest: the newest version for the app's version in the body; no update is needed.
        server.route("/version/latest", req -> {
            Matcher m = Pattern.compile("\"appVersion\"\\s*:\\s*\"([^\"]*)\"").matcher(req.body == null ? "" : req.body);
            String version = m.find() ? m.group(1) : "";
            return StubServer.Response.json(ok("{\"updateNeeded\":false,\"forceUpdate\":false,"
                    + "\"latestVersion\":{\"version\":\"" + version + "\",\"features\":\"\"}}"));
        });
        // slider/<type>: no slides.
        server.route("/slider/*", req -> StubServer.Response.json(ok("{\"sliders\":[]}")));
        // message/get: the user's messages (none).
        server.route("/message/get", req -> StubServer.Response.json(ok("[]")));
        // user/editProfile: a profile change is held until the code sent for it ("profileCode:<user>") is confirmed
        // (params: user, user, first name, last name, nickname, birth date, national code, sheba, state, city, postal
        // code, address); the answer carries the profile as it would be.
        server.route("/user/editProfile", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            String nationalCode = p.size() > 6 && p.get(6) != null ? p.get(6) : "";
            if (user.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            if (nationalCode.length() != 10) return StubServer.Response.json(refused("invalid_national_code", "کد ملی معتبر نیست"));
            String profile = profile(user, new JSONObject(req.body).getJSONArray("params")).toString();
            server.store.put("pendingProfile:" + user, profile);
            server.store.put("profileCode:" + user, String.valueOf(10000 + ThreadLocalRandom.current().nextInt(90000)));
            return StubServer.Response.json(ok(profile));
        });
        // credit/assignCredit: a special (credit) code of the user (params: user, code). A code of the lender's
        // (CREDIT_CODES) becomes the user's loan credit once ("loanGrantors:<user>", which loan/loanGrantorCreditList
        // answers); a code of the stand-in's gift list (PaymentRoutes.giftCodes) adds its credit to the wallet once
        // (PaymentRoutes.redeemGift); any other is refused.
        server.route("/credit/assignCredit", req -> {
            String user = param(req, 0), code = param(req, 1).trim();
            for (String[] credit : CREDIT_CODES) {
                if (user.isEmpty() || !credit[0].equalsIgnoreCase(code) || server.store.putIfAbsent("credit:" + user + ":" + credit[0], "assigned") != null) continue;
                JSONArray credits = (JSONArray) server.store.computeIfAbsent("loanGrantors:" + user, k -> new JSONArray());
                credits.put(new JSONObject().put("id", "G" + (credits.length() + 1)).put("amount", credit[1]).put("remainingAmount", credit[1])
                        .put("creationDate", String.valueOf(System.currentTimeMillis())).put("contract", new JSONObject().put("id", credit[2]).put("name", credit[3])));
                return StubServer.Response.json(ok("null").replace("\"message\":\"ok\"", "\"message\":\"" + credit[3] + ": " + credit[1] + " ریال اعتبار\""));
            }
            Long amount = PaymentRoutes.redeemGift(server, user, code);
            if (amount == null) return StubServer.Response.json(refused("invalid_code", "کد وارد شده معتبر نیست یا قبلا استفاده شده است"));
            return StubServer.Response.json(ok("null").replace("\"message\":\"ok\"", "\"message\":\"" + amount + " ریال به کیف پول شما افزوده شد\""));
        });
        // directDebit/mandate/*: the user's direct-debit mandate ({"userName", ...} bodies). status answers the mandate's
        // id, or the server's not_found error (HTTP 404) while there is none; permitRedirectAddress answers the bank
        // form's fields, its access token kept as the user's ("mandateToken:<token>"); revoke ends the mandate of the
        // given id. The mandate is made on the bank's form (bank/mandate below) and kept by its return (mandate/done).
        server.route("/directDebit/mandate/status", req -> {
            String user = field(req.body, "userName");
            Object id = server.store.get("mandate:" + user);
            if (id == null) {
                return StubServer.Response.error(404, "{\"code\":\"direct.debit.mandate.status.not_found\",\"message\":\"مجوز برداشت مستقیمی ثبت نشده است\"}");
            }
            return StubServer.Response.json(ok("{\"statusList\":[{\"id\":\"" + id + "\"}]}"));
        });
        server.route("/directDebit/mandate/permitRedirectAddress", req -> {
            String user = field(req.body, "userName");
            if (user.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            String base = System.getProperty("mobilemancard.server", "");
            server.store.put("mandateToken:t-" + user, user);
            return StubServer.Response.json(ok("{\"url\":\"" + base + "bank/mandate\",\"redirectUri\":\"" + base
                    + "directDebit/mandate/done\",\"access_token\":\"t-" + user + "\",\"key_id\":\"1\",\"timestamp\":\""
                    + System.currentTimeMillis() + "\",\"signature\":\"s-" + user + "\"}"));
        });
        // The bank's mandate form (an outside server played here, as the switch's registration page is): posted by the
        // app's page with the access token permitRedirectAddress gave and the return address, it answers its form, which,
        // posted with one of the user's cards and its second password (PaymentRoutes.BANK_CARDS), returns the browser to
        // the return address with the new mandate's id; there (directDebit/mandate/done) the mandate is kept as the
        // token's user's ("mandate:<user>"). An unknown token, card or password is refused and nothing kept.
        server.route("/bank/mandate", req -> {
            java.util.Map<String, String> form = req.form();
            Object user = server.store.get("mandateToken:" + form.get("access_token"));
            if (user == null) return PaymentRoutes.gatewayPage("درخواست معتبر نیست", null, null);
            if (!form.containsKey("pan")) {
                return new StubServer.Response(200, "text/html; charset=utf-8", "<html><head><meta charset='utf-8'/><title>بانک</title></head><body>"
                        + "<form method='POST' action='" + server.baseUrl() + "bank/mandate'><input type='hidden' name='access_token' value='"
                        + form.get("access_token") + "'/><input type='hidden' name='redirectUri' value='" + form.get("redirectUri")
                        + "'/><input name='pan' value=''/><input name='pin' value=''/><input type='submit'/></form></body></html>");
            }
            JSONArray cards = PaymentRoutes.userCards(server, user.toString());
            for (int i = 0; i < cards.length(); i++) {
                for (String[] c : PaymentRoutes.BANK_CARDS) {
                    if (!c[1].equals(form.get("pan")) || !c[4].equals(form.get("pin")) || !c[1].equals(cards.getJSONObject(i).getString("cardNumberPlain"))) continue;
                    return PaymentRoutes.gatewayPage("مجوز برداشت مستقیم صادر شد", form.get("redirectUri"),
                            java.util.Map.of("access_token", form.get("access_token"), "mandateId", "M-" + user + "-" + c[0]));
                }
            }
            return PaymentRoutes.gatewayPage("اطلاعات کارت صحیح نیست", null, null);
        });
        server.route("/directDebit/mandate/done", req -> {
            java.util.Map<String, String> form = req.form();
            Object user = server.store.remove("mandateToken:" + form.get("access_token"));
            if (user == null || form.getOrDefault("mandateId", "").isEmpty()) return PaymentRoutes.gatewayPage("درخواست معتبر نیست", null, null);
            server.store.put("mandate:" + user, form.get("mandateId"));
            return PaymentRoutes.gatewayPage("برداشت مستقیم فعال شد؛ به برنامه بازگردید", null, null);
        });
        server.route("/directDebit/mandate/revoke", req -> {
            String user = field(req.body, "userName");
            Object id = server.store.get("mandate:" + user);
            if (id == null || !id.equals(field(req.body, "id"))) {
                return StubServer.Response.json(refused("direct.debit.mandate.not_found", "مجوز برداشت مستقیم یافت نشد"));
            }
            server.store.remove("mandate:" + user);
            return StubServer.Response.json(ok("null").replace("\"message\":\"ok\"", "\"message\":\"مجوز برداشت مستقیم لغو شد\""));
        });
        // config/getInitialConfig: the settings registration reads before it asks for a code.
        server.route("/config/getInitialConfig", req -> StubServer.Response.json(ok("{\"typeCode\":\"paypod\","
                + "\"SupportPhoneNumber\":\"02100000000\",\"rulesAddress\":\"" + System.getProperty("mobilemancard.server", "")
                + "rules\",\"is_check_vpn\":\"false\",\"get_refresh_token_version\":\"1\"}")));
        // user/getOtp: a one-time code is sent to the phone (params: phone, device id, ...); the answer names the phone,
        // the key the code is checked under and how long it lives. A blocked phone is refused.
        server.route("/user/getOtp", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (!user.matches("09\\d{9}")) return StubServer.Response.json(refused("invalid_identity", "شماره همراه معتبر نیست"));
            Object blocked = server.store.get("blocked:" + user);
            if (blocked != null) return StubServer.Response.json(refused("user_blocked", String.valueOf(blocked)));
            String keyId = "k-" + user;
            server.store.put("otp:" + keyId, String.valueOf(10000 + ThreadLocalRandom.current().nextInt(90000)));
            return StubServer.Response.json(ok("{\"identity\":\"" + user + "\",\"handShakeDTO\":{\"keyId\":\"" + keyId
                    + "\"},\"expires_in\":\"120\"}"));
        });
        // user/verifyOtp: the code sent for a phone (params: phone, key id, code) is taken once; the answer carries the
        // authorization code that user/getToken exchanges. A wrong code gets the server's refusal.
        server.route("/user/verifyOtp", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            String keyId = p.size() > 1 && p.get(1) != null ? p.get(1) : "";
            Object sent = keyId.equals("k-" + user) ? server.store.get("otp:" + keyId) : null;
            if (sent == null || p.size() < 3 || !sent.equals(p.get(2))) {
                return StubServer.Response.json(refused("invalid_request", "\u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0635\u062d\u06cc\u062d \u0646\u0645\u06cc\u200c\u0628\u0627\u0634\u062f. "));
            }
            server.store.remove("otp:" + keyId);
            String code = "c-" + ThreadLocalRandom.current().nextInt(1 << 30);
            server.store.put("authCode:" + user, code);
            return StubServer.Response.json(ok("{\"code\":\"" + code + "\"}"));
        });
        // sos/config: the server's SOS public key (Base64, X.509), made once and kept in the store, which the app fetches
        // after its first login before it registers the device (sos/registerKey).
        server.route("/sos/config", req -> {
            Object keys = server.store.computeIfAbsent("sos.keyPair", k -> {
                try {
                    KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
                    g.initialize(256);
                    return g.generateKeyPair();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            return StubServer.Response.json(ok("\"" + Base64.getEncoder().encodeToString(((KeyPair) keys).getPublic().getEncoded()) + "\""));
        });
        // user/confirmEditProfile: the code sent for a held profile change (params: user, user, code) makes it the
        // user's record ("profile:<user>"); without a held change, or with another code, it is refused.
        server.route("/user/confirmEditProfile", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            Object profile = server.store.get("pendingProfile:" + user);
            if (profile == null || p.size() < 3 || !String.valueOf(p.get(2)).trim().equals(server.store.get("profileCode:" + user))) {
                return StubServer.Response.json(refused("invalid_otp", "کد وارد شده صحیح نیست"));
            }
            server.store.remove("profileCode:" + user);
            server.store.put("profile:" + user, profile);
            return StubServer.Response.json(ok(String.valueOf(profile)));
        });
        // The older main screen's stream platform (aio/login, getPlatformInformation, profilesList, profilesGet,
        // channelList, getUrl; params as RESTAPI sends them, the stored digest last): a login without a session
        // user is refused; a session that did not log in here is answered "26"/"Session expired".
        server.route("/aio/login", req -> {
            List<String> p = params(req.body);
            String user = p.size() > 3 && p.get(3) != null ? p.get(3) : "";
            if (user.isEmpty()) return StubServer.Response.json(refused("1", "نام کاربری وارد نشده است"));
            server.store.put("aioSession:s-" + user, user);
            return StubServer.Response.json(ok("[\"s-" + user + "\"]"));
        });
        server.route("/aio/getPlatformInformation", req -> StubServer.Response.json(ok("[\"30\",\"60\"]")));
        server.route("/aio/profilesList", req -> aioSession(server, params(req.body), 1, "[\"p-1\"]"));
        server.route("/aio/profilesGet", req -> aioSession(server, params(req.body), 1, "[\"p-1\",\"default\"]"));
        server.route("/aio/channelList", req -> aioSession(server, params(req.body), 2, "[\"1\",\"اخبار\",\"2\",\"ورزش\"]"));
        // aio/getUrl is answered in ConfigAndListRoutes.
        // The festival button's page (the address of the service festival_button): a page of the server in the app's web view.
        server.route("/festival", req -> webPage("جشنواره", "جشنواره امتیاز پی\u200cپاد", "PaypodAndroidInterface", festivalCommands(server)));
        // The Harim card request of main_page.HarimActivity (params: card number, type, code, pan id, account type, send
        // flag): a card number that is not 16 digits is refused; else the card is held and the answer's data is the code
        // the app sends next to ask for the dynamic password.
        server.route("/card2card/harim/cardTransfer", req -> {
            List<String> p = params(req.body);
            String card = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (!card.matches("\\d{16}")) return StubServer.Response.json(refused("invalid_card", "شماره کارت معتبر نیست"));
            String code = "H-" + card.substring(12);
            server.store.put("harimCard:" + code, card);
            return StubServer.Response.json(ok("\"" + code + "\""));
        });
        // The dynamic password request that follows it (params: user, code, timeout, new-card flag): only a code the
        // card request gave is answered; the password is "sent" (kept under "harimOtp:<code>"). Increase credit's card
        // payment asks it too (params: user, one of his source cards' id, amount, ""): the password for that card and
        // amount (PaymentRoutes.cardPassword) is texted to the user (kept under "dynamicPassword:<user>").
        server.route("/card2card/api/harim/v2/payment/request-otp", req -> {
            List<String> p = params(req.body);
            String code = p.size() > 1 && p.get(1) != null ? p.get(1) : "";
            JSONObject card = server.store.get("harimCard:" + code) == null ? PaymentRoutes.userCard(server, param(req, 0), code) : null;
            if (card != null && card.getString("destination").equals("false") && number(param(req, 2)) > 0) {
                server.store.put("dynamicPassword:" + param(req, 0), PaymentRoutes.cardPassword(param(req, 0), code, number(param(req, 2))));
                return StubServer.Response.json(done("رمز پویا ارسال شد"));
            }
            if (server.store.get("harimCard:" + code) == null) return StubServer.Response.json(refused("invalid_request", "درخواست معتبر نیست"));
            server.store.put("harimOtp:" + code, "123456");
            return StubServer.Response.json("{\"code\":\"0\",\"hasError\":false,\"message\":\"رمز پویا ارسال شد\",\"data\":null}");
        });
        // The side menu's security and device screens. user/getUserProfile (params: user): the user's record
        // (record(), which authenticate/getUser answers too); the message asks a user of level 1 to complete it (the QR
        // payment shows it to such a user).
        server.route("/user/getUserProfile", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (user.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            JSONObject record = record(server, user);
            String message = record.getJSONObject("financialLevelSrv").getString("level").equals("1")
                    ? "لطفا اطلاعات حساب کاربری خود را تکمیل کنید" : "اطلاعات حساب کاربری دریافت شد";
            return StubServer.Response.json(ok(record.toString()).replace("\"message\":\"ok\"", "\"message\":\"" + message + "\""));
        });
        // user/getActiveDevices (params: user, ...): the device registered for the user (user/pokeForUpdateProfile
        // keeps it as "device:<user>" and its time, in epoch milliseconds, as "signedIn:<user>"), as the current one,
        // last accessed when it was registered; none when no device is registered.
        server.route("/user/getActiveDevices", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            Object device = server.store.get("device:" + user);
            String devices = device == null ? "[]" : "[{\"current\":\"true\",\"deviceType\":\"Mobile Phone\",\"id\":\"1\",\"ip\":\"127.0.0.1\","
                    + "\"language\":\"fa\",\"lastAccessTime\":\"" + server.store.get("signedIn:" + user) + "\",\"name\":\"Android\",\"os\":\"ANDROID\","
                    + "\"osVersion\":\"15\",\"uid\":\"" + device + "\"}]";
            int n = device == null ? 0 : 1;
            return StubServer.Response.json(ok("{\"offset\":\"0\",\"size\":\"" + n + "\",\"total\":\"" + n + "\",\"devices\":" + devices + "}"));
        });
        // user/exitActiveDevice (params: user, device uid; "" for all): the device is signed out, which the screen's toast says.
        server.route("/user/exitActiveDevice", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            String uid = p.size() > 1 && p.get(1) != null ? p.get(1) : "";
            Object device = server.store.get("device:" + user);
            if (device == null || !(uid.isEmpty() || uid.equals(device))) return StubServer.Response.json(refused("not_found_device", "دستگاه یافت نشد"));
            server.store.remove("device:" + user);
            return StubServer.Response.json(done(uid.isEmpty() ? "خروج از همه دستگاه‌ها انجام شد" : "خروج از دستگاه انجام شد"));
        });
        // user/setPassword (params: user, key id, one-time code, password[, security question's code, its answer], as the
        // security screens send them): the code kept for the key by user/getOtp must match; the password then becomes the
        // user's payment password ("password:<user>", "passwordValue:<user>"), and a question given is the user's
        // ("securityQuestion:<user>"); the message says so (the success screen shows it).
        server.route("/user/setPassword", req -> {
            List<String> p = params(req.body);
            if (p.size() < 4 || p.get(2) == null || !p.get(2).equals(server.store.get("otp:" + p.get(1)))) {
                return StubServer.Response.json(refused("invalid_otp", "کد وارد شده صحیح نیست"));
            }
            server.store.put("password:" + p.get(0), Boolean.TRUE);
            server.store.put("passwordValue:" + p.get(0), p.get(3));
            if (p.size() > 5) server.store.put("securityQuestion:" + p.get(0), new JSONObject().put("code", p.get(4)).put("answer", p.get(5)));
            return StubServer.Response.json(done("رمز عبور با موفقیت ثبت شد"));
        });
        // wallet/setMinAmountWithPassword (params: user, password, amount in rials): with the user's payment password,
        // the amount from which payments ask for it ("minAmount:<user>"), which the message says is kept; another password
        // is refused with code 13.
        server.route("/wallet/setMinAmountWithPassword", req -> {
            List<String> p = params(req.body);
            if (p.size() < 3 || p.get(1) == null || !p.get(1).equals(server.store.get("passwordValue:" + p.get(0)))) {
                return StubServer.Response.json(refused("13", "رمز پرداخت صحیح نیست"));
            }
            server.store.put("minAmount:" + p.get(0), Long.parseLong(p.get(2)));
            return StubServer.Response.json(done("حداقل مبلغ پرداخت با رمز ثبت شد"));
        });
        // core30/api/pars-logic/ticket/subjects (params: user): the groups of support subjects with their types, for a
        // new ticket; a request without a user is refused.
        server.route("/core30/api/pars-logic/ticket/subjects", req -> {
            List<String> p = params(req.body);
            if (p.isEmpty() || p.get(0) == null || p.get(0).isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            return StubServer.Response.json(ok("[{\"subjectId\":\"10\",\"subject\":\"کارت\",\"child\":[{\"subjectId\":\"11\",\"subject\":\"مفقودی کارت\"}]},"
                    + "{\"subjectId\":\"20\",\"subject\":\"پرداخت\",\"child\":[{\"subjectId\":\"21\",\"subject\":\"تاخیر در پرداخت\"}]}]"));
        });
        // The update service's version file (GET mancard_versioninfo.upd): the newest version, kept as
        // "latestVersionCode" (1 when none), with no forced update.
        server.route("/mancard_versioninfo.upd", req -> {
            Object code = server.store.getOrDefault("latestVersionCode", 1);
            return StubServer.Response.json("{\"AppVersionCode\":" + code + ",\"AppVersion\":\"v" + code + "\",\"Message\":\"نسخه جدید\",\"ForceUpdate\":0}");
        });
        // operatorCharge/getOperatorChargeList: params [cellphone, operator code, charge type code], the codes being the
        // priorities of the operator's and the charge type's rows in the operator tables (OperatorRoutes.operatorData) that
        // the screens read them from. The charges the server sells that operator: one row per face value (rials) of the
        // operator's list ("chargeAmounts:<operator name>", a List<Long>; by default 10000, 20000, 50000, 100000,
        // 200000), with 9% tax added. The screens read each row's first field ("description") as its product code and the
        // second ("operatorCode") as the charge's name, so the rows carry them there. An unknown user, operator or charge
        // type is refused.
        server.route("/operatorCharge/getOperatorChargeList", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (user.isEmpty()) return StubServer.Response.json(refused("not_found_user", "کاربر یافت نشد"));
            org.json.JSONObject tables = OperatorRoutes.operatorData(server);
            org.json.JSONObject operator = row(tables.getJSONArray("OperatorName"), p.size() > 1 ? p.get(1) : null);
            org.json.JSONObject type = row(tables.getJSONArray("OperatorChargeType"), p.size() > 2 ? p.get(2) : null);
            if (operator == null) return StubServer.Response.json(refused("invalid_operator", "اپراتور نامعتبر است"));
            if (type == null) return StubServer.Response.json(refused("invalid_charge_type", "نوع شارژ نامعتبر است"));
            @SuppressWarnings("unchecked")
            List<Long> amounts = (List<Long>) server.store.getOrDefault("chargeAmounts:" + operator.getString("name"),
                    List.of(10000L, 20000L, 50000L, 100000L, 200000L));
            org.json.JSONArray rows = new org.json.JSONArray();
            for (long amount : amounts) {
                rows.put(new org.json.JSONObject().put("description", operator.getString("name") + "-" + type.getString("name") + "-" + amount)
                        .put("operatorCode", "شارژ " + type.getString("value") + " " + operator.getString("value"))
                        .put("operatorName", operator.getString("value")).put("price", String.valueOf(amount))
                        .put("priceWithTax", String.valueOf(amount + amount * 9 / 100)).put("productCode", operator.getString("name")));
            }
            return StubServer.Response.json(ok(rows.toString()));
        });

        // --- The other calls of these screens (each params as the app's WebServiceRequestAPI, User or Api sends them) ---
        // aio/new/user/getUrl (params: user): the address of the user's stream platform page.
        server.route("/aio/new/user/getUrl", req -> {
            String user = param(req, 0);
            if (user.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            return StubServer.Response.json(ok(JSONObject.quote(System.getProperty("mobilemancard.server", "") + "aio/web/" + user)));
        });
        // user/getToken (params: phone, code, ...): tokens for the phone's authorization code (the one user/verifyOtp gave,
        // kept as "authCode:<phone>") or the one-time code user/getOtp sent to it ("otp:k-<phone>"); a new user's record
        // (profile() of the number alone) is made then;
        // authentication/v2/login (params: user, password, ...): tokens for the user's web password ("loginPassword:<user>").
        // The refresh token is kept for user/refreshToken ("refresh:<token>"); another code or password is refused.
        server.route("/user/getToken", req -> {
            String user = param(req, 0), code = param(req, 1);
            if (code.isEmpty() || !code.equals(server.store.get("authCode:" + user)) && !code.equals(server.store.get("otp:k-" + user))) {
                return StubServer.Response.json(refused("invalid_otp", "کد وارد شده صحیح نیست"));
            }
            server.store.putIfAbsent("profile:" + user, profile(user, new JSONArray()).toString());
            return StubServer.Response.json(ok(tokens(server, user)));
        });
        server.route("/authentication/v2/login", req -> {
            String user = param(req, 0);
            Object password = server.store.get("loginPassword:" + user);
            if (password == null || !password.equals(param(req, 1))) {
                return StubServer.Response.json(refused("pod.invalid_grant", "نام کاربری یا رمز عبور صحیح نیست"));
            }
            return StubServer.Response.json(ok(tokens(server, user)));
        });
        // The card-to-card dynamic password requests. v3/payment (params: user, destination card, amount, new-card flag)
        // and transfer / v2/hub-transfer (params: api, source card id, certificate, IBAN flag, destination): the password
        // is "sent" and kept under "dynamicPassword:<user or source card>"; a request without them, an amount of zero
        // or a destination that is neither a card number nor an IBAN is refused.
        server.route("/card2card/api/harim/v3/payment/request-otp", req -> {
            String user = param(req, 0);
            long amount = number(param(req, 2));
            if (user.isEmpty() || amount <= 0) return StubServer.Response.json(refused("invalid_request", "درخواست نامعتبر است"));
            server.store.put("dynamicPassword:" + user, String.format("%06d", Math.abs((user + param(req, 1) + amount).hashCode()) % 1000000));
            return StubServer.Response.json(done("رمز پویا ارسال شد"));
        });
        StubServer.Handler transferOtp = req -> {
            String source = param(req, 1), destination = param(req, 4);
            boolean iban = "1".equals(param(req, 3));
            if (source.isEmpty() || req.path.contains("hub-transfer") && !(iban ? destination.matches("(IR)?\\d{24}") : destination.matches("\\d{16}"))) {
                return StubServer.Response.json(refused("invalid_request", "درخواست نامعتبر است"));
            }
            server.store.put("dynamicPassword:" + source, String.format("%06d", Math.abs((source + destination).hashCode()) % 1000000));
            return StubServer.Response.json(done("رمز پویا ارسال شد"));
        };
        server.route("/card2card/api/harim/transfer/request-otp", transferOtp);
        server.route("/card2card/api/harim/v2/hub-transfer/request-otp", transferOtp);
        // credit/getGiftCredit (params: user, gift code): the credit of a gift code the server knows (PaymentRoutes.giftCodes),
        // as data; an unknown code is refused.
        server.route("/credit/getGiftCredit", req -> {
            Long amount = PaymentRoutes.giftCodes(server).get(param(req, 1).trim());
            if (amount == null) return StubServer.Response.json(refused("404", "کد هدیه معتبر نیست"));
            return StubServer.Response.json(ok(JSONObject.quote(String.valueOf(amount))));
        });
        // educationalBox/cancelLoan (params: user): the user's Farhangian loan request (as CitizenServiceRoutes keeps it) is
        // cancelled; without one it is refused.
        server.route("/educationalBox/cancelLoan", req -> {
            if (server.store.remove(CitizenServiceRoutes.FARHANGIAN_LOAN + param(req, 0)) == null) {
                return StubServer.Response.json(refused("not_found_loan", "درخواست وامی یافت نشد"));
            }
            return StubServer.Response.json(done("درخواست وام لغو شد"));
        });
        // getStateList (params: user, country) and getCityList (params: user, province name): the provinces, and the cities of one.
        server.route("/getStateList", req -> {
            JSONArray states = new JSONArray();
            for (int i = 0; i < PROVINCES.length; i++) states.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", PROVINCES[i][0]));
            return StubServer.Response.json(ok(new JSONObject().put("states", states).toString()));
        });
        server.route("/getCityList", req -> {
            int state = 0;
            for (int i = 0; i < PROVINCES.length; i++) if (PROVINCES[i][0].equals(param(req, 1))) state = i + 1;
            if (state < 1 || state > PROVINCES.length) return StubServer.Response.json(refused("not_found_state", "استان یافت نشد"));
            JSONArray cities = new JSONArray();
            for (int i = 1; i < PROVINCES[state - 1].length; i++) {
                cities.put(new JSONObject().put("id", state * 100 + i).put("name", PROVINCES[state - 1][i]));
            }
            return StubServer.Response.json(ok(new JSONObject().put("cities", cities).toString()));
        });
        // getInvoiceList (params: user, invoice id, size, ...): the invoice of the user's payment of that tracking code
        // (PaymentRoutes.payments, "path amount tracking"), naming what was paid as its statement entry does
        // ("accountBill:<user>", "سند خرید کالا با اعتبار - <what>"); none when the wallet made no payment under that code.
        server.route("/getInvoiceList", req -> {
            List<String> payments = PaymentRoutes.payments(server, param(req, 0));
            JSONArray entries = PaymentRoutes.kept(server, "accountBill:" + param(req, 0)), results = new JSONArray();
            for (String payment : payments) {
                String[] f = payment.split(" ");
                for (int i = 0; i < entries.length() && f[2].equals(param(req, 1)); i++) {
                    if (!entries.getJSONObject(i).getString("txNumber").equals(f[2])) continue;
                    results.put(new JSONObject().put("id", f[2]).put("invoiceItemSrvs", new JSONArray().put(new JSONObject()
                            .put("description", entries.getJSONObject(i).getString("description").replaceFirst("^سند خرید کالا با اعتبار - ", "")))));
                }
            }
            return StubServer.Response.json(ok(new JSONObject().put("results", results).toString()));
        });
        // loan/loanGrantorCreditList (params: user, page, size): the user's loan credits, those the user's credit codes gave
        // ("loanGrantors:<user>", a JSONArray of {id, amount, remainingAmount, creationDate, contract {id, name}}).
        server.route("/loan/loanGrantorCreditList", req -> {
            if (param(req, 0).isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            return StubServer.Response.json(ok(String.valueOf(server.store.getOrDefault("loanGrantors:" + param(req, 0), new JSONArray()))));
        });
        // notification/get ({"userName"}, the Api's Retrofit call): the user's notifications ("notifications:<user>", a
        // JSONArray of {title, body, hasConfirm, ...}), none by default.
        server.route("/notification/get", req -> {
            Object list = server.store.getOrDefault("notifications:" + field(req.body, "userName"), new JSONArray());
            return StubServer.Response.json("{\"hasError\":false,\"message\":\"ok\",\"data\":" + list + "}");
        });
        // user/addUserContacts: registration's six values (user, name, "", biz email, mobile, type code) or
        // User.addContact's eight (user, session, user name, contact, POD, first name, last name, mobile): the contact is
        // added to the user's contacts ("contacts:<user>") and listed in the POD answer form the parser reads ({hasError,
        // referenceNumber, errorCode, count, result: [{id, linkedUser {nickname}}]}).
        server.route("/user/addUserContacts", req -> {
            boolean six = params(req.body).size() <= 6;
            String user = param(req, 0), mobile = param(req, six ? 4 : 7);
            if (user.isEmpty() || !mobile.matches("09\\d{9}")) {
                return StubServer.Response.json(new JSONObject().put("hasError", true).put("referenceNumber", "").put("errorCode", "400")
                        .put("count", 0).put("message", "شماره همراه نامعتبر است").toString());
            }
            @SuppressWarnings("unchecked")
            List<JSONObject> contacts = (List<JSONObject>) server.store.computeIfAbsent("contacts:" + user, k -> new ArrayList<JSONObject>());
            JSONObject contact = new JSONObject().put("id", String.valueOf(contacts.size() + 1)).put("cellphoneNumber", mobile)
                    .put("firstName", param(req, six ? 1 : 5).trim()).put("lastName", six ? "" : param(req, 6));
            if (server.store.containsKey("device:" + mobile)) contact.put("linkedUser", new JSONObject().put("nickname", contact.getString("firstName")));
            contacts.add(contact);
            return StubServer.Response.json(new JSONObject().put("hasError", false).put("referenceNumber", "R" + System.nanoTime() % 1000000)
                    .put("errorCode", 0).put("count", 1).put("result", new JSONArray().put(contact)).toString());
        });
        // The payment password's security question: user/getSecurityQuestion (params: user) lists the questions one may
        // choose; user/getUserSecurityQuestion (params: user) answers the one the user chose ("securityQuestion:<user>",
        // {code, answer}; refused while none is chosen); user/checkUserSecurityAnswer (params: user, answer) answers
        // "true" or "false".
        server.route("/user/getSecurityQuestion", req -> {
            JSONArray questions = new JSONArray();
            for (int i = 0; i < QUESTIONS.length; i++) {
                questions.put(new JSONObject().put("name", "Q" + (i + 1)).put("code", String.valueOf(i + 1)).put("value", QUESTIONS[i]));
            }
            return StubServer.Response.json(ok(questions.toString()));
        });
        server.route("/user/getUserSecurityQuestion", req -> {
            JSONObject chosen = (JSONObject) server.store.get("securityQuestion:" + param(req, 0));
            if (chosen == null) return StubServer.Response.json(refused("not_found_question", "سوال امنیتی تعیین نشده است"));
            int code = Integer.parseInt(chosen.getString("code"));
            return StubServer.Response.json(ok(new JSONObject().put("name", "Q" + code).put("code", String.valueOf(code))
                    .put("value", QUESTIONS[code - 1]).toString()));
        });
        server.route("/user/checkUserSecurityAnswer", req -> {
            JSONObject chosen = (JSONObject) server.store.get("securityQuestion:" + param(req, 0));
            if (chosen == null) return StubServer.Response.json(refused("not_found_question", "سوال امنیتی تعیین نشده است"));
            return StubServer.Response.json(ok(JSONObject.quote(String.valueOf(chosen.getString("answer").equals(param(req, 1).trim())))));
        });
        // user/getReferrer (params: user): the user's own referral code (the number's last eight digits, "R" before) and
        // user/validateReferrer (params: user, code): a code that names another registered user (a device is kept for
        // him) is taken, and kept as the user's referrer ("referrer:<user>").
        server.route("/user/getReferrer", req -> {
            String user = param(req, 0);
            if (user.length() < 8) return StubServer.Response.json(refused("21", "not_active_token"));
            return StubServer.Response.json(ok(new JSONObject().put("userNameReferralCode", user)
                    .put("generatedReferralCode", "R" + user.substring(user.length() - 8)).toString()));
        });
        server.route("/user/validateReferrer", req -> {
            String user = param(req, 0), code = param(req, 1).trim();
            String referrer = null;
            for (String key : server.store.keySet()) {
                if (key.startsWith("device:") && code.equals("R" + key.substring(Math.max(7, key.length() - 8)))) referrer = key.substring(7);
            }
            if (referrer == null || referrer.equals(user)) return StubServer.Response.json(refused("invalid_referral_code", "کد معرف معتبر نیست"));
            server.store.put("referrer:" + user, referrer);
            return StubServer.Response.json(ok("null"));
        });
        // user/getShebaInfo (params: sheba, with or without IR): the sheba with its owner, from the profile
        // user/confirmEditProfile kept with that sheba ("profile:<user>"), else from the bank's account that has it
        // (PaymentRoutes.BANK_CARDS: its card's holder); refused as not found when it is neither.
        server.route("/user/getShebaInfo", req -> {
            String sheba = param(req, 0).replaceFirst("(?i)^IR", "");
            JSONObject p = new JSONObject();
            for (java.util.Map.Entry<String, Object> e : server.store.entrySet()) {
                if (!e.getKey().startsWith("profile:")) continue;
                JSONObject kept = new JSONObject(String.valueOf(e.getValue()));
                if (!sheba.isEmpty() && sheba.equals(kept.optString("sheba"))) p = kept;
            }
            for (String[] c : PaymentRoutes.BANK_CARDS) if (p.optString("sheba").isEmpty() && sheba.equals(c[6])) p.put("sheba", sheba).put("firstName", c[2]);
            if (p.optString("sheba").isEmpty()) return StubServer.Response.json(refused("not_found_sheba", "شماره شبا ثبت نشده است"));
            JSONObject owner = new JSONObject().put("firstName", p.optString("firstName")).put("lastName", p.optString("lastName"));
            return StubServer.Response.json(ok(new JSONObject().put("result", new JSONObject().put("sheba", p.getString("sheba"))
                    .put("owners", new JSONArray().put(owner))).toString()));
        });
        // The signed-in devices: user/loggedInDevices (params: user, ...) lists the device user/pokeForUpdateProfile kept
        // ("device:<user>"); user/logoutDevice (params: user, device uid) and user/logoutAllDevices (params: user) sign it out,
        // which the screen's toast says.
        server.route("/user/loggedInDevices", req -> {
            Object device = server.store.get("device:" + param(req, 0));
            JSONArray devices = new JSONArray();
            if (device != null) {
                devices.put(new JSONObject().put("clientIp", "127.0.0.1").put("current", "true").put("deviceType", "Mobile Phone").put("id", "1")
                        .put("ip", "127.0.0.1").put("language", "fa").put("lastAccessTime", String.valueOf(System.currentTimeMillis()))
                        .put("name", "Android").put("os", "ANDROID").put("osVersion", "15").put("uid", String.valueOf(device)));
            }
            return StubServer.Response.json(ok(new JSONObject().put("devices", devices).toString()));
        });
        server.route("/user/logoutDevice", req -> {
            Object device = server.store.get("device:" + param(req, 0));
            if (device == null || !(param(req, 1).isEmpty() || param(req, 1).equals(device))) {
                return StubServer.Response.json(refused("not_found_device", "دستگاه یافت نشد"));
            }
            server.store.remove("device:" + param(req, 0));
            return StubServer.Response.json(done("خروج از دستگاه انجام شد"));
        });
        server.route("/user/logoutAllDevices", req -> {
            server.store.remove("device:" + param(req, 0));
            return StubServer.Response.json(done("خروج از همه دستگاه‌ها انجام شد"));
        });
        // The identity check by a video selfie: verifications/image (params: user, national code, mobile) opens a request
        // (pending) and verifications/image/status answers the last one, each saying so (their screens show it); a national
        // code that is not 10 digits is refused.
        server.route("/verifications/image", req -> {
            String nationalCode = param(req, 1);
            if (!nationalCode.matches("\\d{10}")) return StubServer.Response.json(refused("invalid_national_code", "کد ملی نامعتبر است"));
            JSONObject verification = new JSONObject().put("id", String.valueOf(System.nanoTime() % 1000000))
                    .put("trackerId", "T" + Math.abs((param(req, 0) + nationalCode).hashCode())).put("status", "PENDING").put("nationalCode", nationalCode);
            server.store.put("verification:last", verification);
            return StubServer.Response.json(ok(verification.toString()).replace("\"message\":\"ok\"", "\"message\":\"درخواست احراز هویت ثبت شد\""));
        });
        server.route("/verifications/image/status", req -> {
            Object verification = server.store.get("verification:last");
            if (verification == null) return StubServer.Response.json(refused("not_found_verification", "درخواست احراز هویتی یافت نشد"));
            return StubServer.Response.json(ok(verification.toString()).replace("\"message\":\"ok\"", "\"message\":\"درخواست احراز هویت در انتظار بررسی است\""));
        });
        // user/getOtt (User.getOTT: user, session): a one-time token for the account bill page, kept as "ott:<token>".
        server.route("/user/getOtt", req -> {
            if (param(req, 0).isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            String ott = "OTT-" + Math.abs((param(req, 0) + System.nanoTime()).hashCode());
            server.store.put("ott:" + ott, param(req, 0));
            return StubServer.Response.json(ok(JSONObject.quote(ott)));
        });
        // gata/audioToText (the voice assistant under gata/, multipart "sound" and "language"): the speech's text; the
        // stand-in's speech is the text's bytes (see gata/textToAudio in BillRoutes), so the text is the sound read back.
        server.route("/gata/audioToText", req -> {
            String sound = BillRoutes.formPart(req.body, "sound");
            if (sound.isEmpty()) return StubServer.Response.json("{\"hasError\":true,\"statusMessage\":\"صدایی دریافت نشد\",\"data\":null}");
            return StubServer.Response.json(new JSONObject().put("hasError", false).put("statusMessage", "OK")
                    .put("data", new JSONObject().put("text", sound.trim())).toString());
        });
    }

    /** The scalar at {@code i} of the request's "params", "" when absent or null. */
    static String param(StubServer.Request req, int i) {
        List<String> p = params(req.body);
        return p.size() > i && p.get(i) != null ? p.get(i) : "";
    }

    /**
     * A user's profile in the form user/getUserProfile's parser reads whole, from user/editProfile's params (user, user,
     * first name, last name, nickname, birth date, national code, sheba, state, city, postal code, address; empty where
     * none were sent); the user's number is its id and username. Its level is 2 once the name, national code, birth date
     * and address are given, 3 with a sheba too, else 1.
     */
    static JSONObject profile(String user, JSONArray p) throws org.json.JSONException {
        String level = p.optString(2).isEmpty() || p.optString(3).isEmpty() || p.optString(5).isEmpty() || p.optString(6).isEmpty()
                || p.optString(11).isEmpty() ? "1" : p.optString(7).isEmpty() ? "2" : "3";
        return new JSONObject().put("firstName", p.optString(2)).put("lastName", p.optString(3)).put("cellphoneNumber", user)
                .put("nationalCode", p.optString(6)).put("sheba", p.optString(7)).put("version", "1").put("name", p.optString(2))
                .put("nickName", p.optString(4)).put("userId", user).put("username", user).put("birthDate", p.optString(5))
                .put("addressSrv", new JSONObject().put("state", p.optString(8)).put("city", p.optString(9))
                        .put("postalcode", p.optString(10)).put("address", p.optString(11)))
                .put("financialLevelSrv", new JSONObject().put("level", level).put("levelName", "سطح " + level).put("value", level)
                        .put("valueName", "سطح " + level).put("showAuthLevel4", "false"));
    }

    /** The user's record: the profile kept at registration and changed by a confirmed profile, else the number's alone. */
    public static JSONObject record(StubServer server, String user) throws org.json.JSONException {
        Object kept = server.store.get("profile:" + user);
        return kept != null ? new JSONObject(String.valueOf(kept)) : profile(user, new JSONArray());
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** New tokens for a user, the refresh token kept as "refresh:<token>" for user/refreshToken. */
    static String tokens(StubServer server, String user) throws org.json.JSONException {
        String refresh = "R-" + Math.abs((user + System.nanoTime()).hashCode());
        server.store.put("refresh:" + refresh, user);
        return new JSONObject().put("access_token", "A-" + refresh.substring(2)).put("expires_in", "900000").put("id_token", "")
                .put("refresh_token", refresh).put("scope", "profile").put("token_type", "Bearer").toString();
    }

    /**
     * The credit codes the lender hands its customers (the stand-in's own): code, credit (rials), the contract's id and
     * name (contract 1's plans are those loan/getLoanPlanList offers by default).
     */
    static final String[][] CREDIT_CODES = {{"LENDER50", "50000000", "1", "قرارداد اعتبار خرید"}};

    /** The provinces, each with its cities. */
    static final String[][] PROVINCES = {{"تهران", "تهران", "شهریار", "ورامین"}, {"اصفهان", "اصفهان", "کاشان"},
            {"خراسان رضوی", "مشهد", "نیشابور"}, {"فارس", "شیراز", "مرودشت"}, {"آذربایجان شرقی", "تبریز", "مراغه"}};

    /** The security questions one may choose. */
    static final String[] QUESTIONS = {"نام اولین معلم شما چه بود؟", "نام شهر محل تولد مادر شما چیست؟", "نام اولین دوست شما چه بود؟"};

    /** The row of an operator table whose priority (the code the screens send) is the given one; null when none is. */
    static org.json.JSONObject row(org.json.JSONArray table, String priority) throws org.json.JSONException {
        for (int i = 0; i < table.length(); i++) {
            if (table.getJSONObject(i).getString("priority").equals(priority)) return table.getJSONObject(i);
        }
        return null;
    }

    /**
     * The commands the festival and club pages' buttons give the bridge of the app's web view (webview.WebAppInterface, each of
     * its @JavascriptInterface methods), with the values each takes: the festival's own, the bank's Melli card
     * (PaymentRoutes.BANK_CARDS), the server's pages.
     */
    static String[] festivalCommands(StubServer server) {
        String card = "'{\"isDefault\":true,\"isCompleteEnrollment\":true,\"title\":\"Melli\",\"pan\":\"6037991234571234\",\"expireDate\":\"0312\","
                + "\"cvv2\":\"123\",\"panUniqueReference\":\"p1\",\"tokenUniqueReference\":\"t1\",\"imageUrl\":\"\"}'";
        String png = "'image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=='";
        String base = "'" + server.baseUrl() + "'", page = "'" + server.baseUrl() + "festival'", geo = "'geo:35.6997,51.3380'";
        return new String[]{"readContacts()", "openGalleryImage()", "openQrScan()", "openQrScan('جشنواره', 'F1', '', '')", "logout()",
                "log('festival')", "setAccessToken('festival-token')", "getAccessToken()", "setUserName('festival')", "getUserName()",
                "setUserLevel('1')", "setLoginPassword('2468')", "changeLoginPassword('2468')", "setLoginFingerPrintStatus(false)",
                "setObmemexFingerPrintStatus(false)", "setObmemexAutomaticPayment(false)", "getLoginPassword()", "getLoginFingerPrintStatus()",
                "getObmemexAutomaticPayment()", "getObmemexFingerPrintStatus()", "showBiometricPrompt()", "closeWebView()",
                "loadUrl('" + server.baseUrl() + "festival/page')", "isFingerprintSupported()", "requestPermissionCamera()",
                "checkPermissionCamera()", "saveImage('festival.png', " + png + ")", "checkPermissionNotification()", "readSMS()",
                "inactiveReadSMS()", "checkNFC()", "openNfcSetting()", "openApplicationDetailsSettings()", "checkNfcIsDefaultService()",
                "openNfcPaymentSetting()", "initialObmemex('0012345678', '12345678')", "getRefreshToken()",
                "enrolledCardObmemex('Melli', '6037991234571234', '0312', '123')", "changeDefaultCardObmemex(" + card + ")",
                "deleteCardObmemex(" + card + ")", "changePasswordObmemex('12345678', '87654321')", "isRegisterObmemex()",
                "loginObmemex('12345678')", "logoutObmemex()", "deleteAppObmemex()", "getAllCardsObmemex()", "getAllNfcTransactionsObmemex()",
                "activationCodeObmemex(0)", "deliverActivationCodeObmemex('123456')", "nfcPaymentObmemex(" + card + ")",
                "deactivateNfcPaymentObmemex()", "chargeManCard('F1', '', '52', " + base + ")", "remainedCreditManCard('', '52', " + base + ")",
                "generationConsumerQrObmemex(" + card + ")", "generationConsumerQrObmemex(" + card + ", 100000)",
                "qrPaymentObmemex(" + card + ", 'merchant:1001;amount:50000')", "isCardAvailableObmemex(" + card + ")",
                "provisionTokenObmemex(true)", "getGeoApps()", "openGeoApp(" + geo + ", 'com.google.android.apps.maps')",
                "openUrlInBrowser(" + page + ")", "showMapAppChooser(" + geo + ", '35.6997', '51.3380')", "showMapAppChooser2(" + geo + ")",
                "metrixSetUserAttributes('{\"festival\":\"F1\"}')", "metrixSetUserFirstName('Ali')", "metrixSetUserLastName('Rezaei')",
                "metrixSetUserPhoneNumber('09120000000')", "metrixSetUserHashedPhoneNumber('5f3a9c21')", "metrixSetUserEmail('ali@example.com')",
                "metrixSetUserHashedEmail('5f3a9c21')", "metrixSetUserCountry('IR')", "metrixSetUserCity('Tehran')",
                "metrixSetUserRegion('Tehran')", "metrixSetUserLocality('Tehran')", "metrixSetUserGender('MALE')",
                "metrixSetUserBirthday('631152000000')", "metrixSetUserCustomId('festival')", "metrixDeleteUserCustomId()",
                "metrixNewEvent('festival')", "metrixNewEventByName('festival')", "metrixNewEventAttributes('festival', '{\"id\":\"F1\"}')",
                "metrixNewEventByNameAttributes('festival', '{\"id\":\"F1\"}')", "metrixNewRevenue('festival', '10000')",
                "metrixNewRevenueByName('festival', '10000')", "getVersion()", "showToast('جشنواره امتیاز')", "gotoSOS()",
                "shareImage('جشنواره', " + png + ")", "shareText('جشنواره', 'جشنواره امتیاز', 'در جشنواره امتیاز پی\u200cپاد شرکت کنید')",
                "getDeepLinkCode()"};
    }

    /** A plain page of the server: its title, text, and a button for each command it gives the named bridge of the app. */
    static StubServer.Response webPage(String title, String text, String bridge, String... commands) {
        StringBuilder html = new StringBuilder("<html><head><meta charset='utf-8'/><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p>");
        for (String command : commands) {
            html.append("<p><button onclick=\"window.").append(bridge).append('.').append(command.replace("\"", "&quot;")).append("\">")
                    .append(command, 0, command.indexOf('(')).append("</button></p>");
        }
        return new StubServer.Response(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** The answer of a stream platform call made in a session that logged in here (its id at index at). */
    static StubServer.Response aioSession(StubServer server, List<String> p, int at, String data) {
        String session = p.size() > at && p.get(at) != null ? p.get(at) : "";
        if (server.store.get("aioSession:" + session) == null) return StubServer.Response.json(refused("26", "Session expired"));
        return StubServer.Response.json(ok(data));
    }
}
