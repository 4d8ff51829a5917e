/*
 * Lays out one FrameLayout per item inside a horizontal LinearLayout and keeps them in views at
 * the same index as items. Each tab's children are icon, title and badge at positions 0, 1 and 2,
 * which animateTab and updateNotifications read by position. currentItem is the shared selection:
 * createItems draws it, and changeTab asks the listener, animates the old and new tabs and only
 * then moves it. Every style setter stores its flag and rebuilds the whole bar with createItems.
 */
package com.velmero.painting.tmbottomnavigation;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmero.painting.tmbottomnavigation.notification.AHNotification;

import java.util.ArrayList;
import java.util.List;

import app.media.AppUtil;
import com.velmero.painting.tmbottomnavigation.animation.AlphaUpdater;
import com.velmero.painting.tmbottomnavigation.animation.BackgroundColorUpdater;
import com.velmero.painting.tmbottomnavigation.animation.ImageDrawableUpdater;
import com.velmero.painting.tmbottomnavigation.animation.MarginTopUpdater;
import com.velmero.painting.tmbottomnavigation.animation.NavigationTabClickListener;
import com.velmero.painting.tmbottomnavigation.animation.NavigationTabSelectListener;
import com.velmero.painting.tmbottomnavigation.animation.TabIconResource;
import com.velmero.painting.tmbottomnavigation.animation.TextColorUpdater;
import com.velmero.painting.tmbottomnavigation.animation.TextSizeUpdater;
import com.velmero.painting.tmbottomnavigation.animation.WidthUpdater;

/**
 * Bottom tab bar. Callers add TabIconResource items to {@link #items} and call createItems(); each
 * tab has a badge in {@link #notifications}. With three items (or titles always shown) every tab
 * has the same width and a click goes to clickTab; otherwise the selected tab is wider and a click
 * goes to selectTab. The change of selection is animated by the animation package's updaters.
 */
public class BottomNavigation extends FrameLayout {

    /**
     * ALWAYS_SHOW also switches to equal-width tabs; ALWAYS_HIDE removes the titles and centres
     * the icons.
     */
    public enum TitleState {SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE}

    /**
     * wasSelected is true when the tapped tab is already current; in that case the return value is
     * ignored.
     */
    public interface OnTabSelectedListener {
        /**
         * @return false to keep the current tab
         */
        boolean onTabSelected(int position, boolean wasSelected);
    }

    /**
     * -1 is never a tab index, so it stands for every badge.
     */
    public static final int UPDATE_ALL_NOTIFICATIONS = -1;
    /**
     * Milliseconds, shared by every animator started through animator().
     */
    private static final int ANIMATION_DURATION = 150;
    private static final int ACCENT_COLOR = 0xFFE53935;
    private static final int INACTIVE_COLOR = 0xFF9E9E9E;
    private static final int BADGE_COLOR = 0xFFF44336;

    /**
     * Changes to items or notifications show only after createItems rebuilds the views.
     */
    public final List<TabIconResource> items = new ArrayList<>();
    public final List<AHNotification> notifications = new ArrayList<>();
    /**
     * One tab view per built item, at the same index as items; emptied and refilled by
     * createItems.
     */
    private final List<View> views = new ArrayList<>();

    private OnTabSelectedListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private boolean colored = false;
    private boolean forceTint = true;
    private boolean translucentNavigationEnabled = false;
    private boolean behaviorTranslationEnabled = true;
    private int defaultBackgroundResource = 0;
    private int currentItem = 0;

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounded to whole pixels; at density 2, dp(24) gives 48.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Left as a float because title sizes are set and animated in pixels.
     */
    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /**
     * Example: four items with SHOW_WHEN_ACTIVE are not classic, so tabs are 168 dp when selected
     * and 64 dp otherwise; three items always give equal widths.
     */
    private boolean classicItems() {
        return items.size() == 3 || titleState == TitleState.ALWAYS_SHOW;
    }

    private boolean showTitle(boolean selected) {
        return titleState == TitleState.ALWAYS_SHOW || (titleState == TitleState.SHOW_WHEN_ACTIVE && selected);
    }

