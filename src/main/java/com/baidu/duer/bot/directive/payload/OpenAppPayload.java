/*
 * Payload naming an app to open, with its token, action, membership, queue-jump and ad-place
 * settings all kept as strings. The nested enums list OPEN/CLOSE and YES/NO, but membership and
 * enableJumpQueue are plain Strings, so nothing in the type ties those fields to the enum names.
 */
package com.baidu.duer.bot.directive.payload;

import java.util.List;

public class OpenAppPayload extends PayloadBase {
    public String action;
    public String adPlaceId;
    public AppInfo app;
    public String enableJumpQueue;
    public String membership;
    public List<String> performanceSuggestion;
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
        return "OpenAppPayload{token='" + this.token + '\'' + ", app=" + this.app + ", performanceSuggestion=" + this.performanceSuggestion + ", action='" + this.action + '\'' + ", membership='" + this.membership + '\'' + ", enableJumpQueue='" + this.enableJumpQueue + '\'' + ", adPlaceId='" + this.adPlaceId + '\'' + '}';
    }
}
