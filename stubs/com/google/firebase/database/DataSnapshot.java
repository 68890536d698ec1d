/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. An unchanging copy of the value at a location (or selected by a query), with
 * its children in query order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final DatabaseReference ref;
    /** The stored form (see Node). */
    private final Object value;
    /** Child keys in query order; null for key order. */
    private final List<String> order;

    DataSnapshot(DatabaseReference ref, Object value, List<String> order) {
        this.ref = ref;
        this.value = value;
        this.order = order;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The snapshot of a descendant; path may hold several '/'-separated keys. */
    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Node.get(value, path), null);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof java.util.SortedMap) {
            Iterable<String> keys = order != null ? order : Node.asMap(value).keySet();
            for (String key : keys) {
                children.add(new DataSnapshot(ref.child(key), Node.asMap(value).get(key), null));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof java.util.SortedMap ? Node.asMap(value).size() : 0;
    }

    /**
     * String, Boolean, Long or Double for a leaf; for children a Map<String, Object>, or a List
     * when the keys are integers 0..n and more than half of them are present; null if absent.
     */
    public Object getValue() {
        return Node.toJava(value);
    }

    /** The value converted to valueType: a bean class, String, a boxed number, Boolean, Map... */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) BeanMapper.convert(Node.toJava(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
