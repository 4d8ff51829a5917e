/*
 * Runs one colouring session for a picture. It first finds the picture's data, in this order:
 * already unpacked files, then a zip bundled in assets, then a download. Next it opens the SVG
 * with the saved fills and picked colour, and only once that load succeeds does it build the
 * palette and start listening for fills. After each fill the progress is saved, and the last fill
 * saves the images and opens the completion dialog. Hint and bucket spend stored assets, or offer
 * a reward ad when none are left. Delayed work all goes through one handler, which onDestroy
 * clears.
 */
package com.velmero.painting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmero.painting.Views.OPImageViewS;
import com.velmero.painting.adapter.ColorPickAdapter;
import com.velmero.painting.http.RequestClientFactory;
import com.velmero.painting.item.UIRefreshContainer;
import com.velmero.painting.orm.OilPaintDBHelper;
import com.velmero.painting.orm.PaintingStatusItem;
import com.velmero.painting.orm.UserAssetsBox;

import app.catalog.ItemCatalog;
import app.coloring.core.svg.PaintRegionRegistry;
import app.coloring.core.svg.SvgDocument;
import app.dialog.CompletionDialog;
import app.dialog.RewardOfferDialog;
import app.dialog.ExitPromptDialog;
import app.listener.Disposable;
import app.listener.Expandable;
import app.listener.Identifiable;
import app.listener.Sortable;
import app.media.AdManager;
import app.media.AppUtil;
import app.media.EventLogger;
import app.media.MediaSaver;
import app.painting.ui.ActivityHolder;
import app.painting.ui.ActivityListener;
import app.painting.ui.BannerLoadTask;
import app.painting.ui.ShowInterstitialTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The painting screen. Extras: itemId (the picture), src ("src_normal" or "src_ad_video") and
 * g_flag (the picture's flag). The picture's data (data.zip, bundled in assets under
 * items/&lt;id&gt;/ or fetched from the content server) is unpacked into files/&lt;id&gt;/, whose
 * 2.data is the SVG. Progress is kept through OilPaintDBHelper, the thumbnail (3.png) and image
 * (5.jpg) in files/&lt;id&gt;/.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All delayed tasks and the download results post through this main-looper handler, so
     * onDestroy can cancel every pending one at once.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mItemId;
    private String mSrc;
    private String mFlag;
    private String mCategory;
    private OPImageViewS mPaintView;
    private RecyclerView mColorList;
    private ColorPickAdapter mColorPickAdapter;
    private TextView mHintCount;
    private TextView mBucketCount;
    private View mFitButton;
    /**
     * Stays at -1 until the first pinch, then holds the picture's fitted scale.
     */
    private float mInitScale = -1f;
    /**
     * Becomes true once every region is painted; after that, fills, pause and exit no longer
     * overwrite the "completed" status.
     */
    private boolean mCompleted = false;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game);
        Intent intent = getIntent();
        mItemId = intent.getStringExtra("itemId");
        // Without the extras, the source defaults to "src_normal" and the flag is looked up in the
        // catalog.
        mSrc = intent.hasExtra("src") ? intent.getStringExtra("src") : "src_normal";
        mFlag = intent.hasExtra("g_flag") ? intent.getStringExtra("g_flag") : ItemCatalog.findFlag(mItemId);
        mCategory = ItemCatalog.findCategory(mItemId);
        // The logged value joins category, picture id and source with commas, for example
        // "animals,42,src_normal".
        EventLogger.logEvent(this, "pic_open", mCategory + "," + mItemId + "," + mSrc);

        mPaintView = findViewById(R.id.game_paint_view);
        mPaintView.setImageViewScaleListener(new ScaleCallback(this));
        mColorList = findViewById(R.id.game_color_list);
        mHintCount = findViewById(R.id.game_hint_count);
        mBucketCount = findViewById(R.id.game_bucket_count);
        mFitButton = findViewById(R.id.game_fit);
        findViewById(R.id.game_back).setOnClickListener(this);
        findViewById(R.id.game_hint).setOnClickListener(this);
        findViewById(R.id.game_bucket).setOnClickListener(this);
        mFitButton.setOnClickListener(this);

        mColorPickAdapter = new ColorPickAdapter(this);
        mColorPickAdapter.addColorPickListener(new ActivityHolder(this));
        mColorPickAdapter.addColorPickFinishedListener(new ActivityListener(this));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mColorList.setLayoutManager(layoutManager);
        mColorList.setAdapter(mColorPickAdapter);
        mColorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // After each scroll the adapter gets the first and last visible positions.
                mColorPickAdapter.setFirstLastPosition(layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition());
            }
        });
        // The hint and bucket counts are shown before any picture loads.
        updateAssetCounts();

        if (!AppUtil.isVip(this)) { // VIP has no ads: no banner, and its container stays hidden
            // The banner task starts one second after creation.
            mHandler.postDelayed(new BannerLoadTask(this), 1000L);
        }
        // the banner task preloads the hint's reward ad; the bucket's is loaded here
        mHandler.postDelayed(() -> AdManager.preloadRewardVideo(this, 0, true, "bucket"), 1000L);
        // The interstitial task runs a second after the banner and reward-ad tasks.
        mHandler.postDelayed(new ShowInterstitialTask(this), 2000L);
        // The data load comes last because openPicture uses the paint view and the palette adapter
        // bound above.
        loadData();
    }

    /** The picture's data into files/&lt;id&gt;/: from the assets if bundled, else from the server. */
    private void loadData() {
        // When the data file was already unpacked on an earlier visit, the picture opens straight
        // away, without touching assets or the network.
        if (new File(AppUtil.getAltDataFilePath(this, mItemId)).exists()) {
            openPicture();
            return;
        }
        try {
            // Opening a missing asset throws, and the catch then falls through to the download.
            InputStream bundled = getAssets().open("items/" + mItemId + "/data.zip");
            unzip(bundled);
            openPicture();
            return;
        } catch (Exception e) {
            AppUtil.logMessage("no bundled data for " + mItemId);
        }
        // Both outcomes are posted to the main-looper handler, so openPicture and onLoadFailed run
        // on the main thread whichever thread calls back.
        RequestClientFactory.get(RequestClientFactory.getData(mItemId), new RequestClientFactory.ResponseListener() {
            @Override
            public void success(okhttp3.Response response) {
                try {
                    File temp = new File(RequestClientFactory.getTempPath(mItemId));
                    // Creates the temp file's folder first, because it may not exist yet.
                    temp.getParentFile().mkdirs();
                    // The response body is saved in full before unzipping; any exception in these
                    // steps goes to failed with -1, which closes the screen.
                    copy(response.body().byteStream(), new FileOutputStream(temp));
                    unzip(new java.io.FileInputStream(temp));
                    temp.delete();
                    mHandler.post(() -> openPicture());
                } catch (Exception e) {
                    failed(-1, e.getMessage());
                }
            }

            @Override
            public void failed(int responseCode, String msg) {
                AppUtil.logMessage("data download failed: " + responseCode + " " + msg);
                mHandler.post(() -> onLoadFailed());
            }
        });
    }

    private void unzip(InputStream in) throws Exception {
        // Unpacks into files/<id>/, creating the folder if needed.
        File dir = new File(getFilesDir(), mItemId);
        dir.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    // Only the last segment of each entry name is kept, so nested entries land
                    // flat in the folder and an entry with a repeated name overwrites the earlier
                    // one. copyNoClose leaves the zip stream open so the next entry can be read.
                    copyNoClose(zip, new FileOutputStream(new File(dir, new File(entry.getName()).getName())));
                }
            }
        }
    }

    /**
     * Closes both streams, unlike copyNoClose, which closes only the output.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        try (InputStream input = in) {
            copyNoClose(input, out);
        }
    }

    private static void copyNoClose(InputStream in, OutputStream out) throws Exception {
        try (OutputStream output = out) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read reports the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                output.write(buffer, 0, n);
            }
        }
    }

    private void onLoadFailed() {
        // A failure posted after the screen started closing shows nothing, so there is no second
        // toast or finish.
        if (isFinishing()) {
            return;
        }
        Toast.makeText(this, R.string.painting_load_failed, Toast.LENGTH_LONG).show();
        finish();
    }

    /** Shows the SVG with the saved fills and picked colour, then the palette. */
    private void openPicture() {
        // Posted loads that arrive after finishing or after onDestroy are ignored.
        if (isFinishing() || mPaintView == null) {
            return;
        }
        PaintingStatusItem item = OilPaintDBHelper.queryPaintingItem(mItemId);
        // A missing row or missing fields become empty strings, so a new picture starts with no
        // fills, no picked colour and no saved colour order.
        final String filledIds = item != null && item.getFilledIds() != null ? item.getFilledIds() : "";
        final String pickColor = item != null && item.getPickColor() != null ? item.getPickColor() : "";
        final String sortColors = item != null && item.getAllSortColor() != null ? item.getAllSortColor() : "";
        InputStream stream = AppUtil.openDecryptedSvg("play", mItemId, this, AppUtil.getAltDataFilePath(this, mItemId));
        // A null stream means the data file could not be opened, which is handled like a failed
        // load.
        if (stream == null) {
            onLoadFailed();
            return;
        }
        if (item == null) {
            // The first opening creates the stored row with status "loaded_data".
            saveProgress("loaded_data");
        }
        mPaintView.setColorFinishedListener(new PaintedColorListener(this));
        // The load reports code 0 on success; any other code closes the screen.
        mPaintView.setInputStream(stream, false, filledIds, pickColor, (code, msg) -> {
            if (code != 0) {
                onLoadFailed();
                return;
            }
            // The progress listener is attached only after a successful load, so no fill is
            // reported before the palette exists.
            mPaintView.setPaintProgressListener(new PaintProgressCallback(this));
            mPaintView.setAllSortColors(sortColors);
            initPalette(pickColor);
            // Set here so that reopening a finished picture does not fire completion again.
            mCompleted = isAllPainted();
        });
    }

    /**
     * One entry per colour, numbered as on the picture: the unfinished colours first, then the
     * finished ones. The saved colour is picked if it is unfinished, else the first one.
     */
    private void initPalette(String savedPick) {
        PaintRegionRegistry registry = PaintRegionRegistry.getInstance();
        // The shared registry is rebuilt from scratch; otherwise entries from the previous picture
        // would remain.
        registry.pathColors.clear();
        List<SvgDocument.PathColorInfo> open = new ArrayList<>();
        List<SvgDocument.PathColorInfo> finished = new ArrayList<>();
        List<String> palette = mPaintView.mSvgLayerDrawable.paletteColors;
        for (int i = 0; i < palette.size(); i++) {
            // Numbers start at 1, in palette order, matching the numbers on the picture.
            SvgDocument.PathColorInfo info = new SvgDocument.PathColorInfo(palette.get(i), i + 1);
            List<SvgDocument.SvgPath> remaining = mPaintView.mSvgLayerDrawable.document.getColorMap().get(palette.get(i));
            // A colour counts as finished when it has no paths left or is missing from the colour
            // map.
            info.finished = remaining == null || remaining.isEmpty();
            registry.pathColors.add(info);
            (info.finished ? finished : open).add(info);
        }
        // For a palette A, B, C where B is finished, the list shows A(1), C(3), B(2).
        List<SvgDocument.PathColorInfo> shown = new ArrayList<>(open);
        shown.addAll(finished);
        String pick = "";
        for (SvgDocument.PathColorInfo info : open) {
            // The saved colour is compared without regard to case, and only among the unfinished
            // colours.
            if (info.colorHex.equalsIgnoreCase(savedPick)) {
                pick = info.colorHex;
            }
        }
        // If the saved colour is finished or absent, the first unfinished colour is picked; if
        // every colour is finished, pick stays "".
        if (pick.isEmpty() && !open.isEmpty()) {
            pick = open.get(0).colorHex;
        }
        mColorPickAdapter.refreshColorList(shown);
        for (SvgDocument.PathColorInfo info : shown) {
            // Only the picked unfinished entry is marked selected; finished entries never are.
            info.selected = !info.finished && info.colorHex.equalsIgnoreCase(pick);
        }
        mColorPickAdapter.notifyDataSetChanged();
        mPaintView.switchPickColor(pick);
    }

    public void selectColor(String colorHex, int position, boolean scroll) {
        if (mPaintView == null) {
            return;
        }
        mPaintView.switchPickColor(colorHex);
        // A negative position switches the colour without scrolling.
        if (scroll && position >= 0) {
            mColorList.smoothScrollToPosition(position);
        }
    }

    public void onColorFinished(String colorHex) {
        if (mColorPickAdapter != null) {
            // Removes the finished colour from the adapter's list; nothing happens once onDestroy
            // has cleared the adapter.
            mColorPickAdapter.realDeletePickColor(colorHex);
        }
    }

    private boolean isAllPainted() {
        // True only when every colour's remaining path list is empty, which includes an empty
        // colour map.
        for (List<SvgDocument.SvgPath> paths : mPaintView.mSvgLayerDrawable.document.getColorMap().values()) {
            if (!paths.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** After each fill: saves the progress, and on the last region opens the completion dialog. */
    private void onPaintProgress(int count) {
        // Ignores reports after completion, and any that arrive before the picture is loaded or
        // after the view is released.
        if (mCompleted || mPaintView == null || mPaintView.mSvgLayerDrawable == null) {
            return;
        }
        if (!isAllPainted()) {
            // Each fill that leaves regions unpainted saves "inprogress" and stops there.
            saveProgress("inprogress");
            return;
        }
        // Set before anything else, so later fills, pause and exit skip their saves.
        mCompleted = true;
        saveProgress("completed");
        saveImages();
        EventLogger.logEvent(this, "pic_completed", mCategory + "," + mItemId);
        // The dialog opens 500 ms later, unless the screen is finishing; onDestroy cancels it if
        // it is still pending.
        mHandler.postDelayed(() -> {
            if (!isFinishing()) {
                new CompletionDialog(this, mItemId, mCategory, mFlag).show();
            }
        }, 500L);
    }

    private void saveProgress(String status) {
        // Reuses the stored row when there is one; otherwise it starts a new row for this id.
        PaintingStatusItem item = OilPaintDBHelper.queryPaintingItem(mItemId);
        if (item == null) {
            item = new PaintingStatusItem();
            item.setItemId(mItemId);
        }
        item.setStatus(status);
        item.setPercent(mPaintView.getColorPrecent());
        item.setFilledIds(mPaintView.getFilledIds());
        item.setPickColor(mPaintView.getPickColor());
        item.setAllSortColor(mPaintView.getAllSortColor());
        OilPaintDBHelper.savePaintingItem(item);
        // Marks the library and artwork lists for refresh so they show the new progress.
        UIRefreshContainer.get().addUI(UIRefreshContainer.UI_LIB);
        UIRefreshContainer.get().addUI(UIRefreshContainer.UI_ART);
    }

    /** The thumbnail (3.png) that the lists show and the image (5.jpg) that is saved and shared. */
    private void saveImages() {
        if (mPaintView == null || mPaintView.mSvgLayerDrawable == null) {
            return;
        }
        try {
            // The thumbnail is drawn at 300 and saved as PNG, the image at 1080 as JPEG at quality
            // 90. A failure here is only printed, so the thumbnail can already be written when the
            // image fails.
            Bitmap thumbnail = MediaSaver.drawableToBitmap(mPaintView.getMyDrawable(), 300);
            try (OutputStream out = new FileOutputStream(AppUtil.getPngFilePath(this, mItemId))) {
                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Bitmap image = MediaSaver.drawableToBitmap(mPaintView.getMyDrawable(), 1080);
            try (OutputStream out = new FileOutputStream(AppUtil.getImageFilePath(this, mItemId))) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAssetCounts() {
        mHintCount.setText(AppUtil.getHintText(this));
        mBucketCount.setText(AppUtil.getBucketText(this));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.game_back) {
            onBackPressed();
        } else if (id == R.id.game_fit) {
            // Restores the fitted view and hides the fit button until the next zoom-in.
            mPaintView.resetPositon();
            mFitButton.setVisibility(View.GONE);
        } else if (id == R.id.game_hint) {
            useHint();
        } else if (id == R.id.game_bucket) {
            useBucket();
        }
    }

    /** Moves to the next unpainted region of the picked colour; spends a hint unless VIP. */
    private void useHint() {
        // Does nothing until the picture has loaded and a colour is picked.
        if (mPaintView.mSvgLayerDrawable == null || !mPaintView.hasPickColor()) {
            return;
        }
        if (!AppUtil.isVip(this)) {
            if (UserAssetsBox.getUserAssets().getHint() <= 0) {
                // With no hints left, nothing is spent; the dialog offers an ad instead, and
                // AdCallback uses the hint directly if the ad rewards.
                new RewardOfferDialog(this, true, new AdCallback(this)).show();
                return;
            }
            // One hint is taken and the label refreshed before the hint is used.
            UserAssetsBox.updateHint(-1);
            updateAssetCounts();
        }
        EventLogger.logEvent(this, "pic_hint");
        mPaintView.findMsk();
    }

    /** Fills every region of the picked colour; spends a bucket unless VIP. */
    private void useBucket() {
        if (mPaintView.mSvgLayerDrawable == null || !mPaintView.hasPickColor()) {
            return;
        }
        if (!AppUtil.isVip(this)) {
            if (UserAssetsBox.getUserAssets().getBucket() <= 0) {
                // The same offer as for hints, but with the bucket's ad key.
                new RewardOfferDialog(this, false, new AdCallback(this)).show();
                return;
            }
            UserAssetsBox.updateBucket(-1);
            updateAssetCounts();
        }
        EventLogger.logEvent(this, "pic_bucket");
        mPaintView.drawColor();
    }

    @Override
    public void onBackPressed() {
        // Back asks first instead of leaving, and ExitCallback gives the prompt this screen.
        ExitPromptDialog dialog = new ExitPromptDialog(this, "exit");
        dialog.actionHandler = new ExitCallback(this);
        dialog.show();
    }

    /** Leaves the picture: saves it and returns to the list. */
    public void exitGamePlayUI() {
        if (mPaintView != null && mPaintView.mSvgLayerDrawable != null) {
            if (!mCompleted) {
                // Unless the picture is complete, the status becomes "loaded_data" with no fills
                // and "inprogress" otherwise; the images are saved in either case.
                saveProgress(mPaintView.getFilledIds().isEmpty() ? "loaded_data" : "inprogress");
            }
            saveImages();
        }
        // RESULT_OK tells the caller to refresh after any exit through here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause saves only when a loaded, unfinished picture has at least one fill.
        if (mPaintView != null && mPaintView.mSvgLayerDrawable != null && !mCompleted && !mPaintView.getFilledIds().isEmpty()) {
            saveProgress("inprogress");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from CompletedActivity's continue
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The result is passed back, and this screen closes as well.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pending tasks are dropped first, so no banner, interstitial, completion dialog or
        // picture load runs against released views.
        mHandler.removeCallbacksAndMessages(null);
        if (mColorPickAdapter != null) {
            mColorPickAdapter.clear();
            mColorPickAdapter = null;
        }
        if (mPaintView != null) {
            mPaintView.clear();
            mPaintView.recycleDrawableLayer();
            // Nulling the view makes later callbacks such as openPicture and AdCallback return
            // early.
            mPaintView = null;
        }
        super.onDestroy();
    }

    /** Reported by the picture after each fill, with the number of regions just filled. */
    public static class PaintProgressCallback implements Expandable {
        public final GameActivity activity;

        public PaintProgressCallback(GameActivity activity) {
            this.activity = activity;
        }

        public void onProgress(int count) {
            // Forwards every fill report to the activity, which decides whether to save or
            // complete.
            activity.onPaintProgress(count);
        }
    }

    /** Reported by the picture when the last region of a colour is filled. */
    public static class PaintedColorListener implements Identifiable {
        public final GameActivity activity;

        public PaintedColorListener(GameActivity activity) {
            this.activity = activity;
        }

        public void onColorPainted(String colorHex) {
            if (activity.mColorPickAdapter != null) {
                // Marks the colour finished in the adapter; nothing happens after onDestroy has
                // cleared it.
                activity.mColorPickAdapter.finishedColor(colorHex);
            }
        }
    }

    /** The exit prompt's handle on this screen. */
    public static class ExitCallback implements Disposable {
        /**
         * Holds only the activity, for the exit prompt to act on.
         */
        public final GameActivity activity;

        public ExitCallback(GameActivity activity) {
            this.activity = activity;
        }
    }

    /** A reward ad watched for a hint ("hint3") or a bucket ("bucket") uses it at once. */
    public static class AdCallback implements AdManager.RewardCallback {
        public final GameActivity activity;

        public AdCallback(GameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String placement, int result, int rewardAmount) {
            // Any result other than 1, a closing screen or a released view ends here without using
            // anything.
            if (result != 1 || activity.isFinishing() || activity.mPaintView == null) {
                return;
            }
            // "bucket" fills the picked colour; any other placement finds the next region instead.
            // No stored asset is spent.
            if ("bucket".equals(placement)) {
                activity.mPaintView.drawColor();
            } else {
                activity.mPaintView.findMsk();
            }
        }
    }

    /** The zoom after a pinch: zoomed in, the fit button shows. */
    public static class ScaleCallback implements Sortable {
        public final GameActivity activity;

        public ScaleCallback(GameActivity activity) {
            this.activity = activity;
        }

        public void imageViewScale(float scale) {
            if (activity.mInitScale < 0) {
                // Read lazily on the first pinch, from the picture's initial matrix.
                activity.mInitScale = activity.mPaintView.mSvgLayerDrawable.getScale(activity.mPaintView.mSvgLayerDrawable.initMatrix);
            }
            // The button shows only when zoomed more than 5% past the fit: with a fit of 2.0,
            // above 2.1.
            activity.mFitButton.setVisibility(scale > activity.mInitScale * 1.05f ? View.VISIBLE : View.GONE);
        }
    }
}
