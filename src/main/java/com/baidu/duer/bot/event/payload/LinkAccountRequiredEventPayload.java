package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.PayloadBase;

/**
 * Asks the host to link the account of the app with this package name.
 */
public class LinkAccountRequiredEventPayload extends PayloadBase {
    public String packageName;
}
