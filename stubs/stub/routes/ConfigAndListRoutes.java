// Stand-in for the bank's server calls of the data and network layer: the user's config, the user record, the card
// (desfire) authenticate/charge/remained-credit calls and the charge acknowledgements, and the show times of a cinema. Each answer is built from the
// request, in the envelope the app parses ({"code","hasError","message","data"}); what a call stores (the acks) is
// kept in server.store for later calls to read back. Then the other calls of the list adapters (rides, vehicle
// debts, card enrolment, insurance orders, cinema orders, loans, SIM cards ...) and the transit card's DESFire
// authentication and charge, each described where it is registered.
package stub.routes;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

public final class ConfigAndListRoutes implements StubServer.Routes {

    /** The help text of each screen that asks help/getHelp, by the help type or code it sends. */
    public static final Map<String, String> HELP = Map.ofEntries(
            Map.entry("irancellSimSearchGuide", "پیش‌شماره دلخواه را از فهرست انتخاب کنید و اگر رقم‌های خاصی در نظر دارید، آن‌ها را بنویسید و "
                    + "دکمه جستجو را بزنید. از شماره‌های پیدا شده، شماره‌ای را که می‌خواهید انتخاب کنید تا مشخصات آن را ببینید و خرید را ادامه دهید."),
            Map.entry("uploading_teachers_documents", "در بخش فرهنگیان، خدمات ویژه فرهنگیان مانند عضویت در صندوق و درخواست وام را می‌بینید. "
                    + "خدمت مورد نظر را انتخاب کنید و مراحل آن را دنبال کنید."),
            Map.entry("cashout", "برای برداشت از کیف پول، مبلغ برداشت را به تومان بنویسید و دکمه ثبت را بزنید. مبلغ پس از کسر کارمزد به "
                    + "حساب بانکی شما واریز می‌شود. با دکمه به‌روزرسانی اعتبار، موجودی کیف پول را دوباره ببینید."),
            Map.entry("internet_package", "شماره موبایل را بنویسید، یا شماره خودم را بزنید یا شماره را از دفترچه تلفن انتخاب کنید. نوع "
                    + "سیم‌کارت (اعتباری، دائمی یا ترابرد) و مدت بسته (ساعتی، روزانه، هفتگی، ماهانه یا سالانه) را انتخاب کنید، سپس بسته دلخواه "
                    + "را از فهرست برگزینید و هزینه آن را بپردازید."),
            Map.entry("paying_bill", "نوع قبض (برق، آب، گاز، تلفن ثابت، همراه اول، ایرانسل، رایتل یا عوارض نوسازی و پسماند) را انتخاب کنید "
                    + "تا قبض‌های ذخیره شده آن را ببینید، استعلام کنید و بپردازید. اگر شناسه قبض و شناسه پرداخت را دارید، پرداخت با شناسه "
                    + "را بزنید."),
            Map.entry("paying_renovation_bill", "نوع عوارض را انتخاب کنید: عوارض نوسازی، پسماند نوسازی، عوارض کسب و پیشه یا پسماند کسب. "
                    + "سپس شماره شناسایی ملک را ثبت یا از فهرست انتخاب کنید تا بدهی آن استعلام شود و آن را بپردازید."),
            Map.entry("electric_bill", bill("شناسه قبض برق", "ثبت شناسه جدید")),
            Map.entry("water_bill", bill("شناسه قبض آب", "ثبت شناسه جدید")),
            Map.entry("gas_bill", bill("کد اشتراک گاز", "ثبت کد اشتراک جدید")),
            Map.entry("mci_bill", bill("شماره موبایل همراه اول یا ایرانسل", "ثبت شماره موبایل جدید")),
            Map.entry("phone_bill", bill("شماره تلفن ثابت با کد شهر", "ثبت شماره تلفن جدید")),
            Map.entry("renovation_toll_bill", bill("شماره شناسایی ملک مسکونی", "ثبت شماره شناسایی ملک")),
            Map.entry("business_toll_bill", bill("شماره شناسایی ملک کسبی", "ثبت شماره شناسایی ملک")),
            Map.entry("car_viloation", "بارکد پشت کارت خودرو یا موتورسیکلت را با دکمه ثبت بارکد پشت کارت و یک عنوان دلخواه ذخیره کنید. سپس "
                    + "وسیله نقلیه را از فهرست انتخاب کنید و دکمه استعلام را بزنید تا خلافی‌های آن را ببینید و بپردازید."),
            Map.entry("charity", "مؤسسه خیریه مورد نظر را انتخاب کنید؛ با زدن روی نام هر مؤسسه، شرح آن باز می‌شود. دکمه پرداخت آن مؤسسه را "
                    + "بزنید، طرح کمک و مبلغ را انتخاب کنید و آن را از کیف پول یا با کارت بانکی بپردازید."),
            Map.entry("pay_toll", vehicle("عوارض آزادراهی")),
            Map.entry("tehran_traffic_plan", vehicle("هزینه طرح ترافیک تهران")),
            Map.entry("side_park", vehicle("هزینه پارک حاشیه‌ای")),
            Map.entry("card2card", "کارت‌های بانکی خود را برای پرداخت و کارت به کارت در این بخش ثبت کنید: دکمه افزودن کارت را بزنید، شماره "
                    + "کارت، نام دارنده و تاریخ انقضا (ماه و سال) را وارد کنید و کارت را اضافه کنید. کارت‌های ثبت شده در فهرست می‌مانند و "
                    + "انتقال‌های انجام شده را در گزارش کارت به کارت می‌بینید."),
            Map.entry("festival", "در این صفحه جشنواره‌های فعال برنامه را با شرح هر کدام می‌بینید؛ برای شرکت در هر جشنواره، دکمه آن را بزنید. "
                    + "از نوار پایین صفحه به پروفایل، صورتحساب و صفحه اصلی می‌روید."),
            Map.entry("reports", "در صورتحساب، واریزها و برداشت‌های کیف پول شما با تاریخ و مبلغ هر کدام فهرست شده است. با فیلتر، "
                    + "صورتحساب را به بازه تاریخی دلخواه محدود کنید و با زدن روی هر ردیف، شرح آن را ببینید."));

