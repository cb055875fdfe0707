/*
 * Robolectric tests for FakeGpsDatabase, opened on the application context and empty at the start
 * of each test. They cover favorites, routes, navigation points and the version row. Each stored
 * point of a route shares its route id: updateRoute and deleteRoute on a three-point route return
 * 3, while getRoutes still lists that route once. The last two tests fix how failures and
 * precision behave: a route insert with a bad element leaves nothing behind, and route points come
 * back with float precision.
 */
package com.pe.alive.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.entitie.LatLng2;
import com.pe.alive.entitie.MapMarker;
import com.pe.alive.entitie.Place;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeGpsDatabaseTest {
    FakeGpsDatabase db;

    @Before
    public void setUp() {
        db = FakeGpsDatabase.open(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favoritesAreInsertedListedUpdatedAndDeleted() {
        MapMarker favorite = new MapMarker();
        favorite.name = "Casa";
        favorite.address = "Lima";
        favorite.latitude = -12.5f;
        favorite.longitude = -77.25f;
        // insertFavorite returns the new row id, and the id read back from getFavorites must match
        // it.
        int id = db.insertFavorite(favorite);
        assertTrue(id > 0);
        MapMarker stored = (MapMarker) db.getFavorites().get(0);
        assertEquals(id, stored.id);
        assertEquals("Casa", stored.name);
        assertEquals(-12.5f, stored.latitude, 0f);
        assertEquals(-77.25f, stored.longitude, 0f);

        stored.name = "Oficina";
        // An empty address is accepted on update; only the change of name is checked afterwards.
        stored.address = "";
        assertEquals(1, db.updateFavorite(stored));
        assertEquals("Oficina", ((MapMarker) db.getFavorites().get(0)).name);
        assertEquals(1, db.deleteFavorite(id));
        assertTrue(db.getFavorites().isEmpty());
    }

    @Test
    public void routesAreInsertedListedUpdatedAndDeleted() {
        // getLastRouteId is 0 while no route is stored.
        assertEquals(0, db.getLastRouteId());
        List<LatLng> points = Arrays.asList(new LatLng(1, 2), new LatLng(3, 4), new LatLng(5, 6));
        assertTrue(db.insertRoute(points, 1, "Parque", "Vuelta") > 0);
        assertTrue(db.insertRoute(points.subList(0, 1), 2, "Playa", "") > 0);
        // The last route id follows the ids passed in: after routes 1 and 2 it is 2.
        assertEquals(2, db.getLastRouteId());
        List routes = db.getRoutes();
        assertEquals(2, routes.size());
        assertEquals("Parque", ((Place) routes.get(0)).name);
        assertEquals("Vuelta", ((Place) routes.get(0)).address);
        List routePoints = db.getRoutePoints(1);
        assertEquals(3, routePoints.size());
        // Points come back in insertion order, so the third one has the latitude 5.
        assertEquals(5.0, ((Place) routePoints.get(2)).latitude, 0);

        Place renamed = new Place();
        renamed.id = 1;
        renamed.name = "Bosque";
        renamed.address = "";
        assertEquals(3, db.updateRoute(renamed));
        assertEquals("Bosque", ((Place) db.getRoutes().get(0)).name);
        assertEquals(3, db.deleteRoute(1));
        assertTrue(db.getRoutePoints(1).isEmpty());
        assertEquals(1, db.getRoutes().size());
    }

    @Test
    public void navigationPointsAreInsertedListedAndDeleted() {
        // -12.0464321 carries more digits than a float can hold, so it shows whether navigation
        // points lose precision.
        ArrayList<LatLng> points = new ArrayList<>(Arrays.asList(new LatLng(-12.0464321, -77.0428), new LatLng(1, 1)));
        assertTrue(db.insertNavigation(points) > 0);
        List stored = db.getNavigationPoints();
        assertEquals(2, stored.size());
        // Navigation points come back as doubles, whole.
        assertEquals(-12.0464321, ((LatLng2) stored.get(0)).latitude, 0);
        // deleteNavigation clears every stored point and returns how many rows it removed, here 2.
        assertEquals(2, db.deleteNavigation());
        assertTrue(db.getNavigationPoints().isEmpty());
    }

    @Test
    public void versionRowIsReadAndUpdated() {
        // The version row starts at 3, and after updateVersion is called with that value it reads
        // 4.
        assertEquals(3, db.getOldVersion());
        assertEquals(1, db.updateVersion(db.getOldVersion()));
        assertEquals(4, db.getOldVersion());
    }

    @Test
    public void failingRouteInsertRollsBackWhole() {
        // A raw List lets a String sit among the points. insertRoute must not throw, since the
        // test has no catch. The row for the valid first point must not remain either.
        List points = new ArrayList();
        points.add(new LatLng(1, 1));
        points.add("not a point");
        db.insertRoute(points, 1, "Rota", "");
        assertTrue(db.getRoutes().isEmpty());
        assertTrue(db.getRoutePoints(1).isEmpty());
    }

    @Test
    public void routePointsAreReadBackAsFloats() {
        db.insertRoute(Arrays.asList(new LatLng(-12.0464321, -77.0427934)), 1, "Centro", "");
        Place point = (Place) db.getRoutePoints(1).get(0);
        // The stored value equals -12.0464321 narrowed to float and widened back. It differs from
        // the double but is within 1e-6 of -12.046432.
        assertEquals((double) (float) -12.0464321, point.latitude, 0);
        assertNotEquals(-12.0464321, point.latitude, 0);
        assertEquals(-12.046432, point.latitude, 1e-6);
    }
}
