/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. A location with an order, bounds and a limit.
 *
 * Children are ordered by key (integer-like keys first, by number), by a child's value or by
 * their own value; values order as null < false < true < numbers < strings < objects, ties by
 * key. Bounds are inclusive and compare against the ordering value (the key under orderByKey);
 * the limit is applied after the bounds. Without an orderBy call children are in priority order,
 * and as nothing here has a priority, that is key order, and every child's ordering value is null.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.SortedMap;

/**
 * Each builder call leaves this query unchanged and returns a copy with one more setting. It
 * refuses a second orderBy, a repeated start or end bound, a second limit, or a non-String bound
 * after orderByKey. Listener calls hand the query to the database. view takes the node at path
 * from the given root and sorts its child keys. It then keeps the keys within the bounds, then the
 * last limit of those, and returns the picked value with that key order. sameQuery compares every
 * setting, and View equality compares both value and order.
 */
public class Query {

    private static final int BY_PRIORITY = 0;
    private static final int BY_KEY = 1;
    private static final int BY_VALUE = 2;
    private static final int BY_CHILD = 3;

    private final FirebaseDatabase database;
    private final String path;

    private int orderBy = BY_PRIORITY;
    private String orderChild;
    private boolean hasStart;
    private Object start;
    private boolean hasEnd;
    private Object end;
    private int limit;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    FirebaseDatabase database() {
        return database;
    }

    String path() {
        return path;
    }

    private Query copy() {
        Query q = new Query(database, path);
        q.orderBy = orderBy;
        q.orderChild = orderChild;
        q.hasStart = hasStart;
        q.start = start;
        q.hasEnd = hasEnd;
        q.end = end;
        q.limit = limit;
        return q;
    }

    // ---- building ----

    public Query orderByChild(String path) {
        if (path == null || path.startsWith("$")) {
            throw new IllegalArgumentException("Invalid key: " + path);
        }
        Query q = ordered(BY_CHILD);
        q.orderChild = String.join("/", Node.segments(path));
        return q;
    }

    public Query orderByKey() {
        return ordered(BY_KEY);
    }

    public Query orderByValue() {
        return ordered(BY_VALUE);
    }

    private Query ordered(int by) {
        if (orderBy != BY_PRIORITY) {
            throw new IllegalArgumentException("You can't combine multiple orderBy calls!");
        }
        Query q = copy();
        q.orderBy = by;
        return q;
    }

    /**
     * Only String bounds are offered for startAt and endAt, and only String or boolean for
     * equalTo, where Firebase also has double overloads and forms taking a second key argument.
     */
    public Query startAt(String value) {
        return bounded(value, true, false);
    }

    public Query endAt(String value) {
        return bounded(value, false, true);
    }

    public Query equalTo(String value) {
        return bounded(value, true, true);
    }

    public Query equalTo(boolean value) {
        return bounded(value, true, true);
    }

    private Query bounded(Object value, boolean setStart, boolean setEnd) {
        if ((setStart && hasStart) || (setEnd && hasEnd)) {
            throw new IllegalArgumentException(setStart
                    ? "Can't call startAt() or equalTo() multiple times"
                    : "Can't call endAt() or equalTo() multiple times");
        }
        if (orderBy == BY_KEY && !(value instanceof String)) {
            throw new IllegalArgumentException(
                    "You must use startAt(String value), endAt(String value) or equalTo(String "
                            + "value) in combination with orderByKey(). Other type of values or "
                            + "using the version with 2 parameters is not supported");
        }
        Query q = copy();
        if (setStart) {
            q.hasStart = true;
            q.start = value;
        }
        if (setEnd) {
            q.hasEnd = true;
            q.end = value;
        }
        return q;
    }

    /**
     * Firebase also has limitToFirst, which this stub does not offer, so a limit here always keeps
     * children from the end of the order.
     */
    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        if (this.limit != 0) {
            throw new IllegalArgumentException(
                    "Can't call limitToLast on query with previously set limit!");
        }
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** All data is local, so there is nothing to keep in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    // ---- listening ----

    /** The listener gets the current value at once (posted), then each change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, null, true);
    }

    /** The listener gets onChildAdded for each current child at once (posted), then changes. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.listen(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unlisten(this, listener);
    }

    // ---- evaluating ----

    boolean sameQuery(Query o) {
        return path.equals(o.path) && orderBy == o.orderBy
                && Objects.equals(orderChild, o.orderChild)
                && hasStart == o.hasStart && Objects.equals(start, o.start) && hasEnd == o.hasEnd
                && Objects.equals(end, o.end) && limit == o.limit;
    }

    private boolean constrained() {
        return hasStart || hasEnd || limit != 0;
    }

    /** What the query selects from the tree, in query order. */
    View view(Object root) {
        Object node = Node.get(root, path);
        if (!(node instanceof SortedMap)) {
            return new View(constrained() ? null : node, Collections.emptyList());
        }
        SortedMap<String, Object> children = Node.asMap(node);
        List<String> keys = new ArrayList<>(children.keySet());
        if (orderBy == BY_VALUE || orderBy == BY_CHILD) {
            keys.sort((a, b) -> {
                int c = Node.compareValues(orderValue(children.get(a)),
                        orderValue(children.get(b)));
                return c != 0 ? c : Node.KEY_ORDER.compare(a, b);
            });
        }
        if (!constrained()) {
            return new View(node, keys);
        }
        List<String> selected = new ArrayList<>();
        for (String key : keys) {
            if ((!hasStart || compareToBound(key, children.get(key), start) >= 0)
                    && (!hasEnd || compareToBound(key, children.get(key), end) <= 0)) {
                selected.add(key);
            }
        }
        if (limit != 0 && selected.size() > limit) {
            selected = new ArrayList<>(selected.subList(selected.size() - limit, selected.size()));
        }
        SortedMap<String, Object> value = Node.newMap();
        for (String key : selected) {
            value.put(key, children.get(key));
        }
        return new View(value.isEmpty() ? null : value, selected);
    }

    private Object orderValue(Object child) {
        switch (orderBy) {
            case BY_VALUE:
                return child;
            case BY_CHILD:
                return Node.get(child, orderChild);
            default:
                return null;
        }
    }

    private int compareToBound(String key, Object child, Object bound) {
        if (orderBy == BY_KEY) {
            return Node.KEY_ORDER.compare(key, (String) bound);
        }
        return Node.compareValues(orderValue(child), bound);
    }

    DataSnapshot snapshot(View view) {
        return new DataSnapshot(getRef(), view.value, view.order);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(getRef().toString());
        String[] names = {"", "$key", "$value", orderChild};
        if (orderBy != BY_PRIORITY) {
            s.append(" orderBy=").append(names[orderBy]);
        }
        if (hasStart) {
            s.append(" startAt=").append(start);
        }
        if (hasEnd) {
            s.append(" endAt=").append(end);
        }
        if (limit != 0) {
            s.append(" limitToLast=").append(limit);
        }
        return s.toString();
    }

    /** The selected value (the whole node when unconstrained) and its child keys in order. */
    static final class View {
        final Object value;
        final List<String> order;

        View(Object value, List<String> order) {
            this.value = value;
            this.order = order;
        }

        SortedMap<String, Object> children() {
            return value instanceof SortedMap ? Node.asMap(value) : Node.newMap();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof View && Objects.equals(value, ((View) o).value)
                    && order.equals(((View) o).order);
        }

        @Override
        public int hashCode() {
            return Objects.hash(value, order);
        }
    }
}
