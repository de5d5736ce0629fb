/*
 * Finds a host service by intent query, binds to it, and relays messages both ways through a pair
 * of Messengers, passing the host's replies to the app's listeners. The constructor looks up the
 * host package and binds if one is found. The ServiceConnection then stores the service Messenger
 * and moves bindStateHolder to BOT_BIND_SUCCESS. register() builds registerInfo and defers
 * sendVerifyRequest through bindStateHolder.runWhenBound. The host's reply, with what code 2, is
 * checked in handleRegisterResult, which either sets registered and BOT_READY or tears the binding
 * down. Every outbound call passes through sendMessage, and every inbound message arrives on
 * IncomingHandler, which dispatches by what code.
 */
package com.baidu.duer.botsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.directive.payload.AmountInfo;
import com.baidu.duer.bot.directive.payload.AppInfo;
import com.baidu.duer.bot.directive.payload.JsonUtil;
import com.baidu.duer.bot.directive.payload.NotifyBuyStatusPayload;
import com.baidu.duer.bot.directive.payload.NotifyChargeStatusPayload;
import com.baidu.duer.bot.directive.payload.NotifyLinkAccountSuccessPayload;
import com.baidu.duer.bot.event.payload.ChargeEvent;
import com.baidu.duer.bot.event.payload.ChargeRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkAccountRequiredEvent;
import com.baidu.duer.bot.event.payload.LinkAccountRequiredEventPayload;
import com.baidu.duer.bot.event.payload.LinkClickedEvent;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.bot.event.payload.SellerOrderStructure;
import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.bot.util.SignChecker;
import com.baidu.duer.botsdk.activity.OnePiexlActivity;
import com.baidu.duer.botsdk.util.ClientAnalyticsAdapter;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装与宿主Bot Service之间的IPC通信逻辑
 */
public class BotSdkImpl {


    /**
     * Set on each register call, but getBotId hides it until registration has succeeded.
     */
    public String botId;

    /**
     * 记录注册时需要用到的参数
     */
    public Bundle registerInfo;
    /**
     * Shared binding state. The connection callbacks, the register result and unregister all move
     * it, isReady reads it, and register queues the verify request on it until the binding is up.
     */
    public final BotBindStateHolder bindStateHolder = new BotBindStateHolder();
    /**
     * Receives connect, disconnect, registration, intent, navigation, link and close callbacks.
     * register sets it and unregister clears it.
     */
    public IBotMessageListener botMessageListener;
    /**
     * Receives charge, purchase and account-link results. While it is null, those host
     * notifications are parsed and then dropped.
     */
    public IAccountChargeMsgListener accountChargeMsgListener;
    /**
     * Consulted only for what code 517. While it is null, those messages are ignored.
     */
    public IDialogStateListener dialogStateListener;
    /**
     * 缓存ApplicationContext
     */
    public final Context appContext;

    /**
     * 宿主服务的Messenger，连接成功后赋值，断开后置空
     */
    public Messenger serviceMessenger;
    /**
     * 通过Messenger发送消息给远程服务，除此之外，还需要将clientMessenger注册给远程服务，以获取远程的反馈
     */
    public Messenger clientMessenger;

    /**
     * 发现的宿主服务所在包名，未找到时为null
     */
    public String masterPackageName;
    /**
     * 标识是否注册成功
     */
    public boolean registered = false;

