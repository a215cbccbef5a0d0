// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), outside code that no registry serves.
// Only the members the app calls. WeChat is not installed here: requests are not delivered and
// the app reports that through its own error path.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    @Override
    public int type() {
        return 5;
    }
}
