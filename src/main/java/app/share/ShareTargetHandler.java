package app.share;

import android.app.Activity;
import android.net.Uri;

import com.facebook.internal.g_2;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

import common.share.ShareDialogSupport;

import e.g.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * TargetListener that posts a Facebook link share for com.facebook.katana when possible. Otherwise
 * it shares the promo text.
 */
public class ShareTargetHandler  implements ShareDialog.TargetListener{

    public final Activity activity;
    public final ShareHelper.ShareCallback callback;

    public ShareTargetHandler(Activity activity, ShareHelper.ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onTargetSelected(boolean video, String packageName) {
        com.facebook.internal.a appCall = null;
        // Facebook link sharing is used only when the share dialog can present link content
        boolean canShowFacebook = false;
        if (packageName.equals("com.facebook.katana")) {
            canShowFacebook = e.g.c0.b.a.d(ShareLinkContent.class);
            if (!canShowFacebook) {
                com.facebook.internal.e_2 feature = e.g.c0.b.a.f(ShareLinkContent.class);
                // Either check passing enables the link share.
                canShowFacebook = feature != null && ShareDialogSupport.canPresentFeature(feature);
            }
        }
        if (canShowFacebook) {
            Uri mUri = Uri.parse("https://l.facebook.com/l.php?u=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3DYOUR_APP_ID%26fbclid%3DYOUR_FBCLID&h=YOUR_LINK_HASH");
            ShareLinkContent.b contentBuilder = new ShareLinkContent.b();
            contentBuilder.a = mUri;
            ShareHashtag.b hashtagBuilder = new ShareHashtag.b();
            hashtagBuilder.a = "#HalloweenColoringBook  #ColorbyNumber #ColoringGame ";
            contentBuilder.f = new ShareHashtag(hashtagBuilder, null);
            contentBuilder.g = "Thousands of oil paintings waiting for you to fill, let us fill together. Flower Color by Number. \uD83C\uDFA8";
            ShareLinkContent mContent = new ShareLinkContent(contentBuilder, null);
            e.g.c0.b.a mDialog = new e.g.c0.b.a(activity);
            if (mDialog.b == null) {
                // Filled only when empty. The order of these entries decides which is tried first
                // in the loop below.
                ArrayList list = new ArrayList<>();
                list.add(mDialog.new e_2(null));
                list.add(mDialog.new c(null));
                list.add(mDialog.new g_2(null));
                list.add(mDialog.new b(null));
                list.add(mDialog.new f_2(null));
                mDialog.b = list;
            }
            // The first mode handler that accepts the content creates the app call
            for (g_2.a handler : (List<g_2.a>) mDialog.b) {
                if (!handler.a(mContent, true)) {
                    continue;
                }
                try {
                    appCall = handler.b(mContent);
                } catch (f_2 exception) {
                    appCall = mDialog.e();
                    ShareDialogSupport.setupValidationError(appCall, exception);
                }
                break;
            }
            // No handler accepted the content, so an error app call is built and still started
            // below.
            if (appCall == null) {
                appCall = mDialog.e();
                ShareDialogSupport.setupValidationError(appCall,
                        new f_2("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
            }
            // Started on every path, including the error ones.
            mDialog.a_4.startActivityForResult(appCall.b, appCall.c);
            appCall.a();
        } else if (packageName.equals("com.others")) {
            ShareHelper.shareText(this.activity, null);
        } else {
            ShareHelper.shareText(this.activity, packageName);
        }
    }
}
