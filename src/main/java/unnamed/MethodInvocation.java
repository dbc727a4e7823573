/*
 * Named method call with an optional argument map.
 */
package unnamed;

import java.util.Map;

public final class MethodInvocation {
    public final String method;
    public final Map<String, Object> arguments;

    public MethodInvocation(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        // Returns null both for a missing key and when the whole map is null.
        return arguments == null ? null : arguments.get(key);
    }
}
