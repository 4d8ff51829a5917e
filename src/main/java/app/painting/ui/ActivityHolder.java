/*
 * Wraps one GameActivity in an immutable field so it can be passed around as a Reusable.
 */
package app.painting.ui;

import com.velmero.painting.GameActivity;

import app.listener.Reusable;

public final class ActivityHolder implements Reusable {
    public final GameActivity activity;

    public ActivityHolder(GameActivity activity) {
        this.activity = activity;
    }
}
