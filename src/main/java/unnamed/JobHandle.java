/*
 * Registers a FunctionDispatcher to run when a job completes.
 */
package unnamed;

interface JobHandle {
    void onCompletion(FunctionDispatcher handler);
}
