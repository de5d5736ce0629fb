/*
 * Public entry point of the bot SDK: a single shared instance that forwards calls to a BotSdkImpl
 * created by init. Every instance method except init first checks that impl exists, logs and
 * returns without forwarding when it does not, so init must run before anything else takes effect.
 * Some methods also validate their arguments first. The charge and capacity methods reshape their
 * inputs into the arguments the implementation expects.
 */
package com.baidu.duer.botsdk;

import app.log.AppTextUtil;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.event.payload.ChargeRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.bot.event.payload.SellerOrderStructure;
import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.botsdk.util.ApplicationUtil;

import java.security.InvalidParameterException;

/**
 * BotSdk主体类
 */
public class BotSdk {


    /**
     * Null until init runs; the other methods treat null as not initialized.
     */
    public BotSdkImpl impl;


    /**
     * 私有构造方法
     */
    private BotSdk() {

    }

    /**
     * 获取BotSDk具柄
     *
     * @return BotSdk 实例
     */
    public static BotSdk getInstance() {
        return BotSdkHolder.getInstance2();
    }

    public static class BotSdkHolder {
        /**
         * Created when the JVM initializes BotSdkHolder, which happens once; getInstance2 returns
         * whatever this field holds.
         */
        public static BotSdk instance = new BotSdk();

        public static BotSdk getInstance2() {
            return instance;
        }
    }

    /**
     * 根据上下文，初始化sdk
     */

    public void init(final Context context) {

        Log.logInfo("init botsdk msdkimple:" + impl);
        // A null context is rejected with InvalidParameterException before any state changes.
        if (context == null) {
            throw new InvalidParameterException("application can't null");
        }
        // A new implementation is built only when there is none or the current one has no client
        // messenger, so repeated init calls keep an impl whose messenger is set.
        if (impl == null || impl.getClientMessenger() == null) {
            Log.logInfo("create botsdk");
            impl = new BotSdkImpl(context);
        }

    }

    /**
     * Each call that finds impl null logs an error as a side effect, then reports whether impl is
     * null.
     */
    private boolean isUninitialized() {
        if (impl == null) {
            Log.logError("BotSdk not init");
        }
        return impl == null;
    }


    /**
     * 获取与 DuerOS 已绑定的 bot id。
     *
     * @return 与DuerOS绑定的 bot id，sdk未初始化时为null
     */
    public String getValidBotId() {
        String botId = null;
        // Yields null when not initialized, otherwise whatever the implementation reports; the
        // result is logged either way.
        if (!isUninitialized()) {
            botId = impl.getBotId();
        }
        Log.logInfo("get valid botid and current botid is:" + botId);
        return botId;
    }

    /**
     * 是否该bot与botId已建立链接， 用于监听此前的链接情况。
     *
     * @return true已经建立链接， false 没有建立链接
     */
    public boolean isRegister() {
        // An uninitialized SDK counts as not registered.
        if (isUninitialized()) {
            return false;
        }
        return impl.isReady();
    }


    /**
     * 开启录音
     */
    public void listen() {
        if (isUninitialized()) {
            return;
        }
        impl.requestBotStatus();
    }

    /**
     * 通过回调消息监听器注册botsdk， 传入参数为发送到dueros的消息
     */

    public void register(IBotMessageListener listener, String botId, String key, String botSecret, String description,
                         String sdkVersion) {
        Log.logInfo("register bot:" + botId);
        if (isUninitialized()) {
            return;
        }
        // None of the six arguments is checked here; all are forwarded as given.
        impl.register(listener, botId, key, botSecret, description, sdkVersion);
    }

    /**
     * 文本语音合成请求
     *
     * @param text   任意文本
     */
    public void speak(String text, Boolean isShow) {
        if (isUninitialized()) {
            return;
        }
        // isShow is a boxed Boolean passed through as given, so a null value reaches the
        // implementation unchanged.
        impl.sendSpeakText(text, isShow);
    }


    /**
     * 发送语音文本请求到 DuerOs
     */
    public void speakRequest(final String text) {
        if (isUninitialized()) {
            return;
        }
        impl.sendTextQuery(text);

    }

    /**
     * 用于设置监听器，接收dueros和bot交互的相关消息
     */
    public void setAccountAndChargeListener(IAccountChargeMsgListener listener) {
        Log.logInfo("set account and charge listener :" + listener);
        if (isUninitialized()) {
            return;
        }
        impl.setAccountChargeMsgListener(listener);
    }

