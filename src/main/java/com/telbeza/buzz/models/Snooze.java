/*
 * Holds snooze settings as a default entry plus per-user and per-group maps of SnoozeSettings. The
 * default entry is stored under the name default through its annotated accessors. The two lookup
 * helpers are marked @Exclude so that they aren't treated as stored properties.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.Map;

public class Snooze implements Serializable {
    private SnoozeSettings snoozeDefault;
    private Map<String, SnoozeSettings> users;
    private Map<String, SnoozeSettings> groups;

    @PropertyName("default")
    public SnoozeSettings getDefault() {
        return snoozeDefault;
    }

    @PropertyName("default")
    public void setDefault(SnoozeSettings snoozeDefault) {
        this.snoozeDefault = snoozeDefault;
    }

    public Map<String, SnoozeSettings> getGroups() {
        return groups;
    }

    public void setGroups(Map<String, SnoozeSettings> groups) {
        this.groups = groups;
    }

    public Map<String, SnoozeSettings> getUsers() {
        return users;
    }

    public void setUsers(Map<String, SnoozeSettings> users) {
        this.users = users;
    }

    /**
     * Returns null both when the users map is missing and when it has no entry for the id. The
     * result alone can't tell these cases apart.
     */
    @Exclude
    public SnoozeSettings getUserSettings(String userId) {
        if (users == null)
            return null;
        return users.get(userId);
    }

    /**
     * Works like getUserSettings but reads the groups map, with the same null results.
     */
    @Exclude
    public SnoozeSettings getGroupSettings(String groupId) {
        if (groups == null)
            return null;
        return groups.get(groupId);
    }

    @Override
    public String toString() {
        return "Snooze{" +
                "snoozeDefault=" + snoozeDefault +
                ", users=" + users +
                ", groups=" + groups +
                '}';
    }
}
