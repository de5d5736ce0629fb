// Stand-in for Umeng push's IUmengRegisterCallback (com.umeng.message): the push SDK needs native code and the
// Umeng push channel.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
