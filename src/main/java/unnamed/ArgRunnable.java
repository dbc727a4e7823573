package unnamed;

/**
 * Defers a recognition call to the plugin with the stored language and result. The online flag is
 * true only when the call's "online" argument equals Boolean.TRUE, so a missing, null or
 * non-Boolean argument gives false.
 */
final class ArgRunnable implements Runnable {
    final SpeechPlugin plugin;
    final String language;
    final MethodResult result;
    final MethodInvocation call;

    ArgRunnable(SpeechPlugin plugin, String language, MethodResult result, MethodInvocation call, int kind) {
        this.plugin = plugin;
        this.language = language;
        this.result = result;
        this.call = call;
    }

    @Override
    public void run() {
        plugin.recognize(language, result, Equality.same(call.argument("online"), Boolean.TRUE), null);
    }
}
