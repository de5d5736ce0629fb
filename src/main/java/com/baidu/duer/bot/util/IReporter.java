/*
 * Declares analytics callbacks as five onEvent overloads, each adding detail beyond the event ID:
 * type, then page, then value, and finally flag and description.
 */
package com.baidu.duer.bot.util;

/**
 * Receives the SDK's analytics events.
 */
public interface IReporter {
    void onEvent(String eventID);

    void onEvent(String eventID, String eventType);

    void onEvent(String eventID, String eventType, String eventPage);

    void onEvent(String eventID, String eventType, String eventPage, String eventValue);

    void onEvent(String eventID, String eventType, String eventPage, String eventFlag, String eventValue, String event_desc);
}
