/*
 * Forwards result-point callbacks to whichever Decoder is currently set and drops them while none
 * is. The holder can therefore be registered before any Decoder exists.
 */
package app.barcode;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public class DecoderHolder implements ResultPointCallback {
    public Decoder decoder;

    public DecoderHolder() {
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        if (this.decoder != null) {
            this.decoder.foundPossibleResultPoint(point);
        }

    }

    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }
}
