/*
 * Builds a token from the installation id and returns it as an already finished task; any
 * exception from either step is stored on the task instead of being thrown.
 */
package unnamed;

import android.content.Context;

final class TokenFetcher {
    final InstallationsApi installations;

    TokenFetcher(Context context) {
        installations = new InstallationsImpl(context);
    }

    PendingTask fetchToken() {
        TaskImpl task = new TaskImpl();
        try {
            task.set(MessagingServer.token(installations.getId()));
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }
}
