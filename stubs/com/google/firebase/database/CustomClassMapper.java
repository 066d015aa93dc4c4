// Part of the Firebase Realtime Database stand-in (package-private, no public API): maps Java values to the
// plain stored form (String, Boolean, Long, Double, Map, List) and back, as Firebase's class mapper does: beans
// through public getters/fields and setters/fields, enums by name, Lists and String-keyed Maps by element.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class CustomClassMapper {

    static Object serialise(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) return ((Number) o).doubleValue();
        // Short, Byte and any other Number type become a long here, while Firebase's mapper throws
        // for numbers that are not int, long, float or double.
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Character) throw new DatabaseException("Characters are not supported, please use Strings");
        if (o instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                map.put((String) e.getKey(), serialise(e.getValue()));
            }
            return map;
        }
        if (o instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object e : (List<?>) o) list.add(serialise(e));
            return list;
        }
        if (o instanceof Collection) throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
        if (o.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        Map<String, Object> map = new HashMap<>();
        try {
            // Annotations such as @Exclude and @PropertyName are not read here, so every public
            // non-static, non-transient field and getter is written under its Java name, whereas
            // Firebase honours both annotations.
            for (Field f : o.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) map.put(f.getName(), serialise(f.get(o)));
            for (Method m : o.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) map.put(name, serialise(m.invoke(o)));
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new DatabaseException("Failed to serialize " + o.getClass().getName() + ": " + e.getCause());
        }
        if (map.isEmpty()) throw new DatabaseException("No properties to serialize found on class " + o.getClass().getName());
        return map;
    }

    private static String getterProperty(Method m) {
        if (m.getDeclaringClass() == Object.class || Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                || m.getReturnType() == void.class || m.isBridge() || m.isSynthetic()) return null;
        String n = m.getName();
        if (n.startsWith("get") && n.length() > 3) return decapitalise(n.substring(3));
        if (n.startsWith("is") && n.length() > 2) return decapitalise(n.substring(2));
        return null;
    }

    private static String decapitalise(String s) {
        return s.substring(0, 1).toLowerCase(Locale.US) + s.substring(1);
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Type type) {
        if (value == null) return null;
        if (type instanceof WildcardType) return convert(value, ((WildcardType) type).getUpperBounds()[0]);
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (c == Object.class) return (T) value;
        // A raw List, Collection or Map class with no type arguments is accepted here, and its
        // elements stay in their plain form, whereas Firebase throws for a class with type
        // parameters unless a GenericTypeIndicator supplies them.
        if (List.class.isAssignableFrom(c) || c == Collection.class || c == Iterable.class) {
            if (!(value instanceof List)) throw new DatabaseException("Expected a List while deserializing, but got a " + value.getClass());
            List<Object> list = new ArrayList<>();
            for (Object e : (List<?>) value) list.add(convert(e, args != null ? args[0] : Object.class));
            return (T) list;
        }
        if (Map.class.isAssignableFrom(c)) {
            if (args != null && args[0] != String.class) throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + args[0]);
            if (!(value instanceof Map)) throw new DatabaseException("Expected a Map while deserializing, but got a " + value.getClass());
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                map.put(e.getKey(), convert(e.getValue(), args != null ? args[1] : Object.class));
            return (T) map;
        }
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? value instanceof String : value instanceof Boolean) return (T) value;
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getSimpleName());
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) return (T) number(value, c);
        if (c.isEnum()) {
            try {
                return (T) Enum.valueOf((Class<Enum>) c, (String) value);
            } catch (IllegalArgumentException | ClassCastException e) {
                throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + value + "\"");
            }
        }
        if (!(value instanceof Map)) throw new DatabaseException("Can't convert object of type " + value.getClass().getName() + " to type " + c.getName());
        return (T) bean((Map<String, Object>) value, c);
    }

    private static Object number(Object value, Class<?> c) {
        if (!(value instanceof Number)) throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName() + " to " + c.getSimpleName());
        Number n = (Number) value;
        if (c == Integer.class || c == int.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE)
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n + ". Did you mean to use a long or double instead of an int?");
            return n.intValue();
        }
        if (c == Long.class || c == long.class) {
            if (n.doubleValue() < Long.MIN_VALUE || n.doubleValue() > Long.MAX_VALUE)
                throw new DatabaseException("Numeric value out of 64-bit long range: " + n + ". Did you mean to use a double instead of a long?");
            return n.longValue();
        }
        if (c == Double.class || c == double.class) return n.doubleValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        throw new DatabaseException("Deserializing values to " + c.getSimpleName() + " is not supported");
    }

    private static Object bean(Map<String, Object> value, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : value.entrySet()) {
                Method setter = setter(c, e.getKey());
                if (setter != null) {
                    setter.invoke(bean, (Object) convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                try {
                    Field f = c.getField(e.getKey());
                    if (!Modifier.isStatic(f.getModifiers())) f.set(bean, convert(e.getValue(), f.getGenericType()));
                } catch (NoSuchFieldException notPublic) {
                    // As Firebase does, a private field is filled when a public getter makes it a known
                    // property; Firebase ignores properties the class has no setter or field for.
                    Field f = privateField(c, e.getKey());
                    if (f != null) f.set(bean, convert(e.getValue(), f.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of class " + c.getName() + ": " + e.getCause());
        }
    }

    private static Field privateField(Class<?> c, String property) {
        String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (String getter : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                c.getMethod(getter);
                // getDeclaredField looks only at c itself, so a private field declared in a
                // superclass is left unset, while Firebase's mapper also searches superclasses.
                Field f = c.getDeclaredField(property);
                if (Modifier.isStatic(f.getModifiers())) return null;
                f.setAccessible(true);
                return f;
            } catch (NoSuchMethodException | NoSuchFieldException ignored) {
                // try the next getter form
            }
        }
        return null;
    }

    private static Method setter(Class<?> c, String property) {
        for (Method m : c.getMethods()) {
            String n = m.getName();
            if (n.startsWith("set") && n.length() > 3 && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())
                    && decapitalise(n.substring(3)).equals(property)) return m;
        }
        return null;
    }
}
