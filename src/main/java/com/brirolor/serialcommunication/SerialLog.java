/*
 * Thin wrappers over android.util.Log whose tag is the fixed prefix plus the class's simple name.
 * Only verbose logging and tag building are public.
 */
package com.brirolor.serialcommunication;

import android.util.Log;

public final class SerialLog {
    private static final String LOG_TAG_PREFIX = "SerialCommunication$";
    public static Object sharedInstance;

    public static void logVerbose(Class cls, String message) {
        Log.v(getTag(cls), message);
    }

    private static void logInfo(Class cls, String message) {
        Log.i(getTag(cls), message);
    }

    private static void logError(Class cls, String message) {
        Log.e(getTag(cls), message);
    }

    private static void logException(Class cls, String message, Exception exception) {
        Log.e(getTag(cls), message, exception);
    }

    public static String getTag(Class cls) {
        // For example, SerialWriter.class gives "SerialCommunication$SerialWriter".
        return LOG_TAG_PREFIX + cls.getSimpleName();
    }
}
