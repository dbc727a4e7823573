/*
 * Function object whose behaviour depends on kind. Kind 1 completes its FutureCompleter target
 * with null and returns it. Kind 15 adds an audio source descriptor to a recognizer Intent,
 * described as 16000 Hz, one channel, 16-bit PCM. Every other kind, including 16, which
 * JsonEncoderConfig registers for EventContext, returns an EventContext's name.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioFormat;
import android.os.ParcelFileDescriptor;
import android.speech.RecognizerIntent;

final class FunctionDispatcher {
    final int kind;
    final Object target;

    FunctionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    Object invoke(Object input) {
        switch (kind) {
            case 1:
                ((FutureCompleter) target).set(null);
                return target;
            case 15:
                Intent intent = (Intent) input;
                // For kind 15, target must be a ParcelFileDescriptor and input an Intent; any
                // other type throws ClassCastException.
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, (ParcelFileDescriptor) target);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16000);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1);
                intent.putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT);
                return intent;
            default:
                // The default branch requires input to be an EventContext.
                return ((EventContext) input).name;
        }
    }
}
