/*
 * Pastes a generated QR code into the top-left corner of a white 640x480 frame and checks that
 * BarcodeExample.scan decodes its text from there, away from the frame's centre.
 */
package com.renrilin.ai_barcode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import example.BarcodeExample;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyZXingViewTest {

    @Test
    public void readsQrCodeInTheCornerOfTheFrame() throws Exception {
        Bitmap qr = BarcodeExample.qrCode("corner");
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The code's own width serves as the stride in both copies, so its rows land unscaled
        // starting at (0, 0).
        frame.setPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("corner", BarcodeExample.scan(frame));
    }
}
