package unnamed;

/**
 * Callback that takes one value and returns nothing.
 */
interface ValueReceiver {
    void receive(Object value);
}
