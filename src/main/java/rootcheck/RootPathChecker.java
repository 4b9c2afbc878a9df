package rootcheck;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

import rootdata.RootConstants;
import rootlog.RootLog;

/**
 * The root check's look-ups: whether a root manager package is installed or a root file is on the
 * device, and whether a binary is in one of the folders a su binary is put in.
 */
public class RootPathChecker {
    public final Context context;
    public boolean loggingEnabled = true;

    public RootPathChecker(Context context) {
        this.context = context;
    }

    /** True when any entry is there: a path (starting with '/') as a file, else as an installed package. */
    public boolean hasRootPath(List<String> entries) {
        boolean found = false;
        PackageManager pm = context.getPackageManager();
        for (String entry : entries) {
            if (entry.startsWith("/")) {
                if (new File(entry).exists()) {
                    RootLog.detected();
                    found = true;
                }
            } else {
                try {
                    pm.getPackageInfo(entry, 0);
                    RootLog.detected();
                    found = true;
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        return found;
    }

    public static boolean isBinaryAvailable(String filename) {
        boolean found = false;
        for (String path : RootConstants.getBinaryPaths()) {
            if (new File(path, filename).exists()) {
                RootLog.detected();
                found = true;
            }
        }
        return found;
    }
}
