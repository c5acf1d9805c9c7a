/*
 * Gives the app's files directory and absolute forms of paths.
 */
package sdk.lib.core.impl.base.util;

import android.content.Context;

import java.io.File;

public class FileUtils {

    /** The app's files directory. */
    public static File getBaseDir(Context context) {
        return context.getFilesDir();
    }

    public static String resolvePath(String path) {
        // A relative path resolves against the process's working directory, not the files
        // directory.
        return new File(path).getAbsolutePath();
    }
}
