/*
 * Shows an SVG coloring picture in an image view and lets the user fill it one color at a time. A
 * document comes from one of three sources: a raw resource parsed by an AsyncTask; a URI, asset or
 * stream parsed on a one-thread executor and handed back to the main thread; or SVG text parsed on
 * the calling thread. doRender then indexes the document's paths by id and fill color and installs
 * a new SvgLayerDrawable. Most later calls work through that drawable: drawColor fills the picked
 * color's remaining paths on its canvas, the getters read progress from its filledIds and the
 * color map, and downloadVideo builds one frame per color. clear() blocks every later render.
 */
package com.velmero.painting.svg;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.velmero.painting.GameActivity;

import app.media.ColorUtil;
import app.cache.task.BitmapLoadTask;
import app.catalog.ItemCatalog;
import app.listener.Expandable;
import app.listener.Identifiable;
import app.listener.OnErrorListener;
import app.media.AppUtil;
import app.media.BitmapListIterator;
import app.media.MediaSaver;
import app.media.EventLogger;
import app.media.PrefUtil;
import app.media.FailureCallback;
import app.coloring.core.svg.ParsedCallback;
import app.coloring.core.svg.PaintRegionRegistry;
import app.coloring.core.svg.RenderOptions;
import app.coloring.core.svg.SvgDocument;
import app.coloring.core.svg.SvgLayerDrawable;
import app.coloring.core.svg.SvgParseException;
import app.coloring.core.svg.SvgParser;

