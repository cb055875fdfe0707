/*
 * Stand-in for the support library's action bar under its obfuscated name: it hands on to the
 * framework action bar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the home icon. */
    public void a(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    /** Shows home as up. */
    public void b(boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Enables the home button. */
    public void c(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    /** Sets the up indicator. */
    public void a(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
    }
}
