/*
 * Draws an icon that morphs between three horizontal bars at progress 0 and an arrow at progress
 * 1, as one stroked path centred in the bounds. The constructor loads the color, stroke thickness
 * and every length from resources into the paint and fields. setProgress stores the fraction and
 * invalidates, so draw rebuilds the path on each call from interpolated lengths, an arrow-head
 * angle up to 45 degrees and a canvas rotation up to 180 degrees. Subclasses pick the starting
 * orientation through isFlipped, while setFlipped only sets the sense of the rotation.
 */
package com.pe.alive.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.pe.alive.R;

public abstract class DrawerArrowDrawable extends Drawable {
    /**
     * Angle of the top and bottom strokes at full arrow, kept in radians because draw feeds it to
     * Math.cos and Math.sin.
     */
    private static final float ARROW_ANGLE = (float) Math.toRadians(45f);

    protected final Paint paint = new Paint();
    protected final Path path = new Path();

    /**
     * Not clamped, so a value outside 0..1 extrapolates every interpolated length and angle.
     */
    protected float progress;
    /**
     * Sign applied to the canvas rotation in draw: 1 or -1.
     */
    protected float direction = 1f;

    protected int size;
    protected float barSize;
    protected float arrowSize;
    protected float thickness;
    protected float gapBetweenBars;
    protected float middleArrowSize;
    protected Context context;

    public DrawerArrowDrawable(Context context) {
    	this.context = context;
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.ldrawer_color));
        size = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_drawableSize);
        barSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_barSize);
        arrowSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_topBottomBarArrowSize);
        thickness = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_thickness);
        gapBetweenBars = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_gapBetweenBars);
        middleArrowSize = context.getResources().getDimensionPixelSize(R.dimen.ldrawer_middleBarArrowSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // The stroke is thickness wide, which is why the bar spacing in draw adds thickness to
        // gapBetweenBars.
        paint.setStrokeWidth(thickness);
    }

    /**
     * Linear blend: t=0 gives a, t=1 gives b, and for a=10, b=20, t=0.5 the result is 10 + 0.5*10
     * = 15.
     */
    protected float interpolate(float a, float b, float t) {
        return a + t * (b - a);
    }

    /**
     * Set the relative state of the arrow
     *
     * @param progress float between 0 and 1, 0 will draw the bars and 1 will draw the arrow
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setFlipped(boolean flipped) {
        // Changes only the rotation sense, with no invalidateSelf, so the icon updates on the next
        // draw.
        direction = flipped ? 1f : -1f;
    }

    /**
     * Return a value indicating if the arrow is flipped.
     */
    public abstract boolean isFlipped();

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final float arrowSize = interpolate(barSize, this.arrowSize, progress);
        final float middleBarSize = interpolate(barSize, middleArrowSize, progress);
        // Shortens the start of the middle bar by 0 at progress 0, growing to half the stroke
        // thickness at progress 1.
        final float middleBarCut = interpolate(0, thickness / 2f, progress);
        final float rotation = interpolate(0, ARROW_ANGLE, progress);
        final float canvasRotate = interpolate(0f, 180f, progress);
        // The top and bottom bars sit one gap plus one stroke from the centre line at progress 0
        // and meet at the centre line at progress 1.
        final float topBottomBarOffset = interpolate(gapBetweenBars + thickness, 0, progress);

        // Draw middle bar
        path.rewind();
        // Path coordinates are relative to the centre, which the translate below supplies, so
        // starting at minus half the length centres the bar.
        final float arrowEdge = -middleBarSize / 2f;
        path.moveTo(arrowEdge + middleBarCut, 0f);
        path.rLineTo(middleBarSize - middleBarCut, 0f);

        // Draw top bar
        final float arrowWidth = Math.round(arrowSize * Math.cos(rotation));
        final float arrowHeight = Math.round(arrowSize * Math.sin(rotation));
        path.moveTo(arrowEdge, topBottomBarOffset);
        path.rLineTo(arrowWidth, arrowHeight);

        // Draw bottom bar
        path.moveTo(arrowEdge, -topBottomBarOffset);
        path.rLineTo(arrowWidth, -arrowHeight);

        path.moveTo(0, 0);
        path.close();

        // save and restore keep the rotations and translation from affecting later drawing on the
        // same canvas.
        canvas.save();
        // Rotate the whole canvas if the arrow should originate pointing the other
        // direction
        if (!isFlipped()) {
            // Both rotations pivot on the bounds centre and run before the translate.
            canvas.rotate(180f, bounds.centerX(), bounds.centerY());
        }
        // At progress 0.5 this turns 90 degrees, and direction picks clockwise or
        // counter-clockwise.
        canvas.rotate(canvasRotate * direction, bounds.centerX(), bounds.centerY());
        // Moves the path origin to the bounds centre, so the centre-relative coordinates built
        // above land in the middle of the icon.
        canvas.translate(bounds.centerX(), bounds.centerY());
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicHeight() {
        // Width and height both return the square size read from resources.
        return size;
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getOpacity() {
        // Only strokes are painted and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
