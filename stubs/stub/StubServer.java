// Stand-in for the bank's server, which can't be had here: a small HTTP server on a loopback port that answers the
// app's calls in the form the app parses, built from each request, and keeps what a job stores for the calls that
// read it back. Each group of the app's services registers its routes in a class of stub.routes (StartRoutes,
// PaymentRoutes, BillRoutes ...).
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import stub.routes.BillRoutes;
import stub.routes.CitizenServiceRoutes;
import stub.routes.ConfigAndListRoutes;
import stub.routes.HceWalletRoutes;
import stub.routes.InsuranceRoutes;
import stub.routes.OfflinePayRoutes;
import stub.routes.OperatorRoutes;
import stub.routes.OtherServiceRoutes;
import stub.routes.PaymentRoutes;
import stub.routes.SdkRoutes;
import stub.routes.StartRoutes;

public final class StubServer {
    /** The setting that holds the app's server address. */
    public static final String SETTING = "mobilemancard.server";

    public interface Routes {
        void register(StubServer server);
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The form fields of a url-encoded body, or the query when the body has none. */
        public Map<String, String> form() {
            Map<String, String> fields = parse(body);
            return fields.isEmpty() ? query : fields;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;
        /** A binary body (a file), sent as it is instead of body's UTF-8. */
        public final byte[] bytes;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = null;
        }

        public Response(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.body = "";
            this.bytes = bytes;
        }

        public static Response json(String body) {
            return new Response(200, "application/json; charset=utf-8", body);
        }

        public static Response text(String body) {
            return new Response(200, "text/plain; charset=utf-8", body);
        }

        public static Response error(int status, String body) {
            return new Response(status, "application/json; charset=utf-8", body);
        }
    }

    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** What the jobs store (the user, cards, tokens ...), by key. */
    public final Map<String, Object> store = new ConcurrentHashMap<>();
    /** Each request served, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The operator's choice of the wallet's top-up: "ipg", the bank gateway in the browser, or "mpg", the card payment in the app. */
    public volatile String paymentGateway = "ipg";

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        for (Routes routes : new Routes[] {new StartRoutes(), new ConfigAndListRoutes(), new PaymentRoutes(), new BillRoutes(),
                new InsuranceRoutes(), new OfflinePayRoutes(), new OperatorRoutes(), new CitizenServiceRoutes(),
                new HceWalletRoutes(), new SdkRoutes(), new OtherServiceRoutes()}) {
            routes.register(this);
        }
    }

    /** Starts the server on a free loopback port and points the app's setting at it. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer(0);
        s.server.start();
        System.setProperty(SETTING, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers requests whose path is {@code path}, or starts with it when it ends with '*'. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h != null) return h;
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("*") && path.startsWith(p.substring(0, p.length() - 1)) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange x) throws IOException {
        Response r;
        try (InputStream in = x.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            Map<String, String> headers = new LinkedHashMap<>();
            x.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
            Request req = new Request(x.getRequestMethod(), x.getRequestURI().getPath(), parse(x.getRequestURI().getRawQuery()),
                    headers, b.toString(StandardCharsets.UTF_8));
            requests.add(req);
            Handler h = find(req.path);
            r = h == null ? Response.error(404, "{\"message\":\"no such call\"}") : h.handle(req);
        } catch (Exception e) {
            r = Response.error(500, "{\"message\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
        }
        byte[] out = r.bytes != null ? r.bytes : r.body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", r.contentType);
        x.sendResponseHeaders(r.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> m = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty() || encoded.trim().startsWith("{") || encoded.trim().startsWith("[")) return m;
        for (String pair : encoded.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Runs the server until the process ends: java ... stub.StubServer [port]. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.server.start();
        System.out.println("server stand-in at " + s.baseUrl());
    }
}
