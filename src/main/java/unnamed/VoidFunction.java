package unnamed;

/**
 * Single-argument function that returns an object.
 */
interface VoidFunction {
    Object call(Object input);
}
