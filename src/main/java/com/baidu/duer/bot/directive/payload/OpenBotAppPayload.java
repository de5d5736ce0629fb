/*
 * Payload for opening a bot app by package name, with an action, a token and a map of string
 * parameters. Its toString prints only token and params, leaving out action and packageName.
 */
package com.baidu.duer.bot.directive.payload;

import java.util.HashMap;

public class OpenBotAppPayload extends PayloadBase {
    public String action;
    public String packageName;
    public HashMap<String, String> params;
    public String token;

    public enum ENABLEJUMPQUEUE {
        OPEN,
        CLOSE
    }

    public enum MEMBERSHIP {
        YES,
        NO
    }

    public String toString() {
        return "OpenBotAppPayload{token='" + this.token + '\'' + ", params=" + this.params + '}';
    }
}
