/*
 * Delivers one support-check answer. The shared flag is checked and set under its own lock, so
 * only the first finish call gets through; that call destroys the recognizer and posts the value
 * for result on the plugin's executor.
 */
package unnamed;

import android.speech.SpeechRecognizer;

final class SupportReply {
    final SpeechPlugin plugin;
    final FlagHolder flag;
    final SpeechRecognizer recognizer;
    final MethodResult result;

    SupportReply(SpeechPlugin plugin, FlagHolder flag, SpeechRecognizer recognizer, MethodResult result, int kind) {
        this.plugin = plugin;
        this.flag = flag;
        this.recognizer = recognizer;
        this.result = result;
    }

    void finish(Object value) {
        synchronized (flag) {
            if (flag.value) {
                return;
            }
            flag.value = true;
        }
        recognizer.destroy();
        plugin.executor.execute(new IndexedRunnable(result, 16, value));
    }
}
