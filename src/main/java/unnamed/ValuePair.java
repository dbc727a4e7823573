package unnamed;

/**
 * Holds two values of any type that never change.
 */
final class ValuePair {
    final Object first;
    final Object second;

    ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
