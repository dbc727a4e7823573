/*
 * Robolectric tests that drive MainActivity's "speech" channel directly through handleMethodCall
 * and check what each method answers. Each test launches a fresh activity with RECORD_AUDIO
 * granted, then calls methods by name with string arguments. Robolectric's shadows of
 * TextToSpeech, SpeechRecognizer and AudioRecord take the place of the real engines, and the tests
 * fire their callbacks by hand. Most answers arrive only after such a callback, so a test keeps
 * the Reply from its call and reads value, code or answers later. Where an answer may be posted to
 * the main thread, the main looper is idled first.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionSupport;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.anedya.anedbook_mobile.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechChannelTest {
    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Arguments are read as alternating key/value pairs, so every value is a String. For example,
     * call("speak", "text", "hi", "lang", "fr-FR") sends {text=hi, lang=fr-FR}. An odd count
     * throws ArrayIndexOutOfBoundsException at args[i + 1].
     */
    private Reply call(String method, String... args) throws Exception {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            arguments.put(args[i], args[i + 1]);
        }
        Reply reply = new Reply();
        // The reply comes back without waiting, so an answer that depends on an engine callback is
        // still empty at this point.
        activity.channels.get("speech").handleMethodCall(new MethodInvocation(method, arguments), reply);
        return reply;
    }

    /**
     * This is whichever recognizer was created last, so it must be read right after the call that
     * created it; a later listen replaces it.
     */
    private static ShadowSpeechRecognizer recognizer() {
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    /**
     * A null support stands for a failed query and fires ERROR_SERVER. The looper is idled so that
     * an answer posted to the main thread has run before the value is read.
     */
    private static Object supportAnswer(Reply reply, RecognitionSupport support) {
        if (support == null) {
            recognizer().triggerSupportError(SpeechRecognizer.ERROR_SERVER);
        } else {
            recognizer().triggerSupportResult(support);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return reply.value;
    }

    @Test
    public void speakQueuesOneUtteranceUntilTheEngineIsReadyAndQuietStops() throws Exception {
        assertEquals(Boolean.TRUE, call("speak", "text", "first", "lang", "fr-FR").value);
        // Both calls answer true before the engine has initialised, but only the second, trimmed
        // text is spoken after onInit, so one pending utterance is kept and the later one wins.
        assertEquals(Boolean.TRUE, call("speak", "text", "  second  ", "lang", "fr-FR").value);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(List.of("second"), tts.getSpokenTextList());
        assertEquals(Locale.FRANCE, tts.getCurrentLanguage());
        // No lang is sent here, and 500 characters come out as 400, so long text is cut to 400
        // characters.
        assertEquals(Boolean.TRUE, call("speak", "text", "x".repeat(500)).value);
        assertEquals(400, tts.getLastSpokenText().length());
        call("quiet");
        assertTrue(tts.isStopped());
    }

    @Test
    public void listenAnswersTheBestResultOrTheErrorAndCancelEndsIt() throws Exception {
        Reply heard = call("listen");
        // A listen without lang asks the recognizer for hi-IN.
        assertEquals("hi-IN", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("namaste", "namaskar")));
        recognizer().triggerOnResults(results);
        // Of the two results, only the first is answered.
        assertEquals("namaste", heard.value);
        Reply failed = call("listen", "lang", "en-US");
        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // A recognizer error is answered as the decimal string of its code.
        assertEquals(String.valueOf(SpeechRecognizer.ERROR_NO_MATCH), failed.code);
        Reply cancelled = call("listen");
        // With a listen still open, stop answers exactly once but leaves that listen unanswered;
        // the following cancel both answers it with "cancelled" and destroys the recognizer.
        assertEquals(1, call("stop").answers);
        call("cancel");
        assertEquals("cancelled", cancelled.code);
        assertTrue(recognizer().isDestroyed());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("permission", call("listen").code);
    }

    @Test
    public void recordWritesWhatTheMicrophoneReadIntoAWavFile() throws Exception {
        // Every read fills the buffer with 7 and parks for 5 ms so that the recording loop does
        // not spin; the 100 ms sleep below leaves time for several reads.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, (byte) 7);
                LockSupport.parkNanos(5_000_000);
                return size;
            }
        });
        Reply recorded = call("record");
        Thread.sleep(100);
        call("stopRecord");
        // The test polls for up to 100 × 20 ms = 2 s until the record call is answered, idling the
        // main looper on each pass in case the answer is posted there.
        for (int i = 0; i < 100 && recorded.answers == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File wav = new File((String) recorded.value);
        assertEquals(activity.getCacheDir().getCanonicalFile(), wav.getParentFile().getCanonicalFile());
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // A 44-byte header is assumed: "RIFF" at offset 0, "WAVE" at 8, and the "data" tag at 36.
        assertEquals("RIFF WAVE data", new String(bytes, 0, 4) + " " + new String(bytes, 8, 4) + " " + new String(bytes, 36, 4));
        // Bytes 40 to 42 are the low three bytes of the little-endian data size, which must equal
        // the audio after the header; for example, a 3244-byte file holds 3200 bytes of samples.
        assertEquals(bytes.length - 44, (bytes[40] & 255) | (bytes[41] & 255) << 8 | (bytes[42] & 255) << 16);
        assertEquals(7, bytes[bytes.length - 1]);
    }

    @Test
    public void listenFileRecognizesTheSamplesOfAWavInTheAppsFiles() throws Exception {
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
        File file = new File(activity.getFilesDir(), "voice.wav");
        // The header has no fmt chunk and a placeholder RIFF size. A LIST chunk of odd size 3
        // ("abc") is followed by one pad byte, then a data chunk of 4 bytes. Reaching {1,2,3,4}
        // therefore means the reader skips other chunks, including their padding.
        Files.write(file.toPath(), "RIFF....WAVELIST\3\0\0\0abc\0data\4\0\0\0\1\2\3\4".getBytes());
        call("listenFile", "path", file.getPath(), "lang", "en-US");
        byte[] pcm = Files.readAllBytes(new File(activity.getCacheDir(), "voice-test.pcm").toPath());
        // The expected PCM is the 4 data bytes followed by 32000 zero bytes. At the 16000 Hz rate
        // checked below, that is one second of silence if the samples are 16-bit mono.
        assertArrayEquals(Arrays.copyOf(new byte[] {1, 2, 3, 4}, 32004), pcm);
        assertEquals(16000, recognizer().getLastRecognizerIntent().getIntExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 0));
        assertTrue(recognizer().getLastRecognizerIntent().hasExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE));
        // A path outside the app's files directory is refused with "path", while a missing file
        // inside it gives "file".
        assertEquals("path", call("listenFile", "path", "/etc/hosts").code);
        assertEquals("file", call("listenFile", "path", new File(activity.getFilesDir(), "missing.wav").getPath()).code);
    }

    @Test
    public void supportStatusAndDownloadFollowOnDeviceRecognition() throws Exception {
        // With on-device recognition unavailable, status and download answer at once, without any
        // support callback.
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(false);
        assertEquals("none", call("status").value);
        assertEquals(Boolean.FALSE, call("download").value);
        ShadowSpeechRecognizer.setIsOnDeviceRecognitionAvailable(true);
        RecognitionSupport support = new RecognitionSupport.Builder().setInstalledOnDeviceLanguages(List.of("en-US"))
                .setPendingOnDeviceLanguages(List.of("fr-FR")).setSupportedOnDeviceLanguages(List.of("ta-IN")).setOnlineLanguages(List.of("de-DE")).build();
        // A language answers with the name of the list that holds it, and a language found only in
        // the online list answers "unsupported".
        for (String expected : new String[] {"en-US installed", "fr-FR pending", "ta-IN supported", "de-DE unsupported"}) {
            String[] language = expected.split(" ");
            assertEquals(language[1], supportAnswer(call("status", "lang", language[0]), support));
        }
        // When the support query fails, status answers "unknown" rather than an error code.
        assertEquals("unknown", supportAnswer(call("status", "lang", "en-US"), null));
        assertEquals(Map.of("installed", List.of("en-US"), "pending", List.of("fr-FR"), "supported", List.of("ta-IN"), "online", List.of("de-DE")),
                supportAnswer(call("support"), support));
        // For support, the same failure comes back as a map holding the error code.
        assertEquals(Map.of("error", SpeechRecognizer.ERROR_SERVER), supportAnswer(call("support"), null));
        assertEquals(Boolean.TRUE, call("download", "lang", "fr-FR").value);
        // The language passed to download is carried on the model download intent.
        assertEquals("fr-FR", recognizer().getLatestModelDownloadIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
    }
}
