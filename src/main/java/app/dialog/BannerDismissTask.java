/*
 * Dismisses a BannerDialog when run; BannerLinkClick posts it 2000 ms after a link click.
 */
package app.dialog;

public class BannerDismissTask implements Runnable {
    public final BannerDialog dialog;

    public BannerDismissTask(BannerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
