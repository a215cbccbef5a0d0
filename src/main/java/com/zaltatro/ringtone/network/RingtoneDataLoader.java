package com.zaltatro.ringtone.network;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.common.statistics.StatisticsManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The ringtone module's requests to its servers (addresses from the settings, see
 * {@link com.zaltatro.ringtone.app.RingtoneConfigKeys}).
 */
public class RingtoneDataLoader {

    /** Reports a click: the page (statistic type) and what was clicked on it. */
    public void reportStatistics(Activity activity, int type, int rtype) {
        StatisticsManager.post(new RingtoneStatRequest(activity, type, rtype));
    }

    /**
     * Reports a click with the category it came from (sent for type 5); the rank is not part of
     * the report.
     */
    public void reportStatistics(Activity activity, int type, int rtype, int category, int rank) {
        StatisticsManager.post(new RingtoneStatRequest(activity, type, category, rtype));
    }

    /** Reports a result (type), whether it succeeded (rtype 1) and, on failure, what failed. */
    public void report(Context context, int type, int rtype, String message) {
        StatisticsManager.post(new RingtoneStatRequest(context, type, rtype, message));
    }

    /** The parameters as a url's query ("?name=value&..."), each value url-encoded. */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.append(query.length() == 0 ? '?' : '&').append(param.getKey()).append('=');
            try {
                query.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }
}
