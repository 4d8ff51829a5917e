/*
 * Dismisses an ExitPromptDialog when run; both exit-prompt button actions post it 100 ms after a
 * press.
 */
package app.dialog;

public class DismissTask implements Runnable {

    public final ExitPromptDialog dialog;

    public DismissTask(ExitPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
