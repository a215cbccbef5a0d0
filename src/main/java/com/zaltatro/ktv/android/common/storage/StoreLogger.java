/*
 * Logs messages for the storage package, and stays silent while SecureStore's level is NONE. The
 * four public methods pass numeric priorities that logChunk maps to the android.util.Log call of
 * the same level, and any value it does not match falls back to debug.
 */
package com.zaltatro.ktv.android.common.storage;

import android.util.Log;

final class StoreLogger {
    static void logDebug(String str) {
        log(3, str, null);
    }

    static void logError(String str) {
        log(6, str, null);
    }

    static void logWarning(String str) {
        log(5, str, null);
    }

    static void logInfo(String str) {
        log(4, str, null);
    }

    // splits long messages into chunks of at most 4000 characters
    private static void log(int logType, String logMessage, Throwable throwable) {
        // Before SecureStore.init has set a level, getLogLevel returns null, which is not NONE, so
        // messages are logged.
        if (SecureStore.getLogLevel() != LogLevel.NONE) {
            // String.valueOf turns a null message into the text "null", so the length check works.
            logMessage = String.valueOf(logMessage);
            int messageLength = logMessage.length();
            if (messageLength <= 4000) {
                logChunk(logType, logMessage, throwable);
                return;
            }
            // A 9000-character message is logged as pieces 0–4000, 4000–8000 and 8000–9000, each
            // with the same throwable.
            for (int i = 0; i < messageLength; i += 4000) {
                int endIndex = Math.min(messageLength, i + 4000);
                logChunk(logType, logMessage.substring(i, endIndex), throwable);
            }
        }
    }

    private static void logChunk(int logType, String logMessage, Throwable throwable) {
        switch (logType) {
            case 2:
                Log.v("Hawk", logMessage);
                return;
            case 4:
                Log.i("Hawk", logMessage);
                return;
            case 5:
                Log.w("Hawk", logMessage);
                return;
            case 6:
                Log.e("Hawk", logMessage, throwable);
                return;
            case 7:
                Log.wtf("Hawk", logMessage);
                return;
            default:
                Log.d("Hawk", logMessage);
                return;
        }
    }
}
