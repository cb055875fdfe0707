/*
 * Hosts the app's navigation drawer: onCreate builds a header and four menu rows from
 * buildMenuItems, wires a drawer toggle, and shows MainFragment on a fresh start. Row clicks pass
 * the row id to performMenuAction, which opens settings, shares the app, opens its store page or
 * composes a support email. Back always asks for confirmation, and confirming stops the four
 * services supplied through setServiceIntents when any of them reports running, then ends the
 * process. The drawer toggle must receive configuration changes, option selections and a syncState
 * call in onPostCreate to keep its indicator in step with the drawer.
 */
package com.pe.alive.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pe.alive.R;
import com.pe.alive.common.DrawerArrowDrawable;
import com.pe.alive.common.MapUtils;
import com.pe.alive.common.MenuItem2;
import com.pe.alive.common.NavigationDrawerToggle;
import com.pe.alive.common.StyledAlertDialogBuilder;

import java.util.ArrayList;

public class MenuActivity extends android.support.v7.app.AppCompatActivity {
    public static final String TAG = "MenuActivity";
    DrawerLayout drawerLayout;
    ListView drawerList;
    NavigationDrawerToggle drawerToggle;
    DrawerArrowDrawable drawerArrow;
    /**
     * Raw list of MenuItem2 rows, filled by buildMenuItems and shared with the adapter, whose
     * getItemId casts each element back to MenuItem2.
     */
    ArrayList menuItems;
    /**
     * Intents for the four services stopped on exit; they stay null until setServiceIntents is
     * called, and onBackPressed passes them to stopService as they are.
     */
    Intent serviceIntentOne;
    Intent serviceIntentTwo;
    Intent serviceIntentThree;
    Intent serviceIntentFour;

