// Stand-in for the VideoCompressor library's VideoCompress (com.iamkdblue.videocompressor, a JitPack artifact that
// Maven Central does not serve). No video codec runs on the JVM, so the "compression" copies the source file to the
// destination. An AsyncTask does the work (the caller's listener shows a progress dialog, so it needs the main thread): onStart before it, progress and then success with the
// destination path (or failure) on the main thread.
package com.iamkdblue.videocompressor;

import android.os.AsyncTask;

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
        new AsyncTask<Void, Float, Boolean>() {
            @Override
            protected void onPreExecute() {
                listener.onStart();
            }

            @Override
            protected Boolean doInBackground(Void... none) {
                File src = new File(srcPath);
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                    byte[] buffer = new byte[65536];
                    long done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        publishProgress(src.length() == 0 ? 1f : (float) done / src.length());
                    }
                } catch (IOException e) {
                    return false;
                }
                return true;
            }

            @Override
            protected void onProgressUpdate(Float... percent) {
                listener.onProgress(percent[0]);
            }

            @Override
            protected void onPostExecute(Boolean copied) {
                if (copied) {
                    listener.onSuccess(destPath);
                } else {
                    listener.onFail();
                }
            }
        }.execute();
    }
}
