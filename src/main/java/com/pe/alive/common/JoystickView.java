package com.pe.alive.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round base with a knob. Pressing calls onOpened; dragging moves the knob within the base and
 * reports its offset from the centre in pixels, y growing downward; releasing centres the knob and
 * calls onDragEnd and onClosed.
 */
public class JoystickView extends View {

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawerCallback drawerCallback;
    private DrawerSlideCallback drawerSlideCallback;
    private float knobX;
    private float knobY;

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(120, 66, 64, 67));
        knobPaint.setColor(Color.rgb(46, 125, 50));
    }

    public void setDrawerCallback(DrawerCallback drawerCallback) {
        this.drawerCallback = drawerCallback;
    }

    public void setDrawerSlideCallback(DrawerSlideCallback drawerSlideCallback) {
        this.drawerSlideCallback = drawerSlideCallback;
    }

    private float baseRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = baseRadius();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, basePaint);
        canvas.drawCircle(getWidth() / 2f + knobX, getHeight() / 2f + knobY, radius / 3f, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (drawerCallback != null) {
                    drawerCallback.onOpened();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                float travel = baseRadius() * 2f / 3f;
                float distance = (float) Math.hypot(dx, dy);
                if (distance > travel) {
                    dx = dx * travel / distance;
                    dy = dy * travel / distance;
                }
                knobX = dx;
                knobY = dy;
                invalidate();
                if (drawerSlideCallback != null) {
                    drawerSlideCallback.onScrolled(Math.round(dx), Math.round(dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = 0;
                knobY = 0;
                invalidate();
                if (drawerSlideCallback != null) {
                    drawerSlideCallback.onDragEnd();
                }
                if (drawerCallback != null) {
                    drawerCallback.onClosed();
                }
                break;
        }
        return true;
    }
}
