/*
 * Keeps the action bar's home indicator and its content description in step with a start-side
 * navigation drawer. When a DrawerArrowDrawable is supplied, each drawer callback sets its
 * progress (0 on close, 1 on open, the slide offset in between) and then pushes the drawable or
 * description onto the action bar. When indicator is null, each override defers to
 * ActionBarDrawerToggle. The action bar is reached through reflection, with a view-hierarchy
 * fallback for the icon.
 */
package com.pe.alive.common;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pe.alive.R;

public class NavigationDrawerToggle extends ActionBarDrawerToggle {
    private final static String logTag = "com.pe.alive.common.NavigationDrawerToggle";

    protected Activity activity;
    protected DrawerLayout drawerLayout;
    protected DrawerArrowDrawable indicator;
    protected boolean indicatorEnabled;
    protected int openDrawerDescRes;
    protected int closeDrawerDescRes;

    public NavigationDrawerToggle(final Activity activity, final DrawerLayout drawerLayout, final DrawerArrowDrawable indicator, final int openDrawerDescRes, final int closeDrawerDescRes) {
        super(activity, drawerLayout, R.drawable.apptheme_ic_navigation_drawer, openDrawerDescRes, closeDrawerDescRes);

        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerDescRes = openDrawerDescRes;
        this.closeDrawerDescRes = closeDrawerDescRes;
        this.indicator = indicator;
        this.indicatorEnabled = true;
    }

    @Override
    public void syncState() {
        // With no indicator the stock toggle handles the icon. Otherwise progress is snapped to
        // the drawer's current state, for example 1 when the drawer is already open, before the
        // icon and description are reapplied.
        if (this.indicator == null) {
            super.syncState();
            return;
        }

        if (this.indicatorEnabled) {
            this.indicator.setProgress(this.drawerLayout.isDrawerOpen(Gravity.START) ? 1 : 0);
        }
        setActionBarUpIndicator();
        setActionBarDescription();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        if (this.indicator == null) {
            super.onConfigurationChanged(newConfig);
        }
        else {
            // Re-runs syncState so the progress, icon and description again match the drawer's
            // current state.
            syncState();
        }
    }

    @Override
    public void onDrawerOpened(final View drawerView) {
        if (this.indicator == null) {
            super.onDrawerOpened(drawerView);
            return;
        }

        // Progress is pinned to 1 here, and onDrawerClosed pins it to 0.
        if (this.indicatorEnabled) {
            this.indicator.setProgress(1);
        }

        // The open state has changed, so the content description is refreshed; the icon is not
        // reinstalled here.
        setActionBarDescription();
    }

    @Override
    public void onDrawerSlide(final View drawerView, final float slideOffset) {
        if (this.indicator == null) {
            super.onDrawerSlide(drawerView, slideOffset);
        }
        else {
            if (this.indicatorEnabled) {
                // The flip is recomputed on every slide event from isDrawerOpen(Gravity.START).
                this.indicator.setFlipped(!this.drawerLayout.isDrawerOpen(Gravity.START));
                // slideOffset runs from 0 when closed to 1 when fully open, so a drawer dragged
                // halfway gives progress 0.5 either way. Only the flip flag set above differs:
                // while opening from closed the drawer is not yet open, so flipped is true.
                this.indicator.setProgress(slideOffset);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDrawerClosed(final View drawerView) {
        if (this.indicator == null) {
            super.onDrawerClosed(drawerView);
            return;
        }

        if (this.indicatorEnabled) {
            this.indicator.setProgress(0);
        }

        setActionBarDescription();
    }

    /**
     * The public setter is called reflectively, so a missing method or any other exception is only
     * logged and the view-hierarchy fallback below runs instead. A null activity does nothing.
     */
    protected void setActionBarUpIndicator() {
        if (this.activity != null) {
            if (ApiCompat.supportsHomeIndicator()) {
                try {
                    ActionBar.class.getDeclaredMethod("setHomeAsUpIndicator", Drawable.class).invoke(this.activity.getActionBar(), this.indicator);
                    return;
                }
                catch (Exception ex) {
                    Log.e(logTag, "setActionBarUpIndicator error", ex);
                }
            }

            // Fallback: replace the image beside the home view
            View home = this.activity.findViewById(android.R.id.home);
            if (home == null) {
                return;
            }

            ViewGroup parent = (ViewGroup) home.getParent();
            // Only a parent holding exactly the home view plus one sibling is recognized; any
            // other layout leaves the icon unchanged.
            if (parent.getChildCount() != 2) {
                return;
            }

            View first = parent.getChildAt(0);
            View second = parent.getChildAt(1);
            // Whichever child is not the home view is taken as the up-indicator image, whatever
            // their order.
            View upView = first.getId() == android.R.id.home ? second : first;
            if (upView instanceof ImageView) {
                ((ImageView) upView).setImageDrawable(this.indicator);
            }
        }
    }

    /**
     * This also goes through reflection, so a failure is only logged. Nothing happens without an
     * activity, an action bar, or home-indicator support.
     */
    protected void setActionBarDescription() {
        if ((this.activity != null) && (this.activity.getActionBar() != null) && (ApiCompat.supportsHomeIndicator()))
            try {
                // The description is openDrawerDescRes when isDrawerOpen(Gravity.START) is true,
                // otherwise closeDrawerDescRes.
                ActionBar.class.getDeclaredMethod("setHomeActionContentDescription", Integer.TYPE).invoke(this.activity.getActionBar(), this.drawerLayout.isDrawerOpen(Gravity.START) ? this.openDrawerDescRes : this.closeDrawerDescRes);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                    this.activity.getActionBar().setSubtitle(this.activity.getActionBar().getSubtitle());
            }
            catch (Exception ex) {
                Log.e(logTag, "setActionBarUpIndicator", ex);
            }
    }
}
