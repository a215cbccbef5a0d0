package com.zaltatro.common.apm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports that a request of an operation failed with a status: its error code "ec" (one digit for
 * the kind of error, then the status), where the request came from ("source") and what else the
 * caller knows ("extra"). The operation counts as failed.
 */
public class ApmStatusReporter {

    public static void reportError(ApmDataEnum key, Object source, int status, Object extra) {
        report(key, ApmErrorReporter.KIND_OTHER, source, status, extra);
    }

    public static void reportServerError(ApmDataEnum key, Object source, int status, Object extra) {
        report(key, ApmErrorReporter.KIND_SERVER, source, status, extra);
    }

    public static void reportNetworkError(ApmDataEnum key, Object source, int status, Object extra) {
        report(key, ApmErrorReporter.KIND_NETWORK, source, status, extra);
    }

    private static void report(ApmDataEnum key, int kind, Object source, int status, Object extra) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("ec", String.valueOf(kind) + status);
        if (source != null) {
            values.put("source", String.valueOf(source));
        }
        if (extra != null) {
            values.put("extra", String.valueOf(extra));
        }
        ApmManager.getInstance().reportNow(key, false, values);
    }
}
