/*
 * Unit tests of ReflectiveFactoryCopy, built directly with identity field naming, the default
 * excluder and the JsonAdapter annotation factory. Entry exercises binding: a @SerializedName
 * primary name for writing with alternates accepted on reading, inherited fields, skipped
 * transient fields, JSON nulls ignored for primitives, unknown keys skipped, and a per-field
 * adapter. Twice gives two fields the same JSON name, which must be refused when the adapter is
 * built.
 */
package com.google.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ReflectiveFactoryCopyTest {

    static class Base {
        /**
         * The expected JSON places this inherited field after the subclass's own fields.
         */
        int shared = 1;
    }

    static class Entry extends Base {
        @SerializedName(value = "n", alternate = {"name", "isim"})
        String name;
        /**
         * The default 7 survives "count":null, because a JSON null leaves a primitive field as
         * constructed.
         */
        int count = 7;
        /**
         * Excluder.DEFAULT drops transient fields, so "skipped":"y" is ignored on read and the
         * field is never written.
         */
        transient String skipped = "x";
        List<String> tags;
        @JsonAdapter(Upper.class)
        String code;
    }

    static class Twice {
        @SerializedName("x")
        int a;
        /**
         * The name x clashes with the serialized name of a, so building an adapter for Twice
         * throws.
         */
        int x;
    }

    /**
     * Upper-cases in both directions, so "ab" reads as AB and "cd" is written as CD.
     */
    static class Upper extends TypeAdapter<String> {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            out.value(value.toUpperCase());
        }

        @Override
        public String read(JsonReader in) throws IOException {
            return in.nextString().toUpperCase();
        }
    }

    /**
     * No custom instance creators are registered, so Entry is built through its no-arg
     * constructor, which sets the field defaults checked below.
     */
    private final ConstructorConstructor constructors =
            new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap());
    private final ReflectiveFactoryCopy factory = new ReflectiveFactoryCopy(constructors, FieldNamingPolicy.IDENTITY, Excluder.DEFAULT,
            new JsonAdapterAnnotationTypeAdapterFactory(constructors));

    private <T> TypeAdapter<T> adapter(Class<T> type) {
        return factory.create(new Gson(), TypeToken.get(type));
    }

    @Test
    public void bindsFieldsByTheirJsonNamesAcrossTheClassHierarchy() throws IOException {
        Entry entry = adapter(Entry.class).fromJson(
                "{\"isim\":\"Fatiha\",\"count\":null,\"tags\":[\"a\"],\"shared\":3,\"skipped\":\"y\",\"code\":\"ab\",\"other\":{}}");
        assertEquals("Fatiha", entry.name);
        assertEquals(7, entry.count);
        assertEquals(3, entry.shared);
        assertEquals("x", entry.skipped);
        assertEquals("[a]", entry.tags.toString());
        assertEquals("AB", entry.code);

        entry.code = "cd";
        // Written under the primary name n, and skipped is absent.
        assertEquals("{\"n\":\"Fatiha\",\"count\":7,\"tags\":[\"a\"],\"code\":\"CD\",\"shared\":3}",
                adapter(Entry.class).toJson(entry));
        // A JSON null for the whole object reads as null, not as an empty Entry.
        assertNull(adapter(Entry.class).fromJson("null"));
    }

    @Test
    public void refusesPrimitivesAndTwoFieldsUnderOneName() {
        // The factory gives no adapter for a primitive type and returns null, which lets Gson try
        // its other factories.
        assertNull(factory.create(new Gson(), TypeToken.get(int.class)));
        try {
            adapter(Twice.class);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(Twice.class + " declares multiple JSON fields named x", expected.getMessage());
        }
    }
}
