/*
 * Tracks a painting session over a parsed SvgDocument and renders it in two ways through one
 * routine, drawPicture. On screen it draws with shading and numbers through the pan-and-zoom
 * matrix, and into a layer bitmap of capped size it draws without them. The constructor indexes
 * the paintable paths by code, applies the saved fills, builds the striped shading shader and
 * draws the layer once. Taps, markPainted and the replay all change the shared painted set, and
 * taps also shrink the document's per-colour lists of unpainted paths and report progress. Replay
 * steps run on a main-thread Handler; release cancels them and recycles the bitmap, after which
 * nothing is drawn.
 */
package app.coloring.core.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.velmero.painting.GameActivity;
import com.velmero.painting.item.ShadingColors;
import com.velmero.painting.item.ShadingPainter;

import app.catalog.ItemCatalog;
import app.listener.Expandable;
import app.listener.Identifiable;
import app.listener.OnFinishListener;
import app.media.AppUtil;
import app.media.ColorUtil;
import app.media.EventLogger;
import app.media.PrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Draws a picture for painting, its regions in document order (a later region covers an earlier
 * one): painted regions in their colours, the picked colour's unpainted regions shaded with the
 * user's shading pair, the others white with their palette numbers, and the outlines on top. It
 * is drawn through {@link #matrix} (pan and zoom), with document units scaled by
 * {@link #scaleThreshold}. {@link #canvas} is a layer bitmap of the picture without shading and
 * numbers, which {@link #drawable} shows for saving.
 */
public class SvgLayerDrawable extends Drawable {
    public final Context context;
    public final SvgDocument document;
    public final RenderOptions renderOptions;
    public final boolean preview;
    /**
     * Hex colour string, compared case-insensitively with ColorUtil.formatColor of each fill; ""
     * (the constructor's value for null) makes onTap do nothing.
     */
    public String pickColor;
    /**
     * Comma-separated codes of filled regions; onTap appends "code," so the string ends in a
     * comma, which split drops.
     */
    public String filledIds;
    /**
     * Each colour whose last region was filled, followed by ";", in the order they were finished;
     * setAutoPlay replays in this order.
     */
    public String sortColors = "";
    /**
     * Draws into fillBitmap, pre-scaled by fillScale so drawPicture can work in document units.
     */
    public Canvas canvas;
    public Identifiable colorListener;
    public Expandable progressListener;
    public OnFinishListener finishListener;
    public boolean firstPaint = true;
    /**
     * Counts regions taken off the unpainted lists: saved fills at construction (painting mode
     * only) plus one per markPainted.
     */
    public int paintedCount = 0;
    public int backgroundColor = Color.WHITE;
    public final List<String> paletteColors = new ArrayList<>();
    public final Matrix matrix = new Matrix();
    public final Matrix initMatrix = new Matrix();
    public final RectF imageBound = new RectF();
    public final float scaleThreshold = 1.6f;
    public final float imageWidth;
    public final float imageHeight;
    /**
     * Derived in postScale as ceil(scale × 10) and never below 2; levelLocked keeps it as it is.
     */
    public int level = 2;
    public boolean levelLocked = false;
    /**
     * Set back to -1 by every selectColor.
     */
    public int findIndex = -1;
    /** The picture without pan, zoom, shading or numbers, fitted to its bounds (for saving). */
    public final Drawable drawable = new PictureDrawable();

    private final Bitmap fillBitmap;
    /**
     * Document units to layer pixels, at most 1, so the longest side of the layer is at most 1200
     * pixels.
     */
    private final float fillScale;
    /**
     * Colour code to region, used by the saved fills, the tap hit test and the replay.
     */
    private final Map<String, SvgDocument.SvgPath> pathsByCode = new HashMap<>();
    /** The paintable paths in document order. */
    private final List<SvgDocument.SvgPath> regions = new ArrayList<>();
    /** The codes drawn painted: the filled ones, or during a replay those replayed so far. */
    private final Set<String> painted = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper, so every replay step runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable autoPlayStep;

    public SvgLayerDrawable(Context context, SvgDocument document, RenderOptions renderOptions, boolean preview,
                            String filledIds, String pickColor) {
        this.context = context;
        this.document = document;
        this.renderOptions = renderOptions;
        this.preview = preview;
        // Null becomes "" so the later split and isEmpty calls need no null checks.
        this.filledIds = filledIds == null ? "" : filledIds;
        this.pickColor = pickColor == null ? "" : pickColor;
        // Intrinsic size is the document size times 1.6; a 1000 × 750 document reports 1600 ×
        // 1200.
        this.imageWidth = document.width * scaleThreshold;
        this.imageHeight = document.height * scaleThreshold;
        // A 2500 × 1800 document gives 1200 / 2500 = 0.48 and a 1200 × 864 bitmap, while an 800 ×
        // 600 one keeps scale 1. The max with 1 keeps a zero-size document from dividing by zero.
        fillScale = Math.min(1f, 1200f / Math.max(1f, Math.max(document.width, document.height)));
        // Each side is at least one pixel, because Bitmap.createBitmap rejects zero sizes.
        fillBitmap = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(document.width * fillScale)),
                Math.max(1, (int) Math.ceil(document.height * fillScale)), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(fillBitmap);
        // Scaling the canvas once lets the layer and the screen share the same document-unit
        // drawing code.
        canvas.scale(fillScale, fillScale);
        paletteColors.addAll(document.pathsByColor.keySet());
        List<SvgDocument.SvgElement> elements = new ArrayList<>();
        document.collectElements(elements, document.root, "path");
        for (SvgDocument.SvgElement element : elements) {
            SvgDocument.SvgPath path = (SvgDocument.SvgPath) element;
            // Only paths the parser gave a colour code, those with an id, become regions; the
            // others are line art.
            if (path.colorCode != null) {
                regions.add(path);
                pathsByCode.put(path.colorCode, path);
            }
        }
        // the saved fills; in painting mode they also leave the lists of unpainted paths
        for (String code : this.filledIds.split(",")) {
            // Unknown codes, and the single empty piece of an empty filledIds, are skipped. A
            // duplicate code goes into the set only once, and its second remove returns false, so
            // paintedCount counts it once.
            SvgDocument.SvgPath path = pathsByCode.get(code);
            if (path == null) {
                continue;
            }
            painted.add(code);
            if (!preview) {
                List<SvgDocument.SvgPath> remaining = document.pathsByColor.get(ColorUtil.formatColor(path.fillColor));
                if (remaining != null && remaining.remove(path)) {
                    paintedCount++;
                }
            }
        }
        ShadingPainter shading = ShadingColors.Instance().getCurrentPainter(context);
        // A 16 × 16 tile in the second shading colour, crossed by diagonals in the first. The
        // three lines lie on x + y = 16, 0 and 32, so the stripes join up across tile edges when
        // the tile repeats.
        Bitmap stripes = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        stripes.eraseColor(Color.parseColor(shading.getSecond()));
        Paint stripe = new Paint(Paint.ANTI_ALIAS_FLAG);
        stripe.setColor(Color.parseColor(shading.getFirst()));
        stripe.setStrokeWidth(5f);
        Canvas stripeCanvas = new Canvas(stripes);
        stripeCanvas.drawLine(-4, 20, 20, -4, stripe);
        stripeCanvas.drawLine(-4, 4, 4, -4, stripe);
        stripeCanvas.drawLine(12, 20, 20, 12, stripe);
        BitmapShader shader = new BitmapShader(stripes, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix shaderScale = new Matrix();
        // The tile grows with the picture: a 2000-unit document scales it by 5, so one tile spans
        // 80 document units.
        shaderScale.setScale(Math.max(document.width, document.height) / 400f, Math.max(document.width, document.height) / 400f);
        shader.setLocalMatrix(shaderScale);
        shadePaint.setShader(shader);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        redrawLayer();
    }

    /** Draws the layer bitmap again: the fills in document order. */
    private void redrawLayer() {
        if (!fillBitmap.isRecycled()) {
            drawPicture(canvas, false);
        }
    }

    /**
     * Only the picked colour and findIndex change. The new shading shows on the next draw, which
     * refresh requests at once.
     */
    public void selectColor(String color, boolean animate, int position, boolean lockLevel, boolean refresh) {
        pickColor = color;
        findIndex = -1;
        if (refresh) {
            invalidateSelf();
        }
    }

    /**
     * Adds the code to the painted set and redraws the layer so the saved picture includes it. It
     * leaves filledIds and the unpainted lists to the caller.
     */
    public void markPainted(Integer colorCode) {
        painted.add(String.valueOf(colorCode));
        paintedCount++;
        redrawLayer();
    }

    /**
     * Fills the topmost region under the point (in document units) when it has the picked colour
     * and is not painted yet.
     */
    public void onTap(PointF point, Matrix viewMatrix) {
        if (preview || pickColor == null || pickColor.isEmpty()) {
            return;
        }
        float x = point.x;
        float y = point.y;
        SvgDocument.SvgPath hit = null;
        // Codes grow in document order, so the largest code among the paths containing the point
        // is the one drawn on top. The cheap bounds test comes first, and paths with a lower code
        // than the current hit skip the region test.
        for (SvgDocument.SvgPath path : pathsByCode.values()) {
            if (path.bounds.contains(x, y) && (hit == null || Integer.parseInt(path.colorCode) > Integer.parseInt(hit.colorCode))) {
                Region region = SvgParser.toRegion(path.path);
                // Region coordinates are integers, so the point is truncated.
                if (region.contains((int) x, (int) y)) {
                    hit = path;
                }
            }
        }
        // A miss, or a region of another colour, changes nothing.
        if (hit == null || !pickColor.equalsIgnoreCase(ColorUtil.formatColor(hit.fillColor))) {
            return;
        }
        List<SvgDocument.SvgPath> remaining = document.getColorMap().get(pickColor);
        // remove fails for a region already painted, so a second tap on it does nothing.
        if (remaining == null || !remaining.remove(hit)) {
            return;
        }
        filledIds += hit.colorCode + ",";
        markPainted(Integer.valueOf(hit.colorCode));
        // This fill finished the colour, so it is recorded for the replay order and reported.
        // colorListener must be a GameActivity.PaintedColorListener because it is cast to one, as
        // progressListener is to PaintProgressCallback.
        if (remaining.isEmpty() && colorListener != null) {
            sortColors += (pickColor + ";");
            ((GameActivity.PaintedColorListener) colorListener).onColorPainted(pickColor);
        }
        if (progressListener != null) {
            ((GameActivity.PaintProgressCallback) progressListener).onProgress(1);
        }
        // The first fill made through this drawable marks the user as a painting user and logs one
        // event naming the current item.
        if (firstPaint) {
            if (!AppUtil.isPaintingUser(context)) {
                PrefUtil.putBoolean(context, "sp:user:painting", true);
            }
            EventLogger.logEvent(context, "pic_painting_first", ItemCatalog.mItemCategory + "," + ItemCatalog.mItemId);
            firstPaint = false;
        }
        invalidateSelf();
    }

    /**
     * Reads only the x scale entry, which equals the zoom while the matrix holds no rotation or
     * skew.
     */
    public float getScale(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void postScale(float sx, float sy, float px, float py) {
        matrix.postScale(sx, sy, px, py);
        if (!levelLocked) {
            // A scale of 1.23 gives ceil(12.3) = 13; a scale of 0.1 gives 1, which is raised to 2.
            level = Math.max(2, (int) Math.ceil(getScale(matrix) * 10.0f));
        }
        invalidateSelf();
    }

    /**
     * Replays the fills: the finished colours in the order they were finished (sortColors), then
     * the other painted regions, then calls finishListener. With loop set it starts again.
     */
    public void setAutoPlay(final boolean loop) {
        // Drops any replay still pending, so a second call restarts the replay instead of running
        // two.
        handler.removeCallbacksAndMessages(null);
        final List<SvgDocument.SvgPath> order = new ArrayList<>();
        Set<String> filled = new HashSet<>();
        for (String code : filledIds.split(",")) {
            if (pathsByCode.containsKey(code)) {
                filled.add(code);
            }
        }
        for (String color : sortColors.split(";")) {
            // Iterates over a copy because matching codes are removed from filled inside the loop.
            for (String code : new ArrayList<>(filled)) {
                SvgDocument.SvgPath path = pathsByCode.get(code);
                if (ColorUtil.formatColor(path.fillColor).equalsIgnoreCase(color)) {
                    order.add(path);
                    filled.remove(code);
                }
            }
        }
        // Filled regions whose colour was never finished come last, in HashSet iteration order,
        // which is not fixed.
        for (String code : filled) {
            order.add(pathsByCode.get(code));
        }
        // The screen shows the regions blank again. The layer bitmap is not redrawn until the
        // replay ends, so it stays complete meanwhile.
        painted.clear();
        invalidateSelf();
        autoPlayStep = new Runnable() {
            int next = 0;

            @Override
            public void run() {
                // One region every 80 ms after a 300 ms start. With 50 regions the last one
                // appears at 0.3 + 49 × 0.08 = 4.22 s, and the finishing run comes at 4.3 s.
                if (next < order.size()) {
                    painted.add(order.get(next++).colorCode);
                    invalidateSelf();
                    handler.postDelayed(this, 80L);
                    return;
                }
                // painted again holds every replayed code, so the layer matches the finished
                // picture.
                redrawLayer();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                if (loop) {
                    // A loop starts over from the same filledIds and sortColors.
                    setAutoPlay(true);
                }
            }
        };
        handler.postDelayed(autoPlayStep, 300L);
    }

    public void release() {
        // Pending replay steps are removed first, so none runs after the bitmap is recycled.
        handler.removeCallbacksAndMessages(null);
        colorListener = null;
        progressListener = null;
        finishListener = null;
        // From here on both draw methods and redrawLayer return without drawing.
        fillBitmap.recycle();
    }

    /** The picture in document units; with shadeAndNumbers, as it is painted on screen. */
    private void drawPicture(Canvas c, boolean shadeAndNumbers) {
        // Marks are the shading and the numbers; the layer passes false and a preview never shows
        // them.
        boolean marks = shadeAndNumbers && !preview;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        // The background covers the whole document, so every layer pixel is drawn over.
        c.drawRect(0, 0, document.width, document.height, paint);
        for (SvgDocument.SvgPath path : regions) {
            if (painted.contains(path.colorCode)) {
                // Alpha is forced to full, so a fill colour given without alpha still shows
                // opaque.
                paint.setColor(path.fillColor | 0xFF000000);
                c.drawPath(path.path, paint);
            } else if (marks && ColorUtil.formatColor(path.fillColor).equalsIgnoreCase(pickColor)) {
                c.drawPath(path.path, shadePaint);
            } else {
                // Unpainted regions are drawn in the background colour rather than skipped, so
                // they cover whatever earlier region lies under them.
                paint.setColor(backgroundColor);
                c.drawPath(path.path, paint);
            }
        }
        // Outlines come after all fills so no fill covers them.
        document.drawLineArt(c);
        if (marks) {
            float maxText = Math.max(document.width, document.height) / 15f;
            for (SvgDocument.SvgPath path : regions) {
                if (!painted.contains(path.colorCode)) {
                    // The number is the 1-based position of the region's colour in paletteColors;
                    // a colour missing from the list shows 0.
                    String number = String.valueOf(paletteColors.indexOf(ColorUtil.formatColor(path.fillColor)) + 1);
                    // A third of the region's smaller side, capped at a fifteenth of the
                    // document's larger side. For a 1500-unit document and a 90 × 60 region this
                    // is min(100, 20) = 20.
                    textPaint.setTextSize(Math.min(maxText, Math.min(path.bounds.width(), path.bounds.height()) / 3f));
                    // The baseline is lowered by a third of the text size so the digits sit
                    // roughly centred on the region's position.
                    c.drawText(number, path.position.x, path.position.y + textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }
    }

    @Override
    public void draw(Canvas c) {
        if (fillBitmap.isRecycled()) {
            return;
        }
        c.save();
        // Concatenating before scaling means content is scaled by 1.6 first, then panned and
        // zoomed.
        c.concat(matrix);
        c.scale(scaleThreshold, scaleThreshold);
        drawPicture(c, true);
        c.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) imageWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) imageHeight;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Stretches the layer bitmap over whatever bounds it is given, with bitmap filtering.
     */
    private class PictureDrawable extends Drawable {
        @Override
        public void draw(Canvas c) {
            if (fillBitmap.isRecycled()) {
                return;
            }
            c.drawBitmap(fillBitmap, null, getBounds(), new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }
    }
}
