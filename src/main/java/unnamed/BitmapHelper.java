package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * The bitmap turned by degrees about its centre and scaled by scale.
     */
    public static Bitmap applyRotationAndScale(float degrees, Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap turned by degrees, or null for a null bitmap.
     */
    public static Bitmap applyRotation(float degrees, Bitmap bitmap) {
        return bitmap == null ? null : applyRotationAndScale(degrees, bitmap, 1f);
    }
}
