/*
 * Holds a fixed GameActivity reference behind the Validatable interface and adds no behavior of
 * its own.
 */
package app.painting.ui;

import com.velmero.painting.GameActivity;

import app.listener.Validatable;

public final class ActivityListener implements Validatable {
    public final GameActivity activity;

    public ActivityListener(GameActivity activity) {
        this.activity = activity;
    }
}
