/*
 * Carries the six string fields of one analytics event, which BotSdk.uploadAnalyticsData passes to
 * the SDK implementation. The nested builder creates one AnalyticsData up front. Each setter
 * writes one field into it and returns the builder for chaining, and build hands back that same
 * instance.
 */
package com.baidu.duer.bot.util;

import java.io.Serializable;

public class AnalyticsData implements Serializable {
    public String eventId;
    public String eventType;
    public String eventPage;
    public String eventFlag;
    public String eventValue;
    public String eventDesc;

    public static class AnalyticsDataBuilder {
        /**
         * Shared rather than copied: build returns this object itself, so setter calls made after
         * build still change data already handed out, and calling build twice gives the same
         * instance.
         */
        public AnalyticsData analyticsData;

        public AnalyticsDataBuilder() {
            analyticsData = new AnalyticsData();
        }

        public AnalyticsData build() {
            return analyticsData;
        }

        /**
         * Setters store whatever they receive, null included; fields never set stay null and print
         * as null in toString.
         */
        public AnalyticsDataBuilder setEventDesc(String eventDesc) {
            this.analyticsData.eventDesc = eventDesc;
            return this;
        }

        public AnalyticsDataBuilder setEventFlag(String eventFlag) {
            this.analyticsData.eventFlag = eventFlag;
            return this;
        }

        public AnalyticsDataBuilder setEventId(String eventId) {
            this.analyticsData.eventId = eventId;
            return this;
        }

        public AnalyticsDataBuilder setEventPage(String eventPage) {
            this.analyticsData.eventPage = eventPage;
            return this;
        }

        public AnalyticsDataBuilder setEventType(String eventType) {
            this.analyticsData.eventType = eventType;
            return this;
        }

        public AnalyticsDataBuilder setEventValue(String eventValue) {
            this.analyticsData.eventValue = eventValue;
            return this;
        }
    }

    @Override
    public String toString() {
        return "AnalyticsData{" +
                "eventId='" + eventId + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventPage='" + eventPage + '\'' +
                ", eventFlag='" + eventFlag + '\'' +
                ", eventValue='" + eventValue + '\'' +
                ", eventDesc='" + eventDesc + '\'' +
                '}';
    }
}
