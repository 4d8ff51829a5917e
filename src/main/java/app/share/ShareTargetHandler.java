/*
 * TargetListener that shares a promotional link or text instead of files, so the video flag is
 * ignored. For the Facebook package it posts link content, with a hashtag and quote, through the
 * Facebook SDK share dialog when that dialog can show link content; otherwise the Facebook package
 * gets plain text addressed to it. "com.others" sends the text with no target package, and any
 * other package gets the text aimed at that package.
 */
package app.share;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;

public class ShareTargetHandler  implements ShareDialog.TargetListener{

    public final Activity activity;
    public final ShareHelper.ShareCallback callback;

    public ShareTargetHandler(Activity activity, ShareHelper.ShareCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onTargetSelected(boolean video, String packageName) {
        // Facebook link sharing is used only when the share dialog can present link content
        boolean canShowFacebook = false;
        if (packageName.equals("com.facebook.katana")) {
            canShowFacebook = com.facebook.share.widget.ShareDialog.canShow(ShareLinkContent.class);
        }
        // False for every package other than Facebook, and for Facebook when the SDK cannot show
        // link content; in that case Facebook falls through to the plain-text branch.
        if (canShowFacebook) {
            Uri uri = Uri.parse("https://l.facebook.com/l.php?u=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3DYOUR_APP_ID%26fbclid%3DYOUR_FBCLID&h=YOUR_LINK_HASH");
            ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
            contentBuilder.setContentUrl(uri);
            ShareHashtag.Builder hashtagBuilder = new ShareHashtag.Builder();
            hashtagBuilder.setHashtag("#HalloweenColoringBook  #ColorbyNumber #ColoringGame ");
            contentBuilder.setShareHashtag(hashtagBuilder.build());
            contentBuilder.setQuote("Thousands of oil paintings waiting for you to fill, let us fill together. Flower Color by Number. \uD83C\uDFA8");
            ShareLinkContent content = contentBuilder.build();
            // The dialog picks the first mode that accepts the content (native app, feed, web); when
            // none does, it still starts with a validation error.
            new com.facebook.share.widget.ShareDialog(activity).show(content);
        } else if (packageName.equals("com.others")) {
            // A null package lets the system pick the receiving app.
            ShareHelper.shareText(this.activity, null);
        } else {
            // The result is not checked, so a failed send, such as the app being missing, ends
            // silently here.
            ShareHelper.shareText(this.activity, packageName);
        }
    }
}
