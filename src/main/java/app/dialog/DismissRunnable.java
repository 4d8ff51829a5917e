package app.dialog;

/**
 * Dismisses a RewardOfferDialog when posted to a Handler with a delay.
 */
public class DismissRunnable implements Runnable {
    public final RewardOfferDialog dialog;

    public DismissRunnable(RewardOfferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
