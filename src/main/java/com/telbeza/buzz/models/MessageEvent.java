/*
 * Pairs a Message with the kind of change made to it and, optionally, a list position. The message
 * and the event are final, and the position is set only by the three-argument constructor.
 */
package com.telbeza.buzz.models;

public class MessageEvent {
    public enum Event {ADDED_LATEST, ADDED_EARLIER, ADDED_SPECIFIC, UPDATED, REMOVED}

    private final Message message;
    private final Event event;
    private int position;

    public MessageEvent(Message message, Event event, int position) {
        this.message = message;
        this.event = event;
        this.position = position;
    }

    /**
     * Position stays 0 here, so getPosition can't tell an event built without a position from one
     * at the first slot.
     */
    public MessageEvent(Message message, Event event) {
        this.message = message;
        this.event = event;
    }

    public int getPosition() {
        return this.position;
    }

    public Message getMessage() {
        return this.message;
    }

    public Event getEvent() {
        return event;
    }
}
