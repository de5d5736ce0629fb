/*
 * Receives the Umeng push registration result and logs it. On success it asks DeviceReporter to
 * bind the device token, while a failure is only logged.
 */
package app.common2

import android.util.Log

import app.device.DeviceReporter

import com.umeng.message.IUmengRegisterCallback

class PushRegisterCallback : IUmengRegisterCallback {
    override fun onFailure(s: String?, s1: String?) {
        Log.e("fit", "注册失败：-------->  " + "s:" + s + ",s1:" + s1)
    }

    override fun onSuccess(s: String?) {
        Log.e("fit", "注册成功：deviceToken：-------->  $s")
        DeviceReporter.bindDeviceToken()
    }
}
