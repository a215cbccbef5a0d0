package com.zaltatro.common.web;

/**
 * The web page host (a fragment holding a web view) as its page logic ({@link BaseWebLogic}) sees
 * it: the logic answers the page by loading {@code javascript:} URLs through it and hands it the
 * results of page commands that finish later.
 */
public interface IBaseWebCallback {

    /** Loads a URL (also a {@code javascript:} call into the page) in the host's web view. */
    void loadUrl(String url);

    /** A page command that finished later: the command number and its JSON answer. */
    String superCalled(int type, String input);

    /** The page asked for a new title bar colour. */
    void setTitleBackgroundColor(int color);

    /** The page is entered ({@code status} 1) or left (0); the answer is the JSON the page gets. */
    String inOrQuitTheWebView(int status);
}
