/*
 * Shows a finished painting and lets the user save it, share it, replay it or leave. onCreate
 * shows the stored PNG and, on Oreo or later, schedules an SVG load that swaps in an animated
 * preview. Button presses and background results pass through ResultHandler, whose message codes
 * drive logging, toasts and the share dialog. Saving exports the image and, on Oreo or later,
 * reuses, copies or renders a video; the codes WHAT_SAVE_FAIL and WHAT_SAVE_VIDEO_ERROR are logged
 * and then turned into WHAT_SAVE_SUCCESS. Saving and the rewarded-ad watermark removal share the
 * watermark flag and isWaterStatusChanged, so exports are redone after removal.
 */
package com.velmero.painting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.velmero.painting.Views.OPImageViewS;
import com.velmero.painting.item.UIGameFinish;
import com.velmero.painting.item.UIRefreshContainer;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;
import com.velmero.painting.svg.SVGImageView;

import org.greenrobot.eventbus.EventBus;
import app.catalog.ItemCatalog;
import app.dialog.AdLoadingDialog;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.MediaSaver;
import app.media.PrefUtil;
import app.share.ShareHelper;
import app.painting.ui.touch.TouchScaleListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompletedActivity extends AppCompatActivity implements View.OnClickListener {
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            // Every message dismisses the dialog, whatever its code, so any result ends a loading
            // state started by savePicVideo.
            if(CompletedActivity.this.progress != null) {
                CompletedActivity.this.progress.dismiss();
            }

            switch(message.what) {
                // A failed video render is only logged and then converted into a success, so the
                // user still gets the toast and, when sharing, the share dialog.
                case WHAT_SAVE_VIDEO_ERROR: {
                    EventLogger.logEvent(CompletedActivity.this, "pic_finish_save_error", "OilFinish ArtView WHAT_SAVE_VIDEO_ERROR:" + message.obj);
                    CompletedActivity.this.mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                    break;
                }
                // Sent by savePicVideo when an exception escapes. The exception message arrives in
                // obj, and the flow still continues as a success.
                case WHAT_SAVE_FAIL: {
                    if(CompletedActivity.this.progress != null && CompletedActivity.this.progress.isShowing()) {
                        CompletedActivity.this.progress.dismiss();
                    }

                    EventLogger.logEvent(CompletedActivity.this, "pic_finish_save_error", "OilFinish download file error:" + message.obj);
                    CompletedActivity.this.mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                    break;
                }
                // Only logged: no toast or retry follows a failed share.
                case WHAT_SHARE_FAIL: {
                    if(CompletedActivity.this.progress != null && CompletedActivity.this.progress.isShowing()) {
                        CompletedActivity.this.progress.dismiss();
                    }

                    EventLogger.logEvent(CompletedActivity.this, "unexpected", "OilFinishActivity share file error:" + message.obj);
                    break;
                }
                case WHAT_LOAD_SVG: {
                    CompletedActivity.this.loadPaintPng();
                    break;
                }
                // Clearing isWaterStatusChanged lets the next save reuse the exported image and
                // video instead of producing them again.
                case WHAT_SAVE_VIDEO_FINISH: {
                    CompletedActivity.this.isWaterStatusChanged = false;
                    CompletedActivity.this.logEvent("pic_finish_save");
                    CompletedActivity.this.mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                    break;
                }
                case WHAT_SAVE_SUCCESS: {
                    if(CompletedActivity.this.progress != null && CompletedActivity.this.progress.isShowing()) {
                        CompletedActivity.this.progress.dismiss();
                    }

                    Toast.makeText(CompletedActivity.this, 2131886417, Toast.LENGTH_SHORT).show();
                    // isDownloadSrcShare is set by savePicVideo, so a save started from the share
                    // button goes on into the share dialog.
                    if(CompletedActivity.this.isDownloadSrcShare) {
                        CompletedActivity.this.openShareDialog();
                    }

                    break;
                }
                case WHAT_SHARE_SUCCESS: {
                    CompletedActivity.this.logEvent("pic_finish_share");
                    break;
                }
                case WHAT_SHARE_REWARD: {
                    // Asks EventLogger for a rating prompt with the fixed arguments 3, 5 and
                    // false.
                    EventLogger.requestRating(CompletedActivity.this, 3, 5, false);
                    break;
                }
                case WHAT_COMPLETED: {
                    CompletedActivity.this.logEvent("pic_finish");
                    break;
                }
                case WHAT_SHOW_SHARE_BUBBLE: {
                    PrefUtil.putString(CompletedActivity.this, "sp:share:tip", "1");
                    // Records the tip as shown in preferences. The id passed here is the share
                    // button's own id from findViews.
                    CompletedActivity.this.showNewFunctionBubble(CompletedActivity.this.findViewById(2131362208), 2131886369);
                    break;
                }
                // As the last case this needs no break. It is reached 100 ms after nextStep.
                case WHAT_BUTTON_CONTINUE: {
                    CompletedActivity.this.sendSelectLibBroadcast();
                }
            }
        }
    }

    /**
     * Message codes for mHandler. Negative values are failure codes.
     */
    private static final int WHAT_BUTTON_CONTINUE = 1005;
    private static final int WHAT_COMPLETED = 1003;
    private static final int WHAT_LOAD_SVG = 1;
    private static final int WHAT_SAVE_FAIL = -1001;
    private static final int WHAT_SAVE_SUCCESS = 1001;
    private static final int WHAT_SAVE_VIDEO_ERROR = -10011;
    private static final int WHAT_SAVE_VIDEO_FINISH = 10011;
    private static final int WHAT_SHARE_FAIL = -1002;
    private static final int WHAT_SHARE_REWARD = 10021;
    private static final int WHAT_SHARE_SUCCESS = 1002;
    private static final int WHAT_SHOW_SHARE_BUBBLE = 1004;
    private ImageView btnBack;
    private String mItemCategory;
    private String mItemId;
    /**
     * Whether exports carry a watermark. onCreate sets it from the per-item preference and VIP
     * status, and a rewarded ad clears it.
     */
    private boolean mIsNeedAddWaterMark;
    /**
     * Starts at 3 and is decremented before the check in loadSvgData, so at most two attempts run:
     * 3→2 loads, 2→1 loads, and 1→0 returns.
     */
    private int mLoadSvgDataRetryCount;
    private ImageView mPreView;
    private OPImageViewS mPreviewSVG;
    private ImageView mReplayImageView;
    /**
     * Shown by savePicVideo, dismissed by every handler message, and set to null in onDestroy.
     */
    private AdLoadingDialog progress;
    private TextView tvDownload;
    private TextView tvQuestion;
    private TextView tvShare;
    private TextView tvWaterMark;
    /**
     * True after a reward removed the watermark. It forces savePicVideo to export the image and
     * render the video again, and WHAT_SAVE_VIDEO_FINISH resets it.
     */
    private boolean isWaterStatusChanged;
    /**
     * Remembers whether the current save came from the share button. It is read when
     * WHAT_SAVE_SUCCESS arrives.
     */
    private boolean isDownloadSrcShare;
    private final ResultHandler mHandler;

    /**
     * The watermark defaults to on until onCreate reads the preference. The handler is created
     * here so it exists before any lifecycle callback sends to it.
     */
    public CompletedActivity() {
        super();
        this.mIsNeedAddWaterMark = true;
        this.isWaterStatusChanged = false;
        this.isDownloadSrcShare = false;
        this.mHandler = new ResultHandler();
        this.mLoadSvgDataRetryCount = 3;
    }

    /**
     * Must run after findViews, because it dereferences the views that findViews looked up.
     */
    private void bindListeners() {
        this.tvWaterMark.setOnClickListener(this);
        this.mReplayImageView.setOnClickListener(this);
        LinearLayout layout = this.findViewById(2131362019);
        // Pressing this layout calls nextStep, which finishes the activity after a short delay.
        new TouchScaleListener().bind(layout, new TouchScaleListener.OnPressListener() {
            @Override
            public void onPressed() {
                CompletedActivity.this.nextStep();
            }
        });
        this.tvDownload.setOnClickListener((View v) -> {
            // Without the permission nothing is saved here. onRequestPermissionsResult reruns the
            // save for request code 0, the argument passed here.
            if(EventLogger.hasPermission(this, 0)) {
                this.savePicVideo(false);
            }
        });
        this.tvShare.setOnClickListener((View v) -> {
            try {
                // Swaps the share button's top icon before saving. A failure to load the drawable
                // is only printed.
                Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), 2131231097, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                this.tvShare.setCompoundDrawables(null, drawable, null, null);
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            if(EventLogger.hasPermission(this, 1)) {
                // true marks this save as a share, so WHAT_SAVE_SUCCESS opens the share dialog.
                this.savePicVideo(true);
            }
        });
    }

    private void findViews() {
        this.mPreviewSVG = this.findViewById(2131362206);
        this.mPreView = this.findViewById(2131362205);
        this.tvDownload = this.findViewById(2131362204);
        this.tvShare = this.findViewById(2131362208);
        this.tvWaterMark = this.findViewById(2131362210);
        this.mReplayImageView = this.findViewById(2131362207);
    }

    /**
     * Runs loadSvgData on a one-thread executor so the decrypted SVG is opened off the calling
     * thread. shutdown lets the submitted task finish and then releases the thread.
     */
    private void loadPaintPng() {
        ExecutorService executor = Executors.newFixedThreadPool(1);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    CompletedActivity.this.loadSvgData();
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
        executor.shutdown();
    }

    /**
     * Opens the decrypted SVG for mItemId, reads the fill state saved for this item under
     * "completed", and hands both to the preview view. A null stream or a callback code of -1
     * retries by recursion, bounded by mLoadSvgDataRetryCount.
     */
    private void loadSvgData() {
        --this.mLoadSvgDataRetryCount;
        if(this.mLoadSvgDataRetryCount <= 0) {
            return;
        }

        InputStream stream = AppUtil.openDecryptedSvg("pvf", this.mItemId, this, AppUtil.getAltDataFilePath(this, this.mItemId));
        // A missing stream retries at once; the counter ends the recursion.
        if(stream == null) {
            this.loadSvgData();
            return;
        }

        PaintingStatusItem item = OilPaintDBHelper.queryPaintingItem("completed", this.mItemId);
        String pickColor;
        String allSortColor;
        String filledIds;
        // When no record was saved, the view gets empty fill and color strings.
        if(item != null) {
            pickColor = item.getPickColor();
            allSortColor = item.getAllSortColor();
            filledIds = item.getFilledIds();
        }
        else {
            pickColor = "";
            allSortColor = "";
            filledIds = "";
        }

        this.mPreviewSVG.setInputStream(stream, true, filledIds, pickColor, (code, result) -> {
            // Code -1 retries while the view still exists, -2 is ignored, and any other code shows
            // the animated preview after a 500 ms delay.
            if(code == -1) {
                if(this.mPreviewSVG != null) {
                    this.loadSvgData();
                }
            }
            else if(code != -2) {
                new Handler().postDelayed(() -> {
                    SVGImageView preview = this.mPreviewSVG;
                    // The activity may be destroyed during the delay; onDestroy sets mPreviewSVG
                    // to null.
                    if(preview == null) {
                        return;
                    }

                    preview.setFilledIds(filledIds);
                    this.mPreviewSVG.setAllSortColors(allSortColor);
                    // The replay button appears when autoplay ends, and it is also shown right
                    // away.
                    this.mPreviewSVG.setAutoPlayListener(() -> this.mReplayImageView.setVisibility(View.VISIBLE));
                    this.mReplayImageView.setVisibility(View.VISIBLE);
                    this.mPreviewSVG.setVisibility(View.VISIBLE);
                    // Hides the static PNG that Glide loaded in onCreate once the SVG takes its
                    // place.
                    this.mPreView.setVisibility(View.GONE);
                    this.mPreviewSVG.autoPlay(false);
                }, 500L);
            }
        });
    }

    /**
     * The label is the category and id joined by a comma, for example "cat1,42". A null category
     * gives "null,42".
     */
    private void logEvent(String event) {
        EventLogger.logEvent(this, event, this.mItemCategory + "," + this.mItemId);
    }

    /**
     * Sets RESULT_OK with an empty intent and delays the exit by 100 ms through
     * WHAT_BUTTON_CONTINUE.
     */
    private void nextStep() {
        this.setResult(RESULT_OK, new Intent());
        this.mHandler.sendEmptyMessageDelayed(WHAT_BUTTON_CONTINUE, 100L);
    }

    private void openShareDialog() {
        // A new helper is built on each call, so it receives the watermark flag as it stands at
        // that moment.
        ShareHelper shareHelper = new ShareHelper();
        shareHelper.activity = this;
        shareHelper.itemId = this.mItemId;
        shareHelper.handler = this.mHandler;
        shareHelper.addWatermark = this.mIsNeedAddWaterMark;
        shareHelper.showShareDialog();
    }

    /**
     * The image is exported first, then on Oreo or later the video is handled. Example: if the
     * exported image and rendered video already exist and the watermark is unchanged, nothing is
     * exported, and the video is copied only when its save path is missing.
     */
    private void savePicVideo(boolean isDownloadSrcShare) {
        // progress is null after onDestroy, so this must only run while the activity is alive.
        this.progress.show();
        this.progress.setCancelable(true);
        this.isDownloadSrcShare = isDownloadSrcShare;
        String imagePath = MediaSaver.getImageSavePath(this.mItemId);
        // Exports again when no image was saved yet, or when the watermark state changed since the
        // last export.
        if(!new File(imagePath).exists() || this.isWaterStatusChanged) {
            MediaSaver.exportPainting(this, imagePath, this.mItemId, this.mIsNeedAddWaterMark);
        }

        // Below Oreo only the image is saved, and success is reported at once.
        if(!ItemCatalog.isOreoOrLater()) {
            this.mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
            return;
        }

        try {
            String videoSavePath = MediaSaver.getVideoSavePath(this.mItemId);
            String videoFilePath = AppUtil.getVideoFilePath(this, this.mItemId);
            // A rendered video is reused only while the watermark is unchanged. copyFile receives
            // the rendered video path and the item id.
            if(new File(videoFilePath).exists() && !this.isWaterStatusChanged) {
                if(!new File(videoSavePath).exists()) {
                    AppUtil.logMessage("拷贝视频:" + videoSavePath);
                    AppUtil.copyFile(this, AppUtil.getVideoFilePath(this, this.mItemId), this.mItemId);
                }

                this.mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                return;
            }

            // Without a preview view no video can be rendered, so the image alone counts as
            // success.
            SVGImageView preview = this.mPreviewSVG;
            if(preview == null) {
                this.mHandler.sendEmptyMessage(WHAT_SAVE_SUCCESS);
                return;
            }

            // Rendering receives mHandler and the target path. The progress dialog stays up until
            // a handler message dismisses it.
            preview.downloadVideo(this.getApplication(), this.mHandler, this.mItemId, AppUtil.getVideoFilePath(this, this.mItemId), this.mIsNeedAddWaterMark);
        }
        catch(Exception e) {
            e.printStackTrace();
            Message message = Message.obtain();
            message.what = WHAT_SAVE_FAIL;
            message.obj = e.getMessage();
            this.mHandler.sendMessage(message);
        }
    }

    /**
     * Logs the continue event, may post UIGameFinish, queues UI refresh codes 1 and 3, drops
     * pending messages, clears the preview and finishes.
     */
    private void sendSelectLibBroadcast() {
        try {
            this.logEvent("pic_finish_continue");
            String rateUs = PrefUtil.getString(this, "sp:rate:us");
            if(rateUs == null) {
                String lastDate = PrefUtil.getString(this, "sp:year:month:day");
                // A missing stored date counts as not today, and the comparison ignores case. A
                // stored date equal to getTodayDate() skips the post.
                boolean notToday = lastDate != null ? !lastDate.equalsIgnoreCase(AppUtil.getTodayDate()) : true;
                if(notToday) {
                    EventBus.getDefault().post(new UIGameFinish(1));
                }
            }

            UIRefreshContainer.get().addUI(1);
            UIRefreshContainer.get().addUI(3);
            // Removes all pending messages, including a still-delayed WHAT_LOAD_SVG, so nothing
            // runs against the finishing activity.
            this.mHandler.removeCallbacksAndMessages(null);
            if(this.mPreviewSVG != null) {
                this.mPreviewSVG.clear();
            }

            this.finish();
        }
        catch(Exception e) {
            e.printStackTrace();
            // Finishing on failure as well means an error still closes the screen.
            this.finish();
        }
    }

    /**
     * Shows the tip as a different top icon on tvShare. The passed view is only checked for null.
     */
    private void showNewFunctionBubble(View view, int textId) {
        if(view == null) {
            return;
        }

        try {
            Drawable drawable = ResourcesCompat.getDrawable(this.getResources(), 2131231098, null);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            this.tvShare.setCompoundDrawables(null, drawable, null, null);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the Facebook platform share result for request code 64207. Only a RESULT_ARGS
        // bundle with didComplete true and no completionGesture key counts as a finished share.
        if(requestCode == 64207 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            if(!extras.containsKey("com.facebook.platform.protocol.RESULT_ARGS")) {
                return;
            }

            Bundle resultArgs = extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
            if(resultArgs.containsKey("didComplete") && resultArgs.getBoolean("didComplete") && !resultArgs.containsKey("completionGesture")) {
                this.mHandler.sendEmptyMessage(WHAT_SHARE_SUCCESS);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the replay button and the watermark button, identified by their
        // resource ids from findViews.
        switch(view.getId()) {
            case 2131362207: {
                // Replays the animation and hides the button until the autoplay listener shows it
                // again.
                this.mPreviewSVG.autoPlay(false);
                this.mReplayImageView.setVisibility(View.GONE);
                return;
            }
            case 2131362210: {
                EventLogger.logEvent(this, "video_click", "no_water");
                // If no ad is loaded, the user gets a toast and the failure is logged; no ad is
                // requested here.
                if(!AdManager.isAdLoaded("no_water")) {
                    Toast.makeText(this, 2131886459, Toast.LENGTH_SHORT).show();
                    EventLogger.logEvent(this, "video_fail", "ad load failed:no_water");
                    return;
                }

                AdManager.showRewardVideo(this, "no_water", new AdManager.RewardCallback() {
                    @Override
                    public void onResult(String placement, int status, int reward) {
                        // Status 1 with a positive reward removes the watermark, and status 1
                        // without a reward logs a cancel. Status 2 logs an impression, and any
                        // other status logs a failure.
                        if(status == 1) {
                            if(reward > 0) {
                                // Stores the removal per item so onCreate hides the button next
                                // time. It also marks the state changed so the next save exports
                                // without the watermark.
                                PrefUtil.putBoolean(CompletedActivity.this, CompletedActivity.this.mItemId + "_watermark", false);
                                CompletedActivity.this.mIsNeedAddWaterMark = false;
                                CompletedActivity.this.isWaterStatusChanged = true;
                                CompletedActivity.this.tvWaterMark.setVisibility(View.GONE);
                                EventLogger.logEvent(CompletedActivity.this, "watermark_remove_success", CompletedActivity.this.mItemId);
                            }
                            else {
                                EventLogger.logEvent(CompletedActivity.this, "video_cancel", "no_water");
                            }
                        }
                        else if(status == 2) {
                            EventLogger.logEvent(CompletedActivity.this, "video_impression", "no_water");
                        }
                        else {
                            EventLogger.logEvent(CompletedActivity.this, "video_fail", "ad can not be show:no_water");
                        }
                    }
                });
                return;
            }
            default: {
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131558428);
        this.findViews();
        this.progress = new AdLoadingDialog(this);
        Intent intent = this.getIntent();
        if(intent != null) {
            this.mItemId = intent.getStringExtra("itemId");
            this.mItemCategory = intent.getStringExtra("K_CATEGORY");
            // Loads the saved PNG with both memory and disk caching off, so the current file
            // contents are read rather than a cached copy.
            Glide.get(this).getRequestManagerRetriever().get(this).load(AppUtil.getPngFilePath(this, this.mItemId)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this.mPreView);
            if(ItemCatalog.isOreoOrLater()) {
                // The animated SVG preview is only attempted on Oreo or later, one second after
                // start.
                this.mHandler.sendEmptyMessageDelayed(WHAT_LOAD_SVG, 1000L);
            }
        }

        // Logs pic_finish once the handler processes the message.
        this.mHandler.sendEmptyMessage(WHAT_COMPLETED);
        this.bindListeners();
        // The per-item preference, default true, sets the watermark state; VIP then removes it.
        if(PrefUtil.getBoolean(this, this.mItemId + "_watermark", true)) {
            this.tvWaterMark.setVisibility(View.VISIBLE);
            this.mIsNeedAddWaterMark = true;
        }
        else {
            this.tvWaterMark.setVisibility(View.GONE);
            this.mIsNeedAddWaterMark = false;
        }

        // VIP status overrides the stored preference without changing it.
        if(AppUtil.isVip(this)) {
            this.mIsNeedAddWaterMark = false;
            this.tvWaterMark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the preview's layers and nulls the field, which the delayed SVG callbacks check
        // before touching the view.
        SVGImageView preview = this.mPreviewSVG;
        if(preview != null) {
            preview.recycleDrawableLayer();
            this.mPreviewSVG.clear();
            this.mPreviewSVG = null;
        }

        this.progress = null;
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 0 and 1 match the arguments the download and share buttons pass to
        // hasPermission. Only the first grant result is checked.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(requestCode == 0) {
                this.savePicVideo(false);
                return;
            }

            if(requestCode == 1) {
                this.savePicVideo(true);
            }
        }
    }

    /**
     * Back presses do nothing, so the default finishing is skipped; the continue layout's nextStep
     * path finishes the activity instead.
     */
    @Override
    public void onBackPressed() {
    }
}
