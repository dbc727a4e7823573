/*
 * Re-dispatches a key event to the activity when onHandled reports it unhandled, and does nothing
 * otherwise.
 */
package unnamed;

import android.app.Activity;
import android.view.KeyEvent;

final class KeyEventResponder {
    final Activity activity;
    final KeyEvent event;

    KeyEventResponder(Activity activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    void onHandled(boolean handled) {
        if (!handled) {
            activity.dispatchKeyEvent(event);
        }
    }
}