import com.velmero.painting.R;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SVGImageView extends AppCompatImageView {
  /**
   * Used for event logging from the loader thread; clear() sets it to null.
   */
  private Context ctx;

  /**
   * Written by the loader thread, the resource task and the setters, and read by doRender; null
   * until a load succeeds and again after clear().
   */
  private SvgDocument mSvgData = null;

  private OnErrorListener mInitPaintDrawableListener;
  /**
   * Holds CSS from the layout attribute or setCSS and goes into each new drawable; null after
   * clear().
   */
  private RenderOptions renderOptions = new RenderOptions();

  /**
   * Starting filled ids and picked color for the next drawable; only setInputStream changes them,
   * while later changes live in the drawable itself.
   */
  private String mFilledIds = "";
  private String mPickColor = "";

  public boolean mIsPreviewMode = false;

  /**
   * Kept so drawables created by later renders, and switchPickColor, can be given it when the
   * drawable has no color listener.
   */
  private Identifiable mColorPaintFinishedListener;

  /**
   * Null until the first successful doRender, and replaced by each render; most methods below do
   * nothing or return 0 or "" while it is null.
   */
  public SvgLayerDrawable mSvgLayerDrawable = null;

  /**
   * Set by clear() and never reset, so every doRender afterwards reports -2 and returns.
   */
  private boolean mIsCalledClearFun = false;

  /**
   * Delegating to the three-argument constructor already sets ctx and runs init.
   */
  public SVGImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.ctx = context;
  }

  public SVGImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.ctx = context;
    this.init(attrs, defStyle);
  }

  /**
   * Reads no attributes, so nothing loads until a setter is called.
   */
  public SVGImageView(Context context) {
    super(context);

    this.ctx = context;
  }


  /**
   * Returns without a drawable when clear() has run (listener code -2) or there is no document
   * (code -1); otherwise code 0 follows the new drawable.
   */
  public final void doRender() {
    if (mIsCalledClearFun) {
      AppUtil.logMessage("SVGImageView clear fun has called");

      if (mInitPaintDrawableListener != null) {
        mInitPaintDrawableListener.onError(-2, "svg parse canceled");
      }
      return;
    }

    if (mSvgData == null) {
      AppUtil.logMessage("SVGImageView svg is null");
      if (mInitPaintDrawableListener != null) {
        mInitPaintDrawableListener.onError(-1, "svg data is null");
      }
      return;
    }

    // index every path that has an id by id and by fill color, afresh on each render
    mSvgData.pathCount = 0;
    // For paths with ids a, a and b filled #ff0000, #ff0000 and #00ff00, pathCount becomes 3,
    // pathsById maps a to two paths and b to one, and pathsByColor gets two keys; paths with a
    // null or empty id enter none of the maps.
    mSvgData.pathsById.clear();
    mSvgData.pathsByIdAll.clear();
    mSvgData.pathsByColor.clear();
    ArrayList<SvgDocument.SvgElement> elements = new ArrayList<>();
    mSvgData.collectElements(elements, mSvgData.root, "path");
    int count = elements.size();
    for (int i = 0; i < count; i++) {
      final SvgDocument.SvgPath svgPath = (SvgDocument.SvgPath)elements.get(i);
      if (svgPath.id != null && !svgPath.id.equalsIgnoreCase("")) {
        mSvgData.pathCount++;

        if (!mSvgData.pathsById.containsKey(svgPath.id)) {
          ArrayList<SvgDocument.SvgPath> pathList = new ArrayList<>();
          pathList.add(svgPath);
          mSvgData.pathsById.put(svgPath.id, pathList);
        } else {
          List<SvgDocument.SvgPath> pathList = mSvgData.pathsById.get(svgPath.id);
          pathList.add(svgPath);
        }

        if (!mSvgData.pathsByIdAll.containsKey(svgPath.id)) {
          ArrayList<SvgDocument.SvgPath> pathList = new ArrayList<>();
          pathList.add(svgPath);
          mSvgData.pathsByIdAll.put(svgPath.id, pathList);
        } else {
          List<SvgDocument.SvgPath> pathList = mSvgData.pathsByIdAll.get(svgPath.id);
          pathList.add(svgPath);
        }
        // The color key is the formatted fill, so drawColor's removal formats the same way to find
        // the list.
        String strFormatedColor = ColorUtil.formatColor(svgPath.fillColor);
        if (!mSvgData.pathsByColor.containsKey(strFormatedColor)) {
          ArrayList<SvgDocument.SvgPath> pathList = new ArrayList<>();
          mSvgData.pathsByColor.put(strFormatedColor, pathList);
        }
        mSvgData.pathsByColor.get(strFormatedColor).add(svgPath);
      }
    }

    // The drawable starts from mFilledIds and mPickColor, not from a previous drawable's state, so
    // re-rendering drops progress held only in the old drawable.
    mSvgLayerDrawable = new SvgLayerDrawable(getContext(), mSvgData, renderOptions, mIsPreviewMode, mFilledIds, mPickColor);
    if (mSvgLayerDrawable.colorListener == null) {
      if (mColorPaintFinishedListener != null) {
        mSvgLayerDrawable.colorListener = mColorPaintFinishedListener;
      }
    }
    setImageDrawable(mSvgLayerDrawable);

    if (mInitPaintDrawableListener != null) {
      mInitPaintDrawableListener.onError(0, "init ok");
    }
  }


  /**
   * Attribute 0 is CSS and attribute 1 is the image: a resource id first, otherwise the string is
   * tried as a content URI, then as an asset name, and last as SVG text itself.
   */
  private void init(AttributeSet attrs, int defStyle) {
    if (isInEditMode()) {
      return;
    }

    final TypedArray typedArray =
      getContext()
        .getTheme()
        .obtainStyledAttributes(attrs, R.styleable.SVGImageView, defStyle, 0);

    try {
      String css = typedArray.getString(0);
      if (css != null) {
        renderOptions.setCss(css);
      }

      int imageResource = typedArray.getResourceId(1, -1);
      if (imageResource != -1) {
        setImageResource(imageResource);
      } else {
        String svgPathOrUri = typedArray.getString(1);
        if (svgPathOrUri != null) {
          if (internalSetImageURI(Uri.parse(svgPathOrUri))) {
            return;
          }
          if (internalSetImageAsset(svgPathOrUri)) {
            return;
          }
          setFromString(svgPathOrUri);
        }
      }
    } finally {
      typedArray.recycle();
    }
  }

  /**
   * True once the asset opens and its parse is queued; a parse failure shows up only later,
   * through the loader.
   */
  private boolean internalSetImageAsset(String aAsset) {
    try {
      InputStream ims = getContext().getAssets().open(aAsset);
      new SvgStreamLoader().loadStream(ims);
      return true;
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * A URI that cannot be opened returns false, so init can try the next source.
   */
  private boolean internalSetImageURI(Uri aUri) {
    try {
      InputStream is = getContext().getContentResolver().openInputStream(aUri);
      new SvgStreamLoader().loadStream(is);
      return true;
    } catch (FileNotFoundException e) {
      return false;
    }
  }

  /**
   * Catches everything so setInputStream never throws; true means only that the parse was queued.
   */
  private boolean privateSetInputStream(InputStream inputStream) {
    try {
      new SvgStreamLoader().loadStream(inputStream);
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      AppUtil.logMessage("svg imageview:" + e.getLocalizedMessage());
      return false;
    }
  }

  /**
   * Renders the SVG to a Drawable.
   *
   * @param svgString An SVG document, as a string.
   **/
  private void setFromString(String svgString) {
    // Parses on the calling thread; on failure only a log line is written and the previous
    // document stays.
    try {
      mSvgData = new SvgParser().parse(new ByteArrayInputStream(svgString.getBytes()), true);
      doRender();
    } catch (SvgParseException e) {
      Log.e("SVGImageView", "Could not find SVG at: " + svgString);
    }
  }

  /**
   * Parses a raw resource off the main thread and renders the result on it; a parse failure yields
   * null, which doRender reports as code -1.
   */
  public class ResourceLoadTask extends AsyncTask<Integer, Void, SvgDocument> {
    public final Context context;
    public final int resId;

    public ResourceLoadTask(Context context, int resId) {
      this.context = context;
      this.resId = resId;
    }

    @Override
    public SvgDocument doInBackground(Integer... params) {
      SvgDocument svgData = null;
      try {
        Resources resources = context.getResources();
        SvgParser parser = new SvgParser();
        InputStream is = resources.openRawResource(resId);
        try {
          svgData = parser.parse(is, true);
        } finally {
          // Closes the stream even when parsing throws; a close failure is ignored.
          try {
            is.close();
          } catch (IOException closeException) {
          }
        }
      } catch (SvgParseException e) {
        Log.e("SVGImageView", String.format("Error loading resource 0x%x: %s", resId, e.getMessage()));
      }
      return svgData;
    }

    @Override
    public void onPostExecute(SvgDocument aSvgData) {
      mSvgData = aSvgData;
      doRender();
    }
  }

  @Override
  public void setImageResource(int resId) {
    // Overridden so the id is read as a raw SVG resource and rendered asynchronously.
    new ResourceLoadTask(getContext(), resId).execute();
  }

  @Override
  public void setImageURI(Uri uri) {
    if (!internalSetImageURI(uri)) {
      Log.e("SVGImageView", "File not found: " + uri);
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public void setImageAsset(String asset) {
    if (!internalSetImageAsset(asset)) {
      Log.e("SVGImageView", "File not found: " + asset);
    }
  }

  /**
   * If release throws, the field keeps the old drawable.
   */
  public void recycleDrawableLayer() {
    if (mSvgLayerDrawable != null) {
      try {
        mSvgLayerDrawable.release();
        mSvgLayerDrawable = null;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public void setSVG(SvgDocument svg) {
    // Rejected here so a null argument never replaces the current document.
    if (svg == null) {
      throw new IllegalArgumentException("Null value passed to setSVG()");
    }
    mSvgData = svg;
    doRender();
  }

  public void setCSS(String css) {
    renderOptions.setCss(css);
    doRender();
  }

  public void setSVG(SvgDocument svg, String css) {
    if (svg == null) {
      throw new IllegalArgumentException("Null value passed to setSVG()");
    }
    mSvgData = svg;
    renderOptions.setCss(css);
    doRender();
  }

  /**
   * Set only on the current drawable and not stored, so it must be called after a render and again
   * after each later one.
   */
  public void setPaintProgressListener(Expandable expandable) {
    if (mSvgLayerDrawable == null) {
      return;
    }

    this.mSvgLayerDrawable.progressListener = expandable;
  }

  /**
   * Also stored, so drawables created by later renders receive it too.
   */
  public void setColorFinishedListener(Identifiable identifiable) {
    this.mColorPaintFinishedListener = identifiable;

    if (mSvgLayerDrawable == null) {
      return;
    }

    mSvgLayerDrawable.colorListener = identifiable;
  }

  /**
   * The state and listener are stored before the stream is queued, so the drawable built when
   * parsing ends starts from them.
   */
  public void setInputStream(InputStream svgStream, boolean isPreviewMode, String filledIds, String pickColor, OnErrorListener listener) {
    this.mIsPreviewMode = isPreviewMode;
    this.mFilledIds = filledIds;
    this.mPickColor = pickColor;
    this.mInitPaintDrawableListener = listener;

    privateSetInputStream(svgStream);
  }

  /**
   * Empty colors and a missing drawable are ignored; afterwards the stored color listener is
   * restored if the drawable has none.
   */
  public void switchPickColor(String newColor) {
    if (newColor == null || newColor.equalsIgnoreCase("")) {
      return;
    }

    if (mSvgLayerDrawable == null) {
      return;
    }

    mSvgLayerDrawable.selectColor(newColor, false, 0, false, true);
    if (mSvgLayerDrawable.colorListener == null) {
      mSvgLayerDrawable.colorListener = mColorPaintFinishedListener;
    }
  }

  /**
   * Fills every remaining path of the picked color at once on the drawable's canvas, records them
   * as filled, removes them from the color map and reports progress and color completion.
   */
  public void drawColor() {
    if (mSvgLayerDrawable == null) {
      return;
    }

    if (mSvgLayerDrawable.pickColor == null || mSvgLayerDrawable.pickColor.equalsIgnoreCase("")) {
      return;
    }

    try {
      List<SvgDocument.SvgPath> pathsByColor = mSvgLayerDrawable.document.getColorMap().get(mSvgLayerDrawable.pickColor);

      if (pathsByColor == null || pathsByColor.size() == 0) {
        return;
      }
      // A copy, because each filled path is removed from the map's list below.
      pathsByColor = new ArrayList<>(pathsByColor);

      if (mSvgLayerDrawable.filledIds == null) {
        mSvgLayerDrawable.filledIds = "";
      }

      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

      for (int p = 0; p < pathsByColor.size(); p++) {
        // filledIds holds colorCode values, each followed by a comma ("1," must not match "11,").
        if (!("," + mSvgLayerDrawable.filledIds).contains("," + pathsByColor.get(p).colorCode + ",")) {
          mSvgLayerDrawable.filledIds += (pathsByColor.get(p).colorCode + ",");
        }

        // draw it in canvas
        paint.setColor(Color.parseColor(mSvgLayerDrawable.pickColor));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        mSvgLayerDrawable.canvas.drawPath(pathsByColor.get(p).path, paint);

        // The stroke of width 2.5 in the same color extends the fill 1.25 units past each side of
        // the outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.5f);
        mSvgLayerDrawable.canvas.drawPath(pathsByColor.get(p).path, paint);
        // Takes the path out of document.pathsByColor under the same formatted key doRender used,
        // so it no longer counts as waiting.
        mSvgLayerDrawable.document.pathsByColor.get(ColorUtil.formatColor(pathsByColor.get(p).fillColor)).remove(pathsByColor.get(p));
        mSvgLayerDrawable.markPainted(Integer.valueOf(pathsByColor.get(p).colorCode));
      }

      // Reports the number of paths filled by this call; the listener must be a
      // GameActivity.PaintProgressCallback, or the cast throws into the catch below and the
      // remaining steps are skipped.
      if (mSvgLayerDrawable.progressListener != null) {
        ((GameActivity.PaintProgressCallback) mSvgLayerDrawable.progressListener).onProgress(pathsByColor.size());
      }

      // After this clear the list is empty, so whenever a color listener is set the color is
      // appended to sortColors with a ';' and the listener is told it is finished.
      mSvgLayerDrawable.document.getColorMap().get(mSvgLayerDrawable.pickColor).clear();

      if (Objects.requireNonNull(mSvgLayerDrawable.document.getColorMap().get(mSvgLayerDrawable.pickColor)).size() <= 0) {
        if (mSvgLayerDrawable.colorListener != null) {
          mSvgLayerDrawable.sortColors += (mSvgLayerDrawable.pickColor + ";");
          ((GameActivity.PaintedColorListener) mSvgLayerDrawable.colorListener).onColorPainted(mSvgLayerDrawable.pickColor);
        }
      }

      // Only the drawable's first fill marks the user as painting in preferences and logs an event
      // carrying the item category and id.
      if (mSvgLayerDrawable.firstPaint) {
        if (!AppUtil.isPaintingUser(mSvgLayerDrawable.context)) {
          PrefUtil.putBoolean(mSvgLayerDrawable.context, "sp:user:painting", true);
        }

        EventLogger.logEvent(mSvgLayerDrawable.context, "pic_painting_first", ItemCatalog.mItemCategory + "," + ItemCatalog.mItemId);
        mSvgLayerDrawable.firstPaint = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // refresh the canvas which shows the svg image
    mSvgLayerDrawable.invalidateSelf();
  }

  /**
   * Returns the drawable's comma-terminated list of filled colorCode values, or "" without a
   * drawable.
   */
  public String getFilledIds() {
    if (mSvgLayerDrawable == null) {
      return "";
    }

    return mSvgLayerDrawable.filledIds;
  }

  /**
   * Ignored until a drawable exists; before that, starting ids go through setInputStream.
   */
  public void setFilledIds(String filledIds) {
    if (mSvgLayerDrawable == null) {
      return;
    }

    mSvgLayerDrawable.filledIds = filledIds;
  }

  public String getPickColor() {
    if (mSvgLayerDrawable == null) {
      return "";
    }

    return mSvgLayerDrawable.pickColor;
  }

  /**
   * True only when a color is picked and the color map still lists paths for it.
   */
  public boolean hasPickColor() {
    boolean result = false;
    if (mSvgLayerDrawable == null) {
      return false;
    }
    if (mSvgLayerDrawable.pickColor == null || mSvgLayerDrawable.pickColor.equalsIgnoreCase("")) {
      return false;
    }
    List<SvgDocument.SvgPath> pathsByColor = mSvgLayerDrawable.document.getColorMap().get(mSvgLayerDrawable.pickColor);

    if (pathsByColor == null || pathsByColor.size() == 0) {
      result = false;
    } else {
      result = true;
    }

    return result;
  }

  /**
   * sortColors holds finished colors, each followed by ';', as drawColor appends them or as
   * setAllSortColors sets them.
   */
  public String getAllSortColor() {
    if (mSvgLayerDrawable == null) {
      return "";
    }

    return mSvgLayerDrawable.sortColors;
  }

  public void setAllSortColors(String sortColors) {
    if (mSvgLayerDrawable == null) {
      return;
    }

    mSvgLayerDrawable.sortColors = sortColors;
  }

  /**
   * Cancels any parse in progress through the static SvgDocument.currentParser and frees the
   * document, leaving the drawable to recycleDrawableLayer; renderOptions is null afterwards, so
   * setCSS and the two-argument setSVG must not follow.
   */
  public void clear() {
    mIsCalledClearFun = true;

    if(SvgDocument.currentParser != null)
    {
     SvgDocument.currentParser.cancelled = true ;
    }

    try {
      ctx = null;
      if (mSvgData != null) {
        mSvgData.release();
        mSvgData = null;
      }
      renderOptions = null;
      mInitPaintDrawableListener = null;
      mColorPaintFinishedListener = null;
    }
    catch (Exception e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns 0 unless both filledIds and pickColor are non-empty.
   */
  public int getPaintedPathCount() {
    if (mSvgLayerDrawable == null) {
      return 0;
    }
    String filledIds = mSvgLayerDrawable.filledIds;
    if (filledIds == null || mSvgLayerDrawable.pickColor == null || filledIds.equalsIgnoreCase("") || mSvgLayerDrawable.pickColor.equalsIgnoreCase("")) {
      return 0;
    }
    int filledPathCount = 0;

    for (Object obj : mSvgLayerDrawable.document.getColorMap().entrySet()) {
      // The key is read back from the entry's "key=value" text, so it is the part before the first
      // '='.
      String strColor = obj.toString().split("=")[0];
      for (SvgDocument.SvgNode node : Objects.requireNonNull(mSvgLayerDrawable.document.getColorMap().get(strColor))) {
        // Counts paths whose colorCode is one of the comma-terminated entries of filledIds.
        if (node != null && ("," + mSvgLayerDrawable.filledIds).contains("," + node.colorCode + ",")) {
          filledPathCount++;
        }
      }
    }
    return filledPathCount;
  }

  /**
   * Filled entries as a truncated percentage of doRender's pathCount, with any non-zero share
   * below 1 raised to 1.
   */
  public int getColorPrecent() {
    if (mSvgLayerDrawable == null) {
      return 0;
    }

    int colorPrecent = 0;
    if (mSvgLayerDrawable.filledIds == null || mSvgLayerDrawable.filledIds.isEmpty()) {
      return colorPrecent;
    }
    // For example "3,7,9," splits into 3 entries because the trailing empty one is dropped, and 3
    // of 12 paths gives 25.
    int count = mSvgLayerDrawable.filledIds.split(",").length;
    if (count > 0) {
      // With pathCount 0 the float division gives infinity, which the int cast turns into
      // Integer.MAX_VALUE.
      colorPrecent = (int) ((float) count / mSvgLayerDrawable.document.pathCount * 100.0f);
      if (colorPrecent <= 0) {
        colorPrecent = 1;
      }
    }
    return colorPrecent;
  }

  /**
   * Painted paths plus the paths still listed under each registry color; with no registry colors
   * or an empty color map it is paintedCount alone.
   */
  public int getAllPathCount() {
    if (mSvgLayerDrawable == null) {
      return 0;
    }

    int pathCount = 0;
    List<SvgDocument.PathColorInfo> colors = PaintRegionRegistry.getInstance().pathColors;
    if (colors.size() <= 0) {
      pathCount = mSvgLayerDrawable.paintedCount;
    } else {
      Map<String, List<SvgDocument.SvgPath>> colorMap = mSvgLayerDrawable.document.getColorMap();
      if (colorMap == null || colorMap.size() <= 0) {
        pathCount = mSvgLayerDrawable.paintedCount;
      } else {
        int index = 0;
        int total = mSvgLayerDrawable.paintedCount;
        try {
          // Adds the remaining path count of every registry color to the painted count. A registry
          // color missing from the map throws, and the method then returns 0.
          while (index < colors.size()) {
            total += colorMap.get(colors.get(index).colorHex).size();
            index++;
          }
          pathCount = total;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    return pathCount;
  }

  /**
   * Counts registry colors not marked finished; for example 8 colors with 3 finished gives 5.
   */
  public int getColorsNotPaint() {
    if (mSvgLayerDrawable == null) {
      return 0;
    }

    int paintedColors = 0;
    List<SvgDocument.PathColorInfo> colors = PaintRegionRegistry.getInstance().pathColors;
    for (int index = 0; index < colors.size(); index++) {
      if (colors.get(index).finished) {
        paintedColors += 1;
      }
    }

    return colors.size() - paintedColors;
  }

  /**
   * Builds one frame per color and hands the frames to BitmapLoadTask, reporting through
   * fileListener: 1001 without a drawable or when ItemCatalog.isOreoOrLater() is false, -1001 when
   * no color has paths, and -10011 with the message on an exception.
   */
  public void downloadVideo(Context context, Handler fileListener, String fileName, String fileDir, boolean hasWaterMark) {
    if (mSvgLayerDrawable == null || !ItemCatalog.isOreoOrLater()) {
      fileListener.sendEmptyMessage(1001);
      return;
    }

    try {
      ArrayList<Bitmap> frames = new ArrayList<>();
      // The document is rendered with default options onto an RGB_565 base over the drawable's
      // background color; each color's paths are then added to this base as well.
      Picture picture = mSvgLayerDrawable.document.renderToPicture(1080, 1080, new RenderOptions());
      new PictureDrawable(picture).setBounds(0, 0, 1080, 1080);
      Bitmap baseBitmap = Bitmap.createBitmap(1080, 1080, Bitmap.Config.RGB_565);
      Canvas baseCanvas = new Canvas(baseBitmap);
      // Clears no flags and adds anti-aliasing and bitmap filtering to every draw on this canvas.
      baseCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      baseCanvas.drawColor(mSvgLayerDrawable.backgroundColor);
      baseCanvas.drawPicture(picture, new Rect(0, 0, 1080, 1080));

      // paths are drawn in a 2500x2500 space, scaled down to the 1080x1080 frame
      Matrix matrix = new Matrix();
      // The scale is 0.432, so a point at 2500 lands on pixel 1080; the matrix is set after the
      // picture is drawn, so only the paths and watermark are scaled.
      float scale = 1080 / 2500.0f;
      matrix.setScale(scale, scale);
      baseCanvas.setMatrix(matrix);
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

      Bitmap preview;
      // The saved image, watermarked if asked, is the first frame and, when color frames follow,
      // also the last.
      try (FileInputStream previewStream = new FileInputStream(AppUtil.getImageFilePath(context, fileName))) {
        preview = BitmapFactory.decodeStream(previewStream);
      }
      Bitmap watermark;
      int watermarkWidth;
      int watermarkHeight;
      if (hasWaterMark) {
        watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        preview = MediaSaver.addWatermark(preview, watermark);
        watermarkWidth = watermark.getWidth();
        watermarkHeight = watermark.getHeight();
      } else {
        watermark = null;
        watermarkWidth = 0;
        watermarkHeight = 0;
      }
      frames.add(preview);

      // An empty palette is filled from the registry colors, which changes the drawable's own
      // list.
      if (mSvgLayerDrawable.paletteColors.isEmpty()) {
        for (SvgDocument.PathColorInfo colorInfo : PaintRegionRegistry.getInstance().pathColors) {
          mSvgLayerDrawable.paletteColors.add(colorInfo.colorHex);
        }
      }

      // one frame per color, each adding that color's paths on top of the previous ones
      for (int i = 0; i < mSvgLayerDrawable.paletteColors.size(); i++) {
        String color = mSvgLayerDrawable.paletteColors.get(i);
        List<SvgDocument.SvgPath> paths = mSvgLayerDrawable.document.getColorMap().get(color);
        if (paths == null || paths.size() <= 0) {
          continue;
        }

        // The frame copies the base before this color is drawn on both, so every frame shows this
        // color and all earlier ones.
        Bitmap frame = baseBitmap.copy(Bitmap.Config.RGB_565, true);
        Canvas frameCanvas = new Canvas(frame);
        frameCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        frameCanvas.setMatrix(matrix);
        paint.setColor(Color.parseColor(color));
        for (int p = 0; p < paths.size(); p++) {
          frameCanvas.drawPath(paths.get(p).path, paint);
          baseCanvas.drawPath(paths.get(p).path, paint);
        }
        if (hasWaterMark) {
          // Placed 5 units from the bottom-right corner in 2500-unit space; a 200-wide watermark
          // starts at x 2295, which the matrix maps to about 991 pixels.
          frameCanvas.drawBitmap(watermark, 2500 - watermarkWidth - 5, 2500 - watermarkHeight - 5, null);
        }
        frames.add(frame);
      }

      // A single frame means only the preview, since no palette color had paths.
      if (frames.size() <= 1) {
        Message message = Message.obtain();
        message.what = -1001;
        message.obj = "video frame empty";
        fileListener.sendMessage(message);
      } else {
        frames.add(preview);
        FailureCallback callback = new FailureCallback(context, fileListener, fileName, fileDir);
        BitmapListIterator frameSource = new BitmapListIterator(frames);
        try {
          // Frames go in list order to BitmapLoadTask; if starting it throws, the callback gets
          // the message.
          new BitmapLoadTask(frameSource, 16, callback, fileDir, 0).execute();
        } catch (Exception e) {
          e.printStackTrace();
          callback.onFailure(e.getMessage());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      fileListener.sendMessage(Message.obtain(fileListener, -10011, e.getMessage()));
    }
  }

  public void autoPlay(boolean flag) {
    if (mSvgLayerDrawable == null) {
      return;
    }
    mSvgLayerDrawable.setAutoPlay(flag);
  }

  /**
   * Reads one stream on a new single-thread executor, then posts a ParsedCallback holding this
   * loader to the main thread; getView gives the callback the view back.
   */
  public class SvgStreamLoader {

    public SVGImageView getView() {
      return SVGImageView.this;
    }

    public void loadStream(final InputStream stream) {
      ExecutorService pool = Executors.newFixedThreadPool(1);
      pool.submit(new Runnable() {
        @Override
        public void run() {
          try {
            // A null stream ends the task without posting, so no listener is called.
            if (stream == null) {
              return;
            }

            mSvgData = SvgDocument.parse(stream);
            new Handler(Looper.getMainLooper()).post(new ParsedCallback(SvgStreamLoader.this));
          } catch (SvgParseException se) {
            EventLogger.logEvent(ctx, "unexpected", "SVGParseException:" + se.getMessage());
            AppUtil.logMessage("Parse error loading URI: " + se.getMessage());
            // doRender reports the missing document (-1) to the init listener.
            new Handler(Looper.getMainLooper()).post(new ParsedCallback(SvgStreamLoader.this));

          } finally {
            // Closed whether parsing succeeded or threw.
            if (stream != null) {
              try {
                stream.close();
              } catch (IOException e) {
                e.printStackTrace();
              }
            }
          }
        }
      });
      // shutdown lets the submitted parse run to its end and lets the pool's thread finish
      // afterwards instead of idling.
      pool.shutdown();
    }
  }
}
