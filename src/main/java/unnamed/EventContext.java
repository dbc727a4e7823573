/*
 * Named context for logged events; the JSON encoder writes it as its name string.
 */
package unnamed;

final class EventContext {
    final String name;

    EventContext(String name) {
        this.name = name;
    }
}
