/*
 * Handles one incoming method call together with its result sink, and separately receives key
 * replies.
 */
package unnamed;

import java.io.IOException;

public interface CallHandler {
    void handleMethodCall(MethodInvocation call, MethodResult result) throws IOException;

    void handleKeyReply(Object reply);
}
