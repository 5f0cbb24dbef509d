// Stand-in for the QQ Connect SDK listener (com.tencent.tauth, not served by Maven Central).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
