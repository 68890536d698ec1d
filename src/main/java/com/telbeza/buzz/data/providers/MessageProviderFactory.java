/*
 * Hands out message providers for a chat opponent or group id. getMessageProvider keeps one
 * MessageProvider per opponent id in a static map guarded by that map's lock, and set() empties
 * that cache. getMediaMessageProvider builds a new MediaMessageProvider on every call and never
 * stores it in its map.
 */
package com.telbeza.buzz.data.providers;

import java.util.HashMap;
import java.util.Map;

public class MessageProviderFactory {

    private static final Map<String, MessageProvider> messageProviders = new HashMap<>();
    private static final Map<String, MediaMessageProvider> mediaMessageProviders = new HashMap<>();

    public MessageProviderFactory() {
    }

    public static MessageProvider getMessageProvider(String opponentId, boolean isGroup) {
        synchronized (messageProviders) {
            MessageProvider messageProvider = messageProviders.get(opponentId);
            // isGroup only takes effect when no provider is cached yet for this id. Later calls
            // return the cached instance whatever flag they pass.
            if (messageProvider == null) {
                messageProvider = new MessageProvider(opponentId, isGroup);
            }

            messageProviders.put(opponentId, messageProvider);
            return messageProvider;
        }
    }

    public static MediaMessageProvider getMediaMessageProvider(String opponentId, boolean isGroup, String type) {
        synchronized (mediaMessageProviders) {
            MediaMessageProvider mediaMessageProvider = new MediaMessageProvider(opponentId, isGroup, type);
            return mediaMessageProvider;
        }
    }

    public static void set() {
        synchronized (messageProviders) {
            messageProviders.clear();
        }
    }

}
