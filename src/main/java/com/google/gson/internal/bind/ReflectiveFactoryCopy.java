/*
 * Turns a class type into a TypeAdapter that reads and writes a JSON object property by property.
 * create collects every included field of the class and its superclasses into an ordered
 * name-to-BoundField map, then pairs that map with an ObjectConstructor in an Adapter. Each
 * BoundField keeps the field's own TypeAdapter, chosen once at bind time from a @JsonAdapter
 * annotation or from gson. Reading builds the instance first and then sets fields by matching JSON
 * names; writing walks the map in order and emits each field marked for serialization.
 */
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
public final class ReflectiveFactoryCopy implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    private final FieldNamingStrategy fieldNamingStrategy;
    /**
     * Decides per direction whether a field or its type is left out; see includeField.
     */
    private final Excluder excluder;
    private final JsonAdapterAnnotationTypeAdapterFactory annotationAdapters;

    public ReflectiveFactoryCopy(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingStrategy, Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory annotationAdapters) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingStrategy = fieldNamingStrategy;
        this.excluder = excluder;
        this.annotationAdapters = annotationAdapters;
    }

    /**
     * Instance form of the static check, using this factory's own excluder.
     */
    public boolean includeField(Field field, boolean serialize) {
        return includeField(field, serialize, this.excluder);
    }

    /**
     * A field takes part in a direction only when both checks on the excluder return false: first
     * on the field's type, then on the field itself.
     */
    static boolean includeField(Field field, boolean serialize, Excluder excluder) {
        return !excluder.excludeClass(field.getType(), serialize) && !excluder.excludeField(field, serialize);
    }

    /**
     * Without the annotation there is one name, from the naming strategy. With it, the primary
     * name comes first and the alternates follow in declared order.
     */
    private List<String> getFieldNames(Field field) {
        List<String> fieldNames;
        SerializedName annotation = field.getAnnotation(SerializedName.class);
        if (annotation == null) {
            fieldNames = Collections.singletonList(this.fieldNamingStrategy.translateName(field));
        } else {
            String name = annotation.value();
            String[] alternates = annotation.alternate();
            // An annotation with no alternates gives a one-element list of its value, e.g.
            // @SerializedName("t") yields [t].
            if (alternates.length == 0) {
                fieldNames = Collections.singletonList(name);
            } else {
                // Sized for the primary name plus every alternate, e.g. value "t" with alternates
                // {"title", "baslik"} gives [t, title, baslik]; a repeat inside the list is not
                // removed here and surfaces later as a duplicate in getBoundFields.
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
        // The raw class, e.g. List for List<String>, supplies the fields; the full TypeToken is
        // kept so generic field types can be resolved.
        Class<? super T> raw = type.getRawType();
        TypeAdapter adapter;
        // Object is assignable from every reference type, so this returns null only for primitive
        // types.
        if (!cls.isAssignableFrom(raw)) {
            adapter = null;
        } else {
            // Fields are bound here, once per create call, so a duplicate JSON name fails with
            // IllegalArgumentException when the adapter is created, not while reading or writing.
            adapter = new Adapter(this.constructorConstructor.get(type), getBoundFields(gson, type, raw));
        }
        return adapter;
    }

    /**
     * An adapter obtained from the field's annotation takes precedence over the one looked up from
     * gson. The flag records once which one was used, for the write path.
     */
    private BoundField createBoundField(final Gson gson, final Field field, String name, final TypeToken<?> fieldType, boolean serialize, boolean deserialize) {
        // Taken from the resolved field type, so read can tell whether a null may be stored into
        // the field.
        final boolean isPrimitive = Primitives.isPrimitive(fieldType.getRawType());
        JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
        TypeAdapter mapped = null;
        if (annotation != null) {
            // The annotation factory receives the resolved field type; a null result falls back to
            // the gson lookup below.
            mapped = this.annotationAdapters.getTypeAdapter(this.constructorConstructor, gson, fieldType, annotation);
        }
        final boolean jsonAdapterPresent = mapped != null;
        if (mapped == null) {
            // Looked up once when the field is bound, not on every read or write.
            mapped = gson.getAdapter(fieldType);
        }
        final TypeAdapter typeAdapter = mapped;
        return new BoundField(name, serialize, deserialize) {
            @Override
            void write(JsonWriter out, Object value) throws IOException, IllegalAccessException {
                TypeAdapter adapter;
                // The current value, null included, is passed on unchanged to whichever adapter
                // writes it.
                Object fieldValue = field.get(value);
                if (jsonAdapterPresent) {
                    adapter = typeAdapter;
                } else {
                    // Without a field-level adapter, each write wraps the looked-up adapter in a
                    // new TypeAdapterRuntimeTypeWrapper.
                    adapter = new TypeAdapterRuntimeTypeWrapper(gson, typeAdapter, fieldType.getType());
                }
                // The wrapper can pick an adapter for the value's runtime class instead of the
                // declared field type, e.g. a subclass object stored in a field declared as its
                // parent.
                adapter.write(out, fieldValue);
            }

            @Override
            void read(JsonReader reader, Object value) throws IOException, IllegalAccessException {
                // Reading always uses the fixed adapter with no runtime-type wrapper, so the
                // declared field type alone decides what is built.
                Object fieldValue = typeAdapter.read(reader);
                // A null read into a primitive field is skipped, so the field keeps its current
                // value. Field.set with null on a primitive throws IllegalArgumentException.
                if (fieldValue != null || !isPrimitive) {
                    field.set(value, fieldValue);
                }
            }

            @Override
            public boolean writeField(Object value) throws IllegalAccessException {
                // A field holding the object itself is skipped, so writing does not recurse into
                // the same object forever; any other value, null included, is written when the
                // field is marked for serialization.
                return this.serialized && field.get(value) != value;
            }
        };
    }

    private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw) {
        // Keys are JSON names with one entry per name, so a field with alternates appears several
        // times.
        Map<String, BoundField> result = new LinkedHashMap<>();
        // Interfaces have no instance fields, so they bind nothing.
        if (raw.isInterface()) {
            return result;
        }
        // Used only in the duplicate-name message.
        Type declaredType = type.getType();
        Class<?> currentRaw = raw;
        TypeToken<?> currentType = type;
        // Subclass fields go in before superclass fields, and the LinkedHashMap keeps that order
        // for writing.
        while (currentRaw != Object.class) {
            // Only fields declared directly in this class; inherited ones are reached in later
            // rounds. Static and transient fields are listed too, and whether they bind is up to
            // the excluder.
            for (Field field : currentRaw.getDeclaredFields()) {
                // The two directions are checked separately, so a field can be write-only or
                // read-only; one excluded both ways is skipped entirely.
                boolean serialize = includeField(field, true);
                boolean deserialize = includeField(field, false);
                if (serialize || deserialize) {
                    // Needed so private fields can be read and set later. Excluded fields are left
                    // untouched.
                    field.setAccessible(true);
                    // Resolves type variables against the type being walked, e.g. a field declared
                    // T in Base<T>, reached through Child extends Base<String>, becomes String.
                    Type fieldType = $Gson$Types.resolve(currentType.getType(), currentRaw, field.getGenericType());
                    List<String> fieldNames = getFieldNames(field);
                    BoundField previous = null;
                    // Each name gets its own BoundField instance, all sharing one Field.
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
                        BoundField boundField = result.put(name, createBoundField(context, field, name, TypeToken.get(fieldType), serialize, deserialize));
                        if (previous != null) {
                            boundField = previous;
                        }
                        index++;
                        previous = boundField;
                    }
                    if (previous != null) {
                        // The message names the first displaced name, e.g. a type Foo with two
                        // fields both mapped to "title" gives "Foo declares multiple JSON fields
                        // named title".
                        throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                    }
                }
            }
            // Moves one level up the hierarchy and carries the generic superclass type into the
            // next round.
            currentType = TypeToken.get($Gson$Types.resolve(currentType.getType(), currentRaw, currentRaw.getGenericSuperclass()));
            // The loop ends once the resolved superclass is Object, so Object's own fields are
            // never bound and raw Object itself yields an empty map.
            currentRaw = currentType.getRawType();
        }
        return result;
    }

    /**
     * One bound JSON property: its name, and whether it is written and read.
     */
    abstract static class BoundField {
        /**
         * The JSON property name; also the map key and what Adapter.write emits.
         */
        final String name;
        /**
         * Checked by writeField; always false for every name after the first.
         */
        final boolean serialized;
        /**
         * Checked by Adapter.read before read is called; when false the JSON value is skipped.
         */
        final boolean deserialized;

        /**
         * Sets the field on the given instance from the next JSON value.
         */
        abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;

        /**
         * Decides, per object, whether write is called for this property.
         */
        abstract boolean writeField(Object value) throws IllegalAccessException;

        /**
         * Writes only the value; Adapter.write has already emitted the name.
         */
        abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

        protected BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
            this.deserialized = deserialized;
        }
    }

    /**
     * Reads and writes one JSON object with the bound-field map built by the factory; the map is
     * held by reference and only read here.
     */
    public static final class Adapter<T> extends TypeAdapter<T> {
        private final Map<String, BoundField> boundFields;
        private final ObjectConstructor<T> instanceCreator;

        Adapter(ObjectConstructor<T> instanceCreator, Map<String, BoundField> boundFields) {
            this.instanceCreator = instanceCreator;
            this.boundFields = boundFields;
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
            T instance = this.instanceCreator.construct();
            try {
                // Any token other than an object start makes beginObject throw
                // IllegalStateException, which is rethrown as JsonSyntaxException below.
                in.beginObject();
                while (in.hasNext()) {
                    // When the JSON repeats a key, each occurrence is read and the last one sets
                    // the field.
                    BoundField field = this.boundFields.get(in.nextName());
                    // Unknown names and fields not marked for deserialization are skipped rather
                    // than rejected.
                    if (field == null || !field.deserialized) {
                        in.skipValue();
                    } else {
                        field.read(in, instance);
                    }
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IllegalAccessException e) {
                // Every bound field was made accessible when bound, so an access failure here is
                // treated as an impossible state.
                throw new AssertionError(e);
            }
            // Outside the try; it runs only after hasNext reports the end of the object.
            in.endObject();
            return instance;
        }

        @Override // TypeAdapter
        public void write(JsonWriter out, T value) throws IOException {
            // A null object is written as JSON null, the same token read turns back into null.
            if (value == null) {
                out.nullValue();
                return;
            }
            // Properties whose writeField is false are left out entirely rather than written as
            // null.
            out.beginObject();
            try {
                // Properties are written in map order: subclass fields first.
                for (BoundField boundField : this.boundFields.values()) {
                    if (boundField.writeField(value)) {
                        out.name(boundField.name);
                        boundField.write(out, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            out.endObject();
        }
    }
}
