package com.zaltatro.ktv.android.sendgift.alipay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result string that the Alipay payment hands back: fields split by a separator, each
 * as name={value} (resultStatus={9000};memo={...};result={...}).
 */
public class AlipayResultParser {

	public static JSONObject parse(String result, String separator) {
		JSONObject fields = new JSONObject();
		if (result == null) {
			return fields;
		}
		for (String field : result.split(separator)) {
			int eq = field.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String value = field.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			try {
				fields.put(field.substring(0, eq).trim(), value);
			} catch (JSONException e) {
				// a null name is skipped
			}
		}
		return fields;
	}
}
