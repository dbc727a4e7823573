/*
 * Single-method interface that turns an input object into a ListenableResult.
 */
package unnamed;

interface AsyncMapper {
    ListenableResult apply(Object input);
}
