// Stand-in for the messaging server: issues one token per installation id.
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class MessagingServer {
    private static final Map<String, String> tokens = new HashMap<>();

    static synchronized String token(String installationId) {
        if (!tokens.containsKey(installationId)) {
            tokens.put(installationId, installationId + ":" + UUID.randomUUID());
        }
        return tokens.get(installationId);
    }
}
