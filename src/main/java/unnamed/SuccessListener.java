/*
 * Callback invoked with the value of a successful result.
 */
package unnamed;

interface SuccessListener {
    void onSuccess(Object value);
}
