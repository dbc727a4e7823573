package unnamed;

import android.view.Surface;

final class ConsumerDispatcher implements VoidFunction {
    final int kind;
    final Object target;

    ConsumerDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object call(Object input) {
        ((Surface) target).release();
        return null;
    }
}
