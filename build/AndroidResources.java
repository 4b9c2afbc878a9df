// Build step run by exec-maven-plugin in generate-sources: explodes the library AARs, puts their classes on the class
// path, runs Debian's aapt once over the app's and the libraries' resources, and writes the app's and each library's R.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResources {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        List<Path> libs = new ArrayList<>();
        libs.addAll(explode(target.resolve("aars"), target.resolve("classes")));
        for (Path lib : explode(target.resolve("test-aars"), target.resolve("test-classes"))) if (!libs.contains(lib)) libs.add(lib);
        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-symbols");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("app.ap_").toString(),
                "--output-text-symbols", symbols.toString()));
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> values = new HashMap<>();
        List<String> appLines = Files.readAllLines(symbols.resolve("R.txt"));
        for (String line : appLines) values.put(key(line), line);
        for (Path lib : libs) writeLibraryR(lib, values, gen);
    }

    static String key(String line) {
        String[] f = line.split(" ", 4);
        return f[1] + " " + f[2];
    }

    static List<Path> explode(Path dir, Path classes) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        List<Path> aars;
        try (Stream<Path> s = Files.list(dir)) { aars = s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        Files.createDirectories(classes);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path into = target.resolve("aar").resolve(name);
            Path done = into.resolve(".done");
            if (!Files.exists(done)) {
                unzip(aar, into);
                fixResources(into.resolve("res"));
                Files.writeString(done, "");
            }
            Path jar = into.resolve("classes.jar");
            if (Files.exists(jar)) unzipClasses(jar, classes);
            Path jars = into.resolve("libs");
            if (Files.isDirectory(jars)) {
                try (Stream<Path> s = Files.list(jars)) { for (Path j : s.collect(Collectors.toList())) unzipClasses(j, classes); }
            }
            out.add(into);
        }
        return out;
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path f = into.resolve(e.getName()).normalize();
                if (!f.startsWith(into)) continue;
                if (e.isDirectory()) { Files.createDirectories(f); continue; }
                Files.createDirectories(f.getParent());
                Files.copy(in, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path f = classes.resolve(e.getName()).normalize();
                if (!f.startsWith(classes) || Files.exists(f)) continue;
                Files.createDirectories(f.getParent());
                Files.copy(in, f);
            }
        }
    }

    /** Rewrites the aapt2-only forms of a library's resources into forms that aapt reads. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Pattern styleable = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
        for (Path f : files) {
            String text = Files.readString(f);
            String fixed;
            if (f.getParent().getFileName().toString().startsWith("values")) {
                fixed = text.replaceAll("<id\\s+name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>");
                fixed = fixed.replaceAll("<id\\s+name=(\"[^\"]*\")\\s*>\\s*</id>", "<item type=\"id\" name=$1/>");
                Matcher m = styleable.matcher(fixed);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    String body = m.group(2).replaceAll("(<attr\\s+name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]*\")", "<attr $1");
                    m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
                }
                m.appendTail(sb);
                fixed = sb.toString();
            } else {
                fixed = text.replace("\"@id/", "\"@+id/");
            }
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }

    /** Writes a library's R class: the symbols of its own R.txt, with the values aapt gave the app. */
    static void writeLibraryR(Path lib, Map<String, String> values, Path gen) throws IOException {
        Path rtxt = lib.resolve("R.txt");
        Path manifest = lib.resolve("AndroidManifest.xml");
        if (!Files.exists(rtxt) || !Files.exists(manifest)) return;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) return;
        String pkg = m.group(1);
        if (pkg.equals("com.lantatix.mobilemancard")) return;
        Map<String, List<String>> byType = new TreeMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            if (line.isBlank()) continue;
            String v = values.get(key(line));
            if (v == null) continue;
            String[] f = v.split(" ", 4);
            String type = f[1];
            String decl = f[0].equals("int[]")
                    ? "public static int[] " + f[2] + " = " + f[3].replace("{", "new int[] {") + ";"
                    : "public static int " + f[2] + " = " + f[3] + ";";
            byType.computeIfAbsent(type, t -> new ArrayList<>()).add(decl);
        }
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> e : byType.entrySet()) {
            sb.append("  public static final class ").append(e.getKey()).append(" {\n");
            for (String d : e.getValue()) sb.append("    ").append(d).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        Files.writeString(out, sb.toString());
    }
}
