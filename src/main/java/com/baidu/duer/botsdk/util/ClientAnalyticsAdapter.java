/*
 * Adapts the IReporter callback interface to BotSdk analytics upload. Each onEvent overload builds
 * an AnalyticsData from the fields it receives and passes it to the private upload, which logs it
 * and calls BotSdk.getInstance().uploadAnalyticsData. The overloads differ only in how many
 * builder setters they call, and fields that are not passed keep whatever the builder leaves in
 * them. One shared instance is exposed through getInstance, and the class keeps no state between
 * calls.
 */
package com.baidu.duer.botsdk.util;

import android.util.Log;

import com.baidu.duer.bot.util.AnalyticsData;
import com.baidu.duer.bot.util.IReporter;
import com.baidu.duer.botsdk.BotSdk;

public class ClientAnalyticsAdapter implements IReporter {

    /**
     * Created eagerly at class load. The field is public and not final, so assigning it changes
     * what getInstance returns.
     */
    public static ClientAnalyticsAdapter instance = new ClientAnalyticsAdapter();

    public static ClientAnalyticsAdapter getInstance() {
        return instance;
    }

    private void upload(AnalyticsData analyticsData) {
        Log.i("analyticsadapter", "analytics adapter upload analytics data:" + analyticsData);
        BotSdk.getInstance().uploadAnalyticsData(analyticsData);
    }

    @Override
    public void onEvent(String eventID) {
        AnalyticsData analyticsData = new AnalyticsData.AnalyticsDataBuilder().setEventId(eventID).build();
        upload(analyticsData);
    }

    @Override
    public void onEvent(String eventID, String eventType) {
        AnalyticsData analyticsData = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventID)
                .setEventType(eventType)
                .build();
        upload(analyticsData);
    }

    @Override
    public void onEvent(String eventID, String eventType, String eventPage) {
        AnalyticsData analyticsData = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventID)
                .setEventType(eventType)
                .setEventPage(eventPage)
                .build();
        upload(analyticsData);
    }

    @Override
    public void onEvent(String eventID, String eventType, String eventPage, String eventValue) {
        AnalyticsData analyticsData = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventID)
                .setEventType(eventType)
                .setEventPage(eventPage)
                .setEventValue(eventValue)
                .build();
        upload(analyticsData);
    }

    /**
     * RequestBotSdkUtil uses this six-argument form, passing a boolean string as the flag and
     * failure details as value and desc. Null arguments go to the builder unchanged.
     */
    @Override
    public void onEvent(String eventID, String eventType, String eventPage, String eventFlag, String eventValue, String event_desc) {
        AnalyticsData analyticsData = new AnalyticsData.AnalyticsDataBuilder()
                .setEventId(eventID)
                .setEventType(eventType)
                .setEventPage(eventPage)
                .setEventFlag(eventFlag)
                .setEventValue(eventValue)
                .setEventDesc(event_desc)
                .build();
        upload(analyticsData);
    }
}
