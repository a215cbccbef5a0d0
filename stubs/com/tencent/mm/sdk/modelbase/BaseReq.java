// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), outside code that no registry serves.
// Only the members the app calls. WeChat is not installed here: requests are not delivered and
// the app reports that through its own error path.
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat, or one WeChat sends to the app. */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
