/*
 * Receives the result of a PaintingDialog preview load: code -1 spends another attempt of the
 * dialog's retry budget, and any other code schedules two messages 500 ms later, the watermark-ad
 * poll (only while the watermark shows) and the painting replay.
 */
package app.painting.ui.dialogs;

import app.listener.OnErrorListener;

public final class LoadResultListener implements OnErrorListener {
    public final PaintingDialog dialog;

    public LoadResultListener(PaintingDialog paintingDialog) {
        this.dialog = paintingDialog;
    }

    @Override // app.listener.OnErrorListener
    public final void onError(int code, String message) {
        if (code == -1) {
            // loading failed, try again while retries remain
            dialog.loadPreview();
        } else {
            if (dialog.watermarkVisible && dialog.handler != null) {
                dialog.handler.sendEmptyMessageDelayed(6001, 500L);
            }
            // The null check covers a dialog that is already dismissed, since dismiss() clears its
            // handler.
            if (dialog.handler != null) {
                dialog.handler.sendEmptyMessageDelayed(6002, 500L);
            }
        }
    }
}
