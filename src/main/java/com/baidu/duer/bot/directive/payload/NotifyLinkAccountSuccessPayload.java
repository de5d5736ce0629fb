package com.baidu.duer.bot.directive.payload;

/**
 * The host's report that the account was linked; app carries the url and access token.
 */
public class NotifyLinkAccountSuccessPayload extends PayloadBase {
    public AppInfo app;
}
