package app.share.bundle;

import android.os.Bundle;

import com.facebook.internal.f_2;
import com.facebook.share.model.ShareContent;

import app.common.util.CoreUtils;

/**
 * Supplies the native and legacy share bundles for one app call and its content. Both are built by
 * CoreUtils from the same inputs.
 */
public class ShareBundleProvider implements f_2 {

    public final com.facebook.internal.a appCall;
    public final ShareContent shareContent;

    public ShareBundleProvider(SharePresenter.NativeModeHandler handler, com.facebook.internal.a appCall, ShareContent shareContent, boolean shouldFailOnDataError) {
        this.appCall = appCall;
        this.shareContent = shareContent;
    }

    @Override
    public Bundle a() {
        // The last argument is always false here, whatever the constructor received.
        return CoreUtils.createNativeShareBundle(appCall.a, shareContent, false);
    }

    @Override
    public Bundle b() {
        return CoreUtils.createLegacyShareBundle(appCall.a, shareContent, false);
    }
}
