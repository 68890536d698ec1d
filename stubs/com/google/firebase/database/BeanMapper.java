/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database): an in-memory database
 * for one process. Maps the app's classes to and from stored values.
 *
 * A class's properties are its public getters (getX/isX), public setters (setX) and public
 * fields; the stored name is the accessor's name less its prefix with the leading capitals
 * lowered, unless @PropertyName gives it. @Exclude leaves an accessor or field out. Writing reads
 * the getters and public fields. Reading needs a no-argument constructor and sets each property
 * through its setter or else its field, which need not be public for a property that a public
 * getter or field makes known (so a Kotlin val is read too); a stored property the class lacks
 * is logged as a warning unless the class is marked @IgnoreExtraProperties. Numbers are narrowed
 * or widened to the target type, while strings, booleans, maps and lists must match it.
 */
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BeanMapper {

    private static final String TAG = "ClassMapper";
    private static final Map<Class<?>, BeanMapper> CACHE = new ConcurrentHashMap<>();

    private final Class<?> type;
    private final boolean ignoreExtra;
    private final Map<String, Method> getters = new LinkedHashMap<>();
    private final Map<String, Method> setters = new HashMap<>();
    /** Public fields: read when writing, like getters. */
    private final Map<String, Field> fields = new LinkedHashMap<>();
    /** Fields that reading may set: public ones, and any other of a known property. */
    private final Map<String, Field> writableFields = new HashMap<>();

    private BeanMapper(Class<?> type) {
        this.type = type;
        this.ignoreExtra = type.isAnnotationPresent(IgnoreExtraProperties.class);
        // The properties: public getters, setters and fields.
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!Modifier.isPublic(m.getModifiers()) || !isAccessor(m)) {
                    continue;
                }
                if (isGetter(m)) {
                    addAccessor(getters, m, "getters");
                } else if (isSetter(m)) {
                    addAccessor(setters, m, "setters");
                }
            }
            for (Field f : k.getDeclaredFields()) {
                if (Modifier.isPublic(f.getModifiers()) && isMapped(f)) {
                    fields.putIfAbsent(name(f), f);
                }
            }
        }
        // A property known from a public getter or field may be set through a setter or field
        // that isn't public (a Kotlin val, for one, has only a private field).
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                String name = isAccessor(m) && isSetter(m) ? name(m) : null;
                if (name != null && known(name) && !setters.containsKey(name)) {
                    m.setAccessible(true);
                    setters.put(name, m);
                }
            }
            for (Field f : k.getDeclaredFields()) {
                String name = isMapped(f) ? name(f) : null;
                if (name != null && known(name) && !writableFields.containsKey(name)) {
                    f.setAccessible(true);
                    writableFields.put(name, f);
                }
            }
        }
    }

    private boolean known(String name) {
        return getters.containsKey(name) || fields.containsKey(name);
    }

    private static boolean isAccessor(Method m) {
        return !Modifier.isStatic(m.getModifiers()) && !m.isSynthetic() && !m.isBridge()
                && !m.isAnnotationPresent(Exclude.class);
    }

    private static boolean isMapped(Field f) {
        int mod = f.getModifiers();
        return !Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic()
                && !f.isAnnotationPresent(Exclude.class);
    }

    private static String name(Field f) {
        return propertyName(f.getAnnotation(PropertyName.class), f.getName());
    }

    private static String name(Method m) {
        String prefix = m.getName().startsWith("is") ? "is" : m.getName().substring(0, 3);
        return propertyName(m.getAnnotation(PropertyName.class),
                decapitalize(m.getName().substring(prefix.length())));
    }

    private void addAccessor(Map<String, Method> map, Method m, String kind) {
        String name = name(m);
        Method existing = map.get(name);
        if (existing == null) {
            map.put(name, m);
        } else if (!existing.getName().equals(m.getName())
                || !Arrays.equals(existing.getParameterTypes(), m.getParameterTypes())) {
            throw new DatabaseException("Found conflicting " + kind + " for name: " + name
                    + " on class " + type.getName());
        }
        // Otherwise a subclass overrides this accessor, and the subclass's one is kept.
    }

    private static boolean isGetter(Method m) {
        return m.getParameterTypes().length == 0 && m.getReturnType() != void.class
                && (hasPrefix(m.getName(), "get") || hasPrefix(m.getName(), "is"));
    }

    private static boolean isSetter(Method m) {
        return m.getParameterTypes().length == 1 && hasPrefix(m.getName(), "set");
    }

    /** getX, isX, setX: the prefix, then a name that doesn't start in lower case. */
    private static boolean hasPrefix(String name, String prefix) {
        return name.startsWith(prefix) && name.length() > prefix.length()
                && !Character.isLowerCase(name.charAt(prefix.length()));
    }

    private static String propertyName(PropertyName annotation, String name) {
        return annotation != null ? annotation.value() : name;
    }

    private static String decapitalize(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static BeanMapper of(Class<?> type) {
        BeanMapper mapper = CACHE.get(type);
        if (mapper == null) {
            mapper = new BeanMapper(type);
            CACHE.put(type, mapper);
        }
        return mapper;
    }

    static String enumName(Enum<?> value) {
        try {
            PropertyName name = value.getDeclaringClass().getField(value.name())
                    .getAnnotation(PropertyName.class);
            return name != null ? name.value() : value.name();
        } catch (NoSuchFieldException e) {
            return value.name();
        }
    }

    // ---- writing ----

    /** The properties of a bean, by stored name; null values stay in the map (meaning absent). */
    static Map<String, Object> toMap(Object bean) {
        BeanMapper mapper = of(bean.getClass());
        if (mapper.getters.isEmpty() && mapper.fields.isEmpty()) {
            throw new DatabaseException("No properties to serialize found on class "
                    + bean.getClass().getName());
        }
        Map<String, Object> out = new HashMap<>();
        try {
            for (Map.Entry<String, Method> e : mapper.getters.entrySet()) {
                out.put(e.getKey(), e.getValue().invoke(bean));
            }
            for (Map.Entry<String, Field> e : mapper.fields.entrySet()) {
                if (!out.containsKey(e.getKey())) {
                    out.put(e.getKey(), e.getValue().get(bean));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DatabaseException("Could not read " + bean.getClass().getName(), e);
        } catch (InvocationTargetException e) {
            throw new DatabaseException("Getter of " + bean.getClass().getName() + " threw",
                    e.getCause());
        }
        return out;
    }

    // ---- reading ----

    /** Converts a value as DataSnapshot.getValue() gives it to the given type. */
    static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                if (args[0] != String.class) {
                    throw new DatabaseException("Only Maps with string keys are supported, but "
                            + "found Map with key type " + args[0]);
                }
                return toMap(value, raw, args[1]);
            }
            if (List.class.isAssignableFrom(raw)) {
                return toList(value, raw, args[0]);
            }
            return convert(value, raw);
        }
        if (type instanceof WildcardType) {
            return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return convert(value, ((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            throw new DatabaseException(
                    "Generic Arrays are not supported, please use Lists instead");
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class || c == java.io.Serializable.class) {
            return value;
        }
        if (c == String.class) {
            if (value instanceof String) {
                return value;
            }
            throw failed(value, "String");
        }
        if (c == Boolean.class || c == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            throw failed(value, "boolean");
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            return toNumber(value, c);
        }
        if (c.isEnum()) {
            return toEnum(value, c);
        }
        if (c.isArray()) {
            throw new DatabaseException(
                    "Converting to Arrays is not supported, please use Lists instead");
        }
        if (Map.class.isAssignableFrom(c)) {
            return toMap(value, c, Object.class);
        }
        if (List.class.isAssignableFrom(c)) {
            return toList(value, c, Object.class);
        }
        if (Collection.class.isAssignableFrom(c)) {
            throw new DatabaseException("Only Lists are supported, not " + c.getName());
        }
        if (!(value instanceof Map)) {
            throw new DatabaseException("Can't convert object of type " + value.getClass().getName()
                    + " to type " + c.getName());
        }
        return of(c).toBean(castMap(value));
    }

    private static DatabaseException failed(Object value, String target) {
        return new DatabaseException("Failed to convert value of type "
                + value.getClass().getName() + " to " + target);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static Object toNumber(Object value, Class<?> c) {
        if (!(value instanceof Number)) {
            throw failed(value, c.getSimpleName());
        }
        Number n = (Number) value;
        if (c == Double.class || c == double.class) {
            return n.doubleValue();
        }
        if (c == Float.class || c == float.class) {
            return n.floatValue();
        }
        if (c == Long.class || c == long.class) {
            if (n instanceof Double && (n.doubleValue() > Long.MAX_VALUE
                    || n.doubleValue() < Long.MIN_VALUE)) {
                throw new DatabaseException("Numeric value out of 64-bit long range: " + n
                        + ". Did you mean to use a double instead of a long?");
            }
            return n.longValue();
        }
        // Short and byte targets are narrowed from the int value here, so values outside their
        // range wrap (40000 read as a short gives -25536), whereas the Firebase SDK's own mapper
        // refuses to deserialize to short or byte and throws a DatabaseException.
        if (c == Integer.class || c == int.class || c == Short.class || c == short.class
                || c == Byte.class || c == byte.class) {
            double d = n.doubleValue();
            if (d > Integer.MAX_VALUE || d < Integer.MIN_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n
                        + ". Did you mean to use a long or double instead of an int?");
            }
            int i = n.intValue();
            if (c == Short.class || c == short.class) {
                return (short) i;
            }
            return c == Byte.class || c == byte.class ? (Object) (byte) i : (Object) i;
        }
        if (c == Number.class) {
            return n;
        }
        throw new DatabaseException("Deserializing values to " + c.getSimpleName()
                + " is not supported");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Object value, Class<?> c) {
        if (!(value instanceof String)) {
            throw new DatabaseException("Expected a String while deserializing to enum "
                    + c.getName() + " but got a " + value.getClass().getName());
        }
        for (Object constant : c.getEnumConstants()) {
            if (enumName((Enum<?>) constant).equals(value)) {
                return constant;
            }
        }
        throw new DatabaseException("Could not find enum value of " + c.getName()
                + " for value \"" + value + "\"");
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Object value, Class<?> raw, Type valueType) {
        if (!(value instanceof Map)) {
            throw new DatabaseException("Expected a Map while deserializing, but got a "
                    + value.getClass());
        }
        Map<String, Object> out = (Map<String, Object>) newInstance(raw, HashMap.class);
        for (Map.Entry<String, Object> e : castMap(value).entrySet()) {
            out.put(e.getKey(), convert(e.getValue(), valueType));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object toList(Object value, Class<?> raw, Type elementType) {
        if (!(value instanceof List)) {
            throw new DatabaseException("Expected a List while deserializing, but got a "
                    + value.getClass());
        }
        List<Object> out = (List<Object>) newInstance(raw, ArrayList.class);
        for (Object element : (List<?>) value) {
            out.add(convert(element, elementType));
        }
        return out;
    }

    /** A HashMap/ArrayList where the declared type allows it, else the declared class itself. */
    private static Object newInstance(Class<?> declared, Class<?> preferred) {
        if (declared.isAssignableFrom(preferred)) {
            try {
                return preferred.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException(e.toString(), e);
            }
        }
        try {
            return declared.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't create " + declared.getName(), e);
        }
    }

    private Object toBean(Map<String, Object> map) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + type.getName()
                    + " does not define a no-argument constructor. If you are using ProGuard, "
                    + "make sure these constructors are not stripped.");
        } catch (InvocationTargetException e) {
            throw new DatabaseException("Constructor of " + type.getName() + " threw",
                    e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't create " + type.getName(), e);
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            String name = e.getKey();
            try {
                Method setter = setters.get(name);
                if (setter != null) {
                    Type param = setter.getGenericParameterTypes()[0];
                    setter.invoke(bean, convert(e.getValue(), param));
                    continue;
                }
                Field field = writableFields.get(name);
                if (field != null) {
                    field.set(bean, convert(e.getValue(), field.getGenericType()));
                    continue;
                }
            } catch (IllegalAccessException ex) {
                throw new DatabaseException("Could not set " + name + " on " + type.getName(), ex);
            } catch (InvocationTargetException ex) {
                throw new DatabaseException("Setter for " + name + " on " + type.getName()
                        + " threw", ex.getCause());
            }
            if (!ignoreExtra) {
                Log.w(TAG, "No setter/field for " + name + " found on class " + type.getName());
            }
        }
        return bean;
    }
}
