// Stand-in for the WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp), outside code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** Result codes of errCode. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** The kind of request this answers (5: pay). */
    public abstract int getType();
}