    /**
     * Builds one view per item (icon, title, badge) and gives each its click listener.
     */
    public void createItems() {
        // Clearing first lets the setters call this again without stacking old tabs.
        removeAllViews();
        views.clear();
        // Pads with blank badges so each built tab has one; existing entries, and any beyond the
        // item count, are kept.
        while (notifications.size() < items.size()) {
            notifications.add(new AHNotification());
        }
        // Colored mode paints the current item's colour; otherwise a non-zero resource is used,
        // and with neither the background is left as it was.
        if (colored && currentItem < items.size()) {
            setBackgroundColor(items.get(currentItem).getColor(getContext()));
        } else if (defaultBackgroundResource != 0) {
            setBackgroundResource(defaultBackgroundResource);
        }
        // Under a translucent navigation bar the bar is raised by the navigation bar's height.
        int bottomPadding = 0;
        if (translucentNavigationEnabled && getContext() instanceof Activity
                && (((Activity) getContext()).getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
            // getIdentifier returns 0 when the resource is missing, which gives no padding.
            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            bottomPadding = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        // Set every time so that turning the flag off removes earlier padding.
        setPadding(0, 0, 0, bottomPadding);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Decided once for the whole bar, so all tabs share one width rule and one listener type.
        boolean classic = classicItems();
        for (int i = 0; i < items.size(); i++) {
            TabIconResource item = items.get(i);
            boolean selected = i == currentItem;
            FrameLayout tab = new FrameLayout(getContext());

            ImageView icon = new ImageView(getContext());
            Drawable drawable = item.getDrawable(getContext());
            icon.setImageDrawable(AppUtil.tintDrawable(drawable, selected ? ACCENT_COLOR : INACTIVE_COLOR, forceTint));
            icon.setAlpha(selected ? 1f : 0.5f);
            LayoutParams iconParams = new LayoutParams(dp(24), dp(24));
            if (titleState == TitleState.ALWAYS_HIDE) {
                iconParams.gravity = Gravity.CENTER;
            } else {
                iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // A selected icon sits 2 dp higher, at 6 dp instead of 8; animateTab animates
                // between the same two values.
                iconParams.topMargin = selected ? dp(6) : dp(8);
            }
            tab.addView(icon, iconParams);

            TextView title = new TextView(getContext());
            title.setText(getContext().getString(item.stringResId));
            title.setTextColor(selected ? ACCENT_COLOR : INACTIVE_COLOR);
            // Pixel sizes from sp() keep this in the same unit as getTextSize(), which animateTab
            // uses as its start value.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? sp(14) : sp(12));
            title.setVisibility(titleState == TitleState.ALWAYS_HIDE ? GONE : VISIBLE);
            // Under SHOW_WHEN_ACTIVE, hidden titles stay VISIBLE with alpha 0 so they can fade in;
            // only ALWAYS_HIDE makes them GONE.
            title.setAlpha(showTitle(selected) ? 1f : 0f);
            LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            titleParams.bottomMargin = dp(6);
            tab.addView(title, titleParams);

            TextView badge = new TextView(getContext());
            badge.setGravity(Gravity.CENTER);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setMinWidth(dp(16));
            badge.setPadding(dp(3), 0, dp(3), 0);
            LayoutParams badgeParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
            badgeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // With centre gravity the left margin pushes the badge 16 dp right of centre; a 16 dp
            // badge then spans 8 to 24 dp right of centre, over the 24 dp icon's right edge at 12.
            badgeParams.leftMargin = dp(16);
            badgeParams.topMargin = dp(4);
            tab.addView(badge, badgeParams);

            LinearLayout.LayoutParams params;
            // Width 0 with weight 1 splits the row evenly; for example, three tabs on a 360 dp bar
            // get 120 dp each.
            if (classic) {
                params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                tab.setOnClickListener(new NavigationTabClickListener(this, i));
            } else {
                // Fixed widths: with five items the row needs 168 + 4 × 64 = 424 dp.
                params = new LinearLayout.LayoutParams(selected ? dp(168) : dp(64), ViewGroup.LayoutParams.MATCH_PARENT);
                tab.setOnClickListener(new NavigationTabSelectListener(this, i));
            }
            layout.addView(tab, params);
            views.add(tab);
        }
        // Applies colours and texts to every new badge.
        updateNotifications(true, UPDATE_ALL_NOTIFICATIONS);
    }

    /**
     * Starts at once; callers in this class ignore the returned animator.
     */
    private ValueAnimator animator(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }

    /**
     * Animates a tab between its selected and unselected look; small tabs also change width.
     */
    private void animateTab(int index, boolean select, boolean small) {
        // The casts rely on the child order icon, title, badge set in createItems.
        ViewGroup tab = (ViewGroup) views.get(index);
        ImageView icon = (ImageView) tab.getChildAt(0);
        TextView title = (TextView) tab.getChildAt(1);
        // Selecting goes from grey to the accent colour; deselecting goes the other way.
        int from = select ? INACTIVE_COLOR : ACCENT_COLOR;
        int to = select ? ACCENT_COLOR : INACTIVE_COLOR;
        Drawable drawable = items.get(index).getDrawable(getContext());
        animator(ValueAnimator.ofArgb(from, to), new ImageDrawableUpdater(icon, drawable, forceTint));
        animator(ValueAnimator.ofFloat(icon.getAlpha(), select ? 1f : 0.5f), new AlphaUpdater(icon));
        animator(ValueAnimator.ofArgb(from, to), new TextColorUpdater(title));
        // Starts from the current size, so an interrupted change continues from where it stands.
        animator(ValueAnimator.ofFloat(title.getTextSize(), select ? sp(14) : sp(12)), new TextSizeUpdater(title));
        animator(ValueAnimator.ofFloat(title.getAlpha(), showTitle(select) ? 1f : 0f), new AlphaUpdater(title));
        if (titleState != TitleState.ALWAYS_HIDE) {
            // The icon's top margin moves from 8 to 6 dp when selected and back to 8 when not;
            // this is skipped when icons are centred.
            animator(ValueAnimator.ofFloat(select ? dp(8) : dp(6), select ? dp(6) : dp(8)), new MarginTopUpdater(icon));
        }
        if (small) {
            // Only for the shifting layout; classic tabs keep their weight-based width.
            animator(ValueAnimator.ofFloat(tab.getWidth(), select ? dp(168) : dp(64)), new WidthUpdater(tab));
        }
    }

    /**
     * useCallback false changes the tab without asking or telling the listener; an index outside
     * items is ignored.
     */
    private void changeTab(int itemIndex, boolean useCallback, boolean small) {
        if (itemIndex < 0 || itemIndex >= items.size()) {
            return;
        }
        if (currentItem == itemIndex) {
            if (tabSelectedListener != null && useCallback) {
                tabSelectedListener.onTabSelected(itemIndex, true);
            }
            return;
        }
        // The veto comes before any animation, so a listener that returns false leaves the look
        // and currentItem unchanged.
        if (tabSelectedListener != null && useCallback && !tabSelectedListener.onTabSelected(itemIndex, false)) {
            return;
        }
        // Guards against items added since the last createItems, which have no view yet.
        if (currentItem < views.size()) {
            animateTab(currentItem, false, small);
        }
        if (itemIndex < views.size()) {
            animateTab(itemIndex, true, small);
        }
        // Needs the old currentItem for the start colour, so it runs before the assignment below.
        if (colored) {
            animator(ValueAnimator.ofArgb(items.get(currentItem).getColor(getContext()), items.get(itemIndex).getColor(getContext())),
                    new BackgroundColorUpdater(this));
        }
        currentItem = itemIndex;
    }

    /**
     * A click on a tab of equal width.
     */
    public void clickTab(int itemIndex, boolean useCallback) {
        changeTab(itemIndex, useCallback, false);
    }

    /**
     * A click on a tab that widens when selected.
     */
    public void selectTab(int itemIndex, boolean useCallback) {
        changeTab(itemIndex, useCallback, true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Shows each badge whose notification has text and hides the others; with updateStyle the
     * notification's colours are applied too.
     */
    public void updateNotifications(boolean updateStyle, int itemPosition) {
        // Bounded by both lists, so notifications without a built view are skipped.
        for (int i = 0; i < views.size() && i < notifications.size(); i++) {
            if (itemPosition != UPDATE_ALL_NOTIFICATIONS && itemPosition != i) {
                continue;
            }
            AHNotification notification = notifications.get(i);
            TextView badge = (TextView) ((ViewGroup) views.get(i)).getChildAt(2);
            if (updateStyle) {
                // The defaults are white text on BADGE_COLOR; a radius of 8 dp is half the 16 dp
                // badge height, which gives round ends.
                badge.setTextColor(notification.textColor != 0 ? notification.textColor : Color.WHITE);
                GradientDrawable background = new GradientDrawable();
                background.setCornerRadius(dp(8));
                background.setColor(notification.backgroundColor != 0 ? notification.backgroundColor : BADGE_COLOR);
                badge.setBackground(background);
            }
            badge.setText(notification.isEmpty() ? "" : notification.text);
            // INVISIBLE rather than GONE keeps the badge's place in the tab.
            badge.setVisibility(notification.isEmpty() ? INVISIBLE : VISIBLE);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * Each setter below rebuilds every tab and redraws the look of currentItem without animation.
     */
    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        createItems();
    }

    public void setColored(boolean colored) {
        this.colored = colored;
        createItems();
    }

    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        createItems();
    }

    public void setDefaultBackgroundResource(int defaultBackgroundResource) {
        this.defaultBackgroundResource = defaultBackgroundResource;
        createItems();
    }

    public void setTranslucentNavigationEnabled(boolean translucentNavigationEnabled) {
        this.translucentNavigationEnabled = translucentNavigationEnabled;
        createItems();
    }

    /**
     * The bar does not hide on scroll; the flag is kept for callers that ask for it.
     */
    public void setBehaviorTranslationEnabled(boolean behaviorTranslationEnabled) {
        this.behaviorTranslationEnabled = behaviorTranslationEnabled;
    }
}
