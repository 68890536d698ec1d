/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. Helpers for the stored tree.
 *
 * A stored value is null (absent), a String, a Boolean, a Long, a Double, or a non-empty
 * SortedMap<String, Object> of children in key order. Stored maps are never changed once in the
 * tree: a write copies the maps on its path, so a snapshot can keep the value it was given.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

final class Node {

    /** Stands for ServerValue.TIMESTAMP in a converted value until the write takes its time. */
    static final Object SERVER_TIMESTAMP = new Object() {
        @Override
        public String toString() {
            return "{.sv=timestamp}";
        }
    };

    private static final int MAX_DEPTH = 1000;

    /**
     * Key order: keys that read as 32-bit integers first, by number, then the others as strings.
     */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private Node() {
    }

    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        try {
            int i = Integer.parseInt(key);
            return Integer.toString(i).equals(key) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static SortedMap<String, Object> newMap() {
        return new TreeMap<>(KEY_ORDER);
    }

    // ---- paths ----

    /** Splits a '/'-separated path, dropping empty segments and checking each key. */
    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                checkKey(s, path);
                out.add(s);
            }
        }
        return out;
    }

    static String join(String parent, String child) {
        String c = String.join("/", segments(child));
        if (parent.isEmpty()) {
            return c;
        }
        return c.isEmpty() ? parent : parent + "/" + c;
    }

    /** Whether one path is the other or contains it. */
    static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/")
                || b.startsWith(a + "/");
    }

    static void checkKey(String key, String path) {
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid Firebase Database path: " + path
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
    }

    // ---- reading and writing the tree ----

    static Object get(Object node, String path) {
        for (String s : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(s);
        }
        return node;
    }

    /** Returns a copy of the tree with value at path (null removes it and empty parents). */
    static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        SortedMap<String, Object> copy = newMap();
        if (node instanceof Map) {
            copy.putAll(asMap(node));
        }
        Object child = set(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static SortedMap<String, Object> asMap(Object node) {
        return (SortedMap<String, Object>) node;
    }

    /** Replaces each ServerValue.TIMESTAMP placeholder with the given time. */
    static Object resolve(Object node, long now) {
        if (node == SERVER_TIMESTAMP) {
            return now;
        }
        if (!(node instanceof Map)) {
            return node;
        }
        SortedMap<String, Object> out = newMap();
        for (Map.Entry<String, Object> e : asMap(node).entrySet()) {
            out.put(e.getKey(), resolve(e.getValue(), now));
        }
        return out;
    }

    // ---- converting from and to the app's values ----

    /**
     * Converts a value the app writes: beans (see BeanMapper), maps with string keys, lists,
     * strings, numbers, booleans and enums. Null, empty maps and empty lists mean "absent".
     */
    static Object fromJava(Object value) {
        return fromJava(value, 0);
    }

    static Object fromJava(Object value, int depth) {
        if (depth > MAX_DEPTH) {
            throw new DatabaseException("Exceeded maximum depth of " + MAX_DEPTH
                    + ", which likely indicates there's an object cycle");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid number: " + d);
            }
            // Whole numbers come back from the server as integers.
            if (d == Math.rint(d) && Math.abs(d) < 9.007199254740992E15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return SERVER_TIMESTAMP;
            }
            SortedMap<String, Object> out = newMap();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                String key = (String) e.getKey();
                checkKey(key, key);
                Object child = fromJava(e.getValue(), depth + 1);
                if (child != null && !key.isEmpty()) {
                    out.put(key, child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof List) {
            SortedMap<String, Object> out = newMap();
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = fromJava(list.get(i), depth + 1);
                if (child != null) {
                    out.put(Integer.toString(i), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof Collection) {
            throw new DatabaseException(
                    "Serializing Collections is not supported, please use Lists instead");
        }
        if (value.getClass().isArray()) {
            throw new DatabaseException(
                    "Serializing Arrays is not supported, please use Lists instead");
        }
        if (value instanceof Enum) {
            return BeanMapper.enumName((Enum<?>) value);
        }
        return fromJava(BeanMapper.toMap(value), depth + 1);
    }

    /**
     * The app's view of a stored value: a HashMap for children, or an ArrayList when every key is
     * a non-negative integer and more than half of the indexes up to the largest are present.
     */
    static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        SortedMap<String, Object> map = asMap(node);
        int max = -1;
        boolean array = true;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toJava(map.get(Integer.toString(i))));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), toJava(e.getValue()));
        }
        return out;
    }

    // ---- ordering of values ----

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    /** null < false < true < numbers < strings < objects; objects are all equal here. */
    static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 3) {
            if (a instanceof Long && b instanceof Long) {
                return Long.compare((Long) a, (Long) b);
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (ra == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }
}
