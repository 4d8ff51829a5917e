package common.image;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.velmero.painting.R;

import app.catalog.ItemCatalog;
import app.net.ImageLoadListener;
import app.net.LoadCallback;

/**
 * Loads a picture's cover from the network into a list cell, with the list's rounded corners.
 */
public class ImageLoader {

    /**
     * tag is handed back to callback (which may be null) when the load ends.
     */
    public static void loadImage(Activity activity, View view, String tag, String url, ImageView imageView, LoadCallback callback) {
        Glide.with(view)
                .load(url)
                .listener(new ImageLoadListener(url, activity, callback, tag))
                .placeholder(R.drawable.ic_picture_thumbnail_placeholder)
                .error(R.drawable.ic_picture_load_failure)
                .transform(new RoundedCorners(ItemCatalog.mCornerRadius))
                .into(imageView);
    }
}
