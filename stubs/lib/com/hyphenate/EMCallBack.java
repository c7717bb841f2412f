// Stand-in for the Easemob chat SDK's EMCallBack (com.hyphenate): the result of an asynchronous
// call such as login or logout, delivered on the main thread.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
