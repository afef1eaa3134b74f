/*
 * Holds compile-time constants: boolean switches for logging and toast messages, and shared
 * strings for log tags, method markers, a graphics folder path and a text file name.
 */
package u;

public final class F {

    /**
     * Enums
     */
    public final static class enums {

    }

    /**
     * Booleans
     */
    public final static class bool {
        /**
         * Debug
         */
        public final static boolean LOG_ALL_ENABLE = true;
        /**
         * Non Debug
         */
        public final static boolean LOG_DEBUG_ENABLE = false;
        /**
         * Each colour flag is read by the matching M.Logger method, and while it is false that
         * method writes nothing.
         */
        public final static boolean LOG_APP_FLOW_ENABLE = false;
        public final static boolean LOG_RED_ENABLE = false;
        public final static boolean LOG_BLUE_ENABLE = false;
        public final static boolean LOG_BLACK_ENABLE = false;
        public final static boolean LOG_ORANGE_ENABLE = false;
        public final static boolean LOG_GREEN_ENABLE = false;
        /**
         * Toast message
         */
        public final static boolean TOAST_ENABLE = false;
    }

    /**
     * String constants: method start and end markers, a relative graphics folder, a file name and
     * two log tags.
     */
    public final static class string {
        public final static String METHOD_START = "METHOD_START";
        public final static String METHOD_END = "METHOD_END";
        public final static String PATH_GFX_FOLDER = "gfx/";
        public final static String FILE_PelneRel = "PelneRel.txt";
        public final static String TAG_APP_FLOW = "TAG_APP_FLoW";
        public final static String TAG_DEBUG = "TAG_DEBUG";
    }
}
