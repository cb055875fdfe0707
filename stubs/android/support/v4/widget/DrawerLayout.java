/*
 * Stand-in for the support library's DrawerLayout (served only as an AAR): a FrameLayout whose
 * child at gravity start is a drawer that opens and closes at once, without a slide animation.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hides the start drawer after inflation and opens or closes a drawer by its visibility, reporting
 * slide offsets of only 1 or 0; unlike the support library, there is no sliding or edge dragging,
 * a missing drawer is ignored rather than throwing, and the shadow ignores its gravity and shows
 * only beside the start drawer.
 */
public class DrawerLayout extends FrameLayout {

    /** Told of the drawer's moves. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private DrawerListener listener;
    private Drawable shadow;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View drawer = findDrawer(Gravity.START);
        if (drawer != null) {
            drawer.setVisibility(GONE);
        }
    }

    private View findDrawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = ((LayoutParams) child.getLayoutParams()).gravity;
            if (Gravity.getAbsoluteGravity(childGravity, getLayoutDirection())
                    == Gravity.getAbsoluteGravity(gravity, getLayoutDirection())) {
                return child;
            }
        }
        return null;
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    /** Sets the shadow drawn beside an open drawer. */
    public void setDrawerShadow(int shadowResId, int gravity) {
        shadow = getContext().getDrawable(shadowResId);
        setWillNotDraw(false);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && isDrawerOpen(drawer);
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && !isDrawerOpen(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.onDrawerSlide(drawer, 1f);
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            closeDrawer(drawer);
        }
    }

    public void closeDrawer(View drawer) {
        if (isDrawerOpen(drawer)) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerSlide(drawer, 0f);
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = findDrawer(Gravity.START);
        if (shadow != null && drawer != null && isDrawerOpen(drawer)) {
            shadow.setBounds(drawer.getRight(), 0, drawer.getRight() + shadow.getIntrinsicWidth(), getHeight());
            shadow.draw(canvas);
        }
    }
}
