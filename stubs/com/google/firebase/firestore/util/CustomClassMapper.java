// Stand-in for the Firebase clients' CustomClassMapper (Cloud Firestore and Realtime Database):
// turns stored maps into the app's data classes the way the real clients do. The class needs a
// no-arg constructor; its properties are named by its public getters (getX/isX -> "x", a leading
// run of capitals lowered: getURL -> "url") and public fields; each value goes through the
// property's setter (any visibility) or else the field of that name. Numbers convert to the
// property's number type, lists and maps convert element-wise, nested maps become nested objects,
// and values without a property are skipped.
package com.google.firebase.firestore.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CustomClassMapper {

    private CustomClassMapper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertToCustomClass(Object value, Class<T> type) {
        return (T) convert(value, type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof WildcardType) return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                List<Object> list = new ArrayList<>();
                for (Object element : expect(value, List.class, type)) list.add(convert(element, args[0]));
                return list;
            }
            // The key type argument is never checked, so any Map property is filled with the
            // stored String keys; the real mapper throws for a Map whose key type is not String.
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) expect(value, Map.class, type)).entrySet()) {
                    map.put((String) e.getKey(), convert(e.getValue(), args[1]));
                }
                return map;
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) return value;
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return value;
        if (c == String.class) return expect(value, String.class, c);
        if (c == Boolean.class || c == boolean.class) return expect(value, Boolean.class, c);
        if (c == Long.class || c == long.class) return expect(value, Number.class, c).longValue();
        if (c == Integer.class || c == int.class) {
            long n = expect(value, Number.class, c).longValue();
            if (n != (int) n) throw new RuntimeException("Numeric value out of 32-bit integer range: " + value);
            return (int) n;
        }
        if (c == Double.class || c == double.class) return expect(value, Number.class, c).doubleValue();
        if (c == Float.class || c == float.class) return expect(value, Number.class, c).floatValue();
        if (c.isEnum()) return Enum.valueOf((Class<Enum>) c, expect(value, String.class, c));
        if (List.class.isAssignableFrom(c)) return new ArrayList<>(expect(value, List.class, c));
        if (Map.class.isAssignableFrom(c)) return new HashMap<>(expect(value, Map.class, c));
        return toBean((Map<String, Object>) expect(value, Map.class, c), c);
    }

    private static <V> V expect(Object value, Class<V> kind, Type target) {
        if (!kind.isInstance(value)) {
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + target);
        }
        return kind.cast(value);
    }

    private static Object toBean(Map<String, Object> data, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Set<String> properties = new HashSet<>();
            for (Method m : c.getMethods()) {
                String name = m.getName();
                if (!Modifier.isStatic(m.getModifiers()) && m.getParameterTypes().length == 0
                        && m.getReturnType() != void.class && m.getDeclaringClass() != Object.class
                        && (name.startsWith("get") || name.startsWith("is"))) {
                    properties.add(propertyName(name.substring(name.startsWith("get") ? 3 : 2)));
                }
            }
            for (Field f : c.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) properties.add(f.getName());
            }
            for (Map.Entry<String, Object> e : data.entrySet()) {
                if (properties.contains(e.getKey())) set(bean, c, e.getKey(), e.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName() + ": " + e, e);
        }
    }

    /** Through the property's setter if the class hierarchy has one, else through its field. */
    private static void set(Object bean, Class<?> c, String property, Object value) throws ReflectiveOperationException {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers()) && propertyName(m.getName().substring(3)).equals(property)) {
                    Object converted = convert(value, m.getGenericParameterTypes()[0]);
                    if (converted == null && m.getParameterTypes()[0].isPrimitive()) return;
                    m.setAccessible(true);
                    m.invoke(bean, converted);
                    return;
                }
            }
        }
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getName().equals(property) && !Modifier.isStatic(f.getModifiers())) {
                    Object converted = convert(value, f.getGenericType());
                    if (converted == null && f.getType().isPrimitive()) return;
                    f.setAccessible(true);
                    f.set(bean, converted);
                    return;
                }
            }
        }
    }

    private static String propertyName(String stripped) {
        char[] chars = stripped.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }
}
