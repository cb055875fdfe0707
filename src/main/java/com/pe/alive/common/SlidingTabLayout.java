/*
 * A horizontally scrolling container that holds a single tab strip and can scroll so a chosen tab
 * sits near its left edge. On attach it scrolls to the ViewPager's current page when a pager is
 * set.
 */
package com.pe.alive.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        public int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    private int scrollOffset;
    private ViewPager viewPager;
    private SparseArray tabViews = new SparseArray<>();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when its tabs are narrower than the view.
        setFillViewport(true);

        // 24 dp converted to pixels: at density 2.0 this is 48 px.
        scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    }

    /**
     * An empty strip or an out-of-range index is ignored. With scrollOffset 48, tab 3 at left 600
     * and offset 0 scrolls to 552, leaving 48 px before it. Tab 0 at offset 0 scrolls to 0 with
     * nothing subtracted.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // Past the first tab or mid-scroll: keep the scroll offset
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }
}
