/*
 * Single-method interface for work that returns an Object result.
 */
package unnamed;

interface GuardedWork {
    Object runTask();
}
