/*
 * Part of the Cloud Firestore stand-in (firebase-firestore, not served): turns objects into
 * stored values as Firestore does (public fields become maps, whole numbers Long, other numbers
 * Double, lists ArrayList, maps HashMap) and stored values back into objects.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Values {

    /** The stored form of value: always a copy, so that later changes to either stay apart. */
    static Object encode(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double || value instanceof Date) {
            return value;
        }
        if (value instanceof Collection) {
            ArrayList<Object> array = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                array.add(encode(element));
            }
            return array;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Non-string keys are turned into their string form here, whereas Firestore
                // rejects maps whose keys aren't strings.
                map.put(String.valueOf(entry.getKey()), encode(entry.getValue()));
            }
            return map;
        }
        try {
            // Only public fields are read here, whereas Firestore's mapper also uses public
            // getters, so a private field with a getter is left out.
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    Object fieldValue = field.get(value);
                    if (fieldValue == null && field.isAnnotationPresent(ServerTimestamp.class)) {
                        // The device's clock gives the time here, where Firestore fills the field
                        // with the server's time.
                        fieldValue = new Date();
                    }
                    map.put(field.getName(), encode(fieldValue));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return map;
    }

    /** A stored value as type: numbers narrowed, lists and maps copied, objects filled. */
    static Object decode(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType
                ? ((ParameterizedType) type).getRawType() : type);
        if (raw == int.class || raw == Integer.class) {
            // A stored long outside int range is silently truncated here, whereas Firestore's
            // mapper rejects it.
            return ((Number) value).intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return ((Number) value).longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof List) {
            Type elementType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            ArrayList<Object> array = new ArrayList<>();
            for (Object element : (List<?>) value) {
                array.add(decode(element, elementType));
            }
            return array;
        }
        if (!(value instanceof Map)) {
            return value;
        }
        if (raw == Object.class || Map.class.isAssignableFrom(raw)) {
            return encode(value);
        }
        try {
            Object object = raw.getDeclaredConstructor().newInstance();
            for (Field field : raw.getFields()) {
                int modifiers = field.getModifiers();
                Map<?, ?> map = (Map<?, ?>) value;
                if (!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && map.containsKey(field.getName()) && map.get(field.getName()) != null) {
                    field.set(object, decode(map.get(field.getName()), field.getGenericType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
