/*
 * Logging helper over android.util.Log. logInfo, logWarn, logError and logDebug write under the
 * fixed tag BotSdk, while the print methods take any tag and several objects, which formatMessages
 * joins into one line. Only debug output obeys the enabled flag; info, warning and error lines are
 * written whether or not logging was enabled.
 */
package com.baidu.duer.botsdk;

import app.log.AppTextUtil;

/**
 * @ignore
 */
public final class Log {
    /**
     * Starts false, so debug lines are dropped until setEnabled(true) is called.
     */
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Log.enabled = enabled;
    }

    public static void logInfo(Object info) {
        printInfo(TAG, info);
    }

    public static void logWarn(Object warn) {
        printWarn(TAG, warn);
    }

    public static void logError(Object error) {
        printError(TAG, error);
    }

    private static final String TAG = "BotSdk";

    public static String formatMessages(String tag, Object... msgs) {
        // Kept as the returned text if formatting throws before formatText is reassigned.
        String formatText = "convertArrayToString null";
        try {
            if (msgs == null || msgs.length == 0) {
                formatText = "";
            } else {
                StringBuffer buffer = new StringBuffer();
                for (int index = 0; index < msgs.length; index++) {
                    Object obj = msgs[index];
                    // Null items are skipped, but a bar is added before every non-null item after
                    // index 0, so ("a", 1) gives "a|1" while (null, "a") gives "|a".
                    if (obj != null) {
                        try {
                            if (index != 0) {
                                buffer.append("|");
                            }
                            // Throwables are expanded into their full stack trace text rather than
                            // their toString.
                            if (obj instanceof Throwable) {
                                Throwable t = (Throwable) obj;
                                buffer.append(android.util.Log.getStackTraceString(t));
                            } else {
                                buffer.append(obj.toString());
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }

                }
                formatText = buffer.toString();
            }
        } catch (Throwable e) {
            // A failure while formatting is logged under the caller's tag, and the method still
            // returns the fallback text instead of throwing.
            android.util.Log.e(tag, AppTextUtil.INSTANCE.newBuilderString("convertArrayToString t: ").append(e.toString())
                                               .toString());
        }
        return formatText;
    }

    public static void logDebug(Object debug) {
        printDebug(TAG, debug);
    }

    public static void printInfo(final String tag, final Object... objects) {
        android.util.Log.i(tag, formatMessages(tag, objects));
    }

    public static void printWarn(final String tag, final Object... objects) {
        android.util.Log.w(tag, formatMessages(tag, objects));
    }

    public static void printError(final String tag, final Object... objects) {
        android.util.Log.e(tag, formatMessages(tag, objects));
    }

    public static void printDebug(final String tag, final Object... objects) {
        if (!enabled) {
            return;
        }
        android.util.Log.d(tag, formatMessages(tag, objects));
    }

}
