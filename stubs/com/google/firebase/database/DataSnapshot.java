// Stand-in for Firebase's DataSnapshot: one node of the in-memory tree, converted on getValue.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts values the way the Firebase client does for maps, lists, strings, numbers and booleans,
 * but maps objects differently. Setters are matched by name ignoring case, and a key with no
 * setter falls back to any non-static field of that name, private ones included. The real client
 * sets only public fields or setters. A key that matches nothing is skipped silently here, while
 * the real client logs a warning for it.
 */
public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        String[] segs = FirebaseDatabase.segments(path);
        return new DataSnapshot(FirebaseDatabase.key(path), FirebaseDatabase.get(node, segs, 0));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    /** Plain value: Map, List (an object whose keys are mostly 0..n), String, Long, Double or Boolean. */
    public Object getValue() {
        return convert(node, Object.class);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(node, type);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> indicator) {
        return (T) convert(node, indicator.type());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof WildcardType) return convert(node, ((WildcardType) type).getUpperBounds()[0]);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        Class<?> c = (Class<?>) (args != null ? ((ParameterizedType) type).getRawType() : type);
        if (c == Object.class) {
            if (!(node instanceof Map)) return node;
            Map<?, ?> map = (Map<?, ?>) node;
            int max = -1;
            for (Object k : map.keySet()) {
                Integer i = FirebaseDatabase.index((String) k);
                if (i == null || i < 0) return convert(node, Map.class);
                max = Math.max(max, i);
            }
            return convert(node, max < 2 * map.size() ? List.class : Map.class);
        }
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? node instanceof String : node instanceof Boolean) return node;
            throw failed(node, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(node instanceof Number)) throw failed(node, c);
            Number n = (Number) node;
            double d = n.doubleValue();
            if (c == Double.class || c == double.class) return d;
            if (c == Float.class || c == float.class) return n.floatValue();
            if (c == Long.class || c == long.class) {
                if (d < Long.MIN_VALUE || d > Long.MAX_VALUE) throw failed(node, c);
                return n.longValue();
            }
            if (c == Integer.class || c == int.class) {
                if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) throw failed(node, c);
                return n.intValue();
            }
            throw failed(node, c);
        }
        Type inner = args != null ? args[args.length - 1] : Object.class;
        if (c == Map.class || c == HashMap.class) {
            if (!(node instanceof Map)) throw failed(node, c);
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                map.put((String) e.getKey(), convert(e.getValue(), inner));
            }
            return map;
        }
        if (c == List.class || c == ArrayList.class) {
            if (!(node instanceof Map)) throw failed(node, c);
            ArrayList<Object> list = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                Integer i = FirebaseDatabase.index((String) e.getKey());
                if (i == null || i < 0) throw failed(node, c);
                while (list.size() <= i) list.add(null);
                list.set(i, convert(e.getValue(), inner));
            }
            return list;
        }
        if (!(node instanceof Map)) throw failed(node, c);
        return bean((Map<?, ?>) node, c);
    }

    /** Fills a new c by its setters (setName) or, lacking one, its field of the key's name. */
    private static Object bean(Map<?, ?> map, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String name = (String) e.getKey();
                Method setter = null;
                for (Method m : c.getMethods()) {
                    if (m.getParameterTypes().length == 1 && m.getName().equalsIgnoreCase("set" + name)) setter = m;
                }
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                    try {
                        Field f = k.getDeclaredField(name);
                        if (Modifier.isStatic(f.getModifiers())) break;
                        f.setAccessible(true);
                        f.set(bean, convert(e.getValue(), f.getGenericType()));
                        break;
                    } catch (NoSuchFieldException ignored) {
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            throw new DatabaseException("Could not deserialize object to " + c.getName() + ": " + ex);
        }
    }

    private static DatabaseException failed(Object node, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName()
                + " to " + c.getSimpleName());
    }
}
