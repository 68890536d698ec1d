package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.Map;

/**
 * The channels a user has unsubscribed from, stored under User/&lt;id&gt;/channelsUnsubscribed:
 * users maps a channel user's id to true while unsubscribed.
 */
public class ChannelsUnsubscribed implements Serializable {
    private Map<String, Object> users;

    public Map<String, Object> getUsers() {
        return users;
    }

    public void setUsers(Map<String, Object> users) {
        this.users = users;
    }
}
