/*
 * ListenableResult that doubles as a ResultSink: accept just completes it with the value.
 */
package unnamed;

public class FutureCompleter extends ListenableResult implements ResultSink {
    @Override
    public void accept(Object value) {
        set(value);
    }
}
