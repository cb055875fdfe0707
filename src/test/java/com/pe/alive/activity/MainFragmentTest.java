package com.pe.alive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pe.alive.Phone;
import com.pe.alive.R;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.entitie.MapMarker;
import com.pe.alive.entitie.Place;
import com.pe.alive.service.ServiceJoystick360;
import com.pe.alive.service.ServiceLocation;
import com.pe.alive.service.ServiceNotificacion;
import com.pe.alive.service.ServicePatrol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.TestProviders.class)
public class MainFragmentTest {
    MenuActivity menu;
    Application app;
    View main;
    ServiceController<?> running;

    @Before
    public void setUp() throws Exception {
        menu = (MenuActivity) Phone.launch();
        app = menu.getApplication();
        main = menu.getFragmentManager().findFragmentByTag(MainFragment.TAG).getView();
        Phone.allowMockLocation(menu);
    }

    @After
    public void tearDown() {
        if (running != null) {
            running.destroy();
        }
    }

    private void click(String coordinates, int button) {
        ((EditText) main.findViewById(R.id.txtCoordenadas)).setText(coordinates);
        main.findViewById(button).performClick();
    }

    private boolean toasted(int message) {
        return ShadowToast.showedCustomToast(menu.getString(message), R.id.textView);
    }

    private String nextService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    private void saveNamed(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.txtNombre)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void joystickChecksTheCoordinateThenStartsTheOverlay() {
        click("", R.id.btnJoystick);
        assertTrue(toasted(R.string.msgCoordenadasRequerido));
        click("12.5 -77.0", R.id.btnJoystick);
        assertTrue(toasted(R.string.msgCoordenadasInvalidas));
        click("91, 0", R.id.btnJoystick);
        assertTrue(toasted(R.string.msgCoordenadasInvalidas));
        ShadowSettings.setCanDrawOverlays(false);
        click("12.5, -77.0", R.id.btnJoystick);
        assertTrue(toasted(R.string.msgPermisoOverlay));
        assertNull(nextService());

        ShadowSettings.setCanDrawOverlays(true);
        click("12.5, -77.0", R.id.btnJoystick);
        assertEquals(ServiceJoystick360.class.getName(), nextService());
        assertEquals(ServiceNotificacion.class.getName(), nextService());
        assertEquals("-77.0", PreferenceManager.getDefaultSharedPreferences(menu).getString("KEY_PREFS_LONGITUDE", null));
    }

    @Test
    public void modesWaitForMockLocationsToBeAllowed() {
        shadowOf(menu.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MOCK_LOCATION,
                android.os.Process.myUid(), menu.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
        click("12.5, -77.0", R.id.btnUbicacion);
        assertTrue(toasted(R.string.msgMockLocation));
        main.findViewById(R.id.btnRutas).performClick();
        assertNull(nextService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationServicePushesTheSavedLocation() throws Exception {
        click("-12.05, -77.04", R.id.btnUbicacion);
        assertEquals(ServiceLocation.class.getName(), nextService());
        running = Robolectric.buildService(ServiceLocation.class).create().startCommand(0, 1);
        LocationManager locationManager = menu.getSystemService(LocationManager.class);
        Phone.waitFor(() -> locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null);
        Location fix = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        assertEquals(-12.05, fix.getLatitude(), 0);
        assertEquals(-77.04, fix.getLongitude(), 0);
        running.destroy();
        running = null;
        assertTrue(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @Test
    public void favoriteIsSavedWithItsCoordinate() {
        click("-12.05, -77.04", R.id.btnFavorito);
        saveNamed("");
        assertTrue(toasted(R.string.msgNombreRequerido));
        saveNamed("Casa");
        MapMarker favorite = (MapMarker) FakeGpsDatabase.open(menu).getFavorites().get(0);
        assertEquals("Casa", favorite.name);
        assertEquals(-12.05f, favorite.latitude, 0);
        assertEquals(-77.04f, favorite.longitude, 0);
    }

    @Test
    public void savedRouteIsListedChosenAndPatrolled() throws Exception {
        main.findViewById(R.id.btnGuardarRuta).performClick();
        assertTrue(toasted(R.string.msgSinPuntos));
        click("-12.05, -77.04", R.id.btnAgregarPunto);
        click("-12.0501, -77.04", R.id.btnAgregarPunto);
        main.findViewById(R.id.btnGuardarRuta).performClick();
        saveNamed("Parque");

        ImageLoader.getInstance().denyNetworkDownloads(true);
        main.findViewById(R.id.btnRutas).performClick();
        Intent open = shadowOf(menu).peekNextStartedActivityForResult().intent;
        RutaActivity routes = Robolectric.buildActivity(RutaActivity.class, open).setup().get();
        assertEquals("Parque", ((Place) routes.routeList.getAdapter().getItem(0)).name);
        routes.routeList.getAdapter().getView(0, null, routes.routeList).findViewById(R.id.layout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(menu).receiveResult(open, shadowOf(routes).getResultCode(), shadowOf(routes).getResultIntent());

        assertEquals(ServicePatrol.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        Intent patrol = shadowOf(app).getNextStartedService();
        running = Robolectric.buildService(ServicePatrol.class, patrol).create().startCommand(0, 1);
        LocationManager locationManager = menu.getSystemService(LocationManager.class);
        Phone.waitFor(() -> locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null);
        Phone.waitFor(() -> locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude() < -12.05001);
        Phone.waitFor(() -> Math.abs(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude() + 12.0501) < 1e-6);
    }

    @Test
    public void stopStopsTheFourServices() {
        main.findViewById(R.id.btnDetener).performClick();
        int stopped = 0;
        while (shadowOf(app).getNextStoppedService() != null) {
            stopped++;
        }
        assertEquals(4, stopped);
    }

    @Test
    public void notificationShowsWhileTheServiceRuns() {
        ServiceController<ServiceNotificacion> notification = Robolectric.buildService(ServiceNotificacion.class).create().startCommand(0, 1);
        NotificationManager manager = menu.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).size());
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(menu.getString(R.string.msgUbicacionSimulada), shadowOf(shown).getContentText());
        assertEquals(MenuActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        notification.destroy();
        assertEquals(0, shadowOf(manager).size());
    }
}
