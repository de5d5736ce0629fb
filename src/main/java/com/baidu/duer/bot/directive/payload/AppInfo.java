/*
 * Serializable holder for an app's package name, access token, device token and URL. Its toString
 * prints all four, so the output contains both token values.
 */
package com.baidu.duer.bot.directive.payload;

import java.io.Serializable;

public class AppInfo implements Serializable {
    public String accessToken;
    public String deviceToken;
    public String packageName;
    public String url;

    public String toString() {
        return "AppInfo{packageName='" + this.packageName + '\'' + ", accessToken='" + this.accessToken + '\'' + ", deviceToken='" + this.deviceToken + '\'' + ", url='" + this.url + '\'' + '}';
    }
}
