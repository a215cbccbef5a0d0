// Stand-in for the QQ open SDK (com.tencent.tauth), outside code that no registry serves.
// Only the members the app calls. QQ is not installed here: a share answers onError through the
// listener, which the app reports through its own error path.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
