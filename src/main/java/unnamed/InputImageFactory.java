/*
 * Wraps an android Image as an ML Kit InputImage with the given rotation in degrees.
 */
package unnamed;

import android.media.Image;

import com.google.mlkit.vision.common.InputImage;

final class InputImageFactory {
    InputImage create(Image image, int rotationDegrees) {
        return InputImage.fromMediaImage(image, rotationDegrees);
    }
}
