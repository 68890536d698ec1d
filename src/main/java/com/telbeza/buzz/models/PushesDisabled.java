/*
 * Records two maps, one for users and one for groups, each keyed by string with a Boolean value.
 * Neither map is created here, so each getter returns null until its setter or a deserializer
 * supplies one.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.Map;

public class PushesDisabled implements Serializable {
    private Map<String, Boolean> users;
    private Map<String, Boolean> groups;

    public Map<String, Boolean> getGroups() {
        return groups;
    }

    public Map<String, Boolean> getUsers() {
        return users;
    }

    public void setGroups(Map<String, Boolean> groups) {
        this.groups = groups;
    }

    public void setUsers(Map<String, Boolean> users) {
        this.users = users;
    }
}
