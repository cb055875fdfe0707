/*
 * Robolectric tests for the map helpers: JSON parsers for place predictions and place locations,
 * URL builders, offset, bearing and distance math, coordinate checks, icon labelling, GPS mode
 * detection and StyledAlertDialogBuilder. Native graphics mode is set so bitmaps are decoded and
 * drawn for real, which lets the label test compare pixels.
 */
package com.pe.alive.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapUtilsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Test
    public void predictionsAreParsedAndAnIncompleteOneOrAnErrorIsEmpty() throws Exception {
        // Each prediction becomes a map of strings, with its id stored under the key _id.
        List predictions = new PlacePredictionParser().parseResponse(new JSONObject("{\"predictions\":["
                + "{\"description\":\"Lima, Perú\",\"id\":\"a1\",\"reference\":\"r1\"},"
                + "{\"description\":\"Cusco, Perú\",\"id\":\"a2\",\"reference\":\"r2\"}]}"));
        assertEquals(2, predictions.size());
        Map second = (Map) predictions.get(1);
        assertEquals("Cusco, Perú", second.get("description"));
        assertEquals("a2", second.get("_id"));
        assertEquals("r2", second.get("reference"));
        // A prediction without an id is kept as an empty map rather than dropped, so the list
        // still has one entry per prediction.
        List incomplete = new PlacePredictionParser().parseResponse(new JSONObject(
                "{\"predictions\":[{\"description\":\"Lima\",\"reference\":\"r1\"}]}"));
        assertTrue(((Map) incomplete.get(0)).isEmpty());
        // A response with no predictions array gives an empty list instead of throwing.
        assertTrue(new PlacePredictionParser().parseResponse(new JSONObject("{\"status\":\"REQUEST_DENIED\"}")).isEmpty());
    }

    @Test
    public void placeLocationIsParsedOrNone() throws Exception {
        // The coordinates come back as strings in Double's text form, so the integer -12 becomes
        // "-12.0", as Double.toString writes it.
        Map location = (Map) new PlaceLocationParser().parseLocation(new JSONObject(
                "{\"result\":{\"geometry\":{\"location\":{\"lat\":-12.0464,\"lng\":-77.0428}}}}")).get(0);
        assertEquals("-12.0464", location.get("lat"));
        assertEquals("-77.0428", location.get("lng"));
        Map whole = (Map) new PlaceLocationParser().parseLocation(new JSONObject(
                "{\"result\":{\"geometry\":{\"location\":{\"lat\":-12,\"lng\":-77.0428}}}}")).get(0);
        assertEquals("-12.0", whole.get("lat"));
        assertTrue(new PlaceLocationParser().parseLocation(new JSONObject("{\"status\":\"ZERO_RESULTS\"}")).isEmpty());
    }

    @Test
    public void urlsCarryTheirQueries() {
        // Each builder appends its argument to a fixed query that also carries sensor=false and
        // the service key.
        assertEquals("https://maps.googleapis.com/maps/api/place/autocomplete/json?input=Lima&types=geocode&sensor=false"
                + "&key=YOUR_PLACES_AUTOCOMPLETE_API_KEY", MapUtils.buildPlaceAutocompleteUrl("Lima"));
        assertEquals("https://maps.googleapis.com/maps/api/place/details/json?reference=r1&sensor=false"
                + "&key=YOUR_PLACE_DETAILS_API_KEY", MapUtils.buildPlaceDetailsUrl("r1"));
        // The static map URL gives the coordinates twice, as the centre and as a red marker.
        // Double's text form turns -77 into "-77.0".
        assertEquals("http://maps.google.com/maps/api/staticmap?center=-12.5,-77.0&zoom=16&size=640x320"
                + "&markers=color:red%7C-12.5,-77.0&sensor=false", MapUtils.buildStaticMapUrl(-12.5, -77.0));
    }

    @Test
    public void offsetsMoveByDistanceAndHeading() {
        // With a radius of 6378.14 km, one degree of arc is R·π/180 ≈ 111.32 km. Moving that far
        // from (0,0) at heading 0 lands on latitude 1, and at heading 90 on longitude 1.
        double oneDegreeKm = 6378.14 * Math.PI / 180;
        LatLng north = MapUtils.offsetLatLngKm(0, 0, oneDegreeKm, 0);
        assertEquals(1, north.latitude, 1e-9);
        assertEquals(0, north.longitude, 1e-9);
        assertEquals(1, MapUtils.offsetLatLngKm(0, 0, oneDegreeKm, 90).longitude, 1e-9);

        // offsetLatLng takes the heading before the distance and uses radius 6371, so one degree
        // here is 6371·π/180 ≈ 111.19.
        double oneDegree = 6371 * Math.PI / 180;
        assertEquals(1, MapUtils.offsetLatLng(0, 0, 0, oneDegree).latitude, 1e-9);
        assertEquals(1, MapUtils.offsetLatLng(0, 0, 90, oneDegree).longitude, 1e-9);
        // One degree east of longitude 179.5 crosses 180, and the result is wrapped to -179.5.
        assertEquals(-179.5, MapUtils.offsetLatLng(0, 179.5, 90, oneDegree).longitude, 1e-9);
    }

    @Test
    public void bearingsAndDistances() {
        // computeBearing works on screen-style axes, where y grows downward: (0,-10) points up and
        // gives 0, and angles grow clockwise through 90, 180 and 270.
        assertEquals(0, MapUtils.computeBearing(0, -10));
        assertEquals(90, MapUtils.computeBearing(10, 0));
        assertEquals(180, MapUtils.computeBearing(0, 10));
        assertEquals(270, MapUtils.computeBearing(-10, 0));
        // bearingBetween gives signed results: swapping the same two points flips 90 to -90.
        assertEquals(90, MapUtils.bearingBetween(new LatLng(0, 1), new LatLng(0, 0)));
        assertEquals(-90, MapUtils.bearingBetween(new LatLng(0, 0), new LatLng(0, 1)));
        // One degree of longitude on the equator spans about 111319 m, checked to within 100 m.
        assertEquals(111319, MapUtils.distanceBetween(new LatLng(0, 0), new LatLng(0, 1)), 100);
    }

    @Test
    public void coordinatePattern() {
        // Latitude is bounded to ±90 and longitude to ±180, both ends included, and a space after
        // the comma is allowed. 91 and 180.5 fall outside the bounds.
        assertTrue(MapUtils.isValidCoordinate("12.5, -77.0"));
        assertTrue(MapUtils.isValidCoordinate("-90,180"));
        assertFalse(MapUtils.isValidCoordinate("91,0"));
        assertFalse(MapUtils.isValidCoordinate("0,180.5"));
        // The pair form checks the same bounds on separate strings and tolerates a leading space
        // on the longitude.
        assertTrue(MapUtils.isValidCoordinatePair("12.5", " -77.0"));
        assertFalse(MapUtils.isValidCoordinatePair("91", "0"));
    }

    @Test
    public void labelIsDrawnOnACopyOfTheIcon() {
        // A plain decode of the same resource is the reference. The labelled bitmap must be
        // mutable, match it in size and differ in pixels.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Bitmap labelled = MapUtils.drawLabelOnBitmap(context, R.mipmap.ic_launcher, "12");
        assertTrue(labelled.isMutable());
        assertEquals(icon.getWidth(), labelled.getWidth());
        assertEquals(icon.getHeight(), labelled.getHeight());
        assertFalse(labelled.sameAs(icon));
    }

    @Test
    public void gpsIsEnabledInTheModesThatUseIt() {
        // High accuracy and sensors-only modes count as GPS on; battery saving does not use GPS.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(MapUtils.isGpsEnabled(context));
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_SENSORS_ONLY);
        assertTrue(MapUtils.isGpsEnabled(context));
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
        assertFalse(MapUtils.isGpsEnabled(context));
    }

    @Test
    public void styledDialogIsShownNeverCreatedAndItsButtonKeepsItOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StyledAlertDialogBuilder builder = new StyledAlertDialogBuilder(activity);
        // create is refused with UnsupportedOperationException, so callers have to use show.
        try {
            builder.create();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // A one-element array lets the lambda count clicks, since a captured local must be
        // effectively final.
        final int[] clicks = {0};
        builder.setPositiveButton("Sí", (dialog, which) -> clicks[0]++);
        builder.setNegativeButton("No", null);
        AlertDialog dialog = builder.show();
        assertEquals("Sí", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        com.pe.alive.Phone.idle();
        assertEquals(1, clicks[0]);
        // An AlertDialog normally closes when its button is clicked; this one stays open after the
        // listener ran once.
        assertTrue(dialog.isShowing());
    }
}
