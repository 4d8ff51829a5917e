package app.dialog;

/**
 * Delayed close of the UnlockDialog after an unlock attempt throws.
 */
public class DismissTask2 implements Runnable {
    public final UnlockDialog dialog;

    public DismissTask2(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
