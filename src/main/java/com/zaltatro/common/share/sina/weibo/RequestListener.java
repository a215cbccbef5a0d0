package com.zaltatro.common.share.sina.weibo;

/** The answer to a Weibo open API request: the response text, or the error. */
public interface RequestListener {
    void onComplete(String response);

    void onError(Exception e);
}
