// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), outside code that no registry serves.
// Only the members the app calls. Weibo is not installed here: nothing is sent and the app
// reports that through its own error path.
package com.sina.weibo.sdk.api;

/** One Weibo post: text, an image and a web page card. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
