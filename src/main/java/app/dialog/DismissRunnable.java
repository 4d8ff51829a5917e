package app.dialog;

/**
 * Dismisses an ExitConfirmDialog when posted to a Handler with a delay.
 */
public class DismissRunnable implements Runnable {
    public final ExitConfirmDialog dialog;

    public DismissRunnable(ExitConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
