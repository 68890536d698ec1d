package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.Objects;

/**
 * A manager of a group or organization, stored in Group.managers. Two items are the same manager
 * when their user ids match, whatever the names.
 */
public class ManagersItem implements Serializable {
    private String userId;
    private String name;

    public ManagersItem() {
    }

    public ManagersItem(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ManagersItem && Objects.equals(userId, ((ManagersItem) o).userId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(userId);
    }
}
