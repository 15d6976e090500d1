package com.google.a.b.a;

import com.google.a.t;
import com.google.a.v;
import com.google.a.w;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds adapters for class types by reflecting over their declared fields, including those of
 * every superclass below Object.
 */
public final class i implements w {
    private final com.google.a.b.c_2 a;
    private final com.google.a.e b;
    private final com.google.a.b.d c;
    private final d d;

    public i(com.google.a.b.c_2 constructorConstructor, com.google.a.e fieldNamingStrategy, com.google.a.b.d excluder, d annotationAdapters) {
        this.a = constructorConstructor;
        this.b = fieldNamingStrategy;
        this.c = excluder;
        this.d = annotationAdapters;
    }

    public boolean a(Field field, boolean serialize) {
        return a(field, serialize, this.c);
    }

    /**
     * A field takes part in a direction only when both checks on the excluder return false: first
     * on the field's type, then on the field itself.
     */
    static boolean a(Field field, boolean serialize, com.google.a.b.d excluder) {
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }

    /**
     * Without the annotation there is one name, from the naming strategy. With it, the primary
     * name comes first and the alternates follow in declared order.
     */
    private List<String> a(Field field) {
        List<String> fieldNames;
        com.google.a.a.c_2 annotation = field.getAnnotation(com.google.a.a.c_2.class);
        if (annotation == null) {
            fieldNames = Collections.singletonList(this.b.a(field));
        } else {
            String name = annotation.a();
            String[] alternates = annotation.b();
            if (alternates.length == 0) {
                fieldNames = Collections.singletonList(name);
            } else {
                fieldNames = new ArrayList<>(alternates.length + 1);
                fieldNames.add(name);
                for (String alternate : alternates) {
                    fieldNames.add(alternate);
                }
            }
        }
        return fieldNames;
    }

    @Override // com.google.a.w
    public <T> v<T> a(com.google.a.f gson, com.google.a.c.a_2<T> type) {
        Class<Object> cls = Object.class;
        Class<? super T> raw = type.a();
        v adapter;
        // Object is assignable from every reference type, so this returns null only for primitive
        // types.
        if (!cls.isAssignableFrom(raw)) {
            adapter = null;
        } else {
            adapter = new a_2(this.a.a(type), a(gson, type, raw));
        }
        return adapter;
    }

    /**
     * An adapter obtained from the field's annotation takes precedence over the one looked up from
     * gson. The flag records once which one was used, for the write path.
     */
    private b_2 a(final com.google.a.f gson, final Field field, String name, final com.google.a.c.a_2<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = com.google.a.b.i.a(fieldType.a());
        com.google.a.a.b_2 annotation = field.getAnnotation(com.google.a.a.b_2.class);
        v mapped = null;
        if (annotation != null) {
            mapped = this.d.a(this.a, gson, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) {
            mapped = gson.a(fieldType);
        }
        final v typeAdapter = mapped;
        return new b_2(name, serialize, deserialize) {
            @Override
            void a(com.google.a.d.c_2 out, Object value) throws IOException, IllegalAccessException {
                v adapter;
                Object fieldValue = field.get(value);
                if (jsonAdapterPresent) {
                    adapter = typeAdapter;
                } else {
                    // Without a field-level adapter, each write wraps the looked-up adapter in a
                    // new m.
                    adapter = new m(gson, typeAdapter, fieldType.b());
                }
                adapter.a(out, fieldValue);
            }

            @Override
            void a(com.google.a.d.a_2 reader, Object value) throws IllegalAccessException {
                Object fieldValue = typeAdapter.b(reader);
                // A null read into a primitive field is skipped, so the field keeps its current
                // value. Field.set with null on a primitive throws IllegalArgumentException.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean a(Object value) throws IllegalAccessException {
                return this.i && field.get(value) != value;
            }
        };
    }

    private Map<String, b_2> a(com.google.a.f context, com.google.a.c.a_2<?> type, Class<?> raw) {
        Map<String, b_2> result = new LinkedHashMap<>();
        // Interfaces have no instance fields, so they bind nothing.
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.b();
        Class<?> currentRaw = raw;
        com.google.a.c.a_2<?> currentType = type;
        // Subclass fields go in before superclass fields, and the LinkedHashMap keeps that order
        // for writing.
        while (currentRaw != Object.class) {
            for (Field field : currentRaw.getDeclaredFields()) {
                boolean serialize = a(field, true);
                boolean deserialize = a(field, false);
                if (serialize || deserialize) {
                    // Needed so private fields can be read and set later. Excluded fields are left
                    // untouched.
                    field.setAccessible(true);
                    Type fieldType = com.google.a.b.b_2.a(currentType.b(), currentRaw, field.getGenericType());
                    List<String> fieldNames = a(field);
                    b_2 previous = null;
                    int size = fieldNames.size();
                    int index = 0;
                    while (index < size) {
                        String name = fieldNames.get(index);
                        // only the first name is used when writing
                        if (index != 0) {
                            serialize = false;
                        }
                        // put returns any entry this name displaced. After one collision, previous
                        // stays non-null for the rest of the loop. So a duplicate name ends in the
                        // exception below, whether it is among one field's alternates or between a
                        // subclass and a superclass field. By then the map has already been
                        // overwritten.
                        b_2 boundField = result.put(name, a(context, field, name, com.google.a.c.a_2.a(fieldType), serialize, deserialize));
                        if (previous != null) {
                            boundField = previous;
                        }
                        index++;
                        previous = boundField;
                    }
                    if (previous != null) {
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.h);
                    }
                }
            }
            // Moves one level up the hierarchy and carries the generic superclass type into the
            // next round.
            currentType = com.google.a.c.a_2.a(com.google.a.b.b_2.a(currentType.b(), currentRaw, currentRaw.getGenericSuperclass()));
            currentRaw = currentType.a();
        }
        return result;
    }

    /**
     * One bound JSON property. h is its name; i and j tell whether it is written and read.
     */
    abstract static class b_2 {
        final String h;
        final boolean i;
        final boolean j;

        abstract void a(com.google.a.d.a_2 reader, Object value) throws IllegalAccessException;

        abstract boolean a(Object value) throws IllegalAccessException;

        abstract void a(com.google.a.d.c_2 writer, Object value) throws IOException, IllegalAccessException;

        protected b_2(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }
    }

    public static final class a_2<T> extends v<T> {
        private final Map<String, b_2> b;
        private final com.google.a.b.h<T> a;

        a_2(com.google.a.b.h<T> instanceCreator, Map<String, b_2> boundFields) {
            this.a = instanceCreator;
            this.b = boundFields;
        }

        @Override // com.google.a.v
        public T b(com.google.a.d.a_2 in) {
            // A JSON null yields null without creating an instance.
            if (in.f() == com.google.a.d.b_2.NULL) {
                in.j();
                return null;
            }
            // The instance is created before any property is read, so an empty object still
            // produces a new instance.
            T instance = this.a.a();
            try {
                in.c();
                while (in.e()) {
                    b_2 field = this.b.get(in.g());
                    // Unknown names and fields not marked for deserialization are skipped rather
                    // than rejected.
                    if (field == null || !field.j) {
                        in.n();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new t(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.d();
            return instance;
        }

        @Override // com.google.a.v
        public void a(com.google.a.d.c_2 out, T value) throws IOException {
            if (value == null) {
                out.f();
                return;
            }
            out.d();
            try {
                // Properties are written in map order: subclass fields first.
                for (b_2 boundField : this.b.values()) {
                    if (boundField.a(value)) {
                        out.a(boundField.h);
                        boundField.a(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.e();
        }
    }
}
