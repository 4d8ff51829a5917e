/*
 * Glide request listener that logs a failed load using the URI's path and ignores a successful
 * one. Both methods return false, leaving Glide to deliver the image or the error to its target as
 * usual.
 */
package app.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.media.EventLogger;

public class UriImageListener implements RequestListener<Drawable> {
    public final Uri uri;
    public final Context context;

    public UriImageListener(Uri uri, Context context) {
        this.uri = uri;
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // getPath gives only the path component, so the scheme and host are not logged.
        EventLogger.logLoadError(e, uri.getPath(), context);

        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

}
