// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), outside code that no registry serves.
// Only the members the app calls. WeChat is not installed here: requests are not delivered and
// the app reports that through its own error path.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sending a message to a WeChat chat (session) or to the timeline. */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
