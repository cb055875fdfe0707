/*
 * Robolectric tests drive the menu screen that Phone.launch returns. They cover its drawer list,
 * the action bar home button, the configuration, share, rate and support entries, and the exit
 * dialog on back. Before each test, setUp launches a new activity and keeps its Application, whose
 * shadow records the activities and services started or stopped. clickEntry clicks a drawer row
 * and takes the next intent from that record. Drawer position 0 is a header, so the entries are
 * clicked from position 1 upward.
 */
package com.pe.alive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pe.alive.Phone;
import com.pe.alive.R;
import com.pe.alive.service.ServicePatrol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    /**
     * setUp reassigns both fields before every test, so no test works on an activity left by
     * another.
     */
    MenuActivity activity;
    Application app;

    @Before
    public void setUp() throws Exception {
        activity = (MenuActivity) Phone.launch();
        app = activity.getApplication();
    }

    /**
     * Clicks the row at the given adapter position with the adapter's own id for that position,
     * then takes the next activity intent started through the application. getNextStartedActivity
     * removes the intent it returns, so each call sees only what later clicks started. It returns
     * null if the click started nothing.
     */
    private Intent clickEntry(int position) {
        ListView list = activity.drawerList;
        // The clicked view is passed as null, so the activity's item listener is driven only by
        // position and id.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void startShowsActionBarDrawerAndMainScreen() {
        // The image loader must already be initialised once launch returns; the drawer rows rely
        // on it for their icons.
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(activity.getActionBar().isShowing());
        ListView list = activity.drawerList;
        // Position 0 is the header showing the user name; the four named entries sit at positions
        // 1 to 4, so the count is 4 + 1 = 5.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Alive", ((TextView) header.findViewById(R.id.txtUsuario)).getText().toString());
        String[] names = {"Ajustes", "Compartir", "Calificar", "Soporte"};
        assertEquals(names.length + 1, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txtnombreItem)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.txtdescripcionItem)).getText().length() > 0);
            assertNotNull(((ImageView) row.findViewById(R.id.imgItem)).getDrawable());
        }
        // The main fragment is looked up by its tag, and its root view's parent must carry the
        // content_frame id, which shows it was placed in that container.
        Fragment main = activity.getFragmentManager().findFragmentByTag(MainFragment.TAG);
        assertTrue(main instanceof MainFragment);
        assertEquals(R.id.content_frame, ((View) main.getView().getParent()).getId());
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        // The arrow's private progress field is read by reflection: it is 1 with the drawer open
        // and back to 0 once it closes, so the icon follows the drawer state.
        assertEquals(1f, (float) ReflectionHelpers.getField(activity.drawerArrow, "progress"), 0f);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));
        assertEquals(0f, (float) ReflectionHelpers.getField(activity.drawerArrow, "progress"), 0f);
    }

    @Test
    public void drawerEntriesRunTheirActions() {
        // The drawer is opened first so the next step can show that choosing an entry closes it
        // again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(ConfigActivity.class.getName(), clickEntry(1).getComponent().getClassName());
        assertFalse(activity.drawerLayout.isDrawerOpen(activity.drawerList));

        // Entry 2 starts a chooser; the text to share sits on the intent wrapped in EXTRA_INTENT.
        // It starts with msgShare and ends with the app's store page address.
        Intent share = clickEntry(2);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.msgShare)));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.pe.alive"));

        // Entry 4 also goes through a chooser. Only the wrapped mail intent is checked: its first
        // recipient, and a body line naming the package.
        Intent support = clickEntry(4).<Intent>getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@app.example", support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(support.getStringExtra(Intent.EXTRA_TEXT).contains("\nPackage. com.pe.alive\n"));
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // so an intent that does not resolve sends the rate entry to its other branch.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.pe.alive"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser());
        // Only the web address resolves here, so entry 3 starts the web page. Once the market:
        // intent also resolves, the same click starts that one instead, which shows the market
        // intent is tried first.
        assertEquals(web.getData(), clickEntry(3).getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pe.alive"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, browser());
        assertEquals(market.getData(), clickEntry(3).getData());
    }

    /**
     * Builds a minimal ResolveInfo whose activity has a package and class name, enough for the
     * package manager shadow to treat an intent as resolvable.
     */
    private static ResolveInfo browser() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "viewer";
        info.activityInfo.name = "viewer.View";
        return info;
    }

    @Test
    public void backAsksBeforeLeavingAndConfirmStopsTheServices() {
        // The first back press only shows a confirmation. Choosing the negative button must close
        // the dialog and leave the activity running.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());

        // ServicePatrol is registered as running in the ActivityManager shadow before the second
        // back press, so the confirm path finds it among the running services.
        ActivityManager.RunningServiceInfo patrol = new ActivityManager.RunningServiceInfo();
        patrol.service = new ComponentName(activity, ServicePatrol.class);
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(patrol));
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        int stopped = 0;
        // Each call to getNextStoppedService removes one recorded stop, so the loop counts every
        // service stopped on confirm, which must be 4.
        while (shadowOf(app).getNextStoppedService() != null) {
            stopped++;
        }
        assertEquals(4, stopped);
        assertTrue(activity.isFinishing());
        // Besides finishing, confirming kills the app's own process; ShadowProcess records the pid
        // that was killed.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
