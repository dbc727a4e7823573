package unnamed;

import android.speech.RecognitionSupport;
import android.speech.RecognitionSupportCallback;

final class LanguageStatusCallback implements RecognitionSupportCallback {
    final SupportReply reply;
    final SpeechPlugin plugin;
    final String language;

    LanguageStatusCallback(SupportReply reply, SpeechPlugin plugin, String language) {
        this.reply = reply;
        this.plugin = plugin;
        this.language = language;
    }

    @Override
    public void onSupportResult(RecognitionSupport support) {
        if (support.getInstalledOnDeviceLanguages().contains(language)) {
            reply.finish("installed");
        } else if (support.getPendingOnDeviceLanguages().contains(language)) {
            reply.finish("pending");
        } else if (support.getSupportedOnDeviceLanguages().contains(language)) {
            reply.finish("supported");
        } else {
            reply.finish("unsupported");
        }
    }

    @Override
    public void onError(int error) {
        reply.finish("unknown");
    }
}
