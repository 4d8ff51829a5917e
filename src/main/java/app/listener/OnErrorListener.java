/*
 * Callback interface that receives an integer error code and a message string.
 */
package app.listener;

public interface OnErrorListener {
    void onError(int errCode, String errMsg);
}
