/*
 * Robolectric tests for the route list screen, reached the way a user reaches it. setUp launches
 * the menu and stores two routes through FakeGpsDatabase: route 1 with two points and a
 * description, and route 2 with one point and an empty description. It then presses the main
 * fragment's Rutas button and builds RutaActivity from the intent that button started for a
 * result. row inflates a new row view from the adapter. choose taps a row and picks an item in the
 * action dialog that opens; the tests use 0 to select, 1 to edit and 2 to delete.
 */
package com.pe.alive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pe.alive.Phone;
import com.pe.alive.R;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.common.MapUtils;
import com.pe.alive.entitie.Place;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RutaActivityTest {
    FakeGpsDatabase db;
    RutaActivity routes;
    ListView list;

    @Before
    public void setUp() throws Exception {
        MenuActivity menu = (MenuActivity) Phone.launch();
        // Network downloads are denied, so the map thumbnail is never fetched; the tests check
        // only the loading key the image loader gives the view.
        ImageLoader.getInstance().denyNetworkDownloads(true);
        db = FakeGpsDatabase.open(menu);
        db.insertRoute(Arrays.asList(new LatLng(-12.05, -77.04), new LatLng(-12.06, -77.05)), 1, "Parque", "Vuelta");
        db.insertRoute(Arrays.asList(new LatLng(-12.1, -77.1)), 2, "Playa", "");
        Phone.allowMockLocation(menu);
        menu.getFragmentManager().findFragmentByTag(MainFragment.TAG).getView().findViewById(R.id.btnRutas).performClick();
        // Only the intent is reused, so the route screen is built on its own and its result is
        // read from its own shadow, not delivered back to the menu.
        Intent open = shadowOf(menu).getNextStartedActivityForResult().intent;
        routes = Robolectric.buildActivity(RutaActivity.class, open).setup().get();
        list = routes.routeList;
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * After the item click, the latest dialog is the one that item opened, such as the edit form
     * or the delete confirmation, not the action list.
     */
    private AlertDialog choose(int position, int action) {
        row(position).findViewById(R.id.layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void listsEachRouteOnceWithItsMap() {
        // Route 1 has two stored points but still takes a single row, so the count is 2, one per
        // route id.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(0);
        assertEquals("Nombre. Parque", ((TextView) first.findViewById(R.id.txtNombre)).getText().toString());
        assertEquals("Descripción. Vuelta", ((TextView) first.findViewById(R.id.txtDescripcion)).getText().toString());
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) first.findViewById(R.id.imgMapa));
        Place route = (Place) list.getAdapter().getItem(0);
        // The loader's key begins with the map URL built from the route, followed by an
        // underscore.
        assertTrue(key.startsWith(MapUtils.buildMarkersMapUrl(routes, route) + "_"));
        // The red marker is placed on -12.06, the latitude of route 1's last point.
        assertTrue(key.contains("markers=color:red%7C-12.06"));
        // Route 2 has an empty description, so that field is hidden instead of showing an empty
        // label.
        assertEquals(View.GONE, row(1).findViewById(R.id.txtDescripcion).getVisibility());
    }

    @Test
    public void selectEndsWithTheRouteId() {
        // Position 1 is "Playa", stored with id 2. Selecting it ends the screen with result code 6
        // and that id under "idRuta".
        choose(1, 0);
        assertEquals(6, shadowOf(routes).getResultCode());
        assertEquals(2, shadowOf(routes).getResultIntent().getIntExtra("idRuta", 0));
        assertTrue(routes.isFinishing());
    }

    @Test
    public void editRequiresANameAndRenamesEveryPoint() {
        AlertDialog edit = choose(0, 1);
        EditText name = (EditText) edit.findViewById(R.id.txtNombre);
        assertEquals("Parque", name.getText().toString());
        assertEquals("Vuelta", ((EditText) edit.findViewById(R.id.txtDescripcion)).getText().toString());

        // An empty name must be refused: the dialog stays open and the "name required" message
        // shows as a custom toast.
        name.setText("");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(edit.isShowing());
        assertTrue(ShadowToast.showedCustomToast(routes.getString(R.string.msgNombreRequerido), R.id.textView));

        name.setText("Bosque");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(edit.isShowing());
        // The rename must not add or split routes: two remain, and the first is now called Bosque.
        assertEquals(2, db.getRoutes().size());
        assertEquals("Bosque", ((Place) db.getRoutes().get(0)).name);
        // A newly inflated row shows the new name, so the adapter's data was refreshed after the
        // update.
        assertEquals("Nombre. Bosque", ((TextView) row(0).findViewById(R.id.txtNombre)).getText().toString());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRoute() {
        // Confirming the delete removes every point of route 1, and the list shrinks to the
        // remaining route.
        choose(0, 2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(db.getRoutePoints(1).isEmpty());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Playa", ((Place) list.getAdapter().getItem(0)).name);
    }

    @Test
    public void backAndHomeFinish() {
        routes.onBackPressed();
        assertTrue(routes.isFinishing());
        // This second instance is built without the menu's intent, so the home button must finish
        // the screen even without extras.
        RutaActivity again = Robolectric.buildActivity(RutaActivity.class).setup().get();
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }
}
