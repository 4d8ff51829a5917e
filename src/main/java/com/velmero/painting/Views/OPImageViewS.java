/*
 * A zoomable, pannable view for an SVG coloring picture. One Matrix, mMatrix, holds pan and zoom,
 * and each change is copied onto the layer drawable's own matrix so the drawn picture follows. The
 * first draw that has a drawable fits the picture to the view and saves that as the initial
 * matrix. Touches then split into taps (turned into picture coordinates for onTap), one-finger
 * drags (moveBy) and two-finger pinches (onScale). findMsk and moveToPoint jump to paths of the
 * picked color, and MatrixAnimator animates back to the saved matrix.
 */
package com.velmero.painting.Views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.velmero.painting.GameActivity;
import com.velmero.painting.svg.SVGImageView;

import app.catalog.ItemCatalog;
import app.listener.OnFinishListener;
import app.listener.Sortable;
import app.media.AppUtil;
import app.coloring.core.svg.SvgDocument;
import app.coloring.core.svg.SvgLayerDrawable;

import java.util.List;

public class OPImageViewS extends SVGImageView implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Upper zoom bound used when pinching in; it is not final because the constructor may raise
     * it.
     */
    private static float MAX_SCALE = 2.0f;
    /**
     * Scratch array for Matrix.getValues, shared by every instance; each use fills it and reads it
     * back in the same call.
     */
    private static final float[] MATRIX_ARR = new float[9];
    /**
     * Divisor applied to the view width and height to get the reference point used for fitting,
     * pan limits, hint jumps and reset zoom. For a 1000x1600 view it gives (625, 1000).
     */
    private final float mScaleThreshold;
    /**
     * Gesture state: 0 idle, 1 finger down, 2 pinching, 3 dragging. ACTION_DOWN sets 1,
     * onScaleBegin sets 2, a one-finger move sets 3, and lift or scale end sets 0.
     */
    private int mMode = 0;
    private ScaleGestureDetector mScaleDetector;
    private Matrix mMatrix = new Matrix();
    private PointF mPrevPointF = new PointF();
    private float mBgWidth;
    private float mBgHeight;
    private float mIntrinsicWidth;
    /**
     * Stays true until initScale has fitted the picture once, so the fit is computed a single time
     * per instance.
     */
    private boolean firstTime = true;
    private Sortable mImageViewScaleListener;
    private MatrixAnimator mScaleAnimator;
    /**
     * True while the current gesture still counts as a tap; cleared by a move past 10 px or by a
     * pinch.
     */
    private boolean mCheckMoveMode = true;
    private float mIntrinsicHeight = 0F;
    private RectF mImageViewBound = new RectF();
    /**
     * Fitted matrix saved by initScale and used as the target of every reset animation.
     */
    private Matrix mInitMatrix = new Matrix();

    public OPImageViewS(Context context) {
        this(context, null);
    }

    public OPImageViewS(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OPImageViewS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, this);
        mScaleThreshold = 1.6f;
        if (mScaleThreshold == 2f) {
            MAX_SCALE = 4f;
        }
        setOnTouchListener(this);
        setScaleType(ImageView.ScaleType.MATRIX);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(LAYER_TYPE_NONE, null);
        }
    }

    private float getMatrixValue(int index) {
        mMatrix.getValues(MATRIX_ARR);
        return MATRIX_ARR[index];
    }

    /**
     * Reading only the X scale is enough because every postScale here uses equal x and y factors.
     */
    private float getScale() {
        return getMatrixValue(Matrix.MSCALE_X);
    }

    public void setImageViewScaleListener(Sortable imageViewScaleListener) {
        mImageViewScaleListener = imageViewScaleListener;
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Runs after super.onDraw so the view size is known; until a drawable exists initScale
        // returns early and is retried on the next draw.
        initScale();
    }

    private void initScale() {
        try {
            if (firstTime) {
                if (getDrawable() == null || mSvgLayerDrawable == null) {
                    return;
                }
                mBgWidth = getWidth();
                mBgHeight = getHeight();

                float scaleWidth = 0.0f;
                float scaleHeight = 0.0f;
                mIntrinsicWidth = mSvgLayerDrawable.getIntrinsicWidth();
                mIntrinsicHeight = mSvgLayerDrawable.getIntrinsicHeight();


                // Preview mode uses the full width; otherwise 80 px of width are left out of the
                // fit.
                if (mIsPreviewMode) {
                    scaleWidth = mBgWidth / mIntrinsicWidth;
                    scaleHeight = mBgHeight / mIntrinsicHeight;
                } else {
                    scaleWidth = (mBgWidth - 80.0f) / mIntrinsicWidth;
                    scaleHeight = mBgHeight / mIntrinsicHeight;
                }
                // The smaller ratio makes the picture fit both ways. Example: a 1000x1600 view and
                // a 500x500 picture outside preview give 920/500 = 1.84 and 1600/500 = 3.2, so
                // 1.84 is used.
                float scale = Math.min(scaleWidth, scaleHeight);

                // Translate first, then scale about the reference point, so the fitted picture is
                // placed relative to (width/1.6, height/1.6).
                mMatrix.postTranslate((mBgWidth - mIntrinsicWidth) / mScaleThreshold, (mBgHeight - mIntrinsicHeight) / mScaleThreshold);
                mMatrix.postScale(scale, scale, mBgWidth / mScaleThreshold, mBgHeight / mScaleThreshold);

                mInitMatrix.set(mMatrix);

                // The same fitted matrix is written to the drawable's current and initial matrices
                // so both start in step with mMatrix.
                mSvgLayerDrawable.matrix.reset();
                mSvgLayerDrawable.matrix.set(mMatrix);
                mSvgLayerDrawable.initMatrix.reset();
                mSvgLayerDrawable.initMatrix.set(mMatrix);
                mSvgLayerDrawable.invalidateSelf();
                // Set only after success; if anything above throws, firstTime stays true and the
                // fit is tried again on the next draw.
                firstTime = false;
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false in preview mode leaves the touch unconsumed.
        if (getDrawable() == null || mIsPreviewMode) {
            return false;
        }
        // Only events with two or more pointers reach the scale detector; single-finger events go
        // only to the tap and drag logic below.
        if (event.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(event);
        }
        int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN: {
                mMode = 1;
                mCheckMoveMode = true;
                mPrevPointF.set(event.getX(), event.getY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                // A lift counts as a tap only when the finger never moved past the slop and no
                // pinch happened.
                if (mCheckMoveMode && mMode != 2) {
                    if (mSvgLayerDrawable != null) {
                        float touchX = event.getX();
                        float touchY = event.getY();
                        SvgLayerDrawable layerDrawable = mSvgLayerDrawable;
                        // On-screen bounds are rebuilt by mapping the picture's rectangle through
                        // the drawable's matrix.
                        layerDrawable.imageBound.set(0, 0, layerDrawable.imageWidth, layerDrawable.imageHeight);
                        layerDrawable.matrix.mapRect(layerDrawable.imageBound);
                        RectF bound = layerDrawable.imageBound;
                        // only taps inside the mapped image bounds are handled
                        if (!(touchX < bound.left) && !(touchX > bound.right) && !(touchY < bound.top) && !(touchY > bound.bottom)) {
                            PointF point = new PointF();
                            // The tap is turned into picture coordinates by subtracting the
                            // bound's top-left corner and dividing by the zoom. Example below API
                            // 23: touch x 400, left 100, scale 2 gives 150. From API 23 on it is
                            // further divided by the drawable's scaleThreshold.
                            float scale = layerDrawable.getScale(layerDrawable.matrix);
                            if (ItemCatalog.mSdkInt < Build.VERSION_CODES.M) {
                                point.set((touchX - bound.left) / scale, (touchY - bound.top) / scale);
                            } else {
                                point.set((touchX - bound.left) / layerDrawable.scaleThreshold / scale,
                                        (touchY - bound.top) / layerDrawable.scaleThreshold / scale);
                            }
                            try {
                                layerDrawable.onTap(point, mMatrix);
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                    }
                }
                // Reset on every lift, whether or not a tap was handled.
                mCheckMoveMode = false;
                mMode = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Dragging needs exactly one pointer and a gesture that started with a down, so a
                // finger left over after a pinch (mode reset to 0) does not pan until a new down.
                if ((mMode == 1 || mMode == 3) && event.getPointerCount() == 1) {
                    mMode = 3;
                    float dx = event.getX() - mPrevPointF.x;
                    float dy = event.getY() - mPrevPointF.y;
                    // While still a tap, moves of 10 px or less are zeroed. The previous point
                    // only advances when a move is applied, so the distance is measured from the
                    // down point: offsets (6, 8) give 10 and stay a tap, (9, 9) give about 12.7
                    // and start a drag.
                    if (mCheckMoveMode) {
                        double distance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                        if (distance > 10) {
                            mCheckMoveMode = false;
                        } else {
                            dx = 0;
                            dy = 0;
                        }
                    }
                    // Jumps beyond 300 px on either axis are logged and dropped, leaving the
                    // previous point unchanged.
                    if (dx > 300 || dx < -300 || dy > 300 || dy < -300) {
                        AppUtil.logMessage("onTouch filter..dx:" + dx + ", dy:" + dy);
                    } else {
                        // The previous point advances only when moveBy moved; a blocked move keeps
                        // adding up from the last applied point.
                        if (moveBy(dx, dy)) {
                            mPrevPointF.set(event.getX(), event.getY());
                        }
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Returns the translation that brings the given picture point onto the reference point at the
     * current zoom.
     */
    private PointF getNewDeltaPointF(PointF delta) {

        // Mapping an empty rectangle at the origin yields the screen position of the picture's (0,
        // 0), that is, the matrix translation.
        RectF frm = new RectF();
        mMatrix.mapRect(frm);

        PointF midPt = new PointF(mBgWidth / mScaleThreshold, mBgHeight / mScaleThreshold);

        float scale, offsetX, offsetY;
        PointF newDelta;

        mMatrix.getValues(MATRIX_ARR);
        scale = MATRIX_ARR[Matrix.MSCALE_X];

        if (ItemCatalog.mSdkInt < Build.VERSION_CODES.M) {

            // Example below API 23: reference (625, 1000), origin at (100, 200), scale 2 and point
            // (50, 60) give (625 - 200, 1000 - 320) = (425, 680).
            offsetX = midPt.x - (frm.left + delta.x * scale);
            offsetY = midPt.y - (frm.top + delta.y * scale);
            newDelta = new PointF(offsetX, offsetY);
        } else {
            // From API 23 on, the picture point is also multiplied by mScaleThreshold before
            // scaling.
            offsetX = midPt.x - (frm.left + delta.x * mScaleThreshold * scale);
            offsetY = midPt.y - (frm.top + delta.y * mScaleThreshold * scale);
            newDelta = new PointF(offsetX, offsetY);
        }

        return newDelta;
    }

    /**
     * 移动图片
     *
     * @param dx 偏移量
     * @param dy 偏移量
     * @return 是否移动
     */
    private boolean moveBy(float dx, float dy) {
        // The picture's bounds are mapped to the screen. Each direction is blocked once the
        // matching edge has already passed the reference point, for example no further rightward
        // move when the left edge is at or right of it.
        mImageViewBound.set(0, 0, mIntrinsicWidth, mIntrinsicHeight);
        mMatrix.mapRect(mImageViewBound);
        if (mImageViewBound.left >= mBgWidth / mScaleThreshold && dx > 0 || mImageViewBound.right <= mBgWidth / mScaleThreshold && dx < 0) {
            dx = 0;
        }
        if (mImageViewBound.bottom <= mBgHeight / mScaleThreshold && dy < 0 || mImageViewBound.top >= mBgHeight / mScaleThreshold && dy > 0) {
            dy = 0;
        }
        // Applied to both matrices so the view and drawable stay in step.
        mMatrix.postTranslate(dx, dy);

        if (mSvgLayerDrawable != null) {
            mSvgLayerDrawable.matrix.postTranslate(dx, dy);
            mSvgLayerDrawable.invalidateSelf();
        }
        return dx != 0 || dy != 0;
    }

    /**
     * Centers the given image point in the view and zooms to a fixed scale.
     */
    public void moveToPoint(PointF point) {
        // Translate before scaling so that scaling about the reference point keeps the target
        // point on it.
        PointF newDelta = getNewDeltaPointF(point);
        mMatrix.postTranslate(newDelta.x, newDelta.y);
        mSvgLayerDrawable.matrix.postTranslate(newDelta.x, newDelta.y);
        mSvgLayerDrawable.invalidateSelf();
        float scale = getScale();
        // The zoom becomes 2.5 whatever it was: at scale 1.84 the factor is 2.5/1.84, about 1.36.
        // An exact scale of 1.0 skips the zoom.
        if (scale != 1.0f) {
            float scaleFactor = 2.5f / scale;
            mMatrix.postScale(scaleFactor, scaleFactor, mBgWidth / mScaleThreshold, mBgHeight / mScaleThreshold);
            mSvgLayerDrawable.postScale(scaleFactor, scaleFactor, mBgWidth / mScaleThreshold, mBgHeight / mScaleThreshold);
        }
    }

    public void findMsk() {
        SvgLayerDrawable layerDrawable = mSvgLayerDrawable;
        // Paths for the picked color; a null or empty list leaves the view unchanged.
        List<SvgDocument.SvgPath> list = layerDrawable.document.getColorMap().get(layerDrawable.pickColor);
        if (list != null && list.size() > 0) {
            // cycle through the items of the selected group
            if (++layerDrawable.findIndex >= list.size()) {
                layerDrawable.findIndex = 0;
            }
            SvgDocument.PathItem item = list.get(layerDrawable.findIndex);
            if (item != null) {
                SvgDocument.Position position = item.position;
                moveToPoint(new PointF(position.x, position.y));
            }
        }
    }

    public void resetPositon() {
        // Animates from the current matrix to the fitted one over 200 ms.
        mScaleAnimator = new MatrixAnimator(mMatrix, mInitMatrix);
        mScaleAnimator.start();
    }

    /**
     * Returns the display width in pixels, not the view width; it is an overload separate from
     * View.getWidth().
     */
    public int getWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public Drawable getMyDrawable() {
        return mSvgLayerDrawable.drawable;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (mIsPreviewMode) {
            return true;
        }
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // A factor of exactly 1 returns early. Zooming in needs a scale of at most MAX_SCALE, and
        // zooming out needs a scale of at least 0.05.
        if (!((scale <= MAX_SCALE && scaleFactor > 1) || (scale >= 0.05f && scaleFactor < 1))) {
            return true;
        }
        float scaleTmp = scale * scaleFactor;
        // The factor is clamped so the result lands on the bound it moves towards. For example,
        // scale 1.8 with factor 1.25 would give 2.25, so the factor becomes 2/1.8 and the scale
        // ends at exactly 2.0; from above MAX_SCALE (a hint's 2.5) a zoom-out is not clamped.
        if (scaleTmp <= 0.05f && scaleFactor < 1) {
            scaleFactor = 0.05f / scale;
        } else if (scaleTmp >= MAX_SCALE && scaleFactor > 1) {
            scaleFactor = MAX_SCALE / scale;
        }
        // Scales about the pinch focus so the content under the fingers stays put.
        mMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

        if (mSvgLayerDrawable != null) {
            mSvgLayerDrawable.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        mMode = 2;
        // A pinch is no tap: the lift that ends it must not fill a region.
        mCheckMoveMode = false;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The listener must also implement GameActivity.ScaleCallback, or this cast throws.
        if (mImageViewScaleListener != null) {
            ((GameActivity.ScaleCallback) mImageViewScaleListener).imageViewScale(getScale());
        }
        // A zoom that ended below 0.2 animates back to the fitted matrix.
        if (getScale() < 0.2F) {
            mScaleAnimator = new MatrixAnimator(mMatrix, mInitMatrix);
            mScaleAnimator.start();
        }
        mMode = 0;
    }

    /**
     * With no drawable the listener fires at once; otherwise it is stored on the drawable.
     */
    public void setAutoPlayListener(OnFinishListener listener) {
        if (mSvgLayerDrawable == null) {
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            mSvgLayerDrawable.finishListener = listener;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // ValueAnimator.end jumps to the final value and runs the update listener, so this must
        // happen before mMatrix is nulled below.
        if (mScaleAnimator != null) {
            mScaleAnimator.end();
        }
        // After these nulls the gesture and animation paths can no longer use this view; the
        // animator checks mMatrix before updating.
        mMatrix = null;
        mPrevPointF = null;
        mScaleAnimator = null;
        mScaleDetector = null;
        mImageViewScaleListener = null;
        mImageViewBound = null;
        mInitMatrix = null;
    }

    /**
     * Interpolates between two matrices.
     */
    public class MatrixAnimator
            extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Snapshots of both matrices taken at construction; later changes to the source matrices
         * do not affect the animation.
         */
        public final float[] startValues = new float[9];
        public final float[] targetValues = new float[9];
        public final float[] interpolatedValues = new float[9];

        /**
         * Constructs an instance.
         *
         * @param start  value at start
         * @param target value at end
         */
        public MatrixAnimator(Matrix start, Matrix target) {
            // The animated value runs from 0 to 1 and is used as the interpolation fraction.
            setFloatValues(0, 1);
            setDuration(200);
            addUpdateListener(this);

            start.getValues(startValues);
            target.getValues(targetValues);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                // Guards against updates arriving after clear.
                if (mMatrix == null) {
                    return;
                }
                float fraction = (Float) animation.getAnimatedValue();
                // Linear interpolation per matrix entry. Example: a scale of 0.15 going to 1.84 is
                // 0.995 at fraction 0.5.
                for (int i = 0; i < 9; i++) {
                    interpolatedValues[i] =
                            startValues[i] + ((targetValues[i] - startValues[i]) * fraction);
                }
                mMatrix.setValues(interpolatedValues);

                SvgLayerDrawable layerDrawable = mSvgLayerDrawable;

                layerDrawable.matrix.set(mMatrix);
                if (!layerDrawable.levelLocked) {
                    // Unless locked, the level is ceil(scale * 10) with a floor of 2 for anything
                    // up to 3. A scale of 0.25 gives 3, then 2; a scale of 1.84 gives 19.
                    layerDrawable.level = (int) Math.ceil(layerDrawable.getScale(layerDrawable.matrix) * 10.0f);
                    if (layerDrawable.level <= 3) {
                        layerDrawable.level = 2;
                    }
                }
                layerDrawable.invalidateSelf();

            } catch (Exception er) {
                er.printStackTrace();
            }
        }
    }
}
