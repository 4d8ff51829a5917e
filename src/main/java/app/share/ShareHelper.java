/*
 * Shares a painting's exported image or video, or a fixed promotional text. showShareDialog checks
 * that the painting still exists, exports the image and video copies if they are missing, and
 * opens ShareDialog. A chosen named app goes to shareToPackage; "com.others" goes to shareFile.
 * shareToPackage falls back to shareFile when the app has no launch intent or the send throws.
 * Callers must set activity, itemId, addWatermark and optionally handler first, and
 * showShareDialog must run before shareToPackage, because it fills the copied paths that
 * shareToPackage reads.
 */
package app.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;

import app.catalog.ItemCatalog;
import app.dialog.ConfirmDialog;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.MediaSaver;
import app.media.PrefUtil;

import java.io.File;

public class ShareHelper {

    public Activity activity;
    public Handler handler;
    public String itemId;
    public boolean addWatermark;

    /**
     * Sends ACTION_SEND directly without a chooser. A null packageName lets the system resolve the
     * handler, and any failure, such as no app accepting text/plain, is printed and reported as
     * false.
     */
    public static boolean shareText(Activity activity, String packageName) {
        boolean isSuccess = false;
        try {
            String msg = "Sometimes all you need is a little splash of color.\nEnjoy relaxing moment with Flower Color by Number. \uD83C\uDFA8 \n" + "https://play.google.com/store/apps/details?id=YOUR_APP_ID";
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            if (packageName != null) {
                shareIntent.setPackage(packageName);
            }
            shareIntent.setType("text/plain");
            activity.startActivity(shareIntent);

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Shares the exported copy, not the item's own file. On success, itemId is appended to
     * the "|"-separated share list in prefs. Message 1002 is sent whether or not the share
     * started.
     */
    public final void shareFile(boolean video) {
        boolean isSuccess = false;
        try {
            String saveFilePath = video ? MediaSaver.getVideoSavePath(itemId) : MediaSaver.getImageSavePath(itemId);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri;
                if (video) {
                    shareIntent.setType("video/*");
                    uri = EventLogger.getVideoUri(activity, saveFilePath);
                } else {
                    shareIntent.setType("image/*");
                    uri = EventLogger.getImageUri(activity, saveFilePath);
                }

                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                File file = new File(saveFilePath);
                if (video) {
                    shareIntent.setType("video/*");
                } else {
                    shareIntent.setType("image/*");
                }
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }

            activity.startActivity(shareIntent);

            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isSuccess) {
            String sharedPaths = PrefUtil.getString(activity, "sp:pic:share");
            // The append is skipped when itemId already appears anywhere in the stored string.
            if (sharedPaths == null || !sharedPaths.contains(itemId)) {
                String currentPaths = PrefUtil.getString(activity, "sp:pic:share");
                // Example: stored "|p1" plus itemId p2 gives "|p1|p2"; a null store gives "|p2".
                PrefUtil.putString(activity, "sp:pic:share",
                        (currentPaths == null ? "" : currentPaths) + "|" + itemId);
            }
        }

        // The completion message goes out only when a handler has been set.
        if (handler != null) {
            handler.sendEmptyMessage(1002);
        }
    }

    public String copiedVideoPath;
    public String copiedImagePath;

    public void showShareDialog() {
        // Reset on every call, before any existence check can return early.
        ItemCatalog.sSharingApp = false;
        //检查当前图片是否被删除了
        boolean isFileExist = true;

        // On API 29 and later the image is looked up in MediaStore by its file name. A missing
        // entry returns silently, without the confirm dialog used on older versions.
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver resolver = activity.getContentResolver();
            String saveFilePath = MediaSaver.getImageSavePath(itemId);
            // Keeps only the part after the last slash, e.g. "a/b/p1.png" becomes "p1.png".
            String fileName = (String) saveFilePath.subSequence(saveFilePath.lastIndexOf("/") + 1, saveFilePath.length());
            String[] projection = new String[]{MediaStore.Images.Media.DISPLAY_NAME,};
            String selection = MediaStore.Images.Media.DISPLAY_NAME + "=?";
            String[] selectionArgs = {
                    fileName
            };
            try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)) {
                AppUtil.logMessage("cursor.getCount():"+cursor.getCount());
                if(cursor.getCount() <= 0){
                    return;
                }
            }

        } else {
            String imagePath = AppUtil.getImageFilePath(activity, itemId);
            File file = new File(imagePath);
            if (!file.exists()) {
                isFileExist = false;
            }
        }

        // Only the pre-29 branch can reach this; there the missing file produces a confirm dialog
        // instead of a share.
        if (!isFileExist) {
            new ConfirmDialog(activity).show();
            return;
        }

        //拷贝图片
        try {
            // An existing copy is reused, so addWatermark affects only the first export for an
            // itemId.
            copiedImagePath = MediaSaver.getImageSavePath(itemId);
            File file = new File(copiedImagePath);
            if (!file.exists()) {
                AppUtil.logMessage("拷贝图片:" + copiedImagePath);
                MediaSaver.exportPainting(activity, copiedImagePath, itemId, addWatermark);
            }

            //拷贝视频
            copiedVideoPath = MediaSaver.getVideoSavePath(itemId);
            File videoFile = new File(copiedVideoPath);
            // Checked separately from the image, so one copy can be rebuilt while the other is
            // reused.
            if (!videoFile.exists()) {
                AppUtil.logMessage("拷贝视频:" + copiedVideoPath);
                String videoPath = AppUtil.getVideoFilePath(activity, itemId);
                AppUtil.copyFile(activity, videoPath, itemId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Non-compact, so the starting panel depends on the OS version; both branches pass the
        // video flag through unchanged.
        ShareDialog dialog = new ShareDialog(activity, false, new ShareDialog.TargetListener() {
            @Override
            public void onTargetSelected(boolean video, String packageName) {
                if (packageName.equals("com.others")) {
                    shareFile(video);
                } else {
                    if (video) {
                        shareToPackage(true, packageName);
                    } else {
                        shareToPackage(false, packageName);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * The direct path shares the copies prepared by showShareDialog. It neither records the share
     * in prefs nor sends message 1002; only the shareFile fallback does both.
     */
    public final void shareToPackage(boolean video, String packageName) {
        try {
            PackageManager manager = activity.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(packageName);
            // No launch intent for the package, e.g. the app is not installed, so it falls back to
            // a generic file share.
            if (intent == null) {
                //不存在此包名
                shareFile(video);
            } else {
                Uri uri;
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (video) {
                    shareIntent.setType("video/*");
                    uri = EventLogger.getVideoUri(activity, copiedVideoPath);
                } else {
                    shareIntent.setType("image/*");
                    uri = EventLogger.getImageUri(activity, copiedImagePath);
                }
                shareIntent.setPackage(packageName);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(shareIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the direct send, such as no matching activity, retries as a generic
            // share of the same media type.
            shareFile(video);
        }
    }

    /**
     * Declares no methods and serves only as the type of ShareTargetHandler's callback.
     */
    public interface ShareCallback {
    }

}
