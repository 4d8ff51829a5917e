/*
 * Background task that waits 100 ms and then sends message 0 to a PaintingDialog's handler, which
 * closes the dialog; if dismiss() has already cleared the handler, it sends nothing.
 */
package app.painting.ui.dialogs;

public final class DelayedPingTask implements Runnable {
    public final PaintingDialog dialog;

    public DelayedPingTask(PaintingDialog paintingDialog) {
        this.dialog = paintingDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Thread.sleep(100L);
            if (this.dialog.handler != null) {
                this.dialog.handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
