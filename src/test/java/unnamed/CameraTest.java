/*
 * Robolectric tests for the camera side: barcode scanning through a session, zoom on the bound
 * camera, preview surface sizing and release, runtime shutdown, and zero-shutter-lag frame
 * buffering. The test class is itself the ScanCallback, so every scan result or error lands in
 * scans in arrival order.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.flutter.view.TextureRegistry;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraTest implements ScanCallback {
    /**
     * Each entry is either a barcode list or an "error: " string.
     */
    private final List<Object> scans = new ArrayList<>();

    @Override
    public void onScanned(List<?> barcodes) {
        scans.add(barcodes);
    }

    @Override
    public void onError(String message) {
        scans.add("error: " + message);
    }

    /**
     * Renders text as a 120x120 QR code with one luminance byte per pixel in row-major order,
     * where index i is x = i % 120, y = i / 120. When inverted is false a set module becomes 0
     * (dark) and an unset one 255; inverted swaps them, giving a light code on a dark background.
     */
    private static LuminanceImage code(String text, boolean inverted) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
        byte[] luma = new byte[120 * 120];
        for (int i = 0; i < luma.length; i++) {
            luma[i] = matrix.get(i % 120, i / 120) == inverted ? (byte) 255 : 0;
        }
        return new LuminanceImage(luma, 120, 120);
    }

    private ImageSource scanner(ScannerSession session) {
        // Chains an ImageSource, a QueuedImageReader and nested dispatchers that end at the
        // session, so offered frames reach the session's scan handling.
        return new ImageSource(new TaskDispatcher(15, new QueuedImageReader(new TaskDispatcher(7, new TaskDispatcher(0, session)))));
    }

    private static LuminanceImage feed(ImageSource source, LuminanceImage image, CaptureMetadata metadata) {
        source.offer(new CameraImage(image, new CameraFrameInfo(0, metadata)));
        // Idling runs everything posted to the main looper, so results and closes are visible as
        // soon as feed returns.
        shadowOf(Looper.getMainLooper()).idle();
        return image;
    }

    @Test
    public void scanReportsCodesThrottlesInvertsAndSurvivesAClosedScanner() throws Exception {
        BarcodeScanner barcodes = new BarcodeScanner();
        ImageSource normal = scanner(new ScannerSession(barcodes, this, DetectionSpeed.NORMAL, 500, false));
        // The first frame is scanned and closed once.
        assertEquals(1, feed(normal, code("first", false), null).closes);
        // This frame arrives while the session is throttled, so it is closed without a result.
        assertEquals(1, feed(normal, code("dropped", false), null).closes);
        // Waiting the 500 ms throttle delay lets the next frame be scanned again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        feed(normal, code("second", false), null);
        assertEquals(List.of(List.of("first"), List.of("second")), scans);
        scans.clear();

        ImageSource plain = scanner(new ScannerSession(barcodes, this, DetectionSpeed.UNRESTRICTED, 0, false));
        // With processAsBitmap false an inverted code yields nothing; the next session, with
        // processAsBitmap true, decodes it.
        feed(plain, code("dark", true), null);
        assertEquals(List.of(), scans);
        feed(scanner(new ScannerSession(barcodes, this, DetectionSpeed.UNRESTRICTED, 0, true)), code("dark", true), null);
        assertEquals(List.of(List.of("dark")), scans);

        // After this call the scanner is closed; a later frame must still be closed and reported
        // through onError, which lands at index 1 after the "dark" result.
        new TaskDispatcher(20, barcodes).onComplete(null);
        assertEquals(1, feed(plain, code("late", false), null).closes);
        assertEquals("error: BarcodeScanner is closed", scans.get(1));
    }

    @Test
    public void zoomGoesToTheBoundCameraOnly() {
        ScannerSession session = new ScannerSession(new BarcodeScanner(), this, DetectionSpeed.NORMAL, 0, false);
        // No camera is bound yet, so setZoom returns false; once a CameraEntry is bound, the ratio
        // is applied to its control.
        assertFalse(new TaskDispatcher(0, new ScannerHost(session)).setZoom(2f));
        session.camera = new CameraEntry();
        assertTrue(new TaskDispatcher(0, new ScannerHost(session)).setZoom(2.5f));
        assertEquals(2.5f, ((CameraEntry) session.camera).control.zoomRatio, 0f);
    }

    @Test
    public void previewSurfaceIsSizedProvidedAndReleasedWithTheProducer() throws Exception {
        TextureRegistry.SurfaceProducer producer = new TextureRegistry.SurfaceProducer();
        // The producer takes its size from the request's 640x480 resolution.
        new TaskDispatcher(0, producer).attachSurface(new SurfaceOrder(new Size(640, 480)));
        assertEquals(List.of(640, 480), List.of(producer.width, producer.height));
        Surface surface = producer.getSurface();
        producer.release();
        // Polls for about one second (100 × 10 ms) until the surface turns invalid after the
        // producer is released.
        for (int i = 0; i < 100 && surface.isValid(); i++) {
            Thread.sleep(10);
        }
        assertFalse(surface.isValid());
    }

    @Test
    public void shutdownWaitsForEveryCameraAndResetsTheRuntime() {
        // Two registered cameras and a pending orientation callback must all be cleared, and the
        // returned future completes only after the main looper runs.
        ImageSource controller = new ImageSource(new TaskDispatcher(0, new ZslCapture()));
        CameraRuntime runtime = new CameraRuntime(RuntimeEnvironment.getApplication(), controller, DirectExecutor.get());
        runtime.cameraRegistry.cameras.put("0", new CameraEntry());
        runtime.cameraRegistry.cameras.put("1", new CameraEntry());
        DisplayOrientationListener orientation = (DisplayOrientationListener) runtime.orientationListener.getValue();
        orientation.callbacks.add(new FutureCompleter());
        orientation.eventListener.onOrientationChanged(90);
        // Cameras are removed at once, but the future stays pending until posted work runs.
        FutureCompleter done = FutureAdapter.create(new TaskDispatcher(2, runtime));
        assertFalse(done.isReady());
        assertTrue(runtime.cameraRegistry.cameras.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.isReady());
        assertNull(runtime.cameraRegistry.deinitFuture);
        // After shutdown a fed frame is simply closed.
        assertEquals(1, feed(controller, new LuminanceImage(new byte[4], 2, 2), null).closes);
        assertTrue(orientation.callbacks.isEmpty());
        // lastRotation is reset to -1 even though 90 was reported before shutdown.
        assertEquals(-1, orientation.lastRotation);
        // A runtime with nothing to shut down finishes immediately.
        CameraRuntime idle = new CameraRuntime(RuntimeEnvironment.getApplication(), new ImageSource(null), DirectExecutor.get());
        assertTrue(FutureAdapter.create(new TaskDispatcher(2, idle)).isReady());
    }

    @Test
    public void zeroShutterLagKeepsTheThreeNewestSettledFrames() {
        ZslCapture capture = new ZslCapture();
        ImageSource source = new ImageSource(new TaskDispatcher(0, capture));
        CaptureMetadata locked = new CaptureMetadata(AfState.LOCKED_FOCUSED, AeState.CONVERGED, AwbState.CONVERGED);
        CaptureMetadata passive = new CaptureMetadata(AfState.PASSIVE_FOCUSED, AeState.CONVERGED, AwbState.CONVERGED);
        List<LuminanceImage> kept = new ArrayList<>();
        // Frames alternate LOCKED_FOCUSED and PASSIVE_FOCUSED, both settled, and the buffer holds
        // three, so the fourth pushes out the first: closes are 1, 0, 0, 0 and the newest frame
        // sits at the head.
        for (int i = 0; i < 4; i++) {
            kept.add(feed(source, new LuminanceImage(new byte[4], 2, 2), i % 2 == 0 ? locked : passive));
        }
        assertEquals(List.of(1, 0, 0, 0), kept.stream().map(image -> image.closes).toList());
        assertEquals(3, capture.imageBuffer.images.size());
        assertEquals(kept.get(3), capture.imageBuffer.images.peekFirst().image);
        // Exposure still searching, an unfocused state or missing metadata each get the frame
        // closed at once and leave the buffer at three.
        for (CaptureMetadata unsettled : Arrays.asList(new CaptureMetadata(AfState.LOCKED_FOCUSED, AeState.SEARCHING, AwbState.CONVERGED),
                new CaptureMetadata(AfState.PASSIVE_NOT_FOCUSED, AeState.CONVERGED, AwbState.CONVERGED), null)) {
            assertEquals(1, feed(source, new LuminanceImage(new byte[4], 2, 2), unsettled).closes);
        }
        assertEquals(3, capture.imageBuffer.images.size());
    }
}
