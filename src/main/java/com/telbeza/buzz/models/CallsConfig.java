/*
 * Holds the calls configuration read from the database: a CallsConfigDefault stored under the key
 * "default" and a map from user keys to booleans.
 */
package com.telbeza.buzz.models;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.Map;

public class CallsConfig  implements Serializable {
    @PropertyName("default")
    private CallsConfigDefault _default;

    private Map<String,Boolean> users;

    public CallsConfig() {
    }

    public CallsConfig(CallsConfigDefault callsConfigDefault, Map<String,Boolean> users) {
        this._default = callsConfigDefault;
        this.users = users;
    }

    @PropertyName("default")
    public CallsConfigDefault getDefault() {
        return this._default;
    }

    @PropertyName("default")
    public void setDefault( CallsConfigDefault callsConfigDefault) {
        this._default = callsConfigDefault;
    }

    public  Map<String,Boolean> getUsers() {
        return this.users;
    }

    public void setUsers(Map<String,Boolean> users) {
        this.users = users;
    }

    public String toString() {
        return "{default='" + this._default + "'users='" + this.users + "'}";
    }
}
