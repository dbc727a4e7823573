/*
 * Drives Android speech recognition and text-to-speech for one activity. recognize keeps at most
 * one recognizer and one pending reply: a new request fails the previous reply and destroys the
 * old recognizer before it creates the next one. speak needs tts to be set and initialized;
 * TtsInitListener plays an utterance queued in pendingUtterance once init succeeds.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import java.util.Locale;
import java.util.concurrent.Executor;

public final class SpeechPlugin {
    final Activity activity;
    final Executor executor = TaskExecutorHolder.MAIN;
    SpeechRecognizer recognizer;
    PendingReply pendingResult;
    volatile boolean stopRequested;
    TextToSpeech tts;
    boolean ttsReady;
    ValuePair pendingUtterance;

    public SpeechPlugin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs action only when RECORD_AUDIO is already granted. Otherwise it asks for the permission
     * with request code 7 and answers result with a permission error at once, so the caller has to
     * retry after the user grants it.
     */
    void withPermission(MethodResult result, Runnable action) {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            action.run();
            return;
        }
        activity.requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 7);
        result.error("permission", "RECORD_AUDIO not granted", null);
    }

    boolean hasOnDeviceRecognition() {
        return SpeechRecognizer.isOnDeviceRecognitionAvailable(activity);
    }

    Boolean speak(String text, String lang) {
        // An empty lang keeps the current voice language.
        if (!lang.isEmpty()) {
            tts.setLanguage(Locale.forLanguageTag(lang));
        }
        // QUEUE_FLUSH drops whatever is still being spoken; the method returns TRUE only when the
        // utterance was queued successfully.
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak") == TextToSpeech.SUCCESS;
    }

    void recognize(String language, MethodResult result, boolean online, FunctionDispatcher source) {
        if (pendingResult != null) {
            pendingResult.fail("cancelled", "replaced by a new request", null);
        }
        if (recognizer != null) {
            recognizer.destroy();
        }
        // online chooses the network recognizer, and false chooses the on-device one.
        recognizer = online ? SpeechRecognizer.createSpeechRecognizer(activity) : SpeechRecognizer.createOnDeviceSpeechRecognizer(activity);
        pendingResult = new PendingReply(result);
        recognizer.setRecognitionListener(pendingResult);
        Intent intent = recognizerIntent(language, online);
        // source, when given, receives the built intent and returns the intent that is actually
        // used.
        recognizer.startListening(source == null ? intent : (Intent) source.invoke(intent));
    }

    static Intent recognizerIntent(String language, boolean online) {
        return new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                .putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, !online);
    }
}
