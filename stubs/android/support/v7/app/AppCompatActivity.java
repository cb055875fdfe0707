/*
 * Stand-in for the support library's AppCompatActivity (the real library is served only as AARs).
 * It hands on to the framework: getSupportFragmentManager() gives the framework fragment manager,
 * getSupportActionBar() wraps the framework action bar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /** The action bar, or null where the theme has none. */
    public ActionBar getSupportActionBar() {
        return getActionBar() == null ? null : new ActionBar(getActionBar());
    }
}
