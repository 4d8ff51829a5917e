package app.share.bundle;

import android.os.Bundle;

import com.facebook.internal.AppCall;
import com.facebook.internal.DialogPresenter;
import com.facebook.share.model.ShareContent;

import com.facebook.share.internal.LegacyNativeDialogParameters;
import com.facebook.share.internal.NativeDialogParameters;

/**
 * Supplies the native and legacy share bundles for one app call and its content. Both are built by
 * the Facebook SDK's dialog parameters from the same inputs.
 */
public class ShareBundleProvider implements DialogPresenter.ParameterProvider {

    public final AppCall appCall;
    public final ShareContent shareContent;

    public ShareBundleProvider(Object handler, AppCall appCall, ShareContent shareContent, boolean shouldFailOnDataError) {
        this.appCall = appCall;
        this.shareContent = shareContent;
    }

    @Override
    public Bundle getParameters() {
        // The last argument is always false here, whatever the constructor received.
        return NativeDialogParameters.create(appCall.getCallId(), shareContent, false);
    }

    @Override
    public Bundle getLegacyParameters() {
        return LegacyNativeDialogParameters.create(appCall.getCallId(), shareContent, false);
    }
}
