/*
 * Robolectric tests for the joystick overlay service. start goes through the menu, the main
 * fragment and its button, then builds the service from the intent the click queued, creates it
 * and runs one start command. Helpers read the last network fix (pushed), dispatch touch events,
 * list the views added to the window manager, and find or drag overlay buttons. After each test,
 * stop destroys the service unless the test already did so and cleared controller. Pushes, walking
 * and AFK run on Timer threads, so several tests poll or sleep rather than idle the main looper.
 */
package com.pe.alive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.pe.alive.Phone;
import com.pe.alive.R;
import com.pe.alive.activity.ConfigActivity;
import com.pe.alive.activity.LoadingActivity;
import com.pe.alive.activity.MainFragment;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.entitie.MapMarker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.TestProviders.class, Phone.TabHosts.class, Phone.TabSpecs.class})
public class ServiceJoystick360Test {
    ServiceController<ServiceJoystick360> controller;
    ServiceJoystick360 service;
    LocationManager locationManager;

    /** Starts the overlay as the main screen's Joystick button does. */
    private void start(String coordinates) throws Exception {
        android.app.Activity menu = Phone.launch();
        Phone.allowMockLocation(menu);
        // Overlay permission is granted before the button is pressed, since the service adds its
        // layout as a window over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        View main = menu.getFragmentManager().findFragmentByTag(MainFragment.TAG).getView();
        ((EditText) main.findViewById(R.id.txtCoordenadas)).setText(coordinates);
        main.findViewById(R.id.btnJoystick).performClick();
        Intent intent = shadowOf(menu.getApplication()).getNextStartedService();
        // The service is created, then given one start command with flags 0 and start id 1, using
        // the intent the button queued.
        controller = Robolectric.buildService(ServiceJoystick360.class, intent).create().startCommand(0, 1);
        service = controller.get();
        locationManager = service.getSystemService(LocationManager.class);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
    }

