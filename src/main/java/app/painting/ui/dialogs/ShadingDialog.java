/*
 * Lets the user pick a two-colour shading pair. Once the container has been laid out, a grid of
 * ShadingEffectView swatches, three per row, is built from the ShadingColors list, with the saved
 * pair highlighted. Tapping a swatch moves the highlight, copies its colours to the preview and
 * saves the pair. Dismissing reports the preview's colours to resultListener with code 1.
 */
package app.painting.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.velmero.painting.R;
import com.velmero.painting.Views.ShadingEffectView;
import com.velmero.painting.item.ShadingColors;
import com.velmero.painting.item.ShadingPainter;

import app.media.ColorUtil;

public class ShadingDialog extends BaseFullscreenDialog {

    public OnResultListener resultListener;
    public Activity activity;
    public FrameLayout container;
    public int spacing;
    public int unitWidth;
    public int itemWidth;
    public int shadowWidth;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public ShadingEffectView shadingView;

    public ShadingDialog(Activity context) {
        super(context);
        activity = context;
        setContentView(R.layout.dialog_shading);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
        unitWidth = ColorUtil.dpToPxScaled(activity, 10);
        itemWidth = ColorUtil.dpToPxScaled(activity, 60);
        shadowWidth = ColorUtil.dpToPxScaled(activity, 7);

        shadingView = findViewById(R.id.shading_view);
        ShadingPainter painter = ShadingColors.Instance().getCurrentPainter(activity);
        painter.getFirst();
        painter.getSecond();

        container = findViewById(R.id.shading_container);
        layoutListener = new LayoutListener();
        // The grid is built in a global-layout callback because the container's width is only
        // known after layout.
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        View closeView = findViewById(R.id.shading_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss on every close path, including the close button, and reports
        // the preview's colours.
        if (resultListener != null)
            resultListener.onResult(1, shadingView.getColor());
    }

    public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            int width = container.getWidth();
            // Three items leave four equal gaps: a 1080 px container with 180 px items gives (1080
            // - 540) / 4 = 135 px.
            spacing = (width - itemWidth * 3) / 4;
            boolean hasDefault = false;
            ShadingPainter current = ShadingColors.Instance().getCurrentPainter(activity);
            for (int i = 0; i < ShadingColors.Instance().getList().size(); i++) {
                // i % 3 picks the horizontal slot and i / 3 the vertical one. For i = 4 both are
                // 1, so the swatch sits at left = top = spacing + itemWidth + spacing.
                int row = i % 3;
                int column = i / 3;
                int left = spacing + (itemWidth + spacing) * row;
                int top = spacing + (itemWidth + spacing) * column;
                String first = ShadingColors.Instance().getList().get(i).first;
                String second = ShadingColors.Instance().getList().get(i).second;

                // This local shadows the preview field of the same name; the preview is reached as
                // ShadingDialog.this.shadingView.
                ShadingEffectView shadingView = new ShadingEffectView(activity, null);
                shadingView.setRadius(itemWidth / 2);
                shadingView.setShadowWidth(shadowWidth);
                shadingView.setUnitWidth(unitWidth);
                shadingView.setColors(Color.parseColor(first),
                        Color.parseColor(second));
                // The saved pair is matched ignoring case, so hex digits in either case select the
                // same swatch.
                if (first.equalsIgnoreCase(current.getFirst())
                        && second.equalsIgnoreCase(current.getSecond())) {
                    shadingView.setIsShowSelected(true);
                    hasDefault = true;
                }
                container.addView(shadingView);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) shadingView.getLayoutParams();
                // Each cell is the diameter plus the shadow width, which leaves room for the
                // shadow around the circle of radius itemWidth / 2.
                params.height = params.width = itemWidth + shadowWidth;
                params.setMargins(left, top, 0, 0);
                shadingView.setLayoutParams(params);
                final ColorClickListener listener = new ColorClickListener(
                        shadingView, first, second);
                shadingView.setOnClickListener(listener);
            }

            // When no swatch matches the saved pair, the first one is marked selected.
            if (!hasDefault) {
                ShadingEffectView child = (ShadingEffectView) container.getChildAt(0);
                child.setIsShowSelected(true);
                child.invalidate();
            }
            // Removing the listener keeps the grid from being added again on later layout passes.
            container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    public class ColorClickListener implements View.OnClickListener {

        public ShadingEffectView shadingView;
        public String firstColor;
        public String secondColor;

        public ColorClickListener(ShadingEffectView shadingView, String first, String second) {
            this.shadingView = shadingView;
            this.firstColor = first;
            this.secondColor = second;
        }

        @Override
        public void onClick(View v) {
            // Clears the highlight on every swatch before marking the tapped one, so only the
            // tapped swatch stays selected.
            for (int i = 0; i < container.getChildCount(); i++) {
                ShadingEffectView view = (ShadingEffectView) container.getChildAt(i);
                if (view.showSelected) {
                    view.setIsShowSelected(false);
                    view.invalidate();
                }
            }
            shadingView.setIsShowSelected(true);
            shadingView.invalidate();

            int[] color = shadingView.getColor();
            ShadingDialog.this.shadingView.setColors(color[0], color[1]);
            ShadingDialog.this.shadingView.invalidate();

            // Persists the original colour strings, not the parsed ints, so the next grid build
            // can match them against the saved painter.
            ShadingColors.Instance().setShadingColors(activity, firstColor, secondColor);
        }
    }
}
