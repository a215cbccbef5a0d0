package com.zaltatro.common.statistics.cscc.entity;

import android.content.Context;
import android.os.RemoteException;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.LogUtil;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * One record for the collection channel ("cscc"): either an event id with its values, or the
 * query of a report that also has its own address (named by its settings key). It goes to the
 * statistics address of the settings (key {@code statistics.url}); the callback, when there is
 * one, hears the answer. The realtime and encoded flags of the callers change nothing here: every
 * record is sent when it is posted, and a given query is sent as it is.
 */
public class CsccEntity extends StatisticsTask {

    public static final ConfigKey STATISTICS_URL = new ConfigKey("statistics.url");

    private final int eventId;

    private final String sourceKey;

    private final String method;

    private final Map<String, Object> values;

    private final String query;

    private final String postBody;

    private ICsccCallback callback;

    /** An event with its values, sent as a GET query: eventid first, then the values. */
    public CsccEntity(int eventId, ICsccCallback callback, Map<String, Object> values, boolean realtime) {
        super(KGCommonApplication.getContext());
        this.eventId = eventId;
        this.sourceKey = null;
        this.method = "GET";
        this.values = values;
        this.query = null;
        this.postBody = null;
        this.callback = callback;
    }

    /**
     * The report of the settings key {@code sourceKey}: its query (already encoded) and, for a
     * POST, its body; "key" names where it comes from.
     */
    public CsccEntity(String sourceKey, ICsccCallback callback, String method, String query, String postBody,
            boolean realtime, boolean encoded) {
        super(KGCommonApplication.getContext());
        this.eventId = 0;
        this.sourceKey = sourceKey;
        this.method = method == null ? "GET" : method;
        this.values = null;
        this.query = query;
        this.postBody = postBody;
        this.callback = callback;
    }

    public ICsccCallback getCallback() {
        return callback;
    }

    /** Sets the callback when the record has none yet. */
    public void setCallbackIfNone(ICsccCallback callback) {
        if (this.callback == null) {
            this.callback = callback;
        }
    }

    @Override
    public String getUrl() {
        return ConfigManager.getInstance().getString(STATISTICS_URL);
    }

    @Override
    public String getRequestType() {
        return method;
    }

    @Override
    public void initParams() {
        if (sourceKey != null) {
            mParams.put("key", sourceKey);
        } else {
            mParams.put("eventid", eventId);
        }
        if (values != null) {
            mParams.putAll(values);
        }
    }

    @Override
    public String getGetRequestParams() {
        return join(super.getGetRequestParams(), query);
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        StringEntity entity = new StringEntity(join(toQuery(mParams), postBody != null ? postBody : query), "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded");
        return entity;
    }

    @Override
    public void doWithResult(byte[] result) {
        String answer;
        try {
            answer = result == null ? "" : new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            answer = "";
        }
        tell(answer);
    }

    @Override
    public void onFaile(String message) {
        super.onFaile(message);
        tell(null);
    }

    private void tell(String answer) {
        if (callback == null) {
            return;
        }
        try {
            callback.onResult(answer);
        } catch (RemoteException e) {
            LogUtil.logException(e);
        }
    }

    private static String join(String a, String b) {
        if (b == null || b.length() == 0) {
            return a;
        }
        if (a == null || a.length() == 0) {
            return b;
        }
        return a + "&" + b;
    }
}
