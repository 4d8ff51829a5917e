/*
 * Glide request listener that observes nothing: both callbacks return false, so Glide carries on
 * with its normal handling, showing the loaded image or the error drawable.
 */
package app.painting.ui.dialogs;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class IconLoadListener implements RequestListener {
    /**
     * The dialog argument is not kept.
     */
    public IconLoadListener(MoreAppDialog moreAppDialog) {}

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
