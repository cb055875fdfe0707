/*
 * Stand-in for the support library's ViewPager under its obfuscated name (served only as an AAR):
 * a plain container that stays on its first page; b() gives the current page.
 */
package android.support.v4.g;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class s extends FrameLayout {
    private int currentItem;

    public s(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current page. */
    public int b() {
        return currentItem;
    }
}
