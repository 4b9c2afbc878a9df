package stub;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Every server call that a class of the build can make is answered by the server stand-in (not "no such call").
 * The calls are read from the code: the paths handed to RESTAPI (getACK, getInsuranceAck under "insurance/",
 * getCard2CardAck under "card2card/", getConfigACK, post) and to the other clients of the server setting (the charge
 * app's ServerClient, the push SDK's REST adapter under "api/" and its publishing, the bimeh requests), each where a class calls the
 * method that holds it (the compiled classes' references tell); and the paths of the Retrofit interfaces' methods
 * that a class calls, on the base address of the Retrofit client that class builds them on.
 */
@RunWith(RobolectricTestRunner.class)
public class StubRoutesCoverTest {

    private static final Path SOURCES = Paths.get(System.getProperty("user.dir"), "src", "main", "java");
    private static final Path CLASSES = Paths.get(System.getProperty("user.dir"), "target", "classes");

    /** The client forms: a call whose path argument is group 2 (group 1 names the form), and the base it is sent under. */
    private static final Pattern CALL = Pattern.compile(
            "\\b(getACK|getInsuranceAck|getCard2CardAck|getConfigACK)\\s*\\(\\s*[\\w.]+\\s*,\\s*((?:\"[^\"]*\"|[\\w.()]+)(?:\\s*\\+\\s*(?:\"[^\"]*\"|[\\w.()]+))*)\\s*,"
                    + "|\\b(post)\\s*\\(\\s*(\"[^\"]*\"(?:\\s*\\+\\s*\\w+)*)\\s*,"
                    + "|\\b(invoke)\\s*\\(\\s*\"[A-Z]+\"\\s*,\\s*(\"[^\"]*\")\\s*,"
                    + "|\\b(requestParams)\\s*=\\s*(\"[^\"]*\")\\s*;"
                    + "|\\b(new URL)\\(\\s*\\w+\\s*\\+\\s*(\"[^\"]*\")\\s*\\)");
    private static final Map<String, String> BASE = Map.of("getInsuranceAck", "insurance/", "getCard2CardAck", "card2card/",
            "invoke", "api/");
    private static final Pattern DECLARATION = Pattern.compile(
            "\\b(?:public|protected|private)\\b[^;={}()]*?\\b(\\w+)\\s*\\(|\\bfun\\s+(\\w+)\\s*\\(");

    private StubServer server;
    /** The classes the manifest declares (Android starts them), in internal form. */
    private final Set<String> declared = new HashSet<>();
    /** Each class's references: its internal name to the "owner.method" pairs its constant pool names. */
    private final Map<String, Set<String>> references = new HashMap<>();

    @Before
    public void setUp() throws IOException {
        server = StubServer.start();
        String manifest = new String(Files.readAllBytes(SOURCES.getParent().resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher component = Pattern.compile("android:name=\"([\\w.$]+)\"").matcher(manifest);
        Matcher pkg = Pattern.compile("package=\"([\\w.]+)\"").matcher(manifest);
        String appPackage = pkg.find() ? pkg.group(1) : "";
        while (component.find()) {
            String name = component.group(1).startsWith(".") ? appPackage + component.group(1) : component.group(1);
            declared.add(name.replace('.', '/'));
        }
        try (Stream<Path> files = Files.walk(CLASSES)) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList())) {
                String name = CLASSES.relativize(p).toString().replace('\\', '/');
                references.put(name.substring(0, name.length() - ".class".length()), constantPoolMethods(p));
            }
        }
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void everyCallOfTheBuildIsAnswered() throws Exception {
        Map<String, String> calls = new TreeMap<>();
        restCalls(calls);
        retrofitCalls(calls);
        List<String> unanswered = new ArrayList<>();
        for (Map.Entry<String, String> call : calls.entrySet()) {
            String[] methodAndPath = call.getKey().split(" ", 2);
            if (status(methodAndPath[0], methodAndPath[1]) == 404) unanswered.add(call.getKey() + "  <- " + call.getValue());
        }
        assertEquals(calls.size() + " calls; not answered:\n" + String.join("\n", unanswered), 0, unanswered.size());
    }

    /** The calls of the REST clients: "POST path" to where it is called from. */
    private void restCalls(Map<String, String> calls) throws IOException {
        List<Path> files;
        try (Stream<Path> all = Files.walk(SOURCES)) {
            files = all.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = withoutComments(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            String owner = SOURCES.relativize(file).toString().replace('\\', '/').replaceAll("\\.(java|kt)$", "");
            if (file.toString().endsWith(".kt")) owner = owner + "Kt";
            Matcher m = CALL.matcher(text);
            while (m.find()) {
                int g = 1;
                while (m.group(g) == null) g += 2;
                String form = m.group(g), expression = m.group(g + 1);
                String enclosing = enclosingMethod(text, m.start());
                List<String> paths = new ArrayList<>();
                Matcher parameter = Pattern.compile("^(?:\"([^\"]*)\"\\s*\\+\\s*)?(\\w+)$").matcher(expression.trim());
                Matcher helperCall = Pattern.compile("\\b" + enclosing + "\\s*\\(\\s*\"([^\"]*)\"").matcher(text);
                if (parameter.find() && enclosing != null && helperCall.find()) {
                    // the path is a parameter of a helper: the literal paths its calls in this file pass
                    String prefix = parameter.group(1) == null ? "" : parameter.group(1);
                    do {
                        if (made(owner, enclosingMethod(text, helperCall.start()), text, helperCall.start())) paths.add(prefix + helperCall.group(1));
                    } while (helperCall.find());
                } else if (made(owner, enclosing, text, m.start()) && expression.matches("\\w+")) {
                    // a local variable: the literal paths it is set to in the method (not those it is compared with)
                    Matcher set = Pattern.compile("\\b" + expression + "\\s*=\\s*([^;]*);").matcher(text.substring(declaration(text, m.start()), m.start()));
                    while (set.find()) {
                        Matcher literal = Pattern.compile("\"([^\"]*)\"").matcher(set.group(1));
                        while (literal.find()) {
                            if (!literal.group(1).isEmpty() && !set.group(1).substring(0, literal.start()).endsWith("equals(")) paths.add(literal.group(1));
                        }
                    }
                } else if (made(owner, enclosing, text, m.start())) {
                    paths.add(expression.replaceAll("\"\\s*\\+\\s*[\\w.()]+\\s*\\+\\s*\"", "1").replaceAll("\"\\s*\\+\\s*[\\w.()]+", "1\"")
                            .replaceAll("[\\w.()]+\\s*\\+\\s*\"", "\"1").replace("\"", ""));
                }
                for (String path : paths) {
                    if (path.startsWith("http") || path.contains("(")) continue;
                    String base = BASE.getOrDefault(form, "");
                    String full = (base + path.replaceFirst("^/", "")).replaceFirst("\\?.*$", "");
                    // the charge app's ServerClient appends the request's values as path segments
                    if (form.equals("requestParams")) full += "/x";
                    calls.merge("POST " + full, owner + "." + enclosing, (a, b) -> a);
                }
            }
        }
    }

    /**
     * Whether the call at {@code at} is made: a call that its method returns is made where another class calls that
     * method; any other call, where another class names the class that holds it or the manifest declares it.
     */
    private boolean made(String owner, String method, String text, int at) {
        int statement = Math.max(text.lastIndexOf(';', at), Math.max(text.lastIndexOf('{', at), text.lastIndexOf('}', at)));
        boolean returned = Pattern.compile("^\\s*return\\b").matcher(text.substring(statement + 1, at)).find();
        String top = owner.replaceAll("Kt$", "");
        if (!returned && declared.contains(top)) return true;
        for (Map.Entry<String, Set<String>> c : references.entrySet()) {
            if (c.getKey().equals(top) || c.getKey().startsWith(top + "$") || c.getKey().equals(owner)) continue;
            for (String ref : c.getValue()) {
                String refOwner = ref.substring(0, ref.indexOf(' '));
                if (!(refOwner.equals(top) || refOwner.startsWith(top + "$") || refOwner.equals(owner))) continue;
                if (!returned || ref.endsWith(" " + method)) return true;
            }
        }
        return false;
    }

    /** The text with its comments blanked (same length, so places stay). */
    private static String withoutComments(String text) {
        StringBuilder out = new StringBuilder(text);
        Matcher m = Pattern.compile("\"[^\"\\\\\n]*(?:\\\\.[^\"\\\\\n]*)*\"|//[^\n]*|/\\*.*?\\*/", Pattern.DOTALL).matcher(text);
        while (m.find()) {
            if (m.group().startsWith("\"")) continue;
            for (int i = m.start(); i < m.end(); i++) if (out.charAt(i) != '\n') out.setCharAt(i, ' ');
        }
        return out.toString();
    }

    private static int declaration(String text, int at) {
        int start = 0;
        Matcher d = DECLARATION.matcher(text);
        while (d.find() && d.start() < at) start = d.start();
        return start;
    }

    private static String enclosingMethod(String text, int at) {
        String name = null;
        Matcher d = DECLARATION.matcher(text);
        while (d.find() && d.start() < at) {
            String n = d.group(1) != null ? d.group(1) : d.group(2);
            if (!n.equals("class") && !n.equals("new")) name = n;
        }
        return name;
    }

    /** The calls of the Retrofit interfaces that classes call: "GET path" or "POST path", on each base they are built on. */
    private void retrofitCalls(Map<String, String> calls) throws Exception {
        // the clients that build the interfaces on another base than the server's: a call of one of these names it
        String clients = "com/lantatix/mobilemancard/services/api/";
        Map<String, String> bases = Map.of(clients + "RetrofitClientGata getInstance", "gata/",
                clients + "RetrofitClientObmemex getClient", "obmemex/", clients + "RetrofitClientObmemex getClient1", "obmemex/tsp/");
        try (Stream<Path> all = Files.walk(SOURCES)) {
            for (Path file : all.filter(f -> f.toString().endsWith(".java") || f.toString().endsWith(".kt")).collect(Collectors.toList())) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                if (!text.matches("(?s).*@(GET|POST|PUT|DELETE|PATCH)\\(.*") || !text.matches("(?s).*\\binterface\\b.*")) continue;
                String internal = SOURCES.relativize(file).toString().replace('\\', '/').replaceAll("\\.(java|kt)$", "");
                Class<?> type = Class.forName(internal.replace('/', '.'));
                for (Method method : type.getDeclaredMethods()) {
                    for (Annotation a : method.getAnnotations()) {
                        String verb = a.annotationType().getSimpleName();
                        if (!a.annotationType().getName().startsWith("retrofit2.http.") || !Set.of("GET", "POST", "PUT", "DELETE", "PATCH").contains(verb)) continue;
                        String path = ((String) a.annotationType().getMethod("value").invoke(a)).replaceAll("\\{\\w+}", "x");
                        Set<String> built = new TreeSet<>();
                        for (Map.Entry<String, Set<String>> c : references.entrySet()) {
                            if (!c.getValue().contains(internal + " " + method.getName())) continue;
                            Set<String> on = new TreeSet<>();
                            for (String ref : c.getValue()) if (bases.containsKey(ref)) on.add(bases.get(ref));
                            if (on.isEmpty() || c.getValue().stream().anyMatch(r -> r.startsWith(clients + "RetrofitClient "))) on.add("");
                            built.addAll(on);
                        }
                        if (built.isEmpty()) continue;
                        // a method that classes build on several clients is answered under one of them
                        String answered = null;
                        for (String base : built) if (status(verb, base + path) != 404) answered = base + path;
                        calls.merge(verb + " " + (answered != null ? answered : built.iterator().next() + path),
                                internal + "." + method.getName(), (x, y) -> x);
                    }
                }
            }
        }
    }

    private int status(String verb, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(verb);
        if (!verb.equals("GET")) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write("{\"method\":0,\"params\":[],\"arrays\":[]}".getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        String body = "";
        if (code == 404) {
            try (InputStream in = c.getErrorStream()) {
                body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        c.disconnect();
        // a route may answer 404 itself (a thing not found); only the stand-in's own answer means no route
        return code == 404 && !body.contains("no such call") ? 200 : code;
    }

    /** The methods a class file names in its constant pool, as "owner name" (owner in internal form). */
    private static Set<String> constantPoolMethods(Path classFile) throws IOException {
        Set<String> out = new HashSet<>();
        try (InputStream in = Files.newInputStream(classFile); DataInputStream d = new DataInputStream(in)) {
            d.readInt();
            d.readUnsignedShort();
            d.readUnsignedShort();
            int count = d.readUnsignedShort();
            String[] utf = new String[count];
            int[][] refs = new int[count][];
            for (int i = 1; i < count; i++) {
                int tag = d.readUnsignedByte();
                switch (tag) {
                    case 1: utf[i] = d.readUTF(); break;
                    case 7: case 8: case 16: case 19: case 20: refs[i] = new int[]{tag, d.readUnsignedShort()}; break;
                    case 3: case 4: d.readInt(); break;
                    case 5: case 6: d.readLong(); i++; break;
                    case 9: case 10: case 11: case 12: case 17: case 18:
                        refs[i] = new int[]{tag, d.readUnsignedShort(), d.readUnsignedShort()}; break;
                    case 15: d.readUnsignedByte(); d.readUnsignedShort(); break;
                    default: throw new IOException("constant tag " + tag + " in " + classFile);
                }
            }
            for (int[] r : refs) {
                if (r == null || (r[0] != 10 && r[0] != 11)) continue;
                String owner = utf[refs[r[1]][1]];
                String name = utf[refs[r[2]][1]];
                out.add(owner + " " + name);
            }
        }
        return out;
    }
}
