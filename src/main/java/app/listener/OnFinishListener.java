/*
 * Single-method callback interface; onFinish takes no arguments and returns nothing.
 */
package app.listener;

public interface OnFinishListener {
    void onFinish();
}
