/*
 * Reports an opus to the server with a report type and optional text and contact details, and
 * relays the Boolean result, or the failure, to the caller. reportOpus fills a CReportOpus
 * message, leaving out blank optional fields, and sends it under the report URL key. The handler
 * only forwards to the callback.
 */
package com.zaltatro.ktv.android.opus;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.ApiUrls;
import com.zaltatro.ktv.android.common.constant.UrlHelper;
import com.zaltatro.ktv.android.common.constant.UrlRegistry;
import com.zaltatro.ktv.android.protocol.base.BaseRequest;
import com.zaltatro.ktv.android.protocol.base.ErrorType;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.protocol.base.ResultCallback;
import com.zaltatro.proto.sing.Opus;

public class ReportOpusApi extends BaseRequest {
    public ReportOpusApi(Context context) {
        super(context);
    }

    public interface ReportOpusCallback extends ResultCallback<Boolean> {

    }

    public void reportOpus(long opusId, String content, Opus.ReportType reportType, String contact, ReportOpusCallback callback) {
        Opus.CReportOpus.Builder builder = Opus.CReportOpus.newBuilder();
        builder.setOpusId(opusId);
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either one
        // leaves the contents field unset instead of sending an empty value.
        if (!TextUtils.isEmpty(content)) {
            builder.setContents(content);
        }
        // reportType is always set, so besides the id it is the one field the caller must supply.
        builder.setReportType(reportType);
        // The contact field follows the same rule: null or empty leaves it out of the message.
        if (!TextUtils.isEmpty(contact)) {
            builder.setContact(contact);
        }
        super.request(ApiUrls.reportOpusUrl, UrlHelper.getServerUrl(ApiUrls.reportOpusUrl),
                UrlRegistry.getUrl(ApiUrls.reportOpusUrl), builder.build(), new ResponseHandler<Boolean>(Boolean.class) {
                    @Override
                    public void onSuccess(Boolean object) {
                        if (callback != null) {
                            callback.onSuccess(object);
                        }
                    }

                    @Override
                    public void onFailure(String msg, ErrorType errType) {
                        if (callback != null) {
                            callback.onFail(msg, errType);
                        }
                    }
                });
    }
}
