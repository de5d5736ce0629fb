/*
 * Holds the reply of the user age request. status and msg come either from the parsed JSON or from
 * RequestBotSdkUtil when a failure occurs, and data carries the parsed age details.
 */
package com.baidu.duer.botsdk.util;

import com.alibaba.fastjson.annotation.JSONField;

public class UserAgeResult {

    public int status ;
    public String msg;
    public String logid;
    public UserAgeInfo data;

    public static class UserAgeInfo {
        /**
         * fastjson maps the snake_case JSON keys is_auth and age_group onto these camelCase
         * fields, and both are kept as strings.
         */
        @JSONField(name = "is_auth")
        public String isAuth ;
        @JSONField(name = "age_group")
        public String ageGroup ;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("UserAgeInfo{");
            sb.append("isAuth='").append(isAuth).append('\'');
            sb.append(", ageGroup='").append(ageGroup).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("UserAgeResult{");
        sb.append("status=").append(status);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", logid='").append(logid).append('\'');
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
