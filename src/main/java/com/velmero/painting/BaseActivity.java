/*
 * Applies a fixed set of system UI visibility flags to the window's decor view in onCreate and
 * again in every onResume, and silently ignores any exception that call throws.
 */
package com.velmero.painting;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void fullScreenImmersive() {
        try {
            this.getWindow().getDecorView().setSystemUiVisibility(0x1706);
        }
        catch(Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.fullScreenImmersive();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.fullScreenImmersive();
    }
}
