/*
 * Carries the outcome of a QQ or Qzone share on the EventBus: status holds one of the three
 * constants, type holds the item id on success, and msg holds the error text on failure.
 */
package com.zaltatro.fanxing_v2.modules.kugoulive.core.share;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.fanxing.base.entity.PtcBaseEntity;

/**
 * Share 相关事件
 */
public class ShareEvent implements PtcBaseEntity {
    /**
     * Values for status; the QQ and Qzone items post each of them.
     */
    public final static int STATUS_SUCCESS = 0;
    public final static int STATUS_FAILTURE = 1;
    public final static int STATUS_CANCEL = 2;

    /** 分享状态，具体取值见{@link STATUS_*} */
    public int status;
    /** 分享类型，具体取值见 {@link ShareItem} */
    public int type;
    /** 状态信息，主要用于分享失败时 */
    public String msg;

    public boolean canceled;

    /**
     * Used for cancel events: type stays 0 and msg stays null.
     */
    public ShareEvent(int status) {
        super();
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
        this.status = status;
    }

    /**
     * Used for failures: the message is set and type stays 0.
     */
    public ShareEvent(int status, String msg) {
        super();
        this.status = status;
        this.msg = msg;
    }

    /**
     * Used for success, with type set to the sharing item's id and msg null.
     */
    public ShareEvent(int status, int type, String msg) {
        super();
        this.status = status;
        this.type = type;
        this.msg = msg;
    }
}
