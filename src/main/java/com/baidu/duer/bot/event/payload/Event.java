/*
 * Base event type: a Header naming the event, with its namespace and message id, which subclasses
 * fill in and extend with their own payload field.
 */
package com.baidu.duer.bot.event.payload;

import java.io.Serializable;
import java.util.UUID;

public class Event implements Serializable {
    public Header header;

    public Event() {
    }

    public Event(Header header) {
        this.header = header;
    }


    @Override
    public String toString() {
        return "Event{" +
                "header=" + header +
                '}';
    }

    /**
     * The constructor sets the namespace to the bot-app SDK interface value; callers such as
     * LinkClickedEvent overwrite it after construction.
     */
    public static class Header implements Serializable {
        public String namespace;
        public String name;
        /**
         * Set when each Header is created, so every event built gets its own random UUID string.
         */
        public String messageId = UUID.randomUUID().toString();

        public Header(String name) {
            this.name = name;
            this.namespace = "ai.dueros.device_interface.bot_app_sdk";
        }

        @Override
        public String toString() {
            return "Header{" +
                    "namespace='" + namespace + '\'' +
                    ", name='" + name + '\'' +
                    ", messageId'" + messageId + '}';
        }
    }
}
