/*
 * Wraps a ZXing Reader to decode one image at a time and collects the candidate result points
 * reported during each attempt. decode binarizes a luminance source with HybridBinarizer and
 * passes it to decodeBinary. decodeBinary clears the points, decodes, and resets the reader
 * whatever the outcome.
 */
package app.barcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.List;

public class Decoder implements ResultPointCallback {
    public Reader reader;
    public List<ResultPoint> points = new ArrayList();

    public Decoder(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        this.points.add(point);
    }

    public Result decodeBinary(BinaryBitmap bitmap) {
        this.points.clear();

        try {
            if (this.reader instanceof MultiFormatReader) {
                MultiFormatReader multiFormatReader = (MultiFormatReader)this.reader;
                // decodeWithState keeps the hints already set on the MultiFormatReader, whereas
                // its plain decode would reset them.
                Result stateResult = multiFormatReader.decodeWithState(bitmap);
                return stateResult;
            }

            Result result = this.reader.decode(bitmap);
            return result;
        } catch (Exception e) {
            // no barcode decoded; fall through and return null
        } finally {
            // Resetting in finally readies the reader for the next frame even after a failed
            // attempt.
            this.reader.reset();
        }

        return null;
    }

    public Result decode(LuminanceSource source) {
        return this.decodeBinary(this.toBinaryBitmap(source));
    }

    public List<ResultPoint> getPoints() {
        // A copy, so the caller's list is unaffected when the next decode clears or adds points.
        return new ArrayList(this.points);
    }

    public BinaryBitmap toBinaryBitmap(LuminanceSource source) {
        return new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
    }
}
