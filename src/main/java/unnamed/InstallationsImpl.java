/*
 * Returns an id stored under the "fid" key of installation.json in the app's files directory. On
 * first use it creates a random UUID and writes it to that file, so later calls return the same
 * id. getId is synchronized, so two concurrent first calls on one instance cannot create two ids.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.json.JSONObject;

final class InstallationsImpl implements InstallationsApi {
    final PersistedInstallation persistence;

    InstallationsImpl(Context context) {
        persistence = new PersistedInstallation(context);
    }

    @Override
    public synchronized String getId() throws Exception {
        File file = persistence.dataFile();
        if (file.exists()) {
            // Throws JSONException if the file is malformed or lacks "fid".
            return new JSONObject(new String(FileReading.readBytes(file), StandardCharsets.UTF_8)).getString("fid");
        }
        String id = UUID.randomUUID().toString();
        // Files.write creates the file, or truncates an existing one, before writing.
        Files.write(file.toPath(), new JSONObject().put("fid", id).toString().getBytes(StandardCharsets.UTF_8));
        return id;
    }
}
