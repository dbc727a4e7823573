/*
 * Turns a recognition-support answer into a map of language lists keyed installed, pending,
 * supported and online, or into a map holding only the error code, and passes either map to the
 * reply.
 */
package unnamed;

import android.speech.RecognitionSupport;
import android.speech.RecognitionSupportCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class SupportCheckCallback implements RecognitionSupportCallback {
    final SupportReply reply;

    SupportCheckCallback(SupportReply reply) {
        this.reply = reply;
    }

    @Override
    public void onSupportResult(RecognitionSupport support) {
        Map<String, Object> languages = new HashMap<>();
        languages.put("installed", support.getInstalledOnDeviceLanguages());
        languages.put("pending", support.getPendingOnDeviceLanguages());
        languages.put("supported", support.getSupportedOnDeviceLanguages());
        languages.put("online", support.getOnlineLanguages());
        reply.finish(languages);
    }

    @Override
    public void onError(int error) {
        // An error still finishes the reply, so the caller always gets exactly one answer from
        // this callback.
        reply.finish(Collections.singletonMap("error", error));
    }
}
