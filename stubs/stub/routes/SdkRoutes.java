package stub.routes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stub.StubServer;

/**
 * Stand-in for the servers the bundled SDKs call: the push server (installations, the
 * realtime broker's publishes), the analytics server (config, parcels) and the crash report server. Each answer is built from the
 * request; what a test reads back is kept in server.store.
 */
public class SdkRoutes implements StubServer.Routes {
    @Override
    public void register(StubServer server) {
        AtomicInteger installations = new AtomicInteger();
        List<String> published = new CopyOnWriteArrayList<>();
        List<String> reports = new CopyOnWriteArrayList<>();
        server.store.put("push.published", published);
        server.store.put("crash.reports", reports);

        // Saving an installation gives it an id (the same one again for a body that has one).
        server.route("/api/installation", req -> {
            String id = req.body != null && req.body.contains("\"id\":\"")
                    ? req.body.replaceAll(".*\"id\":\"([^\"]*)\".*", "$1")
                    : "inst-" + installations.incrementAndGet();
            server.store.put("push.installation", req.body);
            return StubServer.Response.json("{\"id\":\"" + id + "\"}");
        });
        server.route("/api/installation/*", req -> StubServer.Response.json("{\"count\":1}"));
        // A verification code is sent to any user; 1234 is the code that checks out.
        server.route("/api/verification/requestCode", req -> StubServer.Response.json("{\"sent\":true}"));
        server.route("/api/verification/verifyCode", req -> req.body != null && req.body.contains("\"code\":\"1234\"")
                ? StubServer.Response.json("{\"verified\":true}")
                : StubServer.Response.error(400, "{\"verified\":false}"));
        server.route("/push/publish", req -> {
            published.add(req.body);
            return StubServer.Response.json("{\"ok\":true}");
        });
        // The analytics SDK's parcels of messages.
        List<String> parcels = new CopyOnWriteArrayList<>();
        server.store.put("analytics.parcels", parcels);
        server.route("/parcels", req -> {
            parcels.add(req.body);
            return StubServer.Response.json("{\"received\":true}");
        });
        server.route("/config", req -> StubServer.Response.json("{\"sdkEnabled\":\"true\"}"));
        server.route("/api/crash/report", req -> {
            reports.add(req.body);
            return StubServer.Response.json("{\"id\":\"report-" + reports.size() + "\"}");
        });
    }
}
