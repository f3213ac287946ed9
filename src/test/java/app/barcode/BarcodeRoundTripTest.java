package app.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import util.bits.BitBuffer;

/** A QR code drawn the way GenerateQrCode draws it decodes back; BitBuffer's fill and expand rules; Dimension's fits. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeRoundTripTest {

    private static RGBLuminanceSource luminance(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new RGBLuminanceSource(w, h, pixels);
    }

    @Test
    public void qrBitmapDecodesBackAndBlankDecodesToNull() throws Exception {
        Bitmap qr = new BitMatrixConverter().toBitmap(
                new QRCodeWriter().encode("BEAT-17", BarcodeFormat.QR_CODE, 200, 200));
        Decoder decoder = new DefaultDecoderFactory().createDecoder(Collections.emptyMap());
        assertEquals("BEAT-17", decoder.decode(luminance(qr)).getText());

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(-1);
        assertNull(decoder.decode(luminance(blank)));
    }

    @Test
    public void bitBufferFillsFromPositionAndExpandsEachBit() {
        BitBuffer row = new BitBuffer(4);
        row.fill(true, 2);
        row.fill(false, 0);
        row.fill(true, 1);
        assertEquals(3, row.position);
        assertArrayEquals(new byte[] {1, 1, 1, 0}, row.data);
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 1, 0, 0}, row.expand(2));
        try {
            row.fill(false, 2);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
            assertEquals(0, row.data[3]);
            assertEquals(5, row.position);
        }
    }

    @Test
    public void tallSizeFitsInsideAndCoversSquare() {
        Dimension tall = new Dimension(3, 4);
        Dimension square = new Dimension(8, 8);
        assertEquals(new Dimension(6, 8), tall.fitInside(square));
        assertEquals(new Dimension(8, 10), tall.fitOutside(square));
    }
}
