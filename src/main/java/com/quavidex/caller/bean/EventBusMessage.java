package com.quavidex.caller.bean;

/**
 * The one event type posted on EventBus: a name and an optional value.
 */
public class EventBusMessage {
    public String message;
    public Object value;

    public EventBusMessage(String message) {
        this(message, null);
    }

    public EventBusMessage(String message, Object value) {
        this.message = message;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
