package com.zaltatro.common.apm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports a value of an operation at one of its steps, as the code "ec": the step (two digits,
 * "01") and the value, e.g. a cancel at step "02" with value 1 gives "021".
 */
public class ApmDataReporter {

    public static void report(ApmDataEnum key, String step, int value, boolean success) {
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("ec", (step == null ? "" : step) + value);
        ApmManager.getInstance().reportNow(key, success, values);
    }
}
