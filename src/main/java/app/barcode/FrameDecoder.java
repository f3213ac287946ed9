/*
 * Runs a decode loop that takes camera preview frames, decodes each one on a background
 * HandlerThread, and posts the outcomes to a result Handler. start2 creates the thread and
 * requests the first frame. frameCallback forwards each delivered frame as a DECODE message while
 * running is true. decodeFrame decodes that frame, reports success or failure plus candidate
 * points, and only then requests the next frame. stop clears running and quits the thread under
 * the same lock frameCallback holds while posting.
 */
package app.barcode;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.google.zxing.LuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.List;

import app.camera.CameraManager;
import app.camera.FrameListener;
import app.message.MessageWhat;

public class FrameDecoder {
    public static final String TAG = "g";
    public CameraManager camera;
    public Decoder decoder;
    public Handler resultHandler;
    public Rect cropRect;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public boolean running = false;
    /**
     * Guards running together with posting to decodeHandler, so no frame is posted once stop has
     * begun tearing the handler down.
     */
    public final Object lock = new Object();
    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MessageWhat.DECODE) {
                FrameDecoder.this.decodeFrame((PreviewFrame)message.obj);
            }

            return true;
        }
    };
    public final FrameListener frameCallback = new FrameListener() {
        @Override
        public void onPreview(PreviewFrame frame) {
            synchronized(FrameDecoder.this.lock) {
                if (FrameDecoder.this.running) {
                    FrameDecoder.this.decodeHandler.obtainMessage(MessageWhat.DECODE, frame).sendToTarget();
                }

            }
        }
    };

    public FrameDecoder(CameraManager camera, Decoder decoder, Handler handler) {
        ThreadCheck.check();
        this.camera = camera;
        this.decoder = decoder;
        this.resultHandler = handler;
    }

    public LuminanceSource extractLuminance(PreviewFrame image) {
        // With no crop rectangle, no source is built and the frame is reported as failed.
        if (this.cropRect == null) {
            return null;
        } else {
            LuminanceSource source = image.createSource();
            return source;
        }
    }

    public final void decodeFrame(PreviewFrame image) {
        long start = System.currentTimeMillis();
        image.setCropRect(this.cropRect);
        LuminanceSource source = this.extractLuminance(image);
        Result rawResult = null;
        if (source != null) {
            rawResult = this.decoder.decode(source);
        }

        long elapsed;
        DecodeResult result;
        Message message;
        if (rawResult != null) {
            elapsed = System.currentTimeMillis();
            // elapsed holds the end time; for a start of 1000 and an end of 1045, this logs 45 ms.
            Log.d(TAG, "Found barcode in " + (elapsed - start) + " ms");
            if (this.resultHandler != null) {
                result = new DecodeResult(rawResult, image);
                message = Message.obtain(this.resultHandler, MessageWhat.DECODE_SUCCEEDED, result);
                Bundle bundle = new Bundle();
                message.setData(bundle);
                message.sendToTarget();
            }
        } else if (this.resultHandler != null) {
            message = Message.obtain(this.resultHandler, MessageWhat.DECODE_FAILED);
            message.sendToTarget();
        }

        // Points are posted after every attempt, successful or not, so candidates can be shown
        // even when nothing decoded.
        if (this.resultHandler != null) {
            List<ResultPoint> points = this.decoder.getPoints();
            message = Message.obtain(this.resultHandler, MessageWhat.POSSIBLE_RESULT_POINTS, points);
            message.sendToTarget();
        }

        // Requesting the next frame only after decoding keeps each request behind the previous
        // decode. A frame that arrives after stop is dropped by frameCallback because running is
        // false.
        this.scheduleNextFrame();
    }

    public final void scheduleNextFrame() {
        if (this.camera.isOpen()) {
            this.camera.requestPreview(this.frameCallback);
        }

    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setDecoder(Decoder decoder) {
        this.decoder = decoder;
    }

    public void start2() {
        ThreadCheck.check();
        this.decodeThread = new HandlerThread(TAG);
        this.decodeThread.start();
        this.decodeHandler = new Handler(this.decodeThread.getLooper(), this.handlerCallback);
        this.running = true;
        this.scheduleNextFrame();
    }

    /**
     * Must follow start2, the only place decodeThread and decodeHandler are set.
     */
    public void stop() {
        ThreadCheck.check();
        synchronized(this.lock) {
            this.running = false;
            this.decodeHandler.removeCallbacksAndMessages((Object)null);
            this.decodeThread.quit();
        }
    }
}
