/*
 * Dismisses the unlock dialog; it is posted with a delay when an ad path throws.
 */
package app.dialog;

public class UnlockDismissTask implements Runnable {
    public final UnlockDialog dialog;

    public UnlockDismissTask(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
