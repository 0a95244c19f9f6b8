// Stand-in for the QQ Open SDK's result listener (old SDK: three callbacks).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
