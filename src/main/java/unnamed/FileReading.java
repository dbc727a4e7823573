/*
 * Reads a whole file into memory, throwing IOException if it cannot be read.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

final class FileReading {
    static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
