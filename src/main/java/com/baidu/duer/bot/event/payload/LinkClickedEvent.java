/*
 * Event reporting that a link was opened, carrying a LinkClickedEventPayload under a header named
 * "LinkClicked".
 */
package com.baidu.duer.bot.event.payload;

import java.io.Serializable;

public class LinkClickedEvent extends Event implements Serializable {
    public LinkClickedEventPayload payload;

    public LinkClickedEvent() {
    }

    public LinkClickedEvent(LinkClickedEventPayload payload) {
        header = new Header("LinkClicked");
        // Replaces the namespace Header's constructor just set, so this event is filed under the
        // screen interface rather than the bot-app one.
        header.namespace = "ai.dueros.device_interface.screen";
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "Event{" +
                "header=" + header +
                ", payload=" + payload +
                '}';
    }
}
