// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), outside code that no registry serves.
// Only the members the app calls. Weibo is not installed here: nothing is sent and the app
// reports that through its own error path.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
