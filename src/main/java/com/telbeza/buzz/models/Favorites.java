/*
 * Holds favorite groups and users as maps keyed by string with Boolean values, read through
 * getters only.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.Map;

public class Favorites implements Serializable {
    private Map<String, Boolean> groups;
    private Map<String, Boolean> users;

    public Map<String, Boolean> getGroups() {
        return groups;
    }

    public Map<String, Boolean> getUsers() {
        return users;
    }
}
