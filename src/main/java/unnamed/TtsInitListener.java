/*
 * On successful TTS init, marks the plugin ready and speaks the utterance queued before init,
 * clearing it first so it plays once; a failed init leaves the plugin not ready and the queue
 * untouched.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

final class TtsInitListener implements TextToSpeech.OnInitListener {
    final SpeechPlugin plugin;

    TtsInitListener(SpeechPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        plugin.ttsReady = true;
        ValuePair utterance = plugin.pendingUtterance;
        plugin.pendingUtterance = null;
        if (utterance != null) {
            plugin.speak((String) utterance.first, (String) utterance.second);
        }
    }
}
