/*
 * Records 16 kHz mono 16-bit microphone audio into a WAV file in the cache directory and reports
 * the file's path. A kind 1 run clears the plugin's stopRequested flag and starts a new thread
 * running this class with kind 2, so the blocking capture loop never holds the caller's thread.
 * Any other kind records until stopRequested is set by other code, writes a 44-byte header
 * followed by the samples, and delivers the path through the plugin's executor.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class CallRunnable implements Runnable {
    final SpeechPlugin plugin;
    final MethodInvocation call;
    final MethodResult result;
    final int kind;

    CallRunnable(SpeechPlugin plugin, MethodInvocation call, MethodResult result, int kind) {
        this.plugin = plugin;
        this.call = call;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            plugin.stopRequested = false;
            // The flag must be cleared before the thread starts; otherwise a stale true would end
            // the recording loop at once.
            new Thread(new CallRunnable(plugin, call, result, 2)).start();
            return;
        }
        try {
            // The minimum buffer size serves both as the recorder's buffer and as the read chunk
            // size.
            int size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            byte[] buffer = new byte[size];
            recorder.startRecording();
            // This loop polls the shared flag continuously and exits only once other code sets
            // stopRequested.
            while (!plugin.stopRequested) {
                int read = recorder.read(buffer, 0, size);
                if (read > 0) {
                    pcm.write(buffer, 0, read);
                }
            }
            recorder.stop();
            recorder.release();
            // The header values follow from the format. The byte rate is 32000 = 16000 samples × 1
            // channel × 2 bytes, and the block align is 2. The RIFF size is 36 + data size, which
            // is the total file size minus 8. For example, one second of audio gives 32000 data
            // bytes and a RIFF size of 32036.
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes(TextCharsets.headerCharset)).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes(TextCharsets.headerCharset))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(TextCharsets.headerCharset)).putInt(pcm.size());
            // The millisecond timestamp in the name keeps successive recordings in separate files.
            File file = new File(plugin.activity.getCacheDir(), "record-" + System.currentTimeMillis() + ".wav");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(header.array());
                pcm.writeTo(out);
            }
            // IndexedRunnable kind 16 calls result.success with the file path.
            plugin.executor.execute(new IndexedRunnable(result, 16, file.getPath()));
        } catch (Exception e) {
            // Any failure, from opening the recorder to writing the file, becomes a "record"
            // error. A null exception message is sent as the text "null".
            result.error("record", String.valueOf(e.getMessage()), null);
        }
    }
}
