/*
 * Renders a ZXing BitMatrix as an ARGB_8888 bitmap, one pixel per module: set bits become black
 * and clear bits white.
 */
package app.barcode;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

public class BitMatrixConverter {
    public BitMatrixConverter() {
    }

    public Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; ++y) {
            int offset = y * width;

            for (int x = 0; x < width; ++x) {
                // Pixels are row-major: with width 3, the pixel at x=2, y=1 lands at index 5.
                // -16777216 is opaque black and -1 is opaque white.
                pixels[offset + x] = matrix.get(x, y) ? -16777216 : -1;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
