/*
 * Holds an active flag and an untyped map of subscription entries, exposed only through getters
 * and never initialized here.
 */
package com.telbeza.buzz.models;

import java.io.Serializable;
import java.util.Map;

public class Promo implements Serializable {
    private boolean active;
    private Map<String, Object> buzzSubscriptions;

    public boolean isActive() {
        return active;
    }

    public Map<String, Object> getBuzzSubscriptions() {
        return buzzSubscriptions;
    }
}
