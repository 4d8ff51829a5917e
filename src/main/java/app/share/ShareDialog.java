/*
 * Bottom-anchored, full-width share dialog that offers a fixed set of share targets. onCreate
 * inflates the layout, positions the window, chooses the starting panel, wires the overflow and
 * collapse buttons to the expand and collapse listeners, and binds each icon through bindTarget.
 * Pressing an icon passes the current expanded flag, as the video argument, and that icon's
 * package string to the TargetListener, then dismisses. The panel fields are filled in onCreate,
 * so the panel listeners only work once the dialog has been created.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.catalog.ItemCatalog;
import app.painting.ui.touch.TouchScaleListener;
import com.velmero.painting.R;

public class ShareDialog extends Dialog {

    /**
     * Written by the expand and collapse click handlers, which toggle this panel's visibility
     * directly.
     */
    public LinearLayout expandedPanel;
    public LinearLayout collapsedPanel;

    public interface TargetListener {
        void onTargetSelected(boolean video, String packageName);
    }

    /**
     * Read at press time and passed to the listener as the video flag; false until the overflow
     * button is clicked.
     */
    public boolean expanded = false;
    /**
     * When true, onCreate starts on the collapsed panel whatever the OS version.
     */
    public boolean compact = false;
    public final TargetListener listener;

    public ShareDialog(@NonNull Activity activity, boolean compact, TargetListener listener) {
        super(activity, 2131952441);
        this.compact = compact;
        this.listener = listener;
    }

    /**
     * The press is detected by TouchScaleListener through its view and listener fields, not by an
     * OnClickListener, so any click listener already set on the view does not handle the press.
     */
    public final void bindTarget(View view, final String target) {
        TouchScaleListener scaleListener = new TouchScaleListener();
        TouchScaleListener.OnPressListener pressListener = new TouchScaleListener.OnPressListener() {
            @Override
            public void onPressed() {
                // A null listener still lets the press close the dialog.
                if (ShareDialog.this.listener != null) {
                    ShareDialog.this.listener.onTargetSelected(expanded, target);
                }
                dismiss();
            }
        };
        scaleListener.view = view;
        scaleListener.listener = pressListener;
        view.setOnTouchListener(scaleListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558480);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(2131952436);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.BOTTOM;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Keeps a 10-pixel inset on the left and right edges of the otherwise full-width window.
        getWindow().getDecorView().setPadding(10, 0, 10, 0);
        getWindow().setAttributes(wlmp);

        setCancelable(true);

        ImageView facebookIcon = findViewById(R.id.facebook);
        ImageView twitterIcon = findViewById(R.id.twitter);
        ImageView instagramIcon = findViewById(R.id.instagram);
        ImageView pinterestIcon = findViewById(R.id.pinterest);
        ImageView othersIcon = findViewById(R.id.others);
        expandedPanel = findViewById(R.id.panel1);
        collapsedPanel = findViewById(R.id.panel2);

        // Starting panel: compact gives collapsed; otherwise Oreo or later gives expanded and
        // older versions give collapsed.
        if (compact) {
            expandedPanel.setVisibility(View.GONE);
            collapsedPanel.setVisibility(View.VISIBLE);
        } else {
            if (ItemCatalog.isOreoOrLater()) {
                expandedPanel.setVisibility(View.VISIBLE);
                collapsedPanel.setVisibility(View.GONE);
            } else {
                expandedPanel.setVisibility(View.GONE);
                collapsedPanel.setVisibility(View.VISIBLE);
            }
        }

        findViewById(R.id.overflow).setOnClickListener(new ExpandClickListener(this));
        findViewById(R.id.collapse).setOnClickListener(new CollapseClickListener(this));

        bindTarget(facebookIcon, "com.facebook.katana");
        bindTarget(twitterIcon, "com.twitter.android");
        bindTarget(instagramIcon, "com.instagram.android");
        bindTarget(pinterestIcon, "com.pinterest");
        // Not an installed package name: the listeners in this code check for this string and
        // treat it as a generic share with no target app.
        bindTarget(othersIcon, "com.others");
    }
}
