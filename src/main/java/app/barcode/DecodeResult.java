/*
 * Pairs a ZXing Result with the preview frame it was decoded from. Format, raw bytes, metadata and
 * text are forwarded from the Result, and a bitmap is produced from the frame.
 */
package app.barcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;

import java.util.Map;

public class DecodeResult {
    public final int scaleFactor = 2;
    public Result result;
    public PreviewFrame frame;

    public DecodeResult(Result result, PreviewFrame frame) {
        this.result = result;
        this.frame = frame;
    }

    public BarcodeFormat getFormat() {
        return this.result.getBarcodeFormat();
    }

    public Bitmap getBitmap() {
        // Passes 2, the same value as scaleFactor, to the frame's getBitmap.
        return this.frame.getBitmap(2);
    }

    public byte[] getRawBytes() {
        return this.result.getRawBytes();
    }

    public Map<ResultMetadataType, Object> getMetadata() {
        return this.result.getResultMetadata();
    }

    public String toString() {
        return this.result.getText();
    }
}
