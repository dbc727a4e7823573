/*
 * Adapts SpeechRecognizer callbacks to a MethodResult that is answered at most once. The first of
 * receive, fail, onResults or onError wins, and later calls are dropped. onResults sends the first
 * recognition string; onError sends the error number as the code. The other callbacks do nothing.
 */
package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

final class PendingReply implements RecognitionListener, ValueReceiver {
    final MethodResult result;
    /**
     * Set by whichever answer comes first, so a late onError after onResults never reaches the
     * result.
     */
    private boolean answered;

    PendingReply(MethodResult result) {
        this.result = result;
    }

    @Override
    public void receive(Object value) {
        if (!answered) {
            answered = true;
            result.success(value);
        }
    }

    void fail(String code, String message, Object details) {
        if (!answered) {
            answered = true;
            result.error(code, message, details);
        }
    }

    @Override
    public void onResults(Bundle results) {
        // Requires the bundle to carry a non-empty recognition list; only the top entry is sent.
        receive(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0));
    }

    @Override
    public void onError(int error) {
        // For example, error 7 gives code "7" and message "recognizer error 7".
        fail(String.valueOf(error), "recognizer error " + error, null);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
