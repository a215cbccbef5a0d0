// Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq), outside code.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The caller's id for the request; its response carries it back. */
    public String transaction;

    /** The kind of request (5: pay). */
    public abstract int getType();
}