    /**
     * sdk支持绑定账号业务通过此接口主动构造账号绑定需求
     */
    public void requireLinkAccount(String description) {
        Log.logInfo("require link account:" + description);
        if (isUninitialized()) {
            return;
        }
        impl.requireLinkAccount(description);
    }

    /**
     * 发送上下文信息， payload
     */
    public void updateUiContext(final UiContextPayload payload) {
        Log.logInfo("update uicontext and payload is:" + payload);
        if (isUninitialized()) {
            return;
        }
        impl.sendUiContext(payload);
    }

    public void setDialogStateListener(IDialogStateListener listener) {
        // Unlike most methods, this one also rejects a null listener, with the same error log for
        // both cases.
        if (isUninitialized() || listener == null) {
            Log.logError("Bot sdk not init or listener is null" + listener);
            return;
        }
        impl.setDialogStateListener(listener);
    }

    /**
     * 用于调用dueros的能力
     */
    public void triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity capacity, String value) {
        if (isUninitialized()) {
            Log.logInfo("trigger dueros capacity fail" + " when triggerDueros capacity:" + capacity.name());
            return;
        }
        String dataStr = value;
        // Starts from the caller's value, but for AI_DUER_SHOW_REQUEST_ENABLE_CAMERA that value is
        // discarded and replaced by a JSON object naming this app; an app named Demo gives
        // {"appName":"Demo"}.
        if (capacity == BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_REQUEST_ENABLE_CAMERA) {
            dataStr = AppTextUtil.INSTANCE.newBuilderString("{\"appName\":\"")
                                              .append(ApplicationUtil.getAppName(impl.getContext()))
                                              .append("\"}")
                                     .toString();
        }
        impl.triggerDueroCapacity(capacity, dataStr);
    }

    /**
     * 最顶级应用打开的跳转链接事件
     */
    public void uploadLinkClickedEvent(final LinkClickedEventPayload payload) {
        // A null payload, a null or empty url, or a missing impl each stop the call with a
        // warning. Because the payload checks come first, isUninitialized and its error log run
        // only for payloads that passed them.
        if (payload == null || TextUtils.isEmpty(payload.url) || isUninitialized()) {
            Log.logWarn(" invalid require link clicked info " + payload);
            return;
        }
        // 发送
        impl.sendLinkClicked(payload);
    }

    /**
     * 发起支付请求
     */
    public void requireCharge(final AmountInfo payAmount, final SellerOrderStructure sellerOrderStruture,
                              final String sellerAuthorizationNote) {
        Log.logInfo("require charge and seller id info:" + sellerOrderStruture.sellerOrderId);
        // The trailing null in the forwarded call is the package name, which this overload never
        // supplies.
        if (null == payAmount || null == sellerAuthorizationNote || isUninitialized()) {
            Log.logWarn(" invalid require charge info " + sellerOrderStruture);
            return;
        }
        impl.requireCharge(payAmount, sellerOrderStruture, sellerAuthorizationNote, null);

    }

    /**
     * 支付事件接口
     */
    public void requireCharge(final ChargeRequiredEventPayload payload) {
        // Guards every object the forwarding call dereferences, top-down. The leaf values
        // authorizationAmount, sellerAuthorizationNote and packageName are passed as they are,
        // null included.
        if (null == payload || null == payload.chargeBaiduPay || null == payload.chargeBaiduPay.authorizeAttributes
                || null == payload.chargeBaiduPay.sellerOrderAttributes || isUninitialized()) {
            Log.logWarn("require charge info is invalid info:" + payload);
            return;
        }
        Log.logInfo("require charge and seller id info:" + payload);
        // Unpacks the nested payload into the same four arguments the other overload builds, here
        // with the payload's packageName as the last one.
        impl.requireCharge(payload.chargeBaiduPay.authorizeAttributes.authorizationAmount,
                payload.chargeBaiduPay.sellerOrderAttributes,
                payload.chargeBaiduPay.authorizeAttributes.sellerAuthorizationNote, payload.packageName);

    }

    /**
     * 关闭和开启 日志
     */
    public static void enableLog(boolean bEnabledLog) {
        // Static, so it works before getInstance or init; in Log the flag gates only debug output.
        Log.setEnabled(bEnabledLog);
    }

    /**
     * 用于主动上传用户自主点击操作的一系列事件
     */
    public void uploadAnalyticsData(AnalyticsData data) {
        Log.logInfo("botsdk impl upload analytics data" + data);
        // Checks impl directly rather than through isUninitialized, so its own error log replaces
        // the not-initialized one.
        if (null == data || null == impl) {
            Log.logError("upload analytics data fail and data is:" + data);
            return;
        }
        impl.uploadAnalytics(data);
    }
}
