/*
 * Acts as one adapter for many callback interfaces: each instance carries a kind number and a
 * payload, and most methods switch on kind to pick the payload's type and the work to run. The
 * work spans camera shutdown and capture-image buffering, barcode frame analysis and zoom, speech
 * and text-to-speech method calls, task success and completion handling, token-fetch retry,
 * event-store upkeep, and gzip JSON log upload. The class holds no state beyond its two final
 * fields; shared state lives in the payloads and is guarded by their own locks. Some branches
 * build further dispatchers, as when camera shutdown creates a kind-1 instance to capture the
 * deinit completer and frame analysis creates a kind-17 instance as its success listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;

import io.flutter.view.TextureRegistry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each switching method casts payload according to kind, so a dispatcher built with a kind that
 * does not match its payload fails with ClassCastException when that method runs. Any kind not
 * matched by a case falls to that method's default branch.
 */
public final class TaskDispatcher
        implements
        CompleterResolver,
        AsyncMapper,
        ValueMapper,
        SuccessListener,
        CallHandler,
        SurfaceRequestHandler,
        FrameAnalyzer,
        GuardedWork,
        ImageAvailableListener,
        TaskContinuation,
        ZoomSuggestionOptions.ZoomCallback,
        CompleteListener {
    /**
     * Object the chosen branch casts and acts on. It may itself be another TaskDispatcher, as in
     * analyzeImage kind 7 and in handleKeyReply, where the work is forwarded to the inner one.
     */
    public final Object payload;
    /**
     * Final branch selector, so one instance always takes the same branch of each method.
     */
    public final int kind;

    public TaskDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public TaskDispatcher(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Binds a future completer to the payload and returns a string label. Kind 0 hands the
     * completer to the job's completion hook, kind 1 only records it in the registry, and any
     * other kind runs the full shutdown below.
     */
    @Override
    public Object attachCompleter(FutureCompleter completer) {
        final int i = this.kind;
        final Object obj = this.payload;
        switch (i) {
            case 0:
                ((JobHandle) obj).onCompletion(new FunctionDispatcher(1, completer));
                return "Job.asListenableFuture";
            case 1:
                CameraRegistry registry = (CameraRegistry) obj;
                // The write happens under registry.lock, the same lock the shutdown branch holds
                // while it reads and replaces deinitFuture, which it creates through this kind-1
                // branch.
                synchronized (registry.lock) {
                    registry.releaseCompleter = completer;
                }
                return "CameraRepository-deinit";
            default:
                CameraRuntime runtime = (CameraRuntime) obj;
                runtime.controller.stop();
                // Listener teardown runs only when the holder reports a value ready; disabling
                // events, dropping callbacks and resetting lastRotation to -1 then happen together
                // under the listener's lock.
                if (runtime.orientationListener.isReady()) {
                    DisplayOrientationListener orientationListener = (DisplayOrientationListener) runtime.orientationListener.getValue();
                    synchronized (orientationListener.lock) {
                        orientationListener.eventListener.disable();
                        orientationListener.callbacks.clear();
                        orientationListener.lastRotation = -1;
                    }
                }
                CameraRegistry cameraRegistry = runtime.cameraRegistry;
                ListenableResult deinitFuture;
                // Under the lock, shutdown reuses what it can. With no cameras, an earlier deinit
                // future is reused, or the already-done EMPTY future is used. With cameras, one
                // deinit future is created on the first call and stored, so a repeated shutdown
                // waits on the same future. Example: two registered cameras are both copied to
                // releasing, each release gets a kind-7 listener run on the direct executor, and
                // the map is emptied, so a second call sees it empty and reuses the stored future.
                synchronized (cameraRegistry.lock) {
                    deinitFuture = cameraRegistry.deinitFuture;
                    if (cameraRegistry.cameras.isEmpty()) {
                        deinitFuture = deinitFuture == null ? DoneFuture.EMPTY : deinitFuture;
                    } else {
                        if (deinitFuture == null) {
                            deinitFuture = FutureAdapter.create(new TaskDispatcher(1, cameraRegistry));
                            cameraRegistry.deinitFuture = deinitFuture;
                        }
                        cameraRegistry.releasing.addAll(cameraRegistry.cameras.values());
                        for (CameraEntry camera : cameraRegistry.cameras.values()) {
                            camera.release().addListener(new IndexedRunnable(cameraRegistry, 7, camera), DirectExecutor.get());
                        }
                        cameraRegistry.cameras.clear();
                    }
                }
                // The completer goes to a kind-9 runnable on runtime.executor that runs only after
                // deinitFuture finishes, so whatever it does with the completer happens after
                // camera release.
                deinitFuture.addListener(new IndexedRunnable(runtime, 9, completer), runtime.executor);
                return "CameraX shutdownInternal";
        }
    }

    /**
     * Forwards the value unchanged: kind 14 to a ValueReceiver, kind 17 (created in analyzeImage
     * for scan tasks) to ScanSuccessHandler.onScanned, and any other kind to a ResultSink.
     */
    @Override
    public void onSuccess(Object value) {
        final int i = this.kind;
        final Object target = this.payload;
        switch (i) {
            case 14:
                ((ValueReceiver) target).receive(value);
                break;
            case 17:
                ((ScanSuccessHandler) target).onScanned(value);
                break;
            default:
                ((ResultSink) target).accept(value);
                break;
        }
    }

    @Override
    public void onComplete(PendingTask task) {
        final int i = this.kind;
        final Object obj = this.payload;
        String message = null;
        switch (i) {
            // Kind 5 answers a method-channel result from a finished task. Success passes the task
            // result through. Failure reports the error code "firebase_messaging" with the
            // exception message, which is null when there is no exception, plus a details map
            // whose "code" is always "unknown" and whose "message" falls back to a fixed text.
            case 5:
                MethodResult result = (MethodResult) obj;
                if (task.isSuccessful()) {
                    result.success(task.getResult());
                    break;
                } else {
                    Throwable failure = task.getException();
                    if (failure != null) {
                        message = failure.getMessage();
                    }
                    HashMap details = new HashMap();
                    details.put("code", "unknown");
                    if (failure != null) {
                        details.put("message", failure.getMessage());
                    } else {
                        details.put("message", "An unknown error has occurred.");
                    }
                    result.error("firebase_messaging", message, details);
                    break;
                }
            // Kinds 20, 24 and 25 ignore the task's outcome: on every completion they close the
            // scanner, finish the wakeful intent or clear the signal to null.
            case 20:
                ((BarcodeScanner) obj).close();
                break;
            case 24:
                WakefulIntents.complete((Intent) obj);
                break;
            case 25:
                ((WorkScope) obj).signal.set(null);
                break;
            // Any other kind cancels a scheduled future; cancel(false) does not interrupt it if it
            // is already running.
            default:
                ((ScheduledFuture) obj).cancel(false);
                break;
        }
    }

    /**
     * Delegates to the wrapped FunctionDispatcher for any kind and casts its result, so the
     * function must return a ListenableResult or this throws ClassCastException.
     */
    @Override
    public ListenableResult apply(Object input) {
        return (ListenableResult) ((FunctionDispatcher) this.payload).invoke(input);
    }

    /**
     * Kind 12 serves speech method calls by method name and falls through to notImplemented for
     * unknown names. Any other kind serves a start/stop bridge.
     */
    @Override
    public void handleMethodCall(MethodInvocation call, MethodResult result) throws IOException {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 12:
                SpeechPlugin plugin = (SpeechPlugin) obj;
                // The "lang" argument defaults to "hi-IN" and is used by status, listen,
                // listenFile and download; speak reads its own copy with an empty default, and
                // support always checks "en-IN".
                String lang = (String) call.argument("lang");
                String language = lang == null ? "hi-IN" : lang;
                String method = call.method;
                // Switching on hashCode with an equals check in each case is the string-switch
                // pattern; a name that shares a hash but differs breaks out to notImplemented.
                switch (method.hashCode()) {
                    case -1854767153:
                        if (!method.equals("support")) {
                            break;
                        } else {
                            // support needs Android 13 for checkRecognitionSupport, and the online
                            // flag chooses a network or an on-device recognizer. An exception
                            // thrown while starting the check becomes an {"error": message} reply,
                            // with "x" when the message is null; older versions reply {"error":
                            // "old"}.
                            boolean online = Equality.same(call.argument("online"), Boolean.TRUE);
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                                Activity activity = plugin.activity;
                                SpeechRecognizer recognizer = online ? SpeechRecognizer.createSpeechRecognizer(activity) : SpeechRecognizer.createOnDeviceSpeechRecognizer(activity);
                                FlagHolder flag = new FlagHolder();
                                SupportReply reply = new SupportReply(plugin, flag, recognizer, result, 1);
                                try {
                                    recognizer.checkRecognitionSupport(SpeechPlugin.recognizerIntent("en-IN", online), plugin.executor, new SupportCheckCallback(reply));
                                    return;
                                } catch (Exception e) {
                                    String errorMessage = e.getMessage();
                                    if (errorMessage == null) {
                                        errorMessage = "x";
                                    }
                                    reply.finish(Collections.singletonMap("error", errorMessage));
                                    return;
                                }
                            } else {
                                result.success(Collections.singletonMap("error", "old"));
                                return;
                            }
                        }
                    case -1391995149:
                        if (!method.equals("stopRecord")) {
                            break;
                        } else {
                            // Only raises the flag and replies at once; nothing here stops the
                            // recording directly.
                            plugin.stopRequested = true;
                            result.success(null);
                            return;
                        }
                    case -1367724422:
                        if (!method.equals("cancel")) {
                            break;
                        } else {
                            // Fails any pending listen reply with "cancelled", ignoring exceptions
                            // from that call so the recognizer is still destroyed. The second
                            // destroy covers the case with no pending reply; when there was one,
                            // the recognizer is already null and the second block does nothing.
                            // Either way the call replies null.
                            PendingReply pendingResult = plugin.pendingResult;
                            if (pendingResult != null) {
                                plugin.pendingResult = null;
                                try {
                                    pendingResult.fail("cancelled", "cancelled", null);
                                } catch (Exception ignored) {
                                }
                                SpeechRecognizer activeRecognizer = plugin.recognizer;
                                if (activeRecognizer != null) {
                                    activeRecognizer.destroy();
                                }
                                plugin.recognizer = null;
                            }
                            SpeechRecognizer currentRecognizer = plugin.recognizer;
                            if (currentRecognizer != null) {
                                currentRecognizer.destroy();
                            }
                            plugin.recognizer = null;
                            result.success(null);
                            return;
                        }
                    case -1102508601:
                        if (!method.equals("listen")) {
                            break;
                        } else {
                            // listen and record both pass the result to withPermission; the
                            // runnable carries the language (listen) or the raw call (record), so
                            // the work can run later with the same arguments.
                            plugin.withPermission(result, new ArgRunnable(plugin, language, result, call, 3));
                            return;
                        }
                    case -934908847:
                        if (!method.equals("record")) {
                            break;
                        } else {
                            plugin.withPermission(result, new CallRunnable(plugin, call, result, 1));
                            return;
                        }
                    case -892481550:
                        if (!method.equals("status")) {
                            break;
                        } else {
                            // status replies with a string: "old" below S, "none" without
                            // on-device recognition, and "unknown" from S up to below TIRAMISU,
                            // where the support check is unavailable. Otherwise
                            // LanguageStatusCallback answers asynchronously for the requested
                            // language, or the reply is "unknown" if starting the check throws.
                            int sdk = Build.VERSION.SDK_INT;
                            if (sdk < Build.VERSION_CODES.S) {
                                result.success("old");
                                return;
                            } else if (!plugin.hasOnDeviceRecognition()) {
                                result.success("none");
                                return;
                            } else if (sdk < Build.VERSION_CODES.TIRAMISU) {
                                result.success("unknown");
                                return;
                            } else {
                                SpeechRecognizer recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(plugin.activity);
                                FlagHolder flag = new FlagHolder();
                                final SupportReply reply = new SupportReply(plugin, flag, recognizer, result, 0);
                                try {
                                    recognizer.checkRecognitionSupport(SpeechPlugin.recognizerIntent(language, false), plugin.executor, new LanguageStatusCallback(reply, plugin, language));
                                    return;
                                } catch (Exception ignored) {
                                    reply.finish("unknown");
                                    return;
                                }
                            }
                        }
                    case 3540994:
                        if (!method.equals("stop")) {
                            break;
                        } else {
                            // stop asks the recognizer to finish listening but keeps it, whereas
                            // cancel destroys it.
                            SpeechRecognizer activeRecognizer = plugin.recognizer;
                            if (activeRecognizer != null) {
                                activeRecognizer.stopListening();
                            }
                            result.success(null);
                            return;
                        }
                    case 107947572:
                        if (!method.equals("quiet")) {
                            break;
                        } else {
                            // Errors from stopping speech are swallowed, so quiet always replies
                            // null.
                            try {
                                TextToSpeech textToSpeech = plugin.tts;
                                if (textToSpeech != null) {
                                    textToSpeech.stop();
                                }
                            } catch (Exception ignored) {
                            }
                            result.success(null);
                            return;
                        }
                    case 109641682:
                        if (!method.equals("speak")) {
                            break;
                        } else {
                            String text = (String) call.argument("text");
                            if (text == null) {
                                text = "";
                            }
                            String speakLang = (String) call.argument("lang");
                            String ttsLang = speakLang == null ? "" : speakLang;
                            // Text is trimmed and clipped by TextUtil.take(400, …); text that ends
                            // up empty replies false without touching the engine.
                            String clipped = TextUtil.take(400, TextUtil.trim(text).toString());
                            if (clipped.length() == 0) {
                                result.success(Boolean.FALSE);
                                return;
                            } else if (plugin.tts == null) {
                                plugin.pendingUtterance = new ValuePair(clipped, ttsLang);
                                plugin.tts = new TextToSpeech(plugin.activity, new TtsInitListener(plugin));
                                result.success(Boolean.TRUE);
                                return;
                            } else if (!plugin.ttsReady) {
                                plugin.pendingUtterance = new ValuePair(clipped, ttsLang);
                                result.success(Boolean.TRUE);
                                return;
                            } else {
                                result.success(plugin.speak(clipped, ttsLang));
                                return;
                            }
                        }
                    case 873479139:
                        if (!method.equals("listenFile")) {
                            break;
                        } else {
                            int sdk = Build.VERSION.SDK_INT;
                            String path = (String) call.argument("path");
                            if (path == null) {
                                path = "";
                            }
                            boolean online = Equality.same(call.argument("online"), Boolean.TRUE);
                            Context context = plugin.activity;
                            // listenFile needs Android 13, and also needs on-device recognition
                            // when online is false.
                            if (sdk < Build.VERSION_CODES.TIRAMISU || (!online && !plugin.hasOnDeviceRecognition())) {
                                result.error("old", "needs Android 13", null);
                                return;
                            }
                            // The canonical path must start with the app's canonical files or
                            // cache directory; canonicalizing resolves "." and ".." segments and
                            // symbolic links before the comparison. An IOException from
                            // getCanonicalPath here is outside the try blocks and propagates out
                            // of handleMethodCall.
                            File file = new File(path);
                            String canonicalPath = file.getCanonicalPath();
                            String filesPath = context.getFilesDir().getCanonicalPath();
                            if (!PrefixCheck.startsWith(canonicalPath, filesPath, false)) {
                                String cachePath = context.getCacheDir().getCanonicalPath();
                                if (!PrefixCheck.startsWith(canonicalPath, cachePath, false)) {
                                    result.error("path", "not this app's file", null);
                                    return;
                                }
                            }
                            File pcmFile;
                            byte[] padded;
                            FileOutputStream fileOutputStream;
                            try {
                                byte[] wav = FileReading.readBytes(file);
                                pcmFile = new File(context.getCacheDir(), "voice-test.pcm");
                                // Walks RIFF chunks that start after the 12-byte RIFF header until
                                // one is named "data". Each chunk size is a little-endian 32-bit
                                // value at offset+4..offset+7, and chunks are padded to an even
                                // length, hence chunkSize & 1. Example: a 16-byte "fmt " chunk at
                                // 12 moves offset to 12+16+8+0 = 36; if "data" sits at 36, samples
                                // start at 44. The loop also stops when fewer than 8 bytes remain.
                                int offset = 12;
                                while (offset + 8 <= wav.length && !new String(wav, offset, 4, TextCharsets.headerCharset).equals("data")) {
                                    int chunkSize = ((wav[offset + 5] & 255) << 8) + (wav[offset + 4] & 255) + ((wav[offset + 6] & 255) << 16) + ((wav[offset + 7] & 255) << 24);
                                    offset += chunkSize + 8 + (chunkSize & 1);
                                }
                                // Skips the 8-byte "data" chunk header. If no data chunk was
                                // found, offset has run past the end and dataStart clamps to
                                // wav.length, so the samples come out empty rather than throwing.
                                int dataStart = Math.min(offset + 8, wav.length);
                                byte[] samples = Arrays.copyOfRange(wav, dataStart, wav.length);
                                // The samples get 32000 zero bytes appended, because Arrays.copyOf
                                // pads with zeros, and are written to a fixed cache file that each
                                // call overwrites.
                                padded = Arrays.copyOf(samples, samples.length + 32000);
                                fileOutputStream = new FileOutputStream(pcmFile);
                            } catch (Exception e) {
                                String errorMessage = e.getMessage();
                                result.error("file", errorMessage == null ? "failed" : errorMessage, null);
                                return;
                            }
                            // On a write failure, closeFinally closes the stream with the original
                            // throwable before it is rethrown; the outer catch turns any failure
                            // into a "file" error. On success the read-only descriptor is wrapped
                            // in a kind-15 FunctionDispatcher and handed to plugin.recognize with
                            // the language and the online flag.
                            try {
                                try {
                                    fileOutputStream.write(padded);
                                } catch (Throwable t) {
                                    CloseHelper.closeFinally(fileOutputStream, t);
                                    throw t;
                                }
                                fileOutputStream.close();
                                // The descriptor is opened read-only. The stream is
                                // closed before reopening, so the descriptor sees the fully
                                // written bytes.
                                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pcmFile, ParcelFileDescriptor.MODE_READ_ONLY);
                                plugin.recognize(language, result, online, new FunctionDispatcher(15, descriptor));
                                return;
                            } catch (Exception e) {
                                String errorMessage = e.getMessage();
                                result.error("file", errorMessage == null ? "failed" : errorMessage, null);
                                return;
                            }
                        }
                    case 1427818632:
                        if (!method.equals("download")) {
                            break;
                        } else {
                            // download replies false below Android 13 or without on-device
                            // recognition. True only means triggerModelDownload returned without
                            // throwing: the recognizer is destroyed right after and the download
                            // itself is not awaited.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || !plugin.hasOnDeviceRecognition()) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                            try {
                                SpeechRecognizer recognizer = SpeechRecognizer.createOnDeviceSpeechRecognizer(plugin.activity);
                                recognizer.triggerModelDownload(SpeechPlugin.recognizerIntent(language, false));
                                recognizer.destroy();
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception ignored) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                        }
                }
                result.notImplemented();
                return;
            default:
                // Any other kind treats the payload as a ServiceBridge: "start" replies with
                // start()'s value, "stop" replies true, and other names get notImplemented.
                String command = call.method;
                if (command.equals("start")) {
                    result.success(((ServiceBridge) obj).start());
                    return;
                } else if (command.equals("stop")) {
                    ((ServiceBridge) obj).stop();
                    result.success(Boolean.TRUE);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
        }
    }

    @Override
    public void onImageAvailable(ImageSource source) {
        final int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            // Kind 15 raises the reader's pending count under its lock before process runs on the
            // image.
            case 15:
                QueuedImageReader reader = (QueuedImageReader) obj;
                synchronized (reader.lock) {
                    reader.pendingCount++;
                }
                reader.process(source);
                return;
            default:
                // Any other kind keeps the latest image only when its metadata shows focus locked
                // or passively focused, with both exposure and white balance converged. Other
                // images, including those without camera metadata, are closed at once. The buffer
                // holds up to 3: at 3 or more, the oldest is dequeued before the new image goes to
                // the front. Example: with 3 buffered, a qualifying frame evicts the oldest and
                // the size stays 3.
                ZslCapture capture = (ZslCapture) obj;
                try {
                    CameraImage latestImage = source.acquireLatestImage();
                    if (latestImage != null) {
                        ImageRingBuffer buffer = capture.imageBuffer;
                        FrameInfo info = latestImage.getInfo();
                        CaptureMetadata metadata = info instanceof CameraFrameInfo ? ((CameraFrameInfo) info).metadata : null;
                        if (metadata != null && ((metadata.afState() == AfState.LOCKED_FOCUSED || metadata.afState() == AfState.PASSIVE_FOCUSED) && metadata.aeState() == AeState.CONVERGED && metadata.awbState() == AwbState.CONVERGED)) {
                            CameraImage evicted = null;
                            synchronized (buffer.lock) {
                                if (buffer.images.size() >= 3) {
                                    evicted = buffer.dequeueOldest();
                                }
                                buffer.images.addFirst(latestImage);
                            }
                            // The evicted image is closed outside the buffer lock, and only when
                            // buffer.releaseListener is set.
                            if (buffer.releaseListener != null && evicted != null) {
                                evicted.close();
                            }
                            return;
                        }
                        latestImage.close();
                        return;
                    }
                    return;
                } catch (IllegalStateException ignored) {
                    if (CameraLog.isErrorEnabled()) {
                        Log.e("CXCP", "Failed to acquire latest image");
                        return;
                    }
                    return;
                }
        }
    }

    /**
     * Delegates to the VoidFunction payload for any kind and returns its value.
     */
    @Override
    public Object applyVoid(Object input) {
        return ((VoidFunction) this.payload).call(input);
    }

    /**
     * Continuation for a token fetch. A failure whose message contains "FID_ALREADY_USED:" deletes
     * the persisted installation data file and returns a fresh fetchToken() result. Any other
     * outcome, success or failure, returns the original task unchanged.
     */
    @Override
    public Object then(PendingTask task) {
        TokenFetcher fetcher = (TokenFetcher) this.payload;
        if (!task.isSuccessful()) {
            Throwable failure = task.getException();
            if (failure != null && !TextUtils.isEmpty(failure.getMessage()) && failure.getMessage().contains("FID_ALREADY_USED:")) {
                Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
                ((InstallationsImpl) fetcher.installations).persistence.dataFile().delete();
                return fetcher.fetchToken();
            }
            return task;
        }
        return task;
    }

    @Override
    public Object runTask() {
        final int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 22:
                // Kind 22 deletes every row of log_event_dropped and sets last_metrics_upload_ms
                // to the store clock's time in one transaction. endTransaction in finally rolls
                // both back unless setTransactionSuccessful was reached, so a failed statement
                // leaves neither applied.
                EventStore store = ((StoreHolder) obj).store;
                SQLiteDatabase db = store.getDb();
                db.beginTransaction();
                try {
                    db.compileStatement("DELETE FROM log_event_dropped").execute();
                    db.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.millis()).execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return null;
            default:
                // Any other kind loads event contexts through StoreQuery(18) inside the store's
                // transaction and schedules each one with the arguments 1 and false.
                ServiceBridge bridge = (ServiceBridge) obj;
                for (EventContext eventContext : (Iterable<EventContext>) bridge.eventStore.inTransaction(new StoreQuery(18))) {
                    bridge.scheduler.schedule(eventContext, 1, false);
                }
                return null;
        }
    }

    @Override
    public void handleKeyReply(Object reply) {
        boolean handled = false;
        // A null reply, or a JSON reply without a boolean "handled", counts as not handled, and
        // the JSONException is only logged. The payload is itself a TaskDispatcher whose own
        // payload is the KeyEventResponder that receives the result.
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventResponder) ((TaskDispatcher) this.payload).payload).onHandled(handled);
    }

    /**
     * Serves a surface request from a texture producer. A kind-20 CallbackDispatcher holding the
     * request becomes the producer's callback, and the producer is resized to the requested
     * resolution before getSurface, so the surface provided matches that size.
     */
    @Override
    public void attachSurface(SurfaceOrder request) {
        TextureRegistry.SurfaceProducer surfaceProducer = (TextureRegistry.SurfaceProducer) this.payload;
        surfaceProducer.setCallback(new CallbackDispatcher(20, request));
        Size size = request.resolution;
        surfaceProducer.setSize(size.getWidth(), size.getHeight());
        Surface surface = surfaceProducer.getSurface();
        // The surface is released inline when it is given back, so no thread is left per request.
        request.provide(surface, DirectExecutor.get(), new ConsumerDispatcher(1, surface));
    }

    public void analyzeImage(ImageFrame frame) {
        final int i = this.kind;
        final Object obj = this.payload;
        switch (i) {
            // Kind 7 forwards the frame to the inner dispatcher; any other kind runs one barcode
            // scan per accepted frame for a ScannerSession.
            case 7:
                ((TaskDispatcher) obj).analyzeImage(frame);
                return;
            default:
                ScannerSession session = (ScannerSession) obj;
                FrameInfo info = frame.info;
                Image mediaImage = frame.delegate.toMediaImage();
                // Frames without a backing media image are closed and skipped.
                if (mediaImage == null) {
                    frame.close();
                    return;
                }
                DetectionSpeed speed = session.detectionSpeed;
                ScanCallback callback = session.callback;
                // With NORMAL speed, frames arriving while throttled is still set are closed
                // unused. A passing frame sets the flag and posts a kind-18 runnable on the main
                // looper after throttleDelay.
                if (speed == DetectionSpeed.NORMAL && session.throttled) {
                    frame.close();
                    return;
                }
                if (speed == DetectionSpeed.NORMAL) {
                    session.throttled = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new RunnableDispatcher(18, session), session.throttleDelay);
                }
                // The same released flag and holder go to every exit path below, including the
                // success, failure and completion listeners, so all release calls share one state.
                ObjectHolder holder = new ObjectHolder();
                AtomicBoolean released = new AtomicBoolean(false);
                InputImage inputImage;
                try {
                    // In bitmap mode the frame is converted and processed into a new bitmap kept
                    // in holder, and the source bitmap is recycled even if processing throws. The
                    // input image then uses the processed bitmap with the frame's rotation.
                    if (session.processAsBitmap) {
                        Bitmap bitmap = FrameBitmaps.toBitmap(frame);
                        try {
                            holder.value = BitmapProcessor.process(bitmap);
                        } finally {
                            bitmap.recycle();
                        }
                        inputImage = InputImage.fromBitmap((Bitmap) holder.value, info.getRotationDegrees());
                    } else {
                        inputImage = session.inputImageFactory.create(mediaImage, info.getRotationDegrees());
                    }
                } catch (Exception e) {
                    ScannerSession.releaseFrame(released, holder, frame);
                    String localizedMessage = e.getLocalizedMessage();
                    callback.onError(localizedMessage == null ? e.toString() : localizedMessage);
                    return;
                }
                BarcodeScanner barcodeScanner = session.scanner;
                // Without a scanner the frame is released and nothing is reported.
                if (barcodeScanner == null) {
                    ScannerSession.releaseFrame(released, holder, frame);
                    return;
                }
                // All three listeners run on the main-thread executor, and the success listener is
                // a kind-17 dispatcher that routes results to ScanSuccessHandler.onScanned. An
                // exception while submitting releases the frame and reports the error the same way
                // as above.
                try {
                    TaskImpl scanTask = barcodeScanner.process(inputImage);
                    ScanSuccessHandler successHandler = new ScanSuccessHandler(session, frame, inputImage, released, holder);
                    TaskDispatcher successListener = new TaskDispatcher(17, successHandler);
                    MainThreadExecutor mainExecutor = TaskExecutorHolder.MAIN;
                    scanTask.addSuccessListener(mainExecutor, successListener);
                    scanTask.addFailureListener(mainExecutor, new ScanFailureHandler(session, released, holder, frame));
                    scanTask.addCompletionListener(mainExecutor, new FrameCleanup(released, holder, frame, 3));
                } catch (Exception e) {
                    ScannerSession.releaseFrame(released, holder, frame);
                    String localizedMessage = e.getLocalizedMessage();
                    callback.onError(localizedMessage == null ? e.toString() : localizedMessage);
                }
                return;
        }
    }

    /**
     * Returns false only when the session has no camera; a camera without a control still returns
     * true, with zoom unchanged.
     */
    @Override
    public boolean setZoom(float ratio) {
        ScannerHost host = (ScannerHost) this.payload;
        try {
            ScannerSession session = host.session;
            CameraHandle camera = session.camera;
            if (camera == null) {
                throw new NoCameraException();
            }
            CameraControlApi control = camera.cameraControl();
            if (control != null) {
                ((CameraControlImpl) control).setZoomRatio(ratio);
            }
            return true;
        } catch (NoCameraException ignored) {
            return false;
        }
    }

    /**
     * Uploads one log batch as a gzip-compressed JSON POST and maps the outcome to an HttpResponse
     * of status code, redirect URL and wait time. Redirects are not followed automatically; they
     * are returned to the caller instead.
     */
    public HttpResponse sendRequest(TransportUnit request) throws IOException {
        CctBackend backend = (CctBackend) this.payload;
        URL url = request.url;
        String tag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeoutMs);
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s %s/%s", "3.1.9", "android", ""));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        // The API key header is sent only when the request carries a key.
        String apiKey = request.apiKey;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            // Writing the body opens the connection, so connection failures surface here. The
            // ConnectException and UnknownHostException clause must come first because both are
            // IOExceptions; they map to 500, while encoding failures and other I/O errors map to
            // 400. Example: an unknown host yields HttpResponse(500, null, 0). Closing the streams
            // finishes the gzip trailer before the response is read.
            try (OutputStream outputStream = httpURLConnection.getOutputStream();
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                CallbackDispatcher encoderHolder = backend.encoder;
                LogBatch batch = request.body;
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
                JsonEncoderConfig config = (JsonEncoderConfig) encoderHolder.target;
                JsonObjectEncoder encoder = new JsonObjectEncoder(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls);
                encoder.add(batch);
                encoder.close();
                encoder.jsonWriter.flush();
            }
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
        } catch (EncodingFailure | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        }
        // getResponseCode may throw IOException, which propagates to the caller, unlike the
        // write-phase errors above.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // A 200 response parses the body for wait millis, unzipping it only when Content-Encoding
        // is gzip; other codes that are not redirects return a wait of 0. Redirect codes 301, 302
        // and 307 fall through to return the Location header as a URL.
        if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != 307) {
            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (InputStream inputStream = httpURLConnection.getInputStream();
                     InputStream bodyStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                             ? new GZIPInputStream(inputStream)
                             : inputStream) {
                    long waitMillis = LogResponseParser.parse(new BufferedReader(new InputStreamReader(bodyStream))).waitMillis;
                    return new HttpResponse(responseCode, null, waitMillis);
                }
            } else {
                return new HttpResponse(responseCode, null, 0L);
            }
        }
        return new HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }
}
