/*
 * Wraps a charge-request payload in an event whose header is named "ChargeRequired" and carries
 * the default namespace and a fresh random message id.
 */
package com.baidu.duer.bot.event.payload;

import java.io.Serializable;

public class ChargeEvent extends Event implements Serializable {
    public ChargeRequiredEventPayload payload;

    public ChargeEvent(ChargeRequiredEventPayload payload) {
        header = new Event.Header("ChargeRequired");
        this.payload = payload;
    }
    /**
     * Leaves header and payload null; only the payload constructor fills the header.
     */
    public ChargeEvent() {
    }

    @Override
    public String toString() {
        return "Event{" +
                "header=" + header +
                ", payload=" + payload +
                '}';
    }
}
