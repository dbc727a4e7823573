/*
 * Holds the encoder maps that JsonObjectEncoder takes. LogBatch goes to the kind 21 object
 * encoder. EventContext goes to the kind 16 value function, which yields its name. Anything else
 * falls to the kind 22 fallback, which throws EncodingFailure.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class JsonEncoderConfig {
    final Map<Class<?>, CallbackDispatcher> objectEncoders = new HashMap<>();
    final Map<Class<?>, FunctionDispatcher> valueEncoders = new HashMap<>();
    final CallbackDispatcher fallbackEncoder = new CallbackDispatcher(22, null);
    final boolean ignoreNulls;

    public JsonEncoderConfig(boolean ignoreNulls) {
        this.ignoreNulls = ignoreNulls;
        objectEncoders.put(LogBatch.class, new CallbackDispatcher(21, null));
        valueEncoders.put(EventContext.class, new FunctionDispatcher(16, null));
    }
}
