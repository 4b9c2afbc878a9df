package shared;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * The page that posts a payment form to the bank's gateway: written to htmlFile.html in the app's
 * external cache, which a browser then opens (htmlFile).
 */
public class HtmlFileUtils {
    public static File htmlFile;

    public static void writeToFile(Context context, String html) {
        try {
            File dir = context.getExternalCacheDir();
            if (dir == null) {
                dir = context.getCacheDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            htmlFile = new File(dir, "htmlFile.html");
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(htmlFile));
            writer.write(html);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