    /** The help of a bill kind's saved bills: what the user registers and the button that registers it. */
    static String bill(String what, String button) {
        return what + " را با دکمه " + button + " و یک عنوان دلخواه ذخیره کنید. سپس آن را از فهرست انتخاب کنید و دکمه استعلام را بزنید تا "
                + "مبلغ بدهی را ببینید و آن را از کیف پول یا با کارت بانکی بپردازید.";
    }

    /** The help of a vehicle's debts: its plate registered or picked, its debts inquired and paid. */
    static String vehicle(String debt) {
        return "نوع پلاک را انتخاب کنید و پلاک وسیله نقلیه را وارد و ثبت کنید، یا آن را از پلاک‌های ثبت شده انتخاب کنید. با دکمه استعلام، " + debt
                + " پرداخت نشده آن پلاک نمایش داده می‌شود و می‌توانید آن را بپردازید.";
    }

    /** The scalars of the app's REST body {"method": n, "params": [...], "arrays": [...]}, in order. */
    static List<String> params(String body) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"params\"\\s*:\\s*\\[(.*?)\\]").matcher(body);
        if (!m.find()) return out;
        Matcher v = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|null").matcher(m.group(1));
        while (v.find()) out.add(v.group(1));
        return out;
    }

    static String ok(String data) {
        return "{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":" + data + "}";
    }

    static String refused(String code, String message) {
        return "{\"code\":\"" + code + "\",\"hasError\":true,\"message\":\"" + message + "\"}";
    }

    /** The scalar at {@code i} of the request's "params", "" when absent or null. */
    static String value(StubServer.Request req, int i) {
        List<String> p = params(req.body);
        return p.size() > i && p.get(i) != null ? p.get(i) : "";
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** DES decipherment of one 8-byte block (the DESFire host's "send" operation). */
    static byte[] des(byte[] key, byte[] block) throws java.security.GeneralSecurityException {
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DES"));
        return c.doFinal(block);
    }

    /** A six-digit tracking number made from the text and the time. */
    static String tracking(String text) {
        return String.valueOf(100000 + Math.abs((text + System.nanoTime()).hashCode()) % 900000);
    }

    /** The plate of a vehicle call: its parts, the first of the "arrays", joined by "-". */
    static String plate(StubServer.Request req) throws org.json.JSONException {
        JSONArray parts = new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; parts != null && i < parts.length(); i++) out.add(parts.optString(i));
        return String.join("-", out);
    }

    /** Debts (a JSONArray of items with their "price") in the answer form of the given type. */
    static String debts(JSONArray items, String type) throws org.json.JSONException {
        long total = 0;
        for (int i = 0; i < items.length(); i++) total += items.getJSONObject(i).getLong("price");
        return new JSONObject().put("type", type).put("total_price", String.valueOf(total)).put("items", items).toString();
    }

    /** The total price (rials) of the SIM offer a reserved number was found for (getSimSearch), 0 when none was. */
    static long simPrice(StubServer server, String msisdn) throws Exception {
        JSONObject offer = simOffer(server, msisdn);
        return offer == null ? 0 : offer.getLong("totalPrice");
    }

    /** The SIM offer of the search (getSimSearch) whose request a number was blocked for (blockAndOTP), null when none was. */
    static JSONObject simOffer(StubServer server, String msisdn) throws Exception {
        JSONObject request = (JSONObject) server.store.get("irancellRequest:" + server.store.get("irancellBlocked:" + msisdn));
        if (request == null || !request.getJSONArray("numbers").toString().contains("\"" + msisdn + "\"")) return null;
        for (int t = 0; t < OperatorRoutes.SIM_TYPES.length; t++) {
            JSONArray offers = OperatorRoutes.simOffers(t);
            for (int i = 0; i < offers.length(); i++) {
                if (offers.getJSONObject(i).getString("id").equals(request.getString("offer"))) return offers.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject faq(int id, String question, String answer) throws org.json.JSONException {
        return new JSONObject().put("id", String.valueOf(id)).put("deleted", "false").put("active", "true").put("question", question)
                .put("answer", answer).put("arrangement", String.valueOf(id));
    }

    /**
     * A cinema's day as irantic/getAllShowActiveDate answers it: the date, its local midnight in epoch seconds and its
     * solar month and year (the cinemas screen writes the solar day before them on the ticket, «24 آذر 1405»).
     */
    static JSONObject iranticDay(java.time.LocalDate day) throws org.json.JSONException {
        java.util.Date midnight = java.util.Date.from(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant());
        com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor.SolarCalendar solar
                = new com.lantatix.mobilemancard.datetime.SolarDateTimeConvertor().new SolarCalendar(midnight);
        return new JSONObject().put("date", day.toString()).put("epochDate", String.valueOf(midnight.getTime() / 1000))
                .put("persianDate", solar.strMonth + " " + solar.year);
    }

    /**
     * The stand-in's settings of the user's app, by the name its reader reads: amounts in rials, flags "true"/"false",
     * addresses on this machine (the bank gateway at "ipg/gateway", which PaymentRoutes plays).
     */
    static Map<String, String> settings(StubServer server) {
        String base = server.baseUrl();
        String[][] values = {
                {"get_refresh_token_version", "1"}, {"token_expires_in", "3600000"}, {"is_check_vpn", "false"},
                {"currencyCode", "IRR"}, {"wallet", "true"}, {"typeCode", "paypod"}, {"bizEmail", "support@bank.example"},
                {"avand_business_id", "1001"}, {"card2CardAddress", base + "card2card/"}, {"shaparak_address", base + "card2card/api/shaparak/"},
                // the card-to-card transfer's least and most amounts, for other banks' cards and for Pasargad's
                {"card_to_card_other_limit", "10000"}, {"card_to_card_other_max", "500000000"},
                {"card_to_card_pasargad_limit", "10000"}, {"card_to_card_pasargad_max", "500000000"},
                // the wallet's top-up: as the server's operator chose (StubServer.paymentGateway), its preset amounts
                {"paymentGateway", server.paymentGateway}, {"cashInDefaultAmounts", "100000,200000,500000"}, {"ipgAddress", base + "ipg/gateway"},
                {"mpgAddress", base + "api/user/charge"}, {"mpgMinAmount", "10000"},
                // the justice shares' broker: the most of the holding one may put on sale (percent), delete and cancel on
                {"mehrBroker_is_off_cancel_order_service", "0"}, {"mehrBroker_max_percent_of_order", "60"}, {"mehrBroker_is_off_delete", "0"},
                {"harimServiceEnabled", "true"}, {"charity_terminal_id", "98765432"}, {"charity_instituted_id", "1001"},
                // no download address: the update screens hide their store buttons
                {"download_address_site", ""}, {"download_address_google", ""}, {"download_address_bazar", ""},
                {"download_address_mayket", ""}, {"download_address_charkhune", ""},
                {"paypod_tv", "پی\u200cپاد"}, {"education_box_rules", base + "educationalBox/rules"}, {"show_irantic_ticket_cancel_option", "true"},
                {"ghabzino_inquiry_car_trafficFine_amount", "10000"}, {"maximum_amount_taxi_fare", "5000000"}, {"connectionTimeout", "30"},
                // neither the web sign-in nor the profile's completion is asked of a user
                {"sso_login", "false"}, {"complete_profile_guide", "مشخصات خود را کامل کنید"}, {"complete_profile_type", "none"},
                {"customer_club_address", base + "club"}, {"new_festival_address", base + "festival"},
                {"gata_address", base}, {"gata_key", "gata-key-1"}, {"man_card_guide", "کارت من را به پشت گوشی نزدیک کنید"},
                {"citizen_card_guide", "کارت شهروندی را به پشت گوشی نزدیک کنید"}, {"default_festival_banner", ""},
                {"arpa_icon_enable", "false"}, {"new_arpa_icon_enable", "false"}, {"ocr_key", "ocr-key-1"}, {"shaparak_unitId", "1234"},
                {"terminal_bill", "11110001"}, {"terminal_increase", "11110002"}, {"call_for_help", "02100000000"},
                {"gifcode_message_sucess", "تبریک! اعتبار هدیه به کیف پول شما افزوده شد"}, {"gifcode_image_sucess", ""},
                // direct debit offered (a plate's switch reads directdebit_enable_Violation)
                {"directdebit_enable", "true"}, {"directdebit_enable_Violation", "true"}, {"directdebit_enable_Irancell", "true"},
                {"directdebit_enable_municipality", "true"}, {"directdebit_enable_rightel", "true"}, {"directdebit_enable_TC", "true"},
                {"directdebit_enable_EL", "true"}, {"directdebit_enable_mci", "true"}, {"directdebit_enable_gaz", "true"},
                {"directdebit_enable_water", "true"},
                // the side menu's special code, support and friends' invitation, direct debit
                {"creditCodeMessage", "کد ویژه خود را وارد کنید"}, {"SupportPhoneNumber", "02100000000"},
                {"introduction_text_friends", "پی\u200cپاد را نصب کنید و با کد معرف من هدیه بگیرید: "},
                {"direct_harvest_guide", "با فعال کردن برداشت مستقیم، پرداخت\u200cها از حساب بانکی شما انجام می\u200cشود"},
                {"direct_harvest_condition", "برداشت مستقیم تنها با تایید شما و تا سقف تعیین شده انجام می\u200cشود"},
                // the freeway toll's description, its quoted part shown in colour, and its name (the plate list's title, the
                // receipt's service)
                {"fantoll_description", "عوارض آزادراهی خودروی خود را \"بدون توقف\" در عوارضی پرداخت کنید"},
                {"fantoll_description_receipt", "عوارض آزادراه تهران شمال"},
                // the main screen's stream icon (the stream service, not the Arpa or Avin pages) and those pages
                {"new_front_stream_icon", "aio"}, {"arpa_address", base + "arpa"}, {"arpa_payment_confirm_address", base + "arpa/paid"},
                {"avin_address", base + "avin"}, {"avin_payment_address", base + "avin/paid"},
                // the stream service's client: its voucher, API and paths
                {"aioVoucher", "false"}, {"aio_loginAddress", "aio/login"}, {"aio_type", "TV"}, {"aio_apiVersion", "1"},
                {"aio_playbackType", "HLS"}, {"aio_format", "json"}, {"aio_getUrlAddress", "aio/getUrl"},
                {"aio_channelListAddress", "aio/channelList"}, {"aio_profilesListAddress", "aio/profilesList"}, {"aio_channelType", "LIVE"},
                {"aio_getPlatformInformationAddress", "aio/getPlatformInformation"}, {"aio_apiSecret", "aio-secret-1"}, {"aio_locale", "fa"},
                {"aio_clientID", "mobilemancard"}, {"aio_address", base + "aio/"}, {"aio_profilesGetAddress", "aio/profilesGet"},
                {"aio_pingAddress", "aio/ping"}};
        Map<String, String> settings = new LinkedHashMap<>();
        for (String[] v : values) settings.put(v[0], v[1]);
        return settings;
    }

    @Override
    public void register(StubServer server) {
        // config/getConfig (params: user, the names of the settings asked, comma-separated): each setting asked that the
        // stand-in keeps (settings), under its name with "." read as "_", as the app's reader names it; no token, no config.
        server.route("/config/getConfig", req -> {
            List<String> p = params(req.body);
            if (p.isEmpty() || p.get(0) == null || p.get(0).isEmpty()) {
                return StubServer.Response.json(refused("21", "not_active_token"));
            }
            Map<String, String> settings = settings(server);
            JSONObject asked = new JSONObject();
            for (String name : (p.size() > 1 && p.get(1) != null ? p.get(1) : "").split(",")) {
                String key = name.trim().replace('.', '_');
                if (settings.containsKey(key)) asked.put(key, settings.get(key));
            }
            return StubServer.Response.json(ok(asked.toString()));
        });
        // The customer club's page (the setting customer_club_address), opened with ?userName=<cellphone>: a plain page of the
        // server, a button for each command of the bridge its web view gives it (AndroidInterface, i3.JsBridge, the app's
        // WebAppInterface).
        server.route("/club", req -> StartRoutes.webPage("باشگاه مشتریان", "باشگاه مشتریان: " + req.query.getOrDefault("userName", "").replaceAll("\\D", ""),
                "AndroidInterface", StartRoutes.festivalCommands(server)));
        // authenticate/getUser (params: the user's number, as the callers send it): the user's record, the one
        // user/getUserProfile answers (StartRoutes.record), in this call's fields.
        server.route("/authenticate/getUser", req -> {
            List<String> p = params(req.body);
            String token = p.isEmpty() ? "" : p.get(0);
            if (token == null || token.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            JSONObject user = StartRoutes.record(server, token);
            return StubServer.Response.json(ok(new JSONObject().put("name", user.optString("firstName")).put("familyName", user.optString("lastName"))
                    .put("podUserLevel", user.getJSONObject("financialLevelSrv").optString("level")).put("nickName", user.optString("nickName"))
                    .put("nationalCode", user.optString("nationalCode")).put("id", user.optString("userId")).put("sign", "")
                    .put("shebaNumber", user.optString("sheba")).toString()));
        });
        // ack/send: a charge acknowledgement (user, charge id, result), kept in the store under "ack:<id>".
        server.route("/ack/send", req -> {
            List<String> p = params(req.body);
            if (p.size() < 3) return StubServer.Response.json(refused("400", "درخواست تایید نامعتبر است"));
            server.store.put("ack:" + p.get(1), p.get(0) + "|" + p.get(2));
            return StubServer.Response.json(ok("null"));
        });
        // card/remainedCredit: the card's credit as a 4-byte big-endian number (Base64), from the store's
        // "credit:<card id>" (0 when the card is unknown).
        server.route("/card/remainedCredit", req -> {
            List<String> p = params(req.body);
            if (p.size() < 2) return StubServer.Response.json(refused("400", "کارت نامعتبر است"));
            Object credit = server.store.getOrDefault("credit:" + p.get(1), 0);
            int c = Integer.parseInt(String.valueOf(credit));
            byte[] b = {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c};
            return StubServer.Response.json(ok("\"" + Base64.getEncoder().encodeToString(b) + "\""));
        });
        // core30/api/pars-logic/ticket: the support tickets under a tracking code, kept in the store as
        // "ticket:<code>" = "subject|status|description" (an unknown code has none); a new ticket's form (params: user,
        // subject, description, picture) is answered that it is registered, with the ticket as the form reads it (id,
        // description, the subject's id, status), which the ticket screen shows.
        server.route("/core30/api/pars-logic/ticket", req -> {
            List<String> p = params(req.body);
            if (p.size() > 1) return StubServer.Response.json(ok(new JSONObject().put("id", "1").put("description", value(req, 2)).put("subjectId", value(req, 1)).put("status", "open").toString()).replace("\"message\":\"ok\"", "\"message\":\"تیکت شما ثبت شد\""));
            String code = p.isEmpty() ? "" : p.get(0);
            if (code == null || code.isEmpty()) return StubServer.Response.json(refused("400", "کد پیگیری تیکت وارد نشده است"));
            Object ticket = server.store.get("ticket:" + code);
            if (ticket == null) return StubServer.Response.json(ok("[]"));
            String[] f = String.valueOf(ticket).split("\\|", -1);
            return StubServer.Response.json(ok("[{\"id\":\"1\",\"description\":\"" + f[2] + "\",\"subject\":\"" + f[0]
                    + "\",\"status\":\"" + f[1] + "\",\"parsLogicId\":\"" + code + "\"}]"));
        });
        // aio/getUrl: the stream address of a channel (type, playback, channel id, locale, session, profile); no
        // session, "26" Session expired.
        server.route("/aio/getUrl", req -> {
            List<String> p = params(req.body);
            if (p.size() < 6 || p.get(4) == null || p.get(4).isEmpty()) return StubServer.Response.json(refused("26", "Session expired"));
            return StubServer.Response.json(ok("\"http://127.0.0.1/live/" + p.get(2) + ".m3u8\""));
        });
        // user/refreshToken: new tokens for a refresh token the server issued (kept in the store as "refresh:<token>");
        // any other refresh token is refused as pod.invalid_grant. The new refresh token replaces the old one.
        server.route("/user/refreshToken", req -> {
            List<String> p = params(req.body);
            String old = p.size() > 1 ? p.get(1) : null;
            if (old == null || server.store.remove("refresh:" + old) == null) {
                return StubServer.Response.json(refused("pod.invalid_grant", "نشست شما به پایان رسیده است؛ دوباره وارد شوید"));
            }
            String next = "R-" + Math.abs((old + System.nanoTime()).hashCode());
            server.store.put("refresh:" + next, p.get(0));
            return StubServer.Response.json(ok("{\"access_token\":\"A-" + next.substring(2) + "\",\"expires_in\":\"900000\","
                    + "\"id_token\":\"\",\"refresh_token\":\"" + next + "\",\"scope\":\"profile\",\"token_type\":\"Bearer\"}"));
        });

        // irantic/getAllShowSchedulesByPlaceId: params [cellphone, show id, place id, date]; the show times of that cinema
        // on that day (dated as irantic/getAllShowActiveDate dates it): one hall with one seating block, at 18:30, titled
        // as the films list titles the show, at BillRoutes.IRANTIC_SEAT_PRICE a seat. Each show time is kept under
        // "iranticSchedule:<id>" for the reservation (BillRoutes' irantic/orderReserve) to name and date its order.
        server.route("/irantic/getAllShowSchedulesByPlaceId", req -> {
            String show = value(req, 1), place = value(req, 2), date = value(req, 3);
            JSONObject day = iranticDay(java.time.LocalDate.parse(date));
            String title = "";
            for (String[] s : BillRoutes.IRANTIC_SHOWS) if (s[0].equals(show)) title = s[2];
            JSONObject schedule = new JSONObject().put("blocks", new JSONArray().put(new JSONObject().put("id", "b1").put("name", "A").put("kind", "normal")
                            .put("capacity", "100").put("current_capacity", "40"))).put("id", "s-" + show + "-" + place + "-" + date).put("title", title)
                    .put("description", "").put("prices", new JSONArray().put(BillRoutes.IRANTIC_SEAT_PRICE)).put("date", date).put("start_at", "18:30")
                    .put("persian_date", day.getString("persianDate")).put("venue_name", "1");
            server.store.put("iranticSchedule:" + schedule.getString("id"), schedule);
            String weekDay = d6.DateFormatter.format(new java.util.Date(day.getLong("epochDate") * 1000)).split("-")[2];
            return StubServer.Response.json(ok(new JSONArray().put(new JSONObject().put("persianDate", day.getString("persianDate")).put("day", weekDay)
                    .put("date", date).put("schedulePlaces", new JSONArray().put(schedule))).toString()));
        });

        // --- The other calls of the list adapters (params as WebServiceRequestAPI sends them; "user" the cellphone) ---
        // The intercity rides (Behamrah): behamrah/getPrice (params: user, path id, the ride's code, passengers, as a path's
        // row sends them) answers the fare of the path's ride for that many passengers; behamrah/getInventoryDetail
        // (params: user, the ride's code) the ride with its driver, vehicle and the path's stations. The paths are those BillRoutes.behamrahPaths lists.
        server.route("/behamrah/getPrice", req -> {
            JSONObject inventory = BillRoutes.behamrahInventory(value(req, 1));
            int passengers = (int) number(value(req, 3));
            if (inventory == null || passengers <= 0) return StubServer.Response.json(refused("not_found_path", "مسیر یافت نشد"));
            return StubServer.Response.json(ok(JSONObject.quote(String.valueOf(inventory.getLong("price") * passengers))));
        });
        server.route("/behamrah/getInventoryDetail", req -> {
            JSONObject inventory = BillRoutes.behamrahInventory(value(req, 1));
            if (inventory == null) return StubServer.Response.json(refused("not_found_path", "مسیر یافت نشد"));
            return StubServer.Response.json(ok(new JSONObject().put("inventory", inventory).toString()));
        });
        // The vehicle debts of a plate (its parts in "arrays", joined by "-"), each derived from the plate, less those paid:
        // the Tehran traffic plan's days (BillRoutes.tehranTrafficDays, {date, price}; with none the message the app
        // takes for no debt), the side-park fines (BillRoutes.sideParkFines) and the Tehran-Shomal freeway's tolls
        // (BillRoutes.fanTolls). carTax/getCarTaxDebt (params: user, vehicle id): the car tax bill of the user's saved
        // plate (BillRoutes.carTaxBill), no data once paid, refused for a plate not saved.
        server.route("/myTehran/trafficProgram/getDebtDetails", req -> {
            JSONArray days = BillRoutes.tehranTrafficDays(server, plate(req));
            if (days.length() == 0) return StubServer.Response.json(refused("not_found_debt", "به ازای این پلاک بدهی وجود ندارد"));
            return StubServer.Response.json(ok(debts(days, "MY_TEHRAN_TOLL")));
        });
        server.route("/fantoll/getDebt", req -> {
            JSONArray items = BillRoutes.fanTolls(server, plate(req));
            long total = 0;
            for (int i = 0; i < items.length(); i++) total += items.getJSONObject(i).getLong("price");
            return StubServer.Response.json(ok(new JSONObject().put("type", "TEHRAN_SHOMAL").put("total_price", String.valueOf(total)).put("items", items).toString()));
        });
        server.route("/sidePark/getSideParkDebt", req -> {
            JSONArray fines = BillRoutes.sideParkFines(server, plate(req));
            long sum = 0;
            for (int i = 0; i < fines.length(); i++) sum += fines.getJSONObject(i).getLong("amount");
            return StubServer.Response.json(ok(new JSONObject().put("count", String.valueOf(fines.length())).put("sumAmount", String.valueOf(sum))
                    .put("data", fines).toString()));
        });
        server.route("/carTax/getCarTaxDebt", req -> {
            Object bill = BillRoutes.carTaxBill(server, value(req, 0), value(req, 1).trim());
            if (bill == null) return StubServer.Response.json(refused("not_found_debt", "بدهی برای این خودرو یافت نشد"));
            return StubServer.Response.json(ok(bill.equals("paid") ? "null" : bill.toString()));
        });
        // fantoll/verifyPay (params: user, tracking code): the freeway toll payment of that tracking code (kept by the toll
        // payments under "fantoll:<plate>") is verified, which the message says (the payment report shows it); an unknown
        // code is refused.
        server.route("/fantoll/verifyPay", req -> {
            for (String key : server.store.keySet()) {
                if (!key.startsWith("fantoll:")) continue;
                for (JSONObject payment : BillRoutes.fanTollPayments(server, key.substring("fantoll:".length()))) {
                    if (payment.optString("trackingCode").equals(value(req, 1))) {
                        payment.put("verify", "true").put("status", "DONE");
                        return StubServer.Response.json(ok(payment.toString()).replace("\"message\":\"ok\"", "\"message\":\"پرداخت عوارض تایید شد\""));
                    }
                }
            }
            return StubServer.Response.json(refused("not_found_payment", "پرداختی با این کد یافت نشد"));
        });
        // Card enrolment with the switch (Shaparak): card-enrollment (params: application, the card holder's name, which
        // the callers put there, empty from the payment maker) answers the tracking number and the address where the card
        // holder confirms it; app-reactivation (params: application) the same for the app. The enrolments are kept under
        // "enrollment:<tracking number>", the signed-in user (PaymentRoutes.cardUser) under "enrollmentUser:<tracking number>".
        server.route("/card2card/api/user/shaparak/card-enrollment", req -> {
            if (value(req, 0).isEmpty()) return StubServer.Response.json(refused("invalid_application", "برنامه نامعتبر است"));
            String tracking = tracking(value(req, 0) + value(req, 1));
            server.store.put("enrollment:" + tracking, value(req, 1));
            server.store.put("enrollmentUser:" + tracking, PaymentRoutes.cardUser(server, req));
            return StubServer.Response.json(ok(new JSONObject().put("trackingNumber", tracking).put("transactionId", "T" + tracking)
                    .put("registrationAddress", System.getProperty("mobilemancard.server", "") + "shaparak/register/" + tracking).toString()));
        });
        server.route("/card2card/api/user/shaparak/app-reactivation", req -> {
            if (value(req, 0).isEmpty()) return StubServer.Response.json(refused("invalid_application", "برنامه نامعتبر است"));
            String tracking = tracking(value(req, 0));
            server.store.put("enrollment:" + tracking, value(req, 0));
            server.store.put("enrollmentUser:" + tracking, PaymentRoutes.cardUser(server, req));
            return StubServer.Response.json(ok(new JSONObject().put("trackingNumber", tracking).put("transactionId", "T" + tracking)
                    .put("reactivationAddress", System.getProperty("mobilemancard.server", "") + "shaparak/reactivate/" + tracking)
                    .put("registrationDate", String.valueOf(System.currentTimeMillis())).toString()));
        });
        // faq/getAll (params: user, app): the questions and answers of the app's help ("faq", a JSONArray, by default two).
        server.route("/faq/getAll", req -> StubServer.Response.json(ok(String.valueOf(server.store.computeIfAbsent("faq", k -> {
            try {
                return new JSONArray().put(faq(1, "چگونه کیف پول را شارژ کنم؟", "از بخش افزایش اعتبار با کارت بانکی."))
                        .put(faq(2, "رمز پرداخت چیست؟", "رمزی که برای پرداخت های بالای سقف تعیین شده پرسیده می شود."));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        })))));
        // help/getHelp (params: help type, code; a screen sends one of the two, the other empty): the help text of the
        // screen that asks (HELP, by the type, else by the code), a general one for any other; the Irancell SIM card's
        // rules, which the buyer's screen opens as an address, the address of their page.
        server.route("/help/getHelp", req -> {
            String type = value(req, 0).isEmpty() ? value(req, 1) : value(req, 0);
            String text = type.equals("irancell_sim_card_rules") ? System.getProperty("mobilemancard.server", "") + "irancell/rules"
                    : HELP.getOrDefault(type, "برای استفاده از این بخش، خواسته‌های صفحه را کامل کنید و دکمه ادامه یا پرداخت را بزنید. "
                    + "پرسش‌های متداول و پشتیبانی در منوی برنامه است.");
            return StubServer.Response.json(ok(new JSONObject().put("code", value(req, 1)).put("title", text).toString()));
        });
        // The cinema tickets (Irantic): irantic/checkOrder (params: type, order id) answers a stored order
        // ("iranticOrders:<user>", see BillRoutes); irantic/getAllShowActiveDate (params: user, show, as the films
        // list sends them; a date in the second) the seven days from that date, else from today (iranticDay);
        // irantic/getAllShowPlaces/paging (params: user, page, size, words, show, date, as the films and cinemas screens
        // send them) the places whose title holds the words (BillRoutes.IRANTIC_PLACES).
        server.route("/irantic/checkOrder", req -> {
            JSONObject order = BillRoutes.iranticOrder(server, value(req, 1));
            if (order == null) return StubServer.Response.json(refused("not_found_order", "سفارش یافت نشد"));
            return StubServer.Response.json(ok(order.toString()));
        });
        server.route("/irantic/getAllShowActiveDate", req -> {
            java.time.LocalDate from;
            try {
                from = java.time.LocalDate.parse(value(req, 1).substring(0, 10));
            } catch (RuntimeException e) {
                from = java.time.LocalDate.now();
            }
            JSONArray days = new JSONArray();
            for (int i = 0; i < 7; i++) {
                days.put(iranticDay(from.plusDays(i)));
            }
            return StubServer.Response.json(ok(days.toString()));
        });
        server.route("/irantic/getAllShowPlaces/paging", req -> {
            int page = (int) number(value(req, 1)), size = Math.max(1, (int) number(value(req, 2)));
            String words = value(req, 3).trim();
            JSONArray found = new JSONArray();
            for (String[] place : BillRoutes.IRANTIC_PLACES) {
                if (words.isEmpty() || place[1].contains(words)) {
                    found.put(new JSONObject().put("id", place[0]).put("title", place[1]).put("address", place[2]).put("image", ""));
                }
            }
            JSONArray results = new JSONArray();
            for (int i = page * size; i < Math.min(found.length(), (page + 1) * size); i++) results.put(found.get(i));
            return StubServer.Response.json(ok(new JSONObject().put("totalCount", String.valueOf(found.length())).put("size", String.valueOf(size))
                    .put("offset", String.valueOf(page * size)).put("results", results).toString()));
        });
        // The loans: loan/getLoanPlanList (params: user, page, size, type) the loan plans one may use to pay (with their
        // contract) that the server offers ("loanPlans", a JSONArray of {id, name, contract {id, name}}; by default one
        // plan of contract 1), those of the contract whose id is the type (a side menu credit's) or all when it is empty;
        // CitizenServiceRoutes answers the user's loans (loan/getLoanList).
        server.route("/loan/getLoanPlanList", req -> {
            JSONArray offered = (JSONArray) server.store.getOrDefault("loanPlans", new JSONArray()
                    .put(new JSONObject().put("id", "1").put("name", "اعتبار خرید").put("contract", new JSONObject().put("id", "1").put("name", "قرارداد اعتبار خرید"))));
            JSONArray plans = new JSONArray();
            for (int i = 0; i < offered.length(); i++) {
                JSONObject plan = offered.getJSONObject(i);
                if (value(req, 3).isEmpty() || value(req, 3).equals(plan.getJSONObject("contract").optString("id"))) plans.put(plan);
            }
            return StubServer.Response.json(ok(plans.toString()));
        });
        // The Irancell SIM cards: getSimPrefix (params: user, SIM type, category, as a SIM offer's row sends them) the
        // Irancell number prefixes for a category of OperatorRoutes.SIM_TYPES (by its label), an unknown one refused;
        // getSimSearch (params: user, SIM type, category, the chosen prefix and the digits typed after it, the offer's id, as
        // the offer's row and the number screen send them) up to five numbers of that prefix starting with the digits, none
        // sold (among a user's "irancellSims:<user>"), reserved with the offer under a request ("irancellRequest:<id>":
        // {offer, numbers}); wallet/payIrancellSim charges the total of the offer of the request the number was blocked
        // for (blockAndOTP, simPrice).
        server.route("/operatorSimCard/irancell/getSimPrefix", req -> {
            boolean known = false;
            for (String[] type : OperatorRoutes.SIM_TYPES) known |= type[1].equals(value(req, 2));
            if (!known) return StubServer.Response.json(refused("not_found_sim_category", "دسته سیم کارت یافت نشد"));
            JSONArray prefixes = new JSONArray();
            String[] all = {"0901", "0902", "0903", "0930", "0933", "0935", "0936", "0937", "0938", "0939"};
            for (String prefix : all) {
                prefixes.put(new JSONObject().put("name", prefix).put("code", prefix).put("priority", String.valueOf(prefixes.length() + 1)).put("value", prefix));
            }
            return StubServer.Response.json(ok(prefixes.toString()));
        });
        server.route("/operatorSimCard/irancell/getSimSearch", req -> {
            String digits = value(req, 3).replaceAll("\\D", "");
            if (digits.length() < 4 || digits.length() > 11 || !digits.startsWith("09")) return StubServer.Response.json(refused("invalid_search", "عبارت جستجو نامعتبر است"));
            JSONArray numbers = new JSONArray();
            for (int i = 0; i < 20 && numbers.length() < 5; i++) {
                String number = digits + String.format("%07d", (digits.hashCode() & 0x7fffff) + i).substring(digits.length() - 4);
                boolean taken = numbers.toString().contains("\"" + number + "\"");
                for (Map.Entry<String, Object> e : server.store.entrySet()) taken |= e.getKey().startsWith("irancellSims:") && e.getValue().toString().contains("\"" + number + "\"");
                if (!taken) numbers.put(number);
            }
            String requestId = "IR" + Math.abs((digits + System.nanoTime()).hashCode());
            server.store.put("irancellRequest:" + requestId, new JSONObject().put("offer", value(req, 4)).put("numbers", numbers));
            return StubServer.Response.json(ok(new JSONObject().put("requestId", requestId).put("invoiceId", "INV" + requestId.substring(2))
                    .put("msisdns", numbers).toString()));
        });
        // tosanSoha/consume/voucher (params: user, voucher code): a one-way metro ticket the user bought (kept under
        // "oneWayVouchers:<user>", see BillRoutes) is used, which the message says (the tickets' list shows it); a used or
        // unknown ticket is refused.
        server.route("/tosanSoha/consume/voucher", req -> {
            @SuppressWarnings("unchecked")
            List<JSONObject> vouchers = (List<JSONObject>) server.store.getOrDefault("oneWayVouchers:" + value(req, 0), new ArrayList<JSONObject>());
            for (JSONObject v : vouchers) {
                if (v.optString("voucherCode").equals(value(req, 1)) && "true".equals(v.optString("usable"))) {
                    v.put("usable", "false");
                    return StubServer.Response.json(ok(new JSONObject().put("invoiceNumber", tracking(value(req, 1))).toString())
                            .replace("\"message\":\"ok\"", "\"message\":\"بلیت استفاده شد\""));
                }
            }
            return StubServer.Response.json(refused("invalid_voucher", "بلیت قابل استفاده یافت نشد"));
        });

        // The transit card (DESFire) calls of CardAPI. card/authenticate (params: user, card id, the card's challenge
        // (Base64), version, step): the server holds each card's key ("cardKey:<card id>", 8 bytes; the cards' factory key
        // of zeros when none is kept) and answers the host's half of the legacy DESFire authentication: RndB is the
        // challenge deciphered, RndA a new random kept for the session ("cardSession:<card id>"), and the answer
        // D(RndA) || D(D(RndA) XOR RndB rotated left by one byte). A challenge that is not 8 bytes is refused.
        server.route("/card/authenticate", req -> {
            if (value(req, 0).isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            byte[] challenge;
            try {
                challenge = Base64.getDecoder().decode(value(req, 2));
            } catch (IllegalArgumentException notBase64) {
                challenge = new byte[0];
            }
            if (challenge.length != 8) return StubServer.Response.json(refused("400", "درخواست نامعتبر است"));
            byte[] key = (byte[]) server.store.getOrDefault("cardKey:" + value(req, 1), new byte[8]);
            byte[] rndB = des(key, challenge), rndA = new byte[8];
            new java.security.SecureRandom().nextBytes(rndA);
            server.store.put("cardSession:" + value(req, 1), rndA);
            byte[] rotated = new byte[8];
            for (int i = 0; i < 8; i++) rotated[i] = (byte) (rndB[(i + 1) % 8]);
            byte[] d1 = des(key, rndA), chained = new byte[8];
            for (int i = 0; i < 8; i++) chained[i] = (byte) (d1[i] ^ rotated[i]);
            byte[] answer = new byte[16];
            System.arraycopy(d1, 0, answer, 0, 8);
            System.arraycopy(des(key, chained), 0, answer, 8, 8);
            return StubServer.Response.json(ok("\"" + Base64.getEncoder().encodeToString(answer) + "\""));
        });
        // card/charge (params: user, pin, card id, the card's records (Base64)): after an authentication, the next charge
        // the user bought for the card (OperatorRoutes.charges, one not yet "applied") is put on it: the answer's data is the
        // 64 bytes of the new credit record (credit, amount, time; enciphered with the session's RndA), 8 bytes of its
        // check (SHA-256's first bytes) and the new credit (4 bytes); the credit is kept as "credit:<card id>" (read by
        // card/remainedCredit) and the charge's id comes back for ack/send. Codes: 104 no charge bought, 105 a wrong
        // payment password ("passwordValue:<user>", when one is set), 100 done.
        server.route("/card/charge", req -> {
            String user = value(req, 0), card = value(req, 2);
            byte[] session = (byte[]) server.store.get("cardSession:" + card);
            Object password = server.store.get("passwordValue:" + user);
            if (session == null) return StubServer.Response.json("{\"code\":\"400\",\"id\":\"\",\"data\":\"\"}");
            if (password != null && !password.equals(value(req, 1))) return StubServer.Response.json("{\"code\":\"105\",\"id\":\"\",\"data\":\"\"}");
            JSONObject charge = null;
            for (JSONObject c : OperatorRoutes.charges(server, user)) if (!c.has("applied")) charge = c;
            if (charge == null) return StubServer.Response.json("{\"code\":\"104\",\"id\":\"\",\"data\":\"\"}");
            long amount = number(charge.optString("amount"));
            int credit = (int) (number(String.valueOf(server.store.getOrDefault("credit:" + card, 0))) + amount);
            java.nio.ByteBuffer record = java.nio.ByteBuffer.allocate(64).putInt(credit).putInt((int) amount).putLong(System.currentTimeMillis());
            byte[] enciphered = new byte[64];
            for (int i = 0; i < 64; i += 8) System.arraycopy(des(session, java.util.Arrays.copyOfRange(record.array(), i, i + 8)), 0, enciphered, i, 8);
            byte[] check = java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(enciphered), 8);
            byte[] data = java.nio.ByteBuffer.allocate(76).put(enciphered).put(check).putInt(credit).array();
            server.store.put("credit:" + card, credit);
            charge.put("applied", card);
            server.store.remove("cardSession:" + card);
            return StubServer.Response.json(new JSONObject().put("code", "100").put("id", charge.optString("id"))
                    .put("data", Base64.getEncoder().encodeToString(data)).toString());
        });
        // payToll/authenticateCar (params: user, ucc; the VIN in the arrays): whether the VIN is a valid one (17 letters
        // and digits, no I, O or Q).
        server.route("/payToll/authenticateCar", req -> {
            JSONArray vin = new JSONObject(req.body).getJSONArray("arrays").optJSONArray(0);
            String text = vin == null ? "" : vin.optString(0, "");
            if (!text.matches("[A-HJ-NPR-Z0-9]{17}")) return StubServer.Response.json(refused("invalid_vin", "شماره شاسی نامعتبر است"));
            return StubServer.Response.json(ok("\"true\""));
        });
    }
}