    /**
     * Only a service whose class name equals the fixed master service name counts, and the first
     * match in the query result wins. Without a match, no client Messenger is created and nothing
     * is bound, so every later send is dropped and register reports -2.
     */
    public BotSdkImpl(Context context) {
        this.appContext = context.getApplicationContext();
        Log.logInfo("Sdk Version Name: 1.35.5");

        //需要看该处是否可以支持搜多个服务
        Intent intent = new Intent("com.baidu.duer.bot.communication");
        final List<ResolveInfo> resolveInfos =
                context.getPackageManager().queryIntentServices(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // queryIntentServices may return an empty list, in which case masterPackageName stays
        // null.
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                if (resolveInfo.serviceInfo.name.equals("com.baidu.duer.botmasersdk.BotMasterService")) {
                    masterPackageName = resolveInfo.serviceInfo.packageName;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(masterPackageName)) {
            Log.logInfo("found bot service: " + masterPackageName);
            // The handler uses the calling thread's Looper, so host replies are handled on the
            // thread that constructed this object.
            clientMessenger = new Messenger(new IncomingHandler(Looper.myLooper()));
            bindMasterService();
        } else {
            //请不要删除这行代码
            Toast.makeText(context,
                    "设备未集成宿主服务，DCS相关功能不可用!",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends code 259 with no bundle. Like every send, it is dropped while no service Messenger is
     * held.
     */
    public void requestBotStatus() {
        sendEmptyMessage(259);
    }

    public Messenger getClientMessenger() {
        return clientMessenger;
    }

    /**
     * Returns null until handleRegisterResult sets registered, and again after a new register call
     * resets it.
     */
    public String getBotId() {
        return registered ? botId : null;
    }

    public Context getContext() {
        return appContext;
    }

    private void showToast(String toast) {
        Toast.makeText(appContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only after registration has succeeded, not merely after the service is bound.
     */
    public boolean isReady() {
        return bindStateHolder.getState() == BotBindStateHolder.BotBindState.BOT_READY;
    }

    /**
     * Builds an explicit intent to the host component. The action is set to this app's package
     * name, and the extras carry the package and SDK version. A false return from bindService, or
     * any thrown exception, leads to handleCloseRequest and a toast.
     */
    private void bindMasterService() {
        if (TextUtils.isEmpty(masterPackageName)) {
            Log.logError("not found master service");
            return;
        }

        bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_BINDING);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(
                masterPackageName,
                "com.baidu.duer.botmasersdk.BotMasterService"));
        intent.setAction(appContext.getPackageName());
        intent.putExtra("bot_package_name", appContext.getPackageName());
        intent.putExtra("bot_sdk_version", "1.35.5");
        bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_BINDING);
        Log.logInfo("doBind: " + intent + " ， " + intent.getExtras());
        try {
            // 绑定宿主服务，失败时关闭并提示
            if (!appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                // State is set to BOT_NONE before handleCloseRequest, so that call only notifies
                // onCloseRequested and skips unregister. In the catch branch below, the state is
                // still BOT_BINDING, so unregister does run there.
                bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_NONE);
                handleCloseRequest();
                Toast.makeText(appContext, appContext.getString(R.string.bind_to_master_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.logError("bind master service fail, close client app");
            Log.logError(e);
            Toast.makeText(appContext,
                    appContext.getString(R.string.bind_to_master_fail),
                    Toast.LENGTH_LONG).show();
            handleCloseRequest();
        }
    }

    /**
     * Runs when the host binding comes up or drops.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The Messenger is assigned before the state moves to BOT_BIND_SUCCESS, so anything
            // reacting to that state can already send.
            serviceMessenger = new Messenger(service);

            Log.logInfo("onServiceConnected");
            if (null != botMessageListener) {
                botMessageListener.onConnect();
            }
            bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_BIND_SUCCESS);
            OnePiexlActivity.start(appContext);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the Messenger makes sendMessage drop everything until a reconnect.
            // registered and botId are left unchanged here.
            serviceMessenger = null;
            bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_NONE);
            if (null != botMessageListener) {
                botMessageListener.onDisconnect();
            }
            Log.logInfo("onServiceDisconnected");

        }
    };

    /**
     * 注册
     *
     * @param listener   消息监听
     * @param botId      botId
     * @param botFlag1   random1
     * @param signature1 signature1
     * @param botFlag2   random2
     * @param signature2 signature2，不随校验请求发送，用于比对宿主返回的校验结果
     */
    public void register(IBotMessageListener listener,
                         String botId,
                         String botFlag1,
                         String signature1,
                         String botFlag2,
                         String signature2) {
        // registered is reset immediately, so getBotId returns null while verification is pending.
        this.botId = botId;
        registered = false;

        Log.logInfo("start register and master pkg name:" + masterPackageName);
        // -2 is reported when no host package was found.
        if (masterPackageName == null && listener != null) {
            listener.onRegisterFailed(-2);
            return;
        }

        // A registration already in flight is only logged. This call still overwrites registerInfo
        // and the listener.
        if (registerInfo != null) {
            Log.logError("current is registering, please do not register!");
        }

        String packageName = appContext.getPackageName();
        // The app's own signing hash is included in the verify request alongside the
        // caller-supplied values.
        String apkSignatureMD5 = SignChecker.getSignatureHash(appContext, packageName);

        this.botMessageListener = listener;

        registerInfo = new Bundle();
        registerInfo.putString("botId", botId);
        registerInfo.putString("random1", botFlag1);
        registerInfo.putString("signature1", signature1);
        registerInfo.putString("random2", botFlag2);
        registerInfo.putString("signature2", signature2);
        registerInfo.putString("apkSignatureMD5", apkSignatureMD5);
        Log.logInfo("register info:" + registerInfo);
        // The verify request waits for the binding, because sendMessage cannot deliver before
        // serviceMessenger exists.
        bindStateHolder.runWhenBound(new Runnable() {
            @Override
            public void run() {
                sendVerifyRequest();
            }
        });
    }

    /**
     * 解除绑定关系
     */
    public void unregister() {
        // Drops both Messengers and moves to BOT_NONE, so isReady turns false even though
        // registered is left as it was. unbindService throws IllegalArgumentException when the
        // connection is not bound, which is why the call is wrapped and only logged.
        Log.logInfo("unregister");
        serviceMessenger = null;
        clientMessenger = null;
        bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_NONE);
        try {
            appContext.unbindService(serviceConnection);
        } catch (Throwable e) {
            Log.logWarn(e);
        }
        if (null != botMessageListener) {
            botMessageListener.onDisconnect();
        }
        botMessageListener = null;
    }

    /**
     * 发送界面信息
     *
     * @param uiContextPayload UiContextPayload
     */
    public void sendUiContext(UiContextPayload uiContextPayload) {
        // A null payload still sends code 257, just without a bundle.
        if (uiContextPayload == null) {
            sendMessage(257, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("payload", uiContextPayload.toString());
            sendMessage(257, bundle);
        }
    }

    /**
     * 触发tts播放
     *
     * @param text             播放内容
     * @param listenAfterSpeak 播放完成后，是否开始拾音
     */
    public void sendSpeakText(String text, Boolean listenAfterSpeak) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        // putBoolean unboxes the Boolean, so a null listenAfterSpeak throws NullPointerException
        // before anything is sent.
        bundle.putBoolean("listenAfterSpeak", listenAfterSpeak);
        sendMessage(260, bundle);
    }

    /**
     * 向宿主发送文本内容
     *
     * @param text String
     */
    public void sendTextQuery(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        sendMessage(261, bundle);
    }

    private void sendEmptyMessage(int what) {
        sendMessage(what, null);
    }

    /**
     * All outbound traffic ends here. With no service Messenger, the message is logged and
     * dropped, and the caller gets no error. replyTo is set on every message so the host can
     * answer through IncomingHandler. A failure from send is logged and swallowed.
     */
    private void sendMessage(int what, Bundle bundle) {
        if (null == serviceMessenger) {
            Log.logInfo("updateClientContext "
                    + "BOT NOT READY" + "mStatus= " + bindStateHolder.getState() + " mMasterMessenger = null "
                    + (serviceMessenger == null));
            Log.logInfo("send msg fail,what: 0x" + Integer.toHexString(what) + " bundle:" + bundle);
            return;
        }
        Log.logInfo("sendMessage: what: 0x" + Integer.toHexString(what) + " data: " + bundle + " packageName " + masterPackageName);
        try {
            Message msg = Message.obtain();
            msg.replyTo = clientMessenger;
            msg.what = what;
            msg.setData(bundle);
            serviceMessenger.send(msg);
        } catch (Exception e) {
            Log.logError("sendMessage " + "BOT READY" + e);
        }
    }

    public void setDialogStateListener(IDialogStateListener listener) {
        this.dialogStateListener = listener;
    }

    /**
     * Copies registerInfo and strips signature2. The host therefore gets botId, both randoms,
     * signature1 and the APK hash. signature2 stays local so handleRegisterResult can compare it
     * with the host's answer.
     */
    private void sendVerifyRequest() {
        final Bundle bundle = new Bundle(registerInfo);
        bundle.remove("signature2");
        sendMessage(1, bundle);
    }

    /**
     * Notifies the listener first, then unbinds unless the state is already BOT_NONE. Callers that
     * set BOT_NONE beforehand therefore get only the notification.
     */
    private void handleCloseRequest() {
        Log.logInfo(" on close requested ");
        if (null != botMessageListener) {
            botMessageListener.onCloseRequested();
        }
        //如果未处于解绑状态则触发解绑
        if (!BotBindStateHolder.BotBindState.BOT_NONE.equals(bindStateHolder.getState())) {
            unregister();
        }
    }

    private void handleScreenNavigatorEvent(int eventId) {
        // Event id 0 is treated as no event. getInt returns 0 for a missing key, so messages
        // without "event" are ignored.
        if (null != botMessageListener && 0 != eventId) {
            botMessageListener.onHandleScreenNavigatorEvent(eventId);
        }
    }

    /**
     * Splits the payload JSON into token, app identity, intent and customData. optString yields an
     * empty string for a missing key, and optJSONObject yields null. A malformed payload raises
     * JSONException, which is only logged.
     */
    private void handleIntent(String payloadJsonStr) {
        if (null == botMessageListener) {
            Log.logError("handle intent and listener is:" + botMessageListener);
        } else {
            try {
                JSONObject jsonPayload  = new JSONObject(payloadJsonStr);
                String token = jsonPayload.optString("token");
                BotIdentity bot = new BotIdentity(jsonPayload.optJSONObject("app"));
                BotIntent intent =new BotIntent(jsonPayload.optJSONObject("intent"));
                String customData = jsonPayload.optString("customData");
                Log.logInfo("dispatch intent to listener:" + botMessageListener);
                botMessageListener.onHandleIntent(token, bot, intent, customData);
            } catch (JSONException e) {
                Log.logError(e);
            }
        }
    }

    private void handleClickLink(String url, HashMap<String,String> paramMap) {
        Log.logInfo("onClickLink: " + url + " , paramMap:" + paramMap + " listener:" + botMessageListener);
        // With no listener or an empty url, a toast is shown instead of dispatching.
        if (null != botMessageListener && !TextUtils.isEmpty(url)) {
            botMessageListener.onClickLink(url, paramMap);
        } else {
            showToast("上报事件格式非法，url为空");
        }
    }

    /**
     * 接收消息
     */
    public class IncomingHandler extends Handler {
        public IncomingHandler(Looper looper) {
            super(looper);
        }

        /**
         * Dispatches host messages by what code. Codes 513, 519, 520 and 522 carry a JSON string
         * under "payload"; 514 carries a url and a serialized param map; 515 an int event; 517 an
         * int dialog status. Any exception thrown while handling, such as a bad cast or parse, is
         * caught and logged, so one bad message does not stop later ones.
         */
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data != null) {
                data.isEmpty();
            }
            Log.logInfo("BotSdkImpl handleMessage: what 0x" + Integer.toHexString(msg.what) + " data " + data + " packageName " + masterPackageName);

            try {
                switch (msg.what) {
                    case 2://校验完成
                        handleRegisterResult(data);
                        break;
                    case 516:
                        handleCloseRequest();
                        break;
                    case 515:
                        if (data != null) {
                            handleScreenNavigatorEvent(data.getInt("event"));
                        }
                        break;
                    case 513: {
                        String appJsonStr = null;
                        if (data != null) {
                            appJsonStr = data.getString("payload");
                          handleIntent(appJsonStr);
                        }

                        // Reported even when data is null. The analytics call then receives only
                        // the fact that the payload was empty.
                        reportEvent("ai.dueros.device_interface.bot_app_sdk",
                                "HandleIntent",
                                appJsonStr);
                        break;
                    }
                    case 522:{
                        String appJsonStr = null;
                        if (data != null) {
                            appJsonStr = data.getString("payload");
                            // rawToPayload's result is passed on as is; handleBuyStatus checks it
                            // for null.
                            NotifyBuyStatusPayload notifyBuyStatusPayload = JsonUtil.rawToPayload(appJsonStr, NotifyBuyStatusPayload.class);
                            handleBuyStatus(notifyBuyStatusPayload);
                        }

                        reportEvent("ai.dueros.device_interface.bot_app_sdk",
                                "NotifyBuyStatus",
                                appJsonStr);
                        break;
                    }
                    case 520:{
                        String appJsonStr = null;
                        if (data != null) {
                            appJsonStr = data.getString("payload");
                            NotifyChargeStatusPayload notifyChargePayload = JsonUtil.rawToPayload(appJsonStr, NotifyChargeStatusPayload.class);
                            handleChargeStatus(notifyChargePayload);
                        }

                        reportEvent("ai.dueros.device_interface.bot_app_sdk",
                                "NotifyChargeStatus",
                                appJsonStr);
                        break;
                    }
                    case 519:{
                        String appJsonStr = null;
                        if (data != null) {
                            appJsonStr = data.getString("payload");
                            NotifyLinkAccountSuccessPayload notifyLinkAccountPayload =
                                    JsonUtil.rawToPayload(appJsonStr, NotifyLinkAccountSuccessPayload.class);
                            handleLinkAccountSuccess(notifyLinkAccountPayload);
                        }

                        reportEvent("ai.dueros.device_interface.bot_app_sdk",
                                "NotifyLinkAccountSuccess",
                                appJsonStr);
                        break;
                    }
                    case 514: {
                        String url = null;
                        if (data != null) {
                            url = data.getString("url");
                            HashMap<String, String> paramMap =
                                    (HashMap<String, String>) data.getSerializable("key_click_link_params");
                            handleClickLink(url, paramMap);
                        }

                        reportEvent("ai.dueros.device_interface.extensions.custom_user_interaction",
                                "ClickLink",
                                url);
                        break;
                    }
                    case 517: {
                        // Returns instead of breaking, so with no dialog listener the message is
                        // dropped before its data is read.
                        if (dialogStateListener == null) {
                            return;
                        }

                        if (data != null) {
                            int status = data.getInt("key_dialog_status");
                            notifyDialogState(status);
                        }
                        break;
                    }
                    default:
                        // Unknown codes fall through to Handler's default handling.
                        super.handleMessage(msg);
                }
            } catch (Throwable e) {
                Log.logError(e);
            }
        }
    }

    /**
     * Maps the host's integer status. 2, 3 and 4 become LISTENING, THINKING and SPEAKING; 0, 1 and
     * any other value keep the default IDLE. dialogStateListener must be non-null, which the what
     * 517 branch ensures.
     */
    private void notifyDialogState(int status) {
        IDialogStateListener.DialogState state = IDialogStateListener.DialogState.IDLE;
        switch (status) {
            case 0: // IDLE
                break;
            case 1: // P_LISTENING
                break;
            case 2: // LISTENING
                state = IDialogStateListener.DialogState.LISTENING;
                break;
            case 3: // THINKING
                state = IDialogStateListener.DialogState.THINKING;
                break;
            case 4: // SPEAKING
                state = IDialogStateListener.DialogState.SPEAKING;
                break;
        }
        dialogStateListener.onDialogStateChanged(state);
    }

    /**
     * Decides the outcome of a register call. A true whiteListAPK flag succeeds at once. Otherwise
     * the host's signature2 is compared first with botId, then with the locally kept signature2,
     * and either match succeeds. Example: the host returns "abc", and register was called with
     * signature2 "abc" and a different botId. The first test fails, the second matches, so
     * registered becomes true and the state becomes BOT_READY.
     */
    private void handleRegisterResult(Bundle data) {
        if (data != null && data.containsKey("whiteListAPK") && data.getBoolean("whiteListAPK")) {
            Log.logInfo("white list apk, check succeed");
            //是白名单
            registerInfo = null;
            registered = true;
            bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_READY);
            if (null != botMessageListener) {
                botMessageListener.onRegisterSucceed();
            }
            return;
        }
        // 获取宿主返回的signature2校验结果
        String verifySignature2 = null;
        if (data != null) {
            verifySignature2 = data.getString("signature2");
        }
        // Read before registerInfo is cleared on every path below, which lets a later register
        // start fresh.
        String signature2 = registerInfo.getString("signature2");

        // 返回结果与botId一致时，视为本地APP校验通过
        if (verifySignature2 != null && verifySignature2.equals(registerInfo.getString("botId"))) {
            registerInfo = null;
            registered = true;
            bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_READY);
            Log.logInfo("verify is local APP, register success, sync app status");

            if (null != botMessageListener) {
                botMessageListener.onRegisterSucceed();
            }
            return;
        } else {
            registerInfo = null;// 删除相关字段
            if (signature2 != null && signature2.equals(verifySignature2)) { // 此时应该进行注册成功的处理
                bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_READY);
                Log.logInfo("onVerifyFinish syncAppStatus");
                registered = true;
                if (null != botMessageListener) {
                    botMessageListener.onRegisterSucceed();
                }
            } else { // 校验失败，断开绑定关系并关闭app
                if (null != botMessageListener) {
                    botMessageListener.onRegisterFailed(-1);
                }
                // Setting BOT_NONE first means handleCloseRequest only calls onCloseRequested and
                // skips unregister, so the service stays bound after a failed verification.
                bindStateHolder.updateState(BotBindStateHolder.BotBindState.BOT_NONE);
                handleCloseRequest();
                Toast.makeText(appContext, appContext.getString(R.string.register_fail), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 请求扣款
     *
     * @param amount
     * @param sellerOrderAttributes
     * @param sellerAuthorizationNote
     * @param packageName 为null时使用当前应用包名
     */
    public void requireCharge(AmountInfo amount,
                              SellerOrderStructure sellerOrderAttributes,
                              String sellerAuthorizationNote,
                              String packageName) {
        // The amount string must parse as a float that is not negative. For example, "0" passes,
        // "-1.5" shows the invalid-amount toast, and "abc" throws NumberFormatException and shows
        // the format toast. sellerOrderAttributes is dereferenced in the log line, so it must be
        // non-null.
        Log.logInfo("require charge and seller order id:" + sellerOrderAttributes.sellerOrderId);
        try {
            float authFloat = Float.valueOf(amount.amount);
            if (authFloat < 0) {
                showToast("支付金额信息非法");
                return;
            }
        } catch (NumberFormatException e) {
            showToast("支付金额格式有误");
            return;
        }
        ChargeRequiredEventPayload.AuthorizeAttribute authorizeAttribute = new ChargeRequiredEventPayload.AuthorizeAttribute();
        authorizeAttribute.authorizationAmount = amount;
        authorizeAttribute.sellerAuthorizationNote = sellerAuthorizationNote;

        ChargeRequiredEventPayload chargeRequiredEventPayload = new ChargeRequiredEventPayload();
        chargeRequiredEventPayload.chargeBaiduPay = new ChargeRequiredEventPayload.ChargeBaiduPay();
        chargeRequiredEventPayload.chargeBaiduPay.authorizeAttributes = authorizeAttribute;
        chargeRequiredEventPayload.chargeBaiduPay.sellerOrderAttributes = sellerOrderAttributes;
        if (packageName != null) {
            chargeRequiredEventPayload.packageName = packageName;
        } else {
            chargeRequiredEventPayload.packageName = appContext.getPackageName();
        }
        Log.logDebug("require charge and charge msg:" + chargeRequiredEventPayload);
        ChargeEvent chargeEvent = new ChargeEvent(chargeRequiredEventPayload);
        Bundle bundle = new Bundle();
        // Sent with code 263, which requireLinkAccount and sendLinkClicked also use. The three
        // differ only in the event object serialized under "event".
        bundle.putString("event", JsonUtil.toJson(chargeEvent));
        sendMessage(263, bundle);
    }

    /**
     * Unlike requireCharge, a null packageName is passed through without falling back to this
     * app's package.
     */
    public void requireLinkAccount(String packageName) {
        Log.logInfo("require link account:" + packageName);
        LinkAccountRequiredEventPayload requiredEventPayload = new LinkAccountRequiredEventPayload();
        requiredEventPayload.packageName = packageName;
        Bundle bundle = new Bundle();
        bundle.putString("event", JsonUtil.toJson(new LinkAccountRequiredEvent(requiredEventPayload)));
        sendMessage(263, bundle);
    }

    public void sendLinkClicked(LinkClickedEventPayload linkClickedEventPayload) {
        Log.logInfo("shend linkClicked event:" + linkClickedEventPayload);
        // A null payload or an empty url shows a toast and sends nothing.
        if (null != linkClickedEventPayload && !TextUtils.isEmpty(linkClickedEventPayload.url)) {
            LinkClickedEvent linkClickedEvent = new LinkClickedEvent(linkClickedEventPayload);
            Bundle bundle = new Bundle();
            bundle.putString("event", JsonUtil.toJson(linkClickedEvent));
            sendMessage(263, bundle);
        } else {
            showToast("上报事件内容为空");
        }
    }

    public void setAccountChargeMsgListener(IAccountChargeMsgListener accountChargeMsgListener) {
        this.accountChargeMsgListener = accountChargeMsgListener;
    }

    /**
     * Drops the notification silently when there is no listener, the parsed payload is null, or
     * authorizationDetails is missing.
     */
    private void handleChargeStatus(NotifyChargeStatusPayload notifyChargeStatusPayload) {
        Log.logInfo("botsdk impl handle notify charge and listener:" + accountChargeMsgListener);
        if (accountChargeMsgListener != null && notifyChargeStatusPayload != null
                && notifyChargeStatusPayload.authorizationDetails != null) {
            NotifyChargeStatusPayload.AuthorizationInfo authorizationInfo = notifyChargeStatusPayload.authorizationDetails;
            accountChargeMsgListener.onChargeStatusUpdated(
                    notifyChargeStatusPayload.purchaseResult,
                    authorizationInfo.authorizationAmount,
                    authorizationInfo.capturedAmount,
                    authorizationInfo.creationTimestamp,
                    notifyChargeStatusPayload.baiduOrderReferenceId,
                    notifyChargeStatusPayload.sellerOrderId,
                    notifyChargeStatusPayload.message
            );
        }
    }

    private void handleLinkAccountSuccess(NotifyLinkAccountSuccessPayload notifyLinkAccountSuccessPayload) {
        Log.logInfo("botsdk impl handle notify charge status:" + notifyLinkAccountSuccessPayload + " and listener:" + accountChargeMsgListener);
        // The payload's app field must be present; its url and accessToken are what reach the
        // listener.
        if (accountChargeMsgListener != null && notifyLinkAccountSuccessPayload != null
                && notifyLinkAccountSuccessPayload.app != null) {
            AppInfo appInfo = notifyLinkAccountSuccessPayload.app;
            accountChargeMsgListener.onLinkAccountSucceed(appInfo.url, appInfo.accessToken);
        }

    }

    private void handleBuyStatus(NotifyBuyStatusPayload notifyBuyPayload) {
        Log.logInfo("botsdk impl handle notify buy status:" + notifyBuyPayload + " and listener:" + accountChargeMsgListener);
        // Dispatch requires a non-null app field, although none of its values are passed to
        // onBuyStatusUpdated.
        if (accountChargeMsgListener != null && notifyBuyPayload != null
                && notifyBuyPayload.app != null) {
            accountChargeMsgListener.onBuyStatusUpdated(
                    notifyBuyPayload.purchaseResult,
                    notifyBuyPayload.productId,
                    notifyBuyPayload.baiduOrderReferenceId,
                    notifyBuyPayload.sellerOrderId,
                    notifyBuyPayload.message
            );
        }
    }

    public void triggerDueroCapacity(BotMessageProtocol.DuerOSCapacity capacity, String params) {
        Bundle data = new Bundle();
        // The enum constant's name() is what the host receives, so renaming a constant changes the
        // message. Empty or null params omit the params key entirely.
        data.putString("key_trigger_dueros_capacity_name", capacity.name());
        if (!TextUtils.isEmpty(params)) {
            data.putString("key_trigger_dueros_capacity_params", params);
        }
        sendMessage(267, data);
    }

    public void uploadAnalytics(AnalyticsData analyticsData) {
        Log.logInfo("upload analytics data:" + analyticsData);
        Bundle data = new Bundle();
        data.putString("analyticsData", JsonUtil.toJson(analyticsData));
        // The analytics object is serialized to JSON and sent with code 264.
        sendMessage(264, data);
    }

    /**
     * Only whether the data string is empty is reported, never its content. The event id and the
     * two labels are fixed for every call.
     */
    private void reportEvent(String namespace, String name, String emptyData) {
        boolean isDataEmpty = TextUtils.isEmpty(emptyData);

        ClientAnalyticsAdapter.getInstance()
                .onEvent("5178"
                        , "show"
                        , "client_sdk_received"
                        , namespace
                        , name
                        , Boolean.toString(isDataEmpty));
    }
}
