/*
 * Single-method callback interface; onDelete takes no arguments and returns nothing.
 */
package app.listener;

public interface OnDeleteListener {
    void onDelete();
}
