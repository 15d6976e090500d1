package com.google.gson.internal.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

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
public final class i implements TypeAdapterFactory {
    private final ConstructorConstructor a;
    private final FieldNamingStrategy b;
    private final Excluder c;
    private final JsonAdapterAnnotationTypeAdapterFactory d;

    public i(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingStrategy, Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory annotationAdapters) {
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
    static boolean a(Field field, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }

    /**
     * Without the annotation there is one name, from the naming strategy. With it, the primary
     * name comes first and the alternates follow in declared order.
     */
    private List<String> a(Field field) {
        List<String> fieldNames;
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            fieldNames = Collections.singletonList(this.b.translateName(field));
        } else {
            String name = annotation.value();
            String[] alternates = annotation.alternate();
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

    @Override // TypeAdapterFactory
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<Object> cls = Object.class;
        Class<? super T> raw = type.getRawType();
        TypeAdapter adapter;
        // Object is assignable from every reference type, so this returns null only for primitive
        // types.
        if (!cls.isAssignableFrom(raw)) {
            adapter = null;
        } else {
            adapter = new a_2(this.a.get(type), a(gson, type, raw));
        }
        return adapter;
    }

    /**
     * An adapter obtained from the field's annotation takes precedence over the one looked up from
     * gson. The flag records once which one was used, for the write path.
     */
    private b_2 a(final Gson gson, final Field field, String name, final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter mapped = null;
        if (annotation != null) {
            mapped = this.d.getTypeAdapter(this.a, gson, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) {
            mapped = gson.getAdapter(fieldType);
        }
        final TypeAdapter typeAdapter = mapped;
        return new b_2(name, serialize, deserialize) {
            @Override
            void a(JsonWriter out, Object value) throws IOException, IllegalAccessException {
                TypeAdapter adapter;
                Object fieldValue = field.get(value);
                if (jsonAdapterPresent) {
                    adapter = typeAdapter;
                } else {
                    // Without a field-level adapter, each write wraps the looked-up adapter in a
                    // new TypeAdapterRuntimeTypeWrapper.
                    adapter = new TypeAdapterRuntimeTypeWrapper(gson, typeAdapter, fieldType.getType());
                }
                adapter.write(out, fieldValue);
            }

            @Override
            void a(JsonReader reader, Object value) throws IOException, IllegalAccessException {
                Object fieldValue = typeAdapter.read(reader);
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

    private Map<String, b_2> a(Gson context, TypeToken<?> type, Class<?> raw) {
        Map<String, b_2> result = new LinkedHashMap<>();
        // Interfaces have no instance fields, so they bind nothing.
        if (raw.isInterface()) {
            return result;
        }
        Type declaredType = type.getType();
        Class<?> currentRaw = raw;
        TypeToken<?> currentType = type;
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
                    Type fieldType = $Gson$Types.resolve(currentType.getType(), currentRaw, field.getGenericType());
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
                        b_2 boundField = result.put(name, a(context, field, name, TypeToken.get(fieldType), serialize, deserialize));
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
            currentType = TypeToken.get($Gson$Types.resolve(currentType.getType(), currentRaw, currentRaw.getGenericSuperclass()));
            currentRaw = currentType.getRawType();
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

        abstract void a(JsonReader reader, Object value) throws IOException, IllegalAccessException;

        abstract boolean a(Object value) throws IllegalAccessException;

        abstract void a(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        protected b_2(String name, boolean serialized, boolean deserialized) {
            this.h = name;
            this.i = serialized;
            this.j = deserialized;
        }
    }

    public static final class a_2<T> extends TypeAdapter<T> {
        private final Map<String, b_2> b;
        private final ObjectConstructor<T> a;

        a_2(ObjectConstructor<T> instanceCreator, Map<String, b_2> boundFields) {
            this.a = instanceCreator;
            this.b = boundFields;
        }

        @Override // TypeAdapter
        public T read(JsonReader in) throws IOException {
            // A JSON null yields null without creating an instance.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // The instance is created before any property is read, so an empty object still
            // produces a new instance.
            T instance = this.a.construct();
            try {
                in.beginObject();
                while (in.hasNext()) {
                    b_2 field = this.b.get(in.nextName());
                    // Unknown names and fields not marked for deserialization are skipped rather
                    // than rejected.
                    if (field == null || !field.j) {
                        in.skipValue();
                    } else {
                        field.a(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            in.endObject();
            return instance;
        }

        @Override // TypeAdapter
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            try {
                // Properties are written in map order: subclass fields first.
                for (b_2 boundField : this.b.values()) {
                    if (boundField.a(value)) {
                        out.name(boundField.h);
                        boundField.a(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
