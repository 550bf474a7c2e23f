package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renrilin.ai_barcode.MyZXingView;
import me.dm7.barcodescanner.core.CameraWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * The barcode example: shows the scanner view in an activity, hands it a camera frame that holds
 * a QR code made for the example, and prints the text the view read. Robolectric stands in for
 * the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeExample {

    public static Bitmap qrCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** The bitmap as a camera preview frame (NV21: the luminance plane, then neutral colour). */
    private static byte[] previewFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                frame[y * width + x] = (byte) ((Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3);
            }
        }
        return frame;
    }

    /** What the scanner view reads from one camera frame showing the bitmap; null if nothing. */
    public static String scan(Bitmap bitmap) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyZXingView view = new MyZXingView(activity);
        activity.setContentView(view);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(bitmap.getWidth(), bitmap.getHeight());
        camera.setParameters(parameters);
        view.setupCameraPreview(CameraWrapper.getWrapper(camera, 0));
        String[] text = new String[1];
        view.setResultHandler(result -> text[0] = result.getText());
        view.onPreviewFrame(previewFrame(bitmap), camera);
        shadowOf(Looper.getMainLooper()).idle();
        camera.release();
        return text[0];
    }

    @Test
    public void run() throws Exception {
        System.out.println("QR code read: " + scan(qrCode("https://example.com/panorama?id=42")));
    }
}
