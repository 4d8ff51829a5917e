package app.painting.ui.dialogs;

import androidx.annotation.Nullable;

import e.d.a.m.u.r;
import e.d.a.q.h.i_2;

public class IconLoadListener implements e.d.a.q.d_2 {
    public IconLoadListener(MoreAppDialog moreAppDialog) {}

    @Override
    public boolean onLoadFailed(@Nullable r e, Object model, i_2 target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, i_2 target, e.d.a.m.a dataSource, boolean isFirstResource) {
        return false;
    }
}
