/*
 * Gives press feedback to one view: touch down shrinks it to 80% over 60 ms, and up or cancel
 * restores it. Only up calls onPressed, so a cancelled gesture does not count as a press.
 */
package app.painting.ui.touch;

import android.view.MotionEvent;
import android.view.View;

public class TouchScaleListener implements View.OnTouchListener {

    public interface OnPressListener {
        void onPressed();
    }

    public View view;
    public OnPressListener listener;

    public void bind(View view, OnPressListener listener) {
        this.view = view;
        this.listener = listener;
        view.setOnTouchListener(this);
    }

    /**
     * The flag is ignored; this binds exactly as bind does.
     */
    public void bindWithFlag(View target, boolean flag, OnPressListener pressListener) {
        view = target;
        listener = pressListener;
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(60).start();
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.view.animate().scaleX(1f).scaleY(1f).setDuration(60).start();
                listener.onPressed();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                this.view.animate().scaleX(1f).scaleY(1f).setDuration(60).start();
                break;
            }
        }
        // Every event is consumed, so the view's own click handling does not receive these
        // touches.
        return true;
    }
}
