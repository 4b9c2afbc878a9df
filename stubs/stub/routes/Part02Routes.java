// Stand-in for the bank's server calls of part 02 (data and network): the user's config, the user record, the card
// (desfire) authenticate/charge/remained-credit calls and the charge acknowledgements, and the show times of a cinema. Each answer is built from the
// request, in the envelope the app parses ({"code","hasError","message","data"}); what a call stores (the acks) is
// kept in server.store for later calls to read back.
package stub.routes;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

public final class Part02Routes implements StubServer.Routes {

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

    @Override
    public void register(StubServer server) {
        // config/getConfig: the settings of the user's app; no token, no config.
        server.route("/config/getConfig", req -> {
            List<String> p = params(req.body);
            if (p.isEmpty() || p.get(0) == null || p.get(0).isEmpty()) {
                return StubServer.Response.json(refused("21", "not_active_token"));
            }
            String diversity = p.size() > 1 ? p.get(1) : "";
            return StubServer.Response.json(ok("{\"code\":\"0\",\"message\":\"ok\",\"bizEmail\":\"support@bank.example\","
                    + "\"currencyCode\":\"IRR\",\"connectionTimeout\":\"30\",\"typeCode\":\"" + diversity + "\","
                    + "\"wallet\":\"true\",\"mpgMinAmount\":\"10000\",\"paymentGateway\":\"ipg\","
                    // the card-to-card transfer's least and most amounts (rials), for other banks' cards and for Pasargad's
                    + "\"card_to_card_other_limit\":\"10000\",\"card_to_card_other_max\":\"500000000\","
                    + "\"card_to_card_pasargad_limit\":\"10000\",\"card_to_card_pasargad_max\":\"500000000\"}"));
        });
        // authenticate/getUser: the user of the token (its national code from the store, "nationalCode:<token>").
        server.route("/authenticate/getUser", req -> {
            List<String> p = params(req.body);
            String token = p.isEmpty() ? "" : p.get(0);
            if (token == null || token.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            Object nationalCode = server.store.getOrDefault("nationalCode:" + token, "0012345678");
            return StubServer.Response.json(ok("{\"name\":\"Ali\",\"familyName\":\"Ahmadi\",\"podUserLevel\":\"1\","
                    + "\"nickName\":\"ali\",\"nationalCode\":\"" + nationalCode + "\",\"id\":\"" + Math.abs(token.hashCode())
                    + "\",\"sign\":\"\",\"shebaNumber\":\"IR000000000000000000000000\"}"));
        });
        // ack/send: a charge acknowledgement (user, charge id, result), kept in the store under "ack:<id>".
        server.route("/ack/send", req -> {
            List<String> p = params(req.body);
            if (p.size() < 3) return StubServer.Response.json(refused("400", "bad ack"));
            server.store.put("ack:" + p.get(1), p.get(0) + "|" + p.get(2));
            return StubServer.Response.json(ok("null"));
        });
        // card/remainedCredit: the card's credit as a 4-byte big-endian number (Base64), from the store's
        // "credit:<card id>" (0 when the card is unknown).
        server.route("/card/remainedCredit", req -> {
            List<String> p = params(req.body);
            if (p.size() < 2) return StubServer.Response.json(refused("400", "bad card"));
            Object credit = server.store.getOrDefault("credit:" + p.get(1), 0);
            int c = Integer.parseInt(String.valueOf(credit));
            byte[] b = {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c};
            return StubServer.Response.json(ok("\"" + Base64.getEncoder().encodeToString(b) + "\""));
        });
        // core30/api/pars-logic/ticket: the support tickets under a tracking code, kept in the store as
        // "ticket:<code>" = "subject|status|description" (an unknown code has none).
        server.route("/core30/api/pars-logic/ticket", req -> {
            List<String> p = params(req.body);
            String code = p.isEmpty() ? "" : p.get(0);
            if (code == null || code.isEmpty()) return StubServer.Response.json(refused("400", "ticket code is required"));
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
                return StubServer.Response.json(refused("pod.invalid_grant", "invalid refresh token"));
            }
            String next = "R-" + Math.abs((old + System.nanoTime()).hashCode());
            server.store.put("refresh:" + next, p.get(0));
            return StubServer.Response.json(ok("{\"access_token\":\"A-" + next.substring(2) + "\",\"expires_in\":\"900000\","
                    + "\"id_token\":\"\",\"refresh_token\":\"" + next + "\",\"scope\":\"profile\",\"token_type\":\"Bearer\"}"));
        });

        // irantic/getAllShowSchedulesByPlaceId: params [cellphone, show id, place id, date]; the show times of that cinema
        // on that day: one hall with one seating block, at 18:30, for 50000 rials.
        server.route("/irantic/getAllShowSchedulesByPlaceId", req -> {
            List<String> p = params(req.body);
            String date = p.size() > 3 && p.get(3) != null ? p.get(3) : "";
            String place = p.size() > 2 && p.get(2) != null ? p.get(2) : "";
            return StubServer.Response.json(ok("[{\"persianDate\":\"1405/09/23\",\"day\":\"\u0634\u0646\u0628\u0647\",\"date\":\"" + date
                    + "\",\"schedulePlaces\":[{\"blocks\":[{\"id\":\"b1\",\"name\":\"A\",\"kind\":\"normal\",\"capacity\":\"100\","
                    + "\"current_capacity\":\"40\"}],\"id\":\"s-" + place + "\",\"title\":\"show\",\"description\":\"\",\"prices\":[50000],"
                    + "\"date\":\"" + date + "\",\"start_at\":\"18:30\",\"persian_date\":\"1405/09/23\",\"venue_name\":\"1\"}]}]"));
        });
    }
}
