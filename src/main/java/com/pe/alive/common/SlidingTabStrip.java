package com.pe.alive.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Views for {@link SlidingTabLayout}.
 */
class SlidingTabStrip extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final int dividerColor;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final SimpleTabColorizer defaultColorizer;

    private int selectedPosition;
    private float positionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and clearing this flag is what lets the indicator
        // and border draw.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        // 0.15f * 255 = 38.25, cast to byte 38, which gives roughly 15% alpha on the theme
        // foreground.
        dividerColor = withAlpha(themeForegroundColor,(byte)(0.15f * 255));

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(0xFF33B5E5);

        // 0f * density is always 0, so the bottom border rect has zero height.
        bottomBorderThickness = (int)(0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(dividerColor);

        // This is 3 dp. For example, density 2.0 gives 6 px.
        selectedIndicatorThickness = (int)(3 * density);
        selectedIndicatorPaint = new Paint();

    }

    /**
     * Returns the provided {@code color} with provided {@code alpha} applied.
     *
     * @param alpha value between 0 and 255
     */
    private static int withAlpha(int color,byte alpha) {
        return Color.argb(alpha,Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is a weighted sum. With ratio 0.25 and reds 200 and 100, the result is
        // 200*0.25 + 100*0.75 = 125. Alpha is dropped and the result is opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();

        if (childCount > 0) {
            // selectedPosition must be a valid child index here.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            // Thick colored underline below the current selection
            int color;
            if(customTabColorizer !=null){
                color = customTabColorizer.getIndicatorColor(selectedPosition);
            }else{
                color = defaultColorizer.getIndicatorColor(selectedPosition);
            }

            // Blending only happens while sliding toward a tab that exists. On the last tab the
            // plain color is used.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor;
                if(customTabColorizer !=null){
                    nextColor = customTabColorizer.getIndicatorColor(selectedPosition+1);
                }else{
                    nextColor = defaultColorizer.getIndicatorColor(selectedPosition+1);
                }
                if (color != nextColor) {
                    // nextColor goes first, so it gets weight positionOffset. As the offset grows
                    // toward 1, the color moves toward the next tab's color.
                    color = blendColors(nextColor, color,positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // This is linear interpolation between the two tabs. Left 0, next left 200 and
                // offset 0.25 give 50.
                left = (int)(positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int)(positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles through the palette, so with one color every tab gets it. colors
            // must hold at least one entry.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
