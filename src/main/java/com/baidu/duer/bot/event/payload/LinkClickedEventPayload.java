/*
 * Payload for a clicked-link event: the URL and an initiator whose type defaults to USER_CLICK.
 */
package com.baidu.duer.bot.event.payload;

import com.baidu.duer.bot.directive.payload.PayloadBase;

import java.io.Serializable;

public class LinkClickedEventPayload extends PayloadBase {
    public String url;
    public Initiator initiator;

    public LinkClickedEventPayload() {
        // Only the initiator gets a default; url starts null, and BotSdk.uploadLinkClickedEvent
        // refuses to send while it is null or empty.
        initiator = new Initiator("USER_CLICK");
    }

    @Override
    public String toString() {
        return "LinkClickedEventPayload{" +
                "url='" + url + '\'' +
                ", initiator=" + initiator +
                '}';
    }

    public static class Initiator implements Serializable {
        public String type;

        public Initiator(String type) {
            this.type = type;
        }

        /**
         * Leaves type null, unlike the payload's default initiator, which sets it.
         */
        public Initiator() {
        }

        @Override
        public String toString() {
            return "Initiator{" +
                    "type='" + type + '\'' +
                    '}';
        }
    }
}
