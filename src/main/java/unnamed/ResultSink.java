/*
 * Single-method callback that receives one value of any type, such as a failure.
 */
package unnamed;

interface ResultSink {
    void accept(Object value);
}
