/*
 * MethodResult double that keeps the last answer: success puts the result in value, and error puts
 * the message there beside code and details. answers counts every reply of any kind.
 */
package unnamed;

final class Reply implements MethodResult {
    Object value;
    String code;
    Object details;
    boolean notImplemented;
    int answers;

    @Override
    public void success(Object result) {
        value = result;
        answers++;
    }

    @Override
    public void error(String code, String message, Object details) {
        this.code = code;
        this.value = message;
        this.details = details;
        answers++;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        answers++;
    }
}
