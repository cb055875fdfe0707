/*
 * Stand-in for the support library's DrawerLayout (served only as an AAR): a FrameLayout whose
 * child at gravity start is a drawer that opens and closes at once, without a slide animation.
 * Member names are the obfuscated ones that the app calls.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    /** Told of the drawer's moves: a(View) opened, b(View) closed. */
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);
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

    /** Sets the listener. */
    public void a(DrawerListener listener) {
        this.listener = listener;
    }

    /** Sets the shadow drawn beside an open drawer. */
    public void a(int shadowResId, int gravity) {
        shadow = getContext().getDrawable(shadowResId);
        setWillNotDraw(false);
    }

    /** Whether the drawer at this gravity is open. */
    public boolean g(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && j(drawer);
    }

    /** Opens the drawer at this gravity. */
    public void h(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && !j(drawer)) {
            drawer.setVisibility(VISIBLE);
            drawer.bringToFront();
            if (listener != null) {
                listener.onDrawerSlide(drawer, 1f);
                listener.a(drawer);
            }
        }
    }

    /** Closes the drawer at this gravity. */
    public void i(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null) {
            i(drawer);
        }
    }

    /** Closes this drawer. */
    public void i(View drawer) {
        if (j(drawer)) {
            drawer.setVisibility(GONE);
            if (listener != null) {
                listener.onDrawerSlide(drawer, 0f);
                listener.b(drawer);
            }
        }
    }

    /** Whether this drawer is open. */
    public boolean j(View drawer) {
        return drawer.getVisibility() == VISIBLE;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View drawer = findDrawer(Gravity.START);
        if (shadow != null && drawer != null && j(drawer)) {
            shadow.setBounds(drawer.getRight(), 0, drawer.getRight() + shadow.getIntrinsicWidth(), getHeight());
            shadow.draw(canvas);
        }
    }
}
