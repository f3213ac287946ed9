/*
 * Receives decoded barcodes and candidate result points reported while scanning preview frames.
 */
package app.barcode;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface ScanCallback {

    //调用扫描解码收到结果。
    void onBarcodeDecoded(DecodeResult decodeResult);

    //收到ResultPoint侦听器更新时调用
    void onPointsFound(List<ResultPoint> points);
}
