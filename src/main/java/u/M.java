/*
 * Provides logging helpers switched by flags in F.bool, a static Context holder and a storage-path
 * lookup; setContext must run before getPath reaches its internal-storage branch, because that
 * branch reads the stored Context.
 */
package u;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class M {

    /**
     * Each method forwards to Log.d only when its own F.bool colour flag is true.
     */
    public final static class Logger {

        public final static void LogGreen(String tag, String message) {
            if (F.bool.LOG_GREEN_ENABLE) {
                Log.d(tag, message);
            }
        }

        public final static void LogOrange(String tag, String message) {
            if (F.bool.LOG_ORANGE_ENABLE) {
                Log.d(tag, message);
            }
        }

        public final static void LogBlack(String tag, String message) {
            if (F.bool.LOG_BLACK_ENABLE) {
                Log.d(tag, message);
            }
        }


        public final static void LogBlue(String tag, String message) {
            if (F.bool.LOG_BLUE_ENABLE) {
                Log.d(tag, message);
            }
        }


        public final static void LogRed(String tag, String message) {
            if (F.bool.LOG_RED_ENABLE) {
                Log.d(tag, message);
            }
        }
    }

    /**
     * Static and shared by all callers; it stays null until setContext assigns it.
     */
    public static Context c;


    public M() {
    }

    public static void setContext(Context c) {
        M.c = c;
    }

    public static Context getContext() {
        return c;
    }

    public final static class Common {
        /***** Find SDCARD Path *****/
        public static String getPath(Context context) {
            // Stays empty, and is returned empty, when the chosen directory does not exist.
            String SDcardPath = "";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File path = Environment.getExternalStorageDirectory();
                if (path.exists()) {
                    SDcardPath = path.getAbsolutePath();
                }
            } else {

                // Reads the static M.c rather than the context parameter, so it throws
                // NullPointerException if setContext was never called.
                File path = M.c.getFilesDir(); // /data/data/package/files
                if (path.exists()) {
                    SDcardPath = path.getAbsolutePath();
                }
            }
            return SDcardPath;
        }
    }
}
