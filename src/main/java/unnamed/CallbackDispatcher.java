/*
 * Multi-purpose callback whose role depends on kind. As a surface-producer callback, it hands its
 * target back to a SurfaceOrder on cleanup. As a JSON object encoder, only kind 21 can encode: it
 * writes a LogBatch. Every other kind throws EncodingFailure naming the value's class, which is
 * how the kind 22 fallback encoder rejects unsupported types.
 */
package unnamed;

import io.flutter.view.TextureRegistry;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CallbackDispatcher implements TextureRegistry.SurfaceProducer.Callback {
    final int kind;
    final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSurfaceCleanup() {
        ((SurfaceOrder) target).giveBack();
    }

    void encode(Object value, JsonObjectEncoder encoder) throws IOException {
        if (kind != 21) {
            throw new EncodingFailure("No encoder for " + value.getClass().getName());
        }
        LogBatch batch = (LogBatch) value;
        // LinkedHashMap keeps the insertion order, so the JSON fields always come out as context,
        // events, dropped.
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("context", batch.context);
        request.put("events", batch.events);
        request.put("dropped", batch.dropped);
        // The map is passed back to the encoder, so context goes through the EventContext value
        // function and is written as its name.
        encoder.add(request);
    }
}
