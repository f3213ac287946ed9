package app.barcode;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * DefaultDecoderFactory lays its own hints over baseHints and returns a new Decoder.
 */
public interface DecoderFactory {

    /**
     * 使用Zxing创建新的解码器。
     *
     * @param baseHints 基本解码器提示
     * @return 解码器
     */
    Decoder createDecoder(Map<DecodeHintType, ?> baseHints);
}
