package unnamed;

final class RunnableDispatcher implements Runnable {
    final int kind;
    final Object target;

    RunnableDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ScannerSession) target).throttled = false;
    }
}
