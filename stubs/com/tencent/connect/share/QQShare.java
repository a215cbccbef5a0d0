// Stand-in for the QQ open SDK's share keys (com.tencent.connect.share), outside code that no registry serves.
// Only the members the app calls: the key naming a share's kind in the bundle, and the kinds the app sends.
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final int SHARE_TO_QQ_TYPE_AUDIO = 2;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
}
