package com.zaltatro.framework.net.http.server;

/**
 * What the web upload server tells its screen: an upload began, a file began and was saved
 * (its name as the browser sent it and where it was stored), the upload ended.
 */
public interface SIndexBannerProtocol {

    void onTransferStart();

    void onFileStart(String displayName, String path);

    void onFileReceived(String displayName, String path);

    void onTransferFinish();
}
