package unnamed;

/**
 * Turns one input object into an output object.
 */
interface ValueMapper {
    Object applyVoid(Object input);
}
