/*
 * Builds a Decoder around a MultiFormatReader whose hints merge the caller's base hints with this
 * factory's own hints, formats and character set.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class DefaultDecoderFactory implements DecoderFactory {

    public Collection<BarcodeFormat> formats;

    public Map<DecodeHintType, ?> hints;

    public String characterSet;

    public DefaultDecoderFactory(Collection<BarcodeFormat> formats,
                                 Map<DecodeHintType, ?> hints, String characterSet) {
        this.formats = formats;
        this.hints = hints;
        this.characterSet = characterSet;
    }

    /**
     * Leaves every field null, so decoders created from this factory use only the base hints.
     */
    public DefaultDecoderFactory() {

    }

    @Override
    public Decoder createDecoder(Map<DecodeHintType, ?> baseHints) {
        // Later puts win: base hints go in first, then the factory's own hints, then formats and
        // character set. A factory with formats set therefore replaces any POSSIBLE_FORMATS in
        // baseHints. baseHints must not be null.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.putAll(baseHints);

        if (this.hints != null) {
            hints.putAll(this.hints);
        }

        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        MultiFormatReader formatReader = new MultiFormatReader();
        formatReader.setHints(hints);

        return new Decoder(formatReader);
    }
}
