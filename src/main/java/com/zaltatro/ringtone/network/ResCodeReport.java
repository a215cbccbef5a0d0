/*
 * Statistics task that sends a result-code event as a JSON POST, with phone number, carrier, app
 * version and product id, to the address stored under RES_CODE_REPORT in ConfigManager. initParams
 * fills the inherited mParams map, getPostRequestEntity serializes it with toJson, and server
 * replies and failures are ignored. All parameter values are strings, and empty or null inputs
 * become empty strings, except opType.
 */
package com.zaltatro.ringtone.network;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.statistics.StatisticsTask;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.ringtone.app.RingtoneConfigKeys;
import com.zaltatro.ringtone.util.CarrierUtil;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class ResCodeReport extends StatisticsTask {

    private String opType;

    private String phoneNumber;

    private String resCode;

    private String errorMsg;

    private String productId;

    /**
     * Only stores its arguments; the parameters are built later in initParams.
     */
    public ResCodeReport(final Context context, String opType, String phoneNumber, String resCode, String errorMsg,
                    String productId) {
        super(context);
        this.opType = opType;
        this.phoneNumber = phoneNumber;
        this.resCode = resCode;
        this.errorMsg = errorMsg;
        this.productId = productId;
    }

    @Override
    public String getUrl() {
        return ConfigManager.getInstance().getString(getConfigKey());
    }

    @Override
    public ConfigKey getConfigKey() {
        return RingtoneConfigKeys.RES_CODE_REPORT;
    }

    @Override
    public String getRequestType() {
        return "POST";
    }

    @Override
    public String getGetRequestParams() {
        return "";
    }

    @Override
    public void doWithResult(byte[] result) {

    }

    @Override
    public void onFaile(String code) {

    }

    @Override
    public boolean canSend() {
        return true;
    }

    @Override
    public HttpEntity getPostRequestEntity() {
        StringEntity entity = null;
        // Null mParams gives a null entity, and outBrackets false makes every value a quoted JSON
        // string.
        if (mParams != null && mParams.size() >= 0) {
            String postData = toJson((Map) mParams, false);
            try {
                entity = new StringEntity(postData, "utf-8");
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    @Override
    public void initParams() {
        // A null opType becomes the text "null" through string concatenation.
        mParams.put("op_type", "" + opType);
        if (TextUtils.isEmpty(phoneNumber)) {
            mParams.put("phno", "");
        } else {
            mParams.put("phno", phoneNumber);
        }

        mParams.put("plat", "1");

        // carrier must be non-null here. The match ignores case: "UNC" gives t=2, "ctm" gives t=3,
        // and anything else gives t=1.
        String carrier = CarrierUtil.getCachedCarrier(mContext);
        int carrierType = 1;
        if (carrier.equalsIgnoreCase("unc")) {
            carrierType = 2;
        } else if (carrier.equalsIgnoreCase("ctm")) {
            carrierType = 3;
        }
        mParams.put("t", "" + carrierType);

        if (TextUtils.isEmpty(resCode)) {
            mParams.put("rescode", "");
        } else {
            mParams.put("rescode", resCode);
        }

        if (TextUtils.isEmpty(errorMsg)) {
            mParams.put("error_msg", "");
        } else {
            mParams.put("error_msg", errorMsg);
        }

        // The version is read from the application context rather than mContext.
        String appVersion = NetworkUtils.getVersionName(KGCommonApplication.getContext());
        if (TextUtils.isEmpty(appVersion)) {
            mParams.put("app_ver", "");
        } else {
            mParams.put("app_ver", appVersion);
        }

        if (TextUtils.isEmpty(productId)) {
            mParams.put("prod_id", "");
        } else {
            mParams.put("prod_id", productId);
        }

        mParams.put("remarks", "");
    }

    /**
     * Builds a flat JSON object from string values. Each value passes through escapeJson and then
     * escapeUnicode and is quoted, unless outBrackets is true and the value is bracketed, in which
     * case it goes in raw. A length check removes the trailing comma, so an empty map gives {} and
     * op_type=1 gives {"op_type":"1"}.
     */
    public String toJson(Map<String, String> params, boolean outBrackets) {
        StringBuilder builder = new StringBuilder();
        builder.append("{");

        Set<String> names = params.keySet();
        for (String name : names) {
            if (outBrackets && params.get(name).startsWith("[") && params.get(name).endsWith("]")) {
                builder.append("\"").append(name).append("\":").append(escapeUnicode(params.get(name))).append(",");
            } else {
                builder.append("\"").append(name).append("\":\"").append(escapeUnicode(escapeJson(params.get(name)))).append("\"")
                    .append(",");
            }

        }

        if (builder.charAt(builder.length() - 1) == ',') {
            builder.setLength(builder.length() - 1);
        }
        builder.append("}");

        String result = builder.toString();
        return result;
    }

    private String escapeJson(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    private String escapeUnicode(String puretext) {
        StringBuffer escapedStr = new StringBuffer();
        for (int i = 0; i < puretext.length(); i++) {
            char ch = puretext.charAt(i);
            // 不对ascii字符进行编码
            if (ch >= 0x4e00 && ch <= 0x29FA5) {
                escapedStr.append("\\u").append(Integer.toHexString(ch));
            } else {
                escapedStr.append(ch);
            }
        }
        return escapedStr.toString();
    }
}
