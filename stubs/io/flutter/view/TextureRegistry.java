// Stand-in for the Flutter embedding's io.flutter.view.TextureRegistry (the embedding is not
// served by a registry): the host hands out SurfaceTextures that it shows by id.
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
