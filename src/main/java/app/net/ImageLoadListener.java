/*
 * Glide request listener that logs a failed load with the image path and reports the outcome to an
 * optional LoadCallback. It passes back the caller's tag so that one callback can tell its
 * requests apart. Both methods return false, so Glide still delivers the image or the error
 * placeholder to the target itself.
 */
package app.net;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.media.EventLogger;

public class ImageLoadListener implements RequestListener<Drawable> {
    public final String imagePath;
    public final Context context;
    public final LoadCallback callback;
    public final String callbackTag;

    public ImageLoadListener(String imagePath, Context context, LoadCallback callback, String callbackTag) {
        this.imagePath = imagePath;
        this.context = context;
        this.callback = callback;
        this.callbackTag = callbackTag;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        EventLogger.logLoadError(e, imagePath, context);
        // The callback may be null; the error has already been logged either way.
        if (callback != null) {
            callback.onFailure(callbackTag);
        }

        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (callback != null) {
            callback.onSuccess(callbackTag);
        }

        return false;
    }

}
