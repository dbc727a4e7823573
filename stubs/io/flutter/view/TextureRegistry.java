// Stand-in for the Flutter engine's texture registry: a SurfaceProducer over a SurfaceTexture that the engine releases.
package io.flutter.view;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class TextureRegistry {
    public static final class SurfaceProducer {
        public final SurfaceTexture texture = new SurfaceTexture(0);
        private Surface surface;
        private Callback callback;
        public int width;
        public int height;

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            texture.setDefaultBufferSize(width, height);
        }

        public Surface getSurface() {
            if (surface == null) {
                surface = new Surface(texture);
            }
            return surface;
        }

        public void release() {
            callback.onSurfaceCleanup();
            texture.release();
        }

        public interface Callback {
            void onSurfaceCleanup();
        }
    }
}
