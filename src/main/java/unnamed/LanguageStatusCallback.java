/*
 * Answers a SupportReply with one language's on-device status. The first list containing it
 * decides "installed", "pending" or "supported". No match gives "unsupported", and any error gives
 * "unknown".
 */
package unnamed;

import android.speech.RecognitionSupport;
import android.speech.RecognitionSupportCallback;

final class LanguageStatusCallback implements RecognitionSupportCallback {
    final SupportReply reply;
    final String language;

    LanguageStatusCallback(SupportReply reply, SpeechPlugin plugin, String language) {
        this.reply = reply;
        this.language = language;
    }

    @Override
    public void onSupportResult(RecognitionSupport support) {
        // Checked in this order, so a language that appears both installed and supported reports
        // "installed".
        reply.finish(support.getInstalledOnDeviceLanguages().contains(language) ? "installed"
                : support.getPendingOnDeviceLanguages().contains(language) ? "pending"
                : support.getSupportedOnDeviceLanguages().contains(language) ? "supported" : "unsupported");
    }

    @Override
    public void onError(int error) {
        reply.finish("unknown");
    }
}
