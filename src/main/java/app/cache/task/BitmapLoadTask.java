/*
 * Encodes frames from a FrameSource into the file at filePath with a BitmapEncodeTask on a
 * background thread. It then finishes on the main thread by reporting failure or by calling
 * AppUtil.copyFile and sending a message to the listener's handler. The value returned by
 * doInBackground is the only link between the two halves: null means an exception was thrown, and
 * any other value means success. The listener is always cast to FailureCallback, whose context,
 * label, key and handler fields are read after encoding.
 */
package app.cache.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;

import app.cache.EncodeCallback;
import app.cache.FrameSource;
import app.cache.encode.BitmapEncodeTask;
import app.cache.listener.ResultListener;
import app.media.AppUtil;
import app.media.FailureCallback;

import java.io.File;
import java.util.Objects;

/**
 * Encodes every frame of the bitmap source into filePath on a background thread.
 * Progress is reported as 1, then 2, then 100.
 */
public class BitmapLoadTask extends AsyncTask<Void, Integer, String> implements EncodeCallback {
    public static final int RESULT_OK = 0;
    public final ResultListener listener;
    public final FrameSource<Bitmap> bitmapSource;
    public final int frameCount;
    public final String filePath;
    public final int rotation;

    public BitmapLoadTask(FrameSource<Bitmap> bitmapSource, int frameCount, ResultListener<String> listener,
                          String filePath, int rotation) {
        this.listener = listener;
        this.bitmapSource = bitmapSource;
        this.frameCount = frameCount;
        this.filePath = filePath;
        this.rotation = rotation;
    }

    public void reportProgress(int progress) {
        publishProgress(progress);
    }

    @Override
    public String doInBackground(Void... avoid) {
        BitmapEncodeTask task =
                new BitmapEncodeTask(bitmapSource, frameCount, new File(filePath), rotation, this);
        try {
            if (bitmapSource instanceof FrameSource) {
                bitmapSource.prepare();
            }
            if (task.frames.size() > 0) {
                task.callback.reportProgress(1);
                Bitmap bitmap = task.frames.next();
                if (bitmap != null) {
                    // Integer division rounds each side down to a multiple of 4, so a 1081 x 1922
                    // bitmap starts the encoder at 1080 x 1920.
                    task.start(bitmap.getWidth() / 4 * 4, bitmap.getHeight() / 4 * 4);
                    task.callback.reportProgress(2);
                    task.addFrame(bitmap);
                    // The loop starts at 1 because the first frame was already taken with next()
                    // and added, so a 3-frame source makes two more next() calls.
                    for (int i = 1; i < task.frames.size(); i++) {
                        task.addFrame(task.frames.next());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Null tells onPostExecute to report failure, but the finally block below still runs
            // first.
            return null;
        } finally {
            // This runs on success, on an exception and when the source is empty, so the task is
            // finished and progress reaches 100 in each of these cases.
            task.finish();
            task.callback.reportProgress(100);
        }
        // An empty source also returns here, so it counts as success.
        return "";
    }

    @Override
    public void onPostExecute(String result) {
        if (result != null) {
            Objects.requireNonNull((FailureCallback) listener);
        } else {
            ((FailureCallback) listener).onFailure("结果为空!");
            return;
        }
        FailureCallback callback = (FailureCallback) listener;
        // The video is copied to the gallery and message 10011 is sent, so the listener's handler
        // must be set.
        AppUtil.copyFile(callback.context, callback.label, callback.key);
        Message message = Message.obtain();
        message.what = 10011;
        callback.handler.sendMessage(message);
    }

    /**
     * 启动
     */
    @Override
    public void onPreExecute() {
        Objects.requireNonNull((FailureCallback) listener);
        AppUtil.logMessage("onStart");
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        if (values.length > 0 && values[0] != null) {
            if (listener != null) {
                String status = values[0].toString();
                AppUtil.logMessage("onProgress:" + status);
            }
        }
    }
}
