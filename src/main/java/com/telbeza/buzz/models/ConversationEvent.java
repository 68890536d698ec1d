/*
 * Pairs a conversation with one of four change kinds (added, removed, updated, new message), fixed
 * at construction and exposed through getters only.
 */
package com.telbeza.buzz.models;

public class ConversationEvent {
    private Conversation conversation;
    private Event event;

    public ConversationEvent(Conversation conversation, Event event) {
        this.conversation = conversation;
        this.event = event;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Event getEvent() {
        return event;
    }

    @Override
    public String toString() {
        // Dereferences conversation for its id and description, so this needs a non-null
        // conversation, while a null event prints as "null".
        return "ConversationEvent{" +
                "conversation=" + conversation.getConversationId() + ", " + conversation.getDescription() +
                ", event=" + event +
                '}';
    }

    public enum Event{
        ADDED, REMOVED, UPDATE, NEW_MESSAGE
    }
}
