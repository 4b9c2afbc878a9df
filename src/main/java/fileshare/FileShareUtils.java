package fileshare;

import android.content.Context;

import com.lantatix.mobilemancard.G;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small texts the app keeps in files of its own (the push token, a scanned QR text, the page
 * handed to the browser): each under its name in the app's files folder, "html" as page.html so
 * a browser opens it. savedFile is the last file written, for sharing through the FileProvider.
 */
public final class FileShareUtils {

    public static File savedFile;
    public static File outputFile;

    private FileShareUtils() {
    }

    private static File file(Context context, String name) {
        String fileName = name.equals("html") ? "page.html" : name + ".txt";
        return new File(context.getFilesDir(), fileName);
    }

    public static void save(Context context, String name, String text) {
        File f = file(context, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            savedFile = f;
            outputFile = f;
        } catch (IOException e) {
            android.util.Log.e("FileShareUtils", "write " + name, e);
        }
    }

    public static void saveFile(Context c, String name, String text) { save(c, name, text); }
    public static void write(Context c, String name, String text) { save(c, name, text); }
    public static void writeFile(Context c, String name, String text) { save(c, name, text); }

    /** The text kept under the name, or "" when there is none. */
    public static String read(String name) {
        Context context = G.context;
        if (context == null) return "";
        File f = file(context, name);
        if (!f.isFile()) return "";
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static String getString(String name) { return read(name); }
    public static String load(String name) { return read(name); }
    public static String readString(String name) { return read(name); }
    public static String readFileContent(String name) { return read(name); }
}
