/*
 * Bottom-anchored dialog for one painting that lets the user start or resume it in GameActivity,
 * restart it, delete it, save it with optional sharing, or watch a reward ad to remove the
 * watermark. In resume mode onCreate calls loadPreview, and its LoadResultListener later posts the
 * messages that poll for the ad and replay the painting. startSave exports the files and reports
 * through the handler, whose case 1001 closes the dialog and may pass the painting on to
 * ShareHelper. From onCreate until dismiss() the dialog is registered on EventBus; dismiss() also
 * drops pending messages, the handler and the paint view.
 */
package app.painting.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.velmero.painting.GameActivity;
import com.velmero.painting.R;
import com.velmero.painting.Views.OPImageViewS;
import com.velmero.painting.item.CategoryData;
import com.velmero.painting.item.CommonData;
import com.velmero.painting.item.DailyData;
import com.velmero.painting.item.DataResponseEvent;
import com.velmero.painting.item.UIRefreshContainer;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.listener.OnDeleteListener;
import app.listener.OnFinishListener;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.MediaSaver;
import app.media.PrefUtil;
import app.catalog.ItemCatalog;
import app.share.ShareHelper;
import app.dialog.AdLoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class PaintingDialog extends Dialog implements View.OnClickListener, AdManager.RewardCallback {
    public Activity activity;
    /**
     * Ids of filled regions, read from the completed-painting record by loadPreview and passed to
     * the replay in case 6002; stays empty while no record exists.
     */
    public String filledIds = "";
    /**
     * Set by startSave; case 1001 opens the share dialog only when it is true.
     */
    public boolean shareOnFinish = false;
    /**
     * Central receiver for save, share, delete and preview results. dismiss() sets it to null, and
     * LoadResultListener and DelayedPingTask check it for null before sending.
     */
    @SuppressLint({"HandlerLeak"})
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            // Every incoming message closes the save spinner first, whatever its code.
            if (PaintingDialog.this.loadingDialog != null && PaintingDialog.this.loadingDialog.isShowing()) {
                PaintingDialog.this.loadingDialog.dismiss();
            }
            switch (message.what) {
                // Share failure: the error text is logged and the dialog closes.
                case -1002:
                    EventLogger.logEvent(PaintingDialog.this.getContext(), "unexpected", "MyArDetail share file error:" + message.obj);
                    PaintingDialog.this.dismiss();
                    return;
                // Save failure posted from startSave's catch block: it is only logged, and the
                // dialog stays open.
                case -1001:
                    if (PaintingDialog.this.loadingDialog != null && PaintingDialog.this.loadingDialog.isShowing()) {
                        PaintingDialog.this.loadingDialog.dismiss();
                    }
                    EventLogger.logEvent(PaintingDialog.this.getContext(), "pic_finish_save_error", "MyArtView WHAT_SAVE_FAIL:" + message.obj);
                    return;
                // A video save error still finishes the save through 1001, so the picture result
                // is reported.
                case -10011:
                    EventLogger.logEvent(PaintingDialog.this.getContext(), "pic_finish_save_error", "MyArtView WHAT_SAVE_VIDEO_ERROR:" + message.obj);
                    sendEmptyMessage(1001);
                    return;
                // Sent by DelayedPingTask about 100 ms after a delete.
                case 0:
                    PaintingDialog.this.dismiss();
                    return;
                // Save finished: watermarkRemoved is reset so a later save reuses the exported
                // files, then the toast shows and the dialog closes, followed by sharing if
                // startSave was called with share = true.
                case 1001:
                    if (PaintingDialog.this.loadingDialog != null && PaintingDialog.this.loadingDialog.isShowing()) {
                        PaintingDialog.this.loadingDialog.dismiss();
                    }
                    PaintingDialog.this.watermarkRemoved = false;
                    Toast.makeText(PaintingDialog.this.getContext(), R.string.label_save_cmp, Toast.LENGTH_SHORT).show();
                    PaintingDialog.this.dismiss();
                    if (PaintingDialog.this.shareOnFinish) {
                        ShareHelper shareHelper = new ShareHelper();
                        shareHelper.activity = PaintingDialog.this.activity;
                        shareHelper.itemId = PaintingDialog.this.itemId;
                        // this handler: dismiss() above has nulled the dialog's field
                        shareHelper.handler = this;
                        shareHelper.addWatermark = PaintingDialog.this.watermarkVisible;
                        shareHelper.showShareDialog();
                        return;
                    }
                    return;
                case 1002:
                    PaintingDialog.logEvent(PaintingDialog.this, "pic_finish_share");
                    return;
                // Polls every 200 ms until the "no_water" reward ad is loaded, then shows the
                // watermark button; dismiss() removes pending 6001 messages, which ends the loop.
                case 6001:
                    if (AdManager.isAdLoaded("no_water")) {
                        PaintingDialog.this.watermarkIcon.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        sendEmptyMessageDelayed(6001, 200L);
                        return;
                    }
                // Replays the painting using the filledIds and sortColors that loadPreview read,
                // and the finish callback sets the view visible. It does nothing after dismiss(),
                // which sets paintView to null.
                case 6002:
                    try {
                        if (PaintingDialog.this.paintView != null) {
                            PaintingDialog.this.paintView.setFilledIds(PaintingDialog.this.filledIds);
                            PaintingDialog.this.paintView.setAllSortColors(PaintingDialog.this.sortColors);
                            PaintingDialog.this.paintView.setAutoPlayListener(new OnFinishListener() {
                                @Override
                                public void onFinish() {
                                    if (PaintingDialog.this.paintView != null) {
                                        PaintingDialog.this.paintView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            PaintingDialog.this.paintView.autoPlay(true);
                        }
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // Picture saved: logged with category and id, then finished through 1001.
                case 10011:
                    PaintingDialog.this.watermarkRemoved = false;
                    PaintingDialog.logEvent(PaintingDialog.this, "pic_finish_save");
                    sendEmptyMessage(1001);
                    return;
                case 10021:
                    EventLogger.requestRating(PaintingDialog.this.activity, 3, 5, false);
                    return;
                default:
                    return;
            }
        }
    };
    public AdLoadingDialog loadingDialog;
    public OPImageViewS paintView;
    /**
     * True for a painting already in progress, which gets continue, save and watermark removal;
     * false shows a start button and hides save.
     */
    public boolean resumeMode;
    public String sortColors;
    public OnDeleteListener listener;
    public String picturePath = "";
    public String videoPath = "";
    /**
     * True from a successful watermark reward in onClick until the next 1001; it makes startSave
     * export the picture and video again even when the files exist.
     */
    public boolean watermarkRemoved = false;
    public ImageView watermarkIcon;
    /**
     * Whether exports carry the watermark. onCreate reads it from the per-item preference, VIP
     * status clears it, and both reward callbacks clear it.
     */
    public boolean watermarkVisible = true;
    /**
     * Resolved once in the constructor and used in logEvent's detail string.
     */
    public String itemCategory = "";
    public String itemId;
    /**
     * Attempt budget shared by every loadPreview call. It is decremented before each try, so
     * starting at 3 it allows three loads (3→2, 2→1, 1→0) and stops at -1.
     */
    public int retryCount = 3;

    /**
     * Finds the item's category for analytics. It scans every category except "All" (a later match
     * overwrites an earlier one), then the daily months, which give "Daily", and falls back to
     * "Explorer". For example, an id found only in a daily month yields "Daily". It also creates
     * the loading dialog that startSave shows.
     */
    public PaintingDialog(@NonNull Activity activity, String itemId, boolean resumeMode, OnDeleteListener listener) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        this.itemId = itemId;
        this.resumeMode = resumeMode;
        this.listener = listener;
        for (CategoryData.Category category : CategoryData.Instance().getCategories()) {
            if (!"All".equalsIgnoreCase(category.getName())) {
                for (CommonData commonData : category.getDatas()) {
                    if (commonData.getItemId().equalsIgnoreCase(this.itemId)) {
                        this.itemCategory = category.getName();
                    }
                }
            }
        }
        if ("".equalsIgnoreCase(this.itemCategory)) {
            Iterator<DailyData.Months> it = DailyData.Instance().getMonths().iterator();
            while (it.hasNext()) {
                for (CommonData commonData2 : it.next().getDatas()) {
                    if (commonData2.getItemId().equalsIgnoreCase(this.itemId)) {
                        this.itemCategory = "Daily";
                    }
                }
            }
        }
        if ("".equalsIgnoreCase(this.itemCategory)) {
            this.itemCategory = "Explorer";
        }
        AppUtil.logMessage("mItemCategory:" + this.itemCategory);
        this.loadingDialog = new AdLoadingDialog(activity);
    }

    /**
     * Logs an event whose detail is "category,itemId", for example "Daily,abc12".
     */
    public static void logEvent(PaintingDialog paintingDialog, String eventName) {
        EventLogger.logEvent(paintingDialog.getContext(), eventName, paintingDialog.itemCategory + "," + paintingDialog.itemId);
    }

    /**
     * Dialog-level reward callback. On result 1 for the "no_water" placement it stores the
     * per-item preference and hides the watermark. Unlike the callback in onClick, it does not
     * check reward and leaves watermarkRemoved unchanged, so files already exported are kept on
     * the next save.
     */
    @Override // app.media.AdManager.RewardCallback
    public void onResult(String placement, int result, int reward) {
        if (placement.equalsIgnoreCase("no_water") && result == 1) {
            PrefUtil.putBoolean(this.activity, this.itemId + "_watermark", false);
            this.watermarkVisible = false;
            this.watermarkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the "enter" interstitial when one is ready and opens the game only if its callback
     * reports 1; when no ad is ready, the game opens at once.
     */
    public final void showAdThenStart() {
        if (AdManager.isInterstitialReady("enter", getContext())) {
            AdManager.showInterstitial(this.activity, "enter", new AdManager.InterstitialCallback() {
                @Override // app.media.AdManager.InterstitialCallback
                public void onResult(int result) {
                    if (result == 1) {
                        EventLogger.logEvent(PaintingDialog.this.activity, "ad_interstitial_enter");
                        PaintingDialog.this.openGame();
                    }
                }
            });
        } else {
            openGame();
        }
    }

    /**
     * Decrypts the item's "pvw" SVG and passes it to paintView together with any saved progress;
     * LoadResultListener reports back and may call this again. It does nothing once the budget is
     * spent or after dismiss() has set paintView to null.
     */
    public final void loadPreview() {
        this.retryCount--;
        if (this.retryCount >= 0 && this.paintView != null) {
            InputStream stream = AppUtil.openDecryptedSvg("pvw", this.itemId, getContext(), AppUtil.getAltDataFilePath(getContext(), this.itemId));
            if (stream == null) {
                // retry until the retry budget is used up
                loadPreview();
                return;
            }
            String pickColor = "";
            // Only the completed record is read. Without one, pickColor stays empty, filledIds
            // keeps its previous value and sortColors stays null, and case 6002 passes these on as
            // they are.
            PaintingStatusItem queryPaintingItem = OilPaintDBHelper.queryPaintingItem("completed", this.itemId);
            if (queryPaintingItem != null) {
                pickColor = queryPaintingItem.getPickColor();
                this.filledIds = queryPaintingItem.getFilledIds();
                this.sortColors = queryPaintingItem.getAllSortColor();
            }
            // The listener sends the outcome back: code -1 retries here, and any other code
            // schedules 6001 and 6002.
            this.paintView.setInputStream(stream, true, this.filledIds, pickColor, new LoadResultListener(this));
        }
    }

    /**
     * The order matters: pending 0, 6001 and 6002 messages are removed before the handler is
     * dropped, so no queued ad poll or replay runs on a closed dialog. Setting handler and
     * paintView to null is what the null checks elsewhere rely on.
     */
    @Override // android.app.Dialog
    public void dismiss() {
        super.dismiss();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (this.handler != null) {
            this.handler.removeMessages(0);
            this.handler.removeMessages(6001);
            this.handler.removeMessages(6002);
            this.handler = null;
        }
        if (this.paintView != null) {
            this.paintView.clear();
            this.paintView.recycleDrawableLayer();
            this.paintView = null;
        }
        System.gc();
    }

    /**
     * Exports the picture and, when ItemCatalog.isOreoOrLater() is true, the video, then reports
     * through the handler: 1001 on completion, or -1001 with the exception text. It must run
     * before dismiss(), because it uses handler directly.
     */
    public final void startSave(boolean share) {
        this.loadingDialog.show();
        this.loadingDialog.setCancelable(true);
        this.shareOnFinish = share;
        this.picturePath = MediaSaver.getImageSavePath(this.itemId);
        // The gallery picture is rebuilt when it is missing or when the watermark was just
        // removed; otherwise the existing file is kept.
        if (!new File(this.picturePath).exists() || this.watermarkRemoved) {
            AppUtil.logMessage("拷贝图片:" + this.picturePath);
            MediaSaver.exportPainting(this.activity, this.picturePath, this.itemId, this.watermarkVisible);
        }
        // When ItemCatalog.isOreoOrLater() is false, no video is handled and the save completes at
        // once.
        if (!ItemCatalog.isOreoOrLater()) {
            this.handler.sendEmptyMessage(1001);
            return;
        }
        try {
            this.videoPath = MediaSaver.getVideoSavePath(this.itemId);
            String videoFilePath = AppUtil.getVideoFilePath(this.activity, this.itemId);
            // The file at getVideoFilePath is the source copied from, and videoPath is the save
            // target. A missing source, or a removed watermark, calls for a new render from
            // paintView; otherwise the target is only copied if absent.
            if (!new File(videoFilePath).exists() || this.watermarkRemoved) {
                // Without a paint view, the video step is skipped and the save is reported
                // complete.
                if (this.paintView == null) {
                    this.handler.sendEmptyMessage(1001);
                } else {
                    // Reporting is left to downloadVideo, which receives the handler; no 1001 is
                    // sent from here.
                    this.paintView.downloadVideo(this.activity.getApplication(), this.handler, this.itemId, AppUtil.getVideoFilePath(this.activity, this.itemId), this.watermarkVisible);
                }
            } else {
                if (!new File(this.videoPath).exists()) {
                    AppUtil.logMessage("拷贝视频:" + this.videoPath);
                    AppUtil.copyFile(this.activity, AppUtil.getVideoFilePath(this.activity, this.itemId), this.itemId);
                }
                this.handler.sendEmptyMessage(1001);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // obj carries the error text that case -1001 logs.
            Message message = Message.obtain();
            message.what = -1001;
            message.obj = e.getMessage();
            this.handler.sendMessage(message);
        }
    }

    /**
     * Launches GameActivity for this item with request code 1111, so the result arrives in the
     * host activity's onActivityResult.
     */
    public final void openGame() {
        Intent intent = new Intent(this.activity, GameActivity.class);
        intent.putExtra("itemId", this.itemId);
        this.activity.startActivityForResult(intent, 1111);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.continue_btn) {
            // In resume mode the main button saves without sharing once permission check 0 passes;
            // otherwise it starts the painting.
            if (this.resumeMode) {
                if (EventLogger.hasPermission(this.activity, 0)) {
                    startSave(false);
                }
            } else {
                EventLogger.logEvent(this.activity, "pic_click");
                EventLogger.logEvent(this.activity, "myart_continue");
                // The dialog closes before the ad or game starts; showAdThenStart uses only the
                // activity and itemId fields, which dismiss() leaves intact.
                dismiss();
                showAdThenStart();
            }
        } else if (id == R.id.continueTv) {
            // Restart wipes saved progress first, then starts as a fresh painting.
            EventLogger.clearPainting(this.activity, this.itemId);
            EventLogger.logEvent(this.activity, "myart_restart");
            dismiss();
            EventLogger.logEvent(this.activity, "pic_click");
            showAdThenStart();
        } else if (id == R.id.save_btn) {
            // Save with sharing. If the permission check fails nothing happens here, and
            // onDataConsumer runs the save if a permission-result event arrives later.
            if (EventLogger.hasPermission(this.activity, 1)) {
                startSave(true);
            }
        } else if (id == R.id.delete_btn) {
            // Delete clears progress, marks five UI sections for refresh and notifies the
            // listener; the dialog closes about 100 ms later through DelayedPingTask and message 0
            // rather than at once.
            EventLogger.clearPainting(this.activity, this.itemId);
            EventLogger.logEvent(this.activity, "myart_delete");
            Toast.makeText(this.activity, R.string.delete_promt, Toast.LENGTH_SHORT).show();
            UIRefreshContainer.get().addUI(UIRefreshContainer.UI_LIB);
            UIRefreshContainer.get().addUI(UIRefreshContainer.UI_EXP);
            UIRefreshContainer.get().addUI(UIRefreshContainer.UI_ART);
            UIRefreshContainer.get().addUI(UIRefreshContainer.UI_TOPIC);
            UIRefreshContainer.get().addUI(UIRefreshContainer.UI_DAILY);
            if (this.listener != null) {
                this.listener.onDelete();
            }
            new Thread(new DelayedPingTask(this)).start();
        } else if (id == R.id.watermark && this.watermarkVisible) {
            if (!AdManager.isAdLoaded("no_water")) {
                Toast.makeText(this.activity, R.string.prompt_no_video, Toast.LENGTH_SHORT).show();
                return;
            }
            AdManager.showRewardVideo(this.activity, "no_water", new AdManager.RewardCallback() {
                @Override // app.media.AdManager.RewardCallback
                public void onResult(String placement, int result, int reward) {
                    // Requires result 1 and a reward above 0. watermarkRemoved makes the next save
                    // re-render without the watermark.
                    if (result == 1 && reward > 0) {
                        PrefUtil.putBoolean(PaintingDialog.this.activity, PaintingDialog.this.itemId + "_watermark", false);
                        PaintingDialog.this.watermarkVisible = false;
                        PaintingDialog.this.watermarkRemoved = true;
                        PaintingDialog.this.watermarkIcon.setVisibility(View.GONE);
                        EventLogger.logEvent(PaintingDialog.this.activity, "watermark_remove_success", PaintingDialog.this.itemId);
                    }
                }
            });
        }
    }

    /**
     * Registers on EventBus and assigns paintView and watermarkIcon, which loadPreview, case 6001
     * and both reward callbacks later use.
     */
    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_detail_dialog);
        // Pairs with the unregister call in dismiss().
        EventBus.getDefault().register(this);
        AppUtil.logMessage("mItemId:" + this.itemId);
        this.paintView = findViewById(R.id.imageView);
        // Memory and disk caches are both bypassed, so a PNG rewritten on disk is read fresh each
        // time.
        Glide.with(getContext()).load(AppUtil.getPngFilePath(getContext(), this.itemId)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RoundedCorners(ItemCatalog.mCornerRadius)).into(this.paintView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.x = -1;
        attributes.y = 0;
        window.setAttributes(attributes);
        // Full width, with the height fitted to the content. This replaces the height set above.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        this.watermarkIcon = findViewById(R.id.watermark);
        // This is the continue button; its label and icon switch between start and continue below.
        TextView textView = findViewById(R.id.continue_btn);
        textView.setOnClickListener(this);
        findViewById(R.id.continue_btn).setOnClickListener(this);
        findViewById(R.id.continueTv).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        // Start mode returns here, so the watermark state, the preview load and the watermark
        // click listener are never set up, and watermarkVisible keeps its default of true.
        if (!this.resumeMode) {
            textView.setText(R.string.picture_start);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_start, 0, 0);
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            return;
        }
        // Per-item preference "<itemId>_watermark", defaulting to true; the reward callbacks write
        // false to it, so the watermark stays removed for that item in later dialogs.
        if (PrefUtil.getBoolean(this.activity, this.itemId + "_watermark", true)) {
            this.watermarkVisible = true;
            this.watermarkIcon.setVisibility(View.VISIBLE);
        } else {
            this.watermarkVisible = false;
            this.watermarkIcon.setVisibility(View.GONE);
        }
        textView.setText(R.string.picture_continue);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_continue, 0, 0);
        // The animated preview loads only when ItemCatalog.isOreoOrLater() is true, the same test
        // startSave uses for the video.
        if (ItemCatalog.isOreoOrLater()) {
            loadPreview();
        }
        // VIP status overrides the stored preference and hides the watermark, and in that case the
        // icon gets no click listener.
        if (AppUtil.isVip(getContext())) {
            this.watermarkVisible = false;
            this.watermarkIcon.setVisibility(View.GONE);
        } else if (this.watermarkVisible && this.resumeMode) {
            this.watermarkIcon.setOnClickListener(this);
        }
    }

    /**
     * Handles permission results posted on EventBus, on the main thread, while the dialog is
     * registered (from onCreate until dismiss()). The share action saves and shares, the download
     * action only saves, and any other action is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataConsumer(DataResponseEvent dataResponseEvent) {
        AppUtil.logMessage("onDataConsumer:" + dataResponseEvent.getAction());
        String action = dataResponseEvent.getAction();
        if (action.equals("com.receive.request_permissions_result_share")) {
            startSave(true);
        } else if (action.equals("com.receive.request_permissions_result_download")) {
            startSave(false);
        }
    }
}
