// Stand-in for the VideoCompressor library's VideoCompress (com.iamkdblue.videocompressor, a JitPack artifact that
// Maven Central does not serve). No video codec runs on the JVM, so the "compression" copies the source file to the
// destination on a worker thread, reporting progress, then success with the destination path (or failure).
package com.iamkdblue.videocompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess(String compressVideoPath);

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoMedium(final String srcPath, final String destPath, final CompressListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File src = new File(srcPath);
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[65536];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        listener.onProgress(src.length() == 0 ? 1f : (float) done / src.length());
                    }
                } catch (IOException e) {
                    listener.onFail();
                    return;
                }
                listener.onSuccess(destPath);
            }
        }).start();
    }
}