    /**
     * Dispatches on a menu id, not a list position. Ids 1 to 4 come from the MenuItem2 rows, and 0
     * has no row but is used by onCreate to show the main fragment. Any other value matches no
     * case and does nothing.
     */
    private void performMenuAction(int position) {
        switch (position) {
            case 0:
                // Adds rather than replaces, so each call puts another MainFragment into
                // content_frame; onCreate calls this only when there is no saved state.
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.content_frame,

                                MainFragment.newInstance(), MainFragment.TAG)

                        .commit();


                break;
            case 1:

                startActivity(new Intent(this, ConfigActivity.class));

                break;
            case 2:
                // Shares a plain-text message made of msgShare followed by the store page address
                // built from this package name, through a chooser titled msgShare2.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");

                String shareBodyText = getString(R.string.msgShare) + " https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                startActivity(Intent.createChooser(intent, getString(R.string.msgShare2)));

                break;


            case 3:
                // Tries the market scheme first; if no installed app handles it, startActivity
                // throws ActivityNotFoundException and the same listing is opened as a web page
                // instead.
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
                break;


            case 4:
                // Builds a support email sent through a chooser; the body carries the device
                // model, package name, fixed version strings and the Android release, followed by
                // a separator line.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setType("text/plain");
                String[] address = {"support@app.example"};
                email.putExtra(Intent.EXTRA_EMAIL, address);
                email.putExtra(Intent.EXTRA_SUBJECT, "Support " + getString(R.string.app_name));
                String bod = "Model. " + Build.MODEL;
                bod += "\nPackage. " + getPackageName();
                bod += "\nVersion Code. 4";
                bod += "\nVersion Name. 1.0.3";
                bod += "\nAndroid. " + Build.VERSION.RELEASE;
                bod += "\n\n-------------------------";
                email.putExtra(Intent.EXTRA_TEXT, bod);
                startActivity(Intent.createChooser(email, getString(R.string.msgCorreo)));

                break;

        }
    }

    /**
     * Recreates menuItems on each call and returns that same list. The ids 1 to 4 are what
     * MenuItemClickListener forwards to performMenuAction, so they must stay in step with the
     * switch cases. The last argument is a drawable name resolved at display time by MenuAdapter.
     */
    private ArrayList buildMenuItems() {
        menuItems = new ArrayList();

        menuItems.add(new MenuItem2(1, getString(R.string.msgAjustes),
                getString(R.string.msgAjustes2), "ic_settings"));
        menuItems.add(new MenuItem2(2, getString(R.string.msgCompartir),
                getString(R.string.msgCompartir2), "ic_share"));
        menuItems.add(new MenuItem2(3, getString(R.string.msgCalificar),
                getString(R.string.msgCalificar2), "ic_grade"));
        menuItems.add(new MenuItem2(4, getString(R.string.msgSoporte),
                getString(R.string.msgSoporte2), "ic_help"));

        return menuItems;
    }

    /**
     * Stores the service intents used by the exit confirmation; onBackPressed reads these fields
     * directly, so this must be called before the user can confirm exiting.
     */
    public void setServiceIntents(Intent serviceIntentOne, Intent serviceIntentTwo, Intent serviceIntentThree, Intent serviceIntentFour) {
        this.serviceIntentOne = serviceIntentOne;
        this.serviceIntentTwo = serviceIntentTwo;
        this.serviceIntentThree = serviceIntentThree;
        this.serviceIntentFour = serviceIntentFour;
    }

    @Override
    public void onBackPressed() {

        // Closes an open drawer but does not return, so the exit dialog below is shown in both
        // cases.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList);
        }

        StyledAlertDialogBuilder alertDialog = new StyledAlertDialogBuilder(this);
        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getString(R.string.msgSalirApp));
        alertDialog.setPositiveButtonText(getString(R.string.msgConfirmar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Stops all four intents when at least one of the four service checks reports
                // running; when none is running the stop calls are skipped. Either way the
                // activity finishes and the process is killed.
                if ((MapUtils.isLocationServiceRunning(MenuActivity.this)) || (MapUtils.isPatrolServiceRunning(MenuActivity.this)) || (MapUtils.isJoystickServiceRunning(MenuActivity.this)) || (MapUtils.isNotificationServiceRunning(MenuActivity.this))) {
                    stopService(serviceIntentOne);
                    stopService(serviceIntentTwo);
                    stopService(serviceIntentThree);
                    stopService(serviceIntentFour);

                }
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        // Cancel passes no listener, leaving the activity as it was, and touches outside the
        // dialog do not dismiss it.
        alertDialog.setNegativeButtonText(getString(R.string.msgCancelar), null);
        alertDialog.setCancelableOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // Assumes the theme provides a support action bar; its home button opens the drawer and
        // shows a drawer icon in place of the app icon.
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.apptheme_ic_navigation_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and added before setAdapter, so it takes list
        // position 0 and every menu row shifts down by one. Clicks therefore use item ids: the
        // settings row sits at position 1 and carries id 1.
        View header = inflater.inflate(R.layout.drawer_header_activity, null);
        TextView txtUsuario = (TextView) header.findViewById(R.id.txtUsuario);
        txtUsuario.setText(getString(R.string.app_name));

        ArrayList items = buildMenuItems();

        MenuAdapter adapter = new MenuAdapter(this, items);
        drawerList.addHeaderView(header);
        drawerList.setAdapter(adapter);
        drawerList.setOnItemClickListener(new MenuItemClickListener());
        // Prepare the shared image loader
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Both caches of the shared ImageLoader singleton are emptied every time this activity is
        // created, so images shown later, such as route maps, are fetched again.
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();


        // The anonymous subclass only forces isFlipped to report false; all drawing is left to
        // DrawerArrowDrawable.
        drawerArrow = new DrawerArrowDrawable(this) {
            @Override
            public boolean isFlipped() {
                return false;
            }
        };

        // The toggle ties drawerLayout, the arrow drawable and the open and close descriptions
        // together; its callbacks call invalidateOptionsMenu after the default handling so the
        // options menu is rebuilt for the new drawer state.
        drawerToggle = new NavigationDrawerToggle(this, drawerLayout, drawerArrow, R.string.drawer_open,
                R.string.drawer_close) {
            // Drawer state callbacks: refresh the options menu
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // savedInstanceState is null only on a fresh start; on recreation the fragment manager
        // already holds the earlier MainFragment.
        if (savedInstanceState == null) {
            // on first time display view for first nav item
            performMenuAction(0);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items fall
        // through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the drawer toggle's indicator state
        drawerToggle.syncState();
    }

    /**
     * Adapter over the raw menuItems list; getItemId returns each MenuItem2's own id, which is the
     * value the click listener receives.
     */
    public class MenuAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList items;

        public MenuAdapter(Activity activity, ArrayList items) {
            this.activity = activity;
            this.items = items;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return ((MenuItem2) items.get(position)).id;
        }

        public View getView(int position, View convertView,
                            ViewGroup parent) {
            View vista = convertView;

            // Inflates a row only when no recycled view is offered; the child views are looked up
            // again on every call because no holder is kept.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vista = inflater.inflate(R.layout.drawer_list, null);
            }


            TextView txtnombreItem = (TextView) vista.findViewById(R.id.txtnombreItem);
            TextView txtdescripcionItem = (TextView) vista.findViewById(R.id.txtdescripcionItem);
            ImageView imgItem = (ImageView) vista.findViewById(R.id.imgItem);
            MenuItem2 item = (MenuItem2) items.get(position);

            txtnombreItem.setText(item.name);
            txtdescripcionItem.setText(item.description);
            // The icon is found by name among this package's drawable resources, so iconName must
            // match a drawable file name such as ic_settings.
            imgItem.setImageResource(getResources().getIdentifier(item.iconName, "drawable", getPackageName()));
            return vista;
        }

    }

    private class MenuItemClickListener implements ListView.OnItemClickListener {

        /**
         * The id argument comes from the adapter's getItemId, so a click on the settings row at
         * position 1 yields id 1 and opens ConfigActivity; the row is then marked checked and the
         * drawer closed.
         */
        public void onItemClick(AdapterView parent, View view, int position,
                                long id) {
            performMenuAction((int) id);
            drawerList.setItemChecked(position, true);
            // close menu
            drawerLayout.closeDrawer(drawerList);


        }
    }
}
