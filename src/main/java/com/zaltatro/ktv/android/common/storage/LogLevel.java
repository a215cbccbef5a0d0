/*
 * Logging switch read by StoreLogger: NONE silences it and FULL lets messages through.
 */
package com.zaltatro.ktv.android.common.storage;

public enum LogLevel {

    NONE,
    FULL
}