    // Returns null until the first fix arrives; the fixes in these tests land on the network
    // provider.
    private Location pushed() {
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    // The coordinates are relative to the view. Down time and event time are equal, and the meta
    // state is 0.
    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private java.util.List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    private View button(int id) {
        return service.joystickLayout.findViewById(id);
    }

    // Lays the joystick out as a 300×300 square with its centre at (150,150), presses there and
    // moves by (dx,dy) without releasing. A negative dy means up.
    private void drag(float dx, float dy) {
        View joystick = button(R.id.joystickView);
        joystick.layout(0, 0, 300, 300);
        touch(joystick, MotionEvent.ACTION_DOWN, 150, 150);
        touch(joystick, MotionEvent.ACTION_MOVE, 150 + dx, 150 + dy);
    }

    private int icon(int id) {
        // getCreatedFromResId tells which drawable resource the button currently shows.
        return shadowOf(((ImageButton) button(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startAddsTheOverlayAndPushesTheSavedLocation() throws Exception {
        start("-12.05, -77.04");
        assertTrue(overlays().contains(service.joystickLayout));
        assertTrue(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        // The location sender's client is read by reflection, and it must already be connected
        // once start returns.
        assertTrue(((com.google.android.gms.common.api.GoogleApiClient)
                ReflectionHelpers.getField(service.locationSender, "apiClient")).isConnected());
        // The first push comes from a timer, so the test waits for it instead of reading at once.
        Phone.waitFor(() -> pushed() != null);
        assertEquals(-12.05, pushed().getLatitude(), 1e-5);
        assertEquals(-77.04, pushed().getLongitude(), 1e-5);
    }

    @Test
    public void draggingUpMovesNorthUntilReleased() throws Exception {
        start("-12.05, -77.04");
        drag(0, -40);
        // Dragging 40 px up must raise latitude more than 2e-5 above the start while longitude
        // stays within 1e-6.
        Phone.waitFor(() -> pushed() != null && pushed().getLatitude() > -12.05 + 2e-5);
        assertEquals(-77.04, pushed().getLongitude(), 1e-6);
        touch(button(R.id.joystickView), MotionEvent.ACTION_UP, 150, 110);
        // The first sleep lets any step already under way finish; latitude must then stay still
        // through the next 500 ms.
        Thread.sleep(300);
        double stopped = service.latitude;
        Thread.sleep(500);
        assertEquals(stopped, service.latitude, 1e-6);
    }

    @Test
    public void modeCyclesTheSpeedAndAfkWalksOn() throws Exception {
        start("-12.05, -77.04");
        // Each click advances the icon one step. The expected speed is (i+1)%5+1: 2, 3, 4, 5, then
        // back to 1 with ic_run_one after five clicks.
        int[] icons = {R.drawable.ic_run_two, R.drawable.ic_run_three, R.drawable.ic_run_four, R.drawable.ic_run_five, R.drawable.ic_run_one};
        for (int i = 0; i < icons.length; i++) {
            button(R.id.btnMode).performClick();
            assertEquals(icons[i], icon(R.id.btnMode));
            assertEquals((i + 1) % 5 + 1, service.playSpeed, 0);
        }
        // A drag up and right, then release, leaves a direction for AFK to keep walking in, so
        // both latitude and longitude must rise.
        drag(30, -30);
        touch(button(R.id.joystickView), MotionEvent.ACTION_UP, 180, 120);
        button(R.id.btnAFK).performClick();
        assertEquals(R.drawable.ic_device_auto_on, icon(R.id.btnAFK));
        Phone.waitFor(() -> service.latitude > -12.05 + 2e-5 && service.longitude > -77.04 + 2e-5);
        button(R.id.btnAFK).performClick();
        assertEquals(R.drawable.ic_device_auto_off, icon(R.id.btnAFK));
        assertEquals(0, service.autoMode);
    }

    @Test
    public void teleportChecksTheCoordinatesAndGoesToAFavorite() throws Exception {
        start("-12.05, -77.04");
        button(R.id.btnTeleport).performClick();
        Phone.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) dialog.findViewById(R.id.txtCoordenadas);
        // An empty text, "10 20" with no comma, and "91,0" with latitude out of range are each
        // refused with their own message, and the dialog stays open.
        String[][] rejected = {{"", "msgCoordenadasRequerido"}, {"10 20", "msgCoordenadasInvalidas"}, {"91,0", "msgCoordenadasInvalidas"}};
        for (String[] text : rejected) {
            input.setText(text[0]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The message resource is looked up by its name, so the table can list each string as
            // text.
            int message = service.getResources().getIdentifier(text[1], "string", service.getPackageName());
            assertTrue(ShadowToast.showedCustomToast(service.getString(message), R.id.textView));
            assertTrue(dialog.isShowing());
        }
        input.setText("10.5, 20.25");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10.5, service.latitude, 1e-5);
        assertEquals(20.25, service.longitude, 1e-5);

        // 40.5 and -3.75 are exact in float, so the favorite's coordinates survive storage and the
        // 1e-5 check holds.
        MapMarker favorite = new MapMarker();
        favorite.name = "Casa";
        favorite.latitude = 40.5f;
        favorite.longitude = -3.75f;
        FakeGpsDatabase.open(service).insertFavorite(favorite);
        button(R.id.btnTeleport).performClick();
        Phone.idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView favorites = (ListView) dialog.findViewById(R.id.listViewFavorito);
        // The favorites adapter's items print as their names.
        assertEquals("Casa", favorites.getAdapter().getItem(0).toString());
        // Tapping a favorite opens a confirmation; its positive button performs the teleport and
        // closes the teleport dialog.
        favorites.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(dialog.isShowing());
        assertEquals(40.5, service.latitude, 1e-5);
        assertEquals(-3.75, service.longitude, 1e-5);
    }

    @Test
    public void shareSendsTheMapLinkAndCoordinates() throws Exception {
        start("-12.05, -77.04");
        button(R.id.btnShare).performClick();
        Intent chooser = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with a map place link for the coordinates, followed by a blank
        // line and the coordinates themselves.
        assertTrue(text, text.startsWith("http://www.google.com/maps/place/-12.05"));
        assertTrue(text, text.contains("\n\n-12.05"));
    }

    @Test
    public void rootModeGpsButtonOpensLoadingWhichClosesItself() throws Exception {
        // The root flag is written before start, because the overlay reads it on creation to show
        // the GPS button.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("KEY_PREFS_ROOT", true).commit();
        start("-12.05, -77.04");
        assertEquals(View.VISIBLE, button(R.id.btnGPS).getVisibility());
        button(R.id.btnGPS).performClick();
        Intent loading = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // The loading screen is started with FLAG_ACTIVITY_CLEAR_TASK, so it replaces the task's
        // other activities.
        assertTrue((loading.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        assertFalse(activity.isFinishing());
        // Advancing the main looper by one second lets LoadingActivity finish itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingTheOverlaySavesItsPlaceAndDestroyCleansUp() throws Exception {
        start("-12.05, -77.04");
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.joystickLayout.getLayoutParams();
        int x = params.x;
        int y = params.y;
        // Dragging the overlay by (30,60) must move its saved position by the same amount from
        // where it started.
        touch(service.joystickLayout, MotionEvent.ACTION_DOWN, 500, 500);
        touch(service.joystickLayout, MotionEvent.ACTION_MOVE, 530, 560);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        assertEquals(x + 30, prefs.getInt("KEY_POSITION_X", 0));
        assertEquals(y + 60, prefs.getInt("KEY_POSITION_Y", 0));

        controller.destroy();
        // controller is cleared so the @After step does not destroy the service a second time.
        controller = null;
        assertFalse(overlays().contains(service.joystickLayout));
        assertFalse(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        double latitude = service.latitude;
        // After destroy, latitude must not change, which shows no timer is still moving the
        // position.
        Thread.sleep(300);
        assertEquals(latitude, service.latitude, 0);
    }

    // Timer.schedule throws IllegalStateException once the timer has been cancelled, so a schedule
    // that succeeds means the timer still runs.
    private static void assertCancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("timer still runs");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void afkStartedAtLoadIsReplacedAndDestroyStopsEveryTimer() throws Exception {
        // A saved MOVE_X and MOVE_Y make the service start AFK at load with its own timer.
        // Pressing AFK must cancel that timer, not leave it running beside a new one.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt("MOVE_X", 30).putInt("MOVE_Y", -30).commit();
        start("-12.05, -77.04");
        Timer loaded = service.afkTimer;
        button(R.id.btnAFK).performClick();
        assertCancelled(loaded);
        controller.destroy();
        controller = null;
        // After destroy, each of the three timers must refuse new tasks, including the AFK timer
        // that replaced the loaded one.
        for (Timer timer : new Timer[]{service.pushTimer, service.playTimer, service.afkTimer}) {
            assertCancelled(timer);
        }
    }

    @Test
    public void settingsAreTheValuesTheOverlayReads() throws Exception {
        // Setting values through the preference objects saves them to the default shared
        // preferences. The service started afterwards must read the interval text as the int 250
        // and the two root flags separately.
        PreferenceActivity settings = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("KEY_PREFS_INTERVAL")).setText("250");
        ((CheckBoxPreference) settings.findPreference("KEY_PREFS_ROOT2")).setChecked(true);
        start("-12.05, -77.04");
        assertEquals(250, service.sendInterval);
        assertFalse(service.rootMode);
        assertTrue(service.rootMode2);
    }
}
