/*
 * Event that asks for account linking: the payload constructor sets a "LinkAccountRequired" header
 * in the default namespace and stores the payload, while the no-arg constructor leaves both null.
 */
package com.baidu.duer.bot.event.payload;

import java.io.Serializable;

public class LinkAccountRequiredEvent extends Event implements Serializable {
    public LinkAccountRequiredEventPayload payload;

    public LinkAccountRequiredEvent() {
    }

    public LinkAccountRequiredEvent(LinkAccountRequiredEventPayload payload) {
        header = new Event.Header("LinkAccountRequired");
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
