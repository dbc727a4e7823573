package unnamed;

/**
 * Computes a follow-up value from a finished PendingTask.
 */
interface TaskContinuation {
    Object then(PendingTask task);
}
