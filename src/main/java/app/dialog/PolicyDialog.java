/*
 * Shows a full-screen dialog whose WebView loads a fixed privacy policy page, with one view wired
 * to DismissClickListener to close it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class PolicyDialog extends Dialog implements View.OnClickListener {
    public PolicyDialog(Context context) {
        super(context, 2131952441);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558476);
        // -1 is MATCH_PARENT for both width and height.
        this.getWindow().setLayout(-1, -1);

        // Both steps share one try, so if the WebView step throws, the close view gets no listener
        // and the exception is only printed.
        try {
            ((WebView) this.findViewById(2131362314)).loadUrl("https://policy.example/privacy/");
            this.findViewById(2131361962).setOnClickListener(new DismissClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void show() {
        super.show();
    }
}
