/*
 * Locates installation.json in the app's private files directory, without creating it.
 */
package unnamed;

import android.content.Context;

import java.io.File;

final class PersistedInstallation {
    final Context context;

    PersistedInstallation(Context context) {
        this.context = context;
    }

    File dataFile() {
        return new File(context.getFilesDir(), "installation.json");
    }
}
