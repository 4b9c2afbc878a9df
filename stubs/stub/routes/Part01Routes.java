// Stand-in for the bank's server calls of part 01's start: the device's registration (user/pokeForUpdateProfile), the
// services of the main screen and its side menu (action/v2/getAll, action/v2/getAllByGroup), the newest version
// (version/latest), the slides (slider/*) and the user's messages (message/get). Answers are built from the request
// in the envelope the app parses ({"code","hasError","message","data"}); a phone number the store lists under
// "blocked:<number>" is refused with the server's error, as the real server refuses a blocked user.
package stub.routes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

public final class Part01Routes implements StubServer.Routes {

    static List<String> params(String body) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"params\"\\s*:\\s*\\[(.*?)\\]").matcher(body == null ? "" : body);
        if (!m.find()) return out;
        Matcher v = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|null").matcher(m.group(1));
        while (v.find()) out.add(v.group(1));
        return out;
    }

    static String ok(String data) {
        return "{\"code\":\"0\",\"hasError\":false,\"message\":\"ok\",\"data\":" + data + "}";
    }

    static String refused(String code, String message) {
        return "{\"code\":\"" + code + "\",\"hasError\":true,\"message\":\"" + message + "\",\"data\":null}";
    }

    /** One service of a menu, with its children. */
    static String service(String name, int priority, String code, String childs) {
        return "{\"name\":\"" + name + "\",\"priority\":\"" + priority + "\",\"iconUrl\":\"\",\"tooltip\":\"\","
                + "\"description\":\"" + name + "\",\"helpDescription\":\"\",\"show\":\"true\",\"active\":\"true\","
                + "\"code\":\"" + code + "\",\"productId\":\"0\",\"metaData\":\"\",\"adsImageUrl\":\"\",\"backgroundUrl\":\"\","
                + "\"colors\":\"\",\"childs\":" + childs + "}";
    }

    @Override
    public void register(StubServer server) {
        // user/pokeForUpdateProfile: the device of a user is registered (params: user, app version, referral code,
        // push token, device id); a blocked user is refused.
        server.route("/user/pokeForUpdateProfile", req -> {
            List<String> p = params(req.body);
            String user = p.isEmpty() || p.get(0) == null ? "" : p.get(0);
            if (user.isEmpty()) return StubServer.Response.json(refused("21", "not_active_token"));
            Object blocked = server.store.get("blocked:" + user);
            if (blocked != null) return StubServer.Response.json(refused("user_blocked", String.valueOf(blocked)));
            server.store.put("device:" + user, p.size() > 4 ? String.valueOf(p.get(4)) : "");
            return StubServer.Response.json(ok("null"));
        });
        // action/v2/getAll: the side menu's and the main page's services of the user.
        server.route("/action/v2/getAll", req -> {
            List<String> p = params(req.body);
            if (p.isEmpty() || p.get(0) == null || p.get(0).isEmpty()) {
                return StubServer.Response.json(refused("21", "not_active_token"));
            }
            String side = "[" + service("Profile", 1, "profile", "[]") + "," + service("Support", 2, "support", "[]") + "]";
            String main = "[" + service("Bill", 1, "bill", "[]") + "," + service("Charge", 2, "charge", "[]") + ","
                    + service("Toll", 3, "toll", "[]") + "]";
            return StubServer.Response.json(ok("[" + service("Side menu", 1, "sideMenu", side) + ","
                    + service("Main page", 2, "paypod", main) + "]"));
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
    }
}
