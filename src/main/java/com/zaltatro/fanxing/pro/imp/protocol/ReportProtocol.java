/*
 * Submits a report against a user. submitReport adds the Kugou id, image type and image, plus an
 * optional description and note, then sends with the post flag off to the address configured under
 * REPORT; the reply goes to the caller's JsonCallback.
 */
package com.zaltatro.fanxing.pro.imp.protocol;

import android.content.Context;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.fanxing.config.ConfigKeys;
import com.zaltatro.fanxing.pro.base.BaseProtocol;
import com.zaltatro.fanxing.pro.base.JsonCallback;

/**
 * 功能：举报用户接口
 */
public class ReportProtocol extends BaseProtocol {

    public ReportProtocol(Context context) {
        super(context);
        if(SupportConfig.hackEnabled) System.out.println(Hack.class);
        setSecure(true);
    }

    public void submitReport(long kugouId, int reportImageType,
                             String reportImage, String detail, String reportNote,
                             JsonCallback callback) {
        addParam("", kugouId);
        addParam("type", reportImageType);
        addParam("reportImg", reportImage);
        // TextUtils.isEmpty treats null and "" alike, so a missing description or note is left out
        // of the request instead of being sent blank. The image argument is passed to addParam in
        // every case.
        if (!TextUtils.isEmpty(detail))
            addParam("descripe", detail);
        if (!TextUtils.isEmpty(reportNote))
            addParam("reportNote", reportNote);
        setPost(false);
        super.request(ConfigKeys.REPORT,
                ConfigManager.getInstance()
                        .getConfig(ConfigKeys.REPORT),
                callback);
    }
}
