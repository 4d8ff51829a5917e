/*
 * One shared stateless instance serves every view; returning true marks each event as handled, so
 * the view's own touch and click handling is skipped.
 */
package app.painting.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchConsumer implements View.OnTouchListener {
    public static final TouchConsumer instance = new TouchConsumer();

    // Swallows every touch event.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
