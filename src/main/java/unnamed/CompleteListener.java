/*
 * Callback given a finished PendingTask whether or not it succeeded.
 */
package unnamed;

interface CompleteListener {
    void onComplete(PendingTask task);
}
