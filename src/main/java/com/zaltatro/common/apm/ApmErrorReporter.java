package com.zaltatro.common.apm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports how an operation failed, as its error code "ec": the step (two digits, "01"), one digit
 * for the kind of error and the value, e.g. step "01", server error, value 4 gives "0114". The
 * last argument says whether the operation still counts as done.
 */
public class ApmErrorReporter {

    public static final int KIND_OTHER = 0;

    public static final int KIND_SERVER = 1;

    public static final int KIND_NETWORK = 2;

    public static final int KIND_DATA = 3;

    public static final int KIND_LOCAL = 4;

    public static final int KIND_INTERRUPT = 5;

    public static void reportError(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_OTHER, step, value, success);
    }

    public static void reportFailure(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_OTHER, step, value, success);
    }

    public static void reportServerError(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_SERVER, step, value, success);
    }

    public static void reportNetworkError(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_NETWORK, step, value, success);
    }

    public static void reportDataError(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_DATA, step, value, success);
    }

    public static void reportLocalError(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_LOCAL, step, value, success);
    }

    public static void reportInterrupt(ApmDataEnum key, String step, int value, boolean success) {
        report(key, KIND_INTERRUPT, step, value, success);
    }

    private static void report(ApmDataEnum key, int kind, String step, int value, boolean success) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("ec", (step == null ? "" : step) + kind + value);
        ApmManager.getInstance().reportNow(key, success, values);
    }
}
