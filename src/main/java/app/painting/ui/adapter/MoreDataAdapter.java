/*
 * Feeds a list view with entries for other apps. Each row shows a name, an optional tag badge and
 * a rounded logo that Glide loads from a URL built from the name. setMoreData replaces the rows,
 * getView builds a fresh row on each call, and a click opens a MoreAppDialog through the fragment
 * that listener holds.
 */
package app.painting.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velmero.painting.R;
import com.velmero.painting.fragment.LibFragment;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.MoreData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.listener.Refreshable;
import app.media.AppUtil;
import app.painting.ui.dialogs.MoreAppDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MoreDataAdapter extends BaseAdapter {

    public List<MoreData> items = new ArrayList<>();
    public LayoutInflater inflater;
    public @Nullable Refreshable listener;

    public MoreDataAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries into the adapter's own list, so later edits to data do not show here;
     * this method does not call notifyDataSetChanged itself.
     */
    public void setMoreData(List<MoreData> data) {
        AppUtil.logMessage("setMoreData:" + data.size());
        items.clear();
        items.addAll(data);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row.
        View itemView = inflater.inflate(R.layout.item_more, null);
        ImageView ivIcon = itemView.findViewById(R.id.iv_icon);
        ImageView ivTag = itemView.findViewById(R.id.iv_tag);
        TextView tvName = itemView.findViewById(R.id.tv_more_name);
        final MoreData item = items.get(position);
        // A tag value of 1 shows the badge, and any other value hides it.
        if (item.getTag() == 1) {
            ivTag.setVisibility(View.VISIBLE);
        } else {
            ivTag.setVisibility(View.GONE);
        }
        // For example, Ocean Coloring Book becomes Ocean, and the logo file name becomes
        // ocean_logo.png.
        String name = item.getName().replace("Coloring Book", "").trim();
        tvName.setText(name);
        // Lowercased in the root locale, so the file name does not vary by device language.
        String imageUrl = name.toLowerCase(Locale.ROOT) + "_logo.png";
        imageUrl = RequestClientFactory.getMoreAppImage(imageUrl);
        RequestBuilder<Drawable> request = Glide.with(itemView).load(imageUrl);
        // Both callbacks return false, so Glide carries on with its normal handling and sets the
        // image or the error drawable itself.
        request.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        // The loading drawable shows until the logo arrives and the failure drawable shows if it
        // cannot load; the image is cut with a 100-pixel corner radius.
        request.placeholder(R.drawable.category_loading).transform(new RoundedCorners(100)).error(R.drawable.category_failed).into(ivIcon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing; a set listener must be a
                // LibFragment.MoreAppListener for the cast, and its host fragment supplies the
                // dialog's activity.
                if (listener != null) {
                    new MoreAppDialog(((LibFragment.MoreAppListener) listener).host.getActivity(), item).show();
                }
            }
        });
        return itemView;
    }
}
