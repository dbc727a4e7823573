/*
 * Writes a value tree as JSON to a Writer through android.util.JsonWriter. Checks run in fixed
 * order: null, Map, Iterable, String, Number, Boolean, then an exact-class object encoder, then an
 * exact-class value function whose result is encoded again, then the fallback. close only flushes
 * and leaves the Writer open.
 */
package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

final class JsonObjectEncoder {
    final JsonWriter jsonWriter;
    final Map<Class<?>, CallbackDispatcher> objectEncoders;
    final Map<Class<?>, FunctionDispatcher> valueEncoders;
    final CallbackDispatcher fallbackEncoder;
    final boolean ignoreNulls;

    JsonObjectEncoder(Writer writer, Map<Class<?>, CallbackDispatcher> objectEncoders, Map<Class<?>, FunctionDispatcher> valueEncoders,
            CallbackDispatcher fallbackEncoder, boolean ignoreNulls) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNulls = ignoreNulls;
    }

    void add(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Null entries are skipped only when ignoreNulls is set. For example, {a:null,
                // b:1} becomes {"b":1} with ignoreNulls and {"a":null,"b":1} without it.
                if (entry.getValue() != null || !ignoreNulls) {
                    // Keys pass through String.valueOf, so a null key is written as "null".
                    jsonWriter.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            jsonWriter.endObject();
        } else if (value instanceof Iterable) {
            jsonWriter.beginArray();
            for (Object item : (Iterable<?>) value) {
                add(item);
            }
            jsonWriter.endArray();
        } else if (value instanceof String) {
            jsonWriter.value((String) value);
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (objectEncoders.containsKey(value.getClass())) {
            objectEncoders.get(value.getClass()).encode(value, this);
        } else if (valueEncoders.containsKey(value.getClass())) {
            // The function's result is encoded again; an EventContext becomes its name and is
            // written as a string.
            add(valueEncoders.get(value.getClass()).invoke(value));
        } else {
            // Any unregistered type reaches the fallback, which throws EncodingFailure with a
            // partial document already written.
            fallbackEncoder.encode(value, this);
        }
    }

    void close() throws IOException {
        jsonWriter.flush();
    }
}
