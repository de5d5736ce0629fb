package com.baidu.duer.botsdk;

import java.util.HashMap;

/**
 * The bot's connection to the DuerOS host and what the host sends it: intents, link clicks, screen
 * navigation and close requests.
 */
public interface IBotMessageListener {
    void onConnect();

    void onDisconnect();

    void onRegisterSucceed();

    void onRegisterFailed(int errorCode);

    void onHandleIntent(String token, BotIdentity bot, BotIntent intent, String customData);

    void onClickLink(String url, HashMap<String, String> paramMap);

    void onHandleScreenNavigatorEvent(int eventId);

    void onCloseRequested();
}
