package com.pe.alive.common;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.R;
import com.pe.alive.entitie.Place;
import com.pe.alive.service.ServiceJoystick360;
import com.pe.alive.service.ServiceLocation;
import com.pe.alive.service.ServiceNotificacion;
import com.pe.alive.service.ServicePatrol;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapUtils {



    /** Returns the distance between two points on the Earth. */
    public static double distanceBetween(LatLng point1,LatLng point2) {

        // The provider names are only labels. distanceTo returns metres as a float, which is
        // widened to double.
        Location myLocation = new Location("One");
        myLocation.setLatitude(point1.latitude);
        myLocation.setLongitude(point1.longitude);

        Location targetLocation = new Location("Two");
        targetLocation.setLatitude(point2.latitude);
        targetLocation.setLongitude(point2.longitude);

        return myLocation.distanceTo(targetLocation);
    }

    /** Returns the bearing in degrees [0, 360) of the given x and y offsets.*/
    public static int computeBearing(int dx, int dy){
        // Screen y grows downward, so dy is negated to make up 0° and right 90°. For example,
        // (0,-10) gives 0, (10,0) gives 90, (0,10) gives 180 and (-10,0) gives -90.
        double degrees = Math.toDegrees(Math.atan2(dx,dy*-1));
        // Adding 360 before the modulo maps negative angles into [0, 360), so -90 becomes 270.
        degrees = (degrees + 360) % 360;
        return (int) Math.round(degrees);
    }

    /** Draw text in bitmap image */
    public static Bitmap drawLabelOnBitmap(Context ctx, int resIcon, String formatLabel) {
        Resources resources = ctx.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap mbitmap = BitmapFactory.decodeResource(resources, resIcon);
        Bitmap.Config bitmapConfig = mbitmap.getConfig();
        // set default bitmap config if none
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        mbitmap = mbitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(mbitmap);
        // new antialiased Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color
        paint.setColor(Color.BLACK);
        // text size in pixels
        paint.setTextSize((int) (12 * scale));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        // This replaces the black set above, so the text is drawn white with a white shadow.
        paint.setColor(ctx.getResources().getColor(android.R.color.white));


        // draw text to the Canvas center
        Rect bounds = new Rect();
        paint.getTextBounds(formatLabel, 0, formatLabel.length(), bounds);
        // This centers the text. On a 100x100 bitmap with 40x10 text bounds, x = 30 and the
        // baseline y = 55.
        int x = (mbitmap.getWidth() - bounds.width())/2;
        int y = (mbitmap.getHeight() + bounds.height())/2;
        canvas.drawText(formatLabel, x, y, paint);

        return mbitmap;
    }

    /** Returns the LatLng which lies the given heading and distance (km)*/
    public static LatLng offsetLatLng(double lat, double lng, double heading, double distance){

        // Dividing kilometres by the 6371 km mean Earth radius gives the angular distance in
        // radians. For example, 10 km is about 0.00157 rad.
        distance = distance / 6371;
        heading = heading * Math.PI / 180.0;
        lat = lat * Math.PI / 180.0;
        lng = lng * Math.PI / 180.0;

        // This is the great-circle destination formula. Heading 0 moves north and heading 90 moves
        // east.
        double lat2 = Math.asin(Math.sin(lat) * Math.cos(distance) +
                Math.cos(lat) * Math.sin(distance) *
                        Math.cos(heading));

        double lng2 = lng + Math.atan2(Math.sin(heading) *
                        Math.sin(distance) * Math.cos(lat),
                Math.cos(distance) - Math.sin(lat) *
                        Math.sin(lat2));

        lat2 = lat2 * 180.0 / Math.PI;
        lng2 = lng2 * 180.0 / Math.PI;

        // LatLng wraps longitude into [-180, 180), so results that cross the antimeridian come
        // back normalized.
        return new LatLng(lat2, lng2);
    }

    /** Devuelve un url valido para generar una imagen estatica  */
    public static String buildStaticMapUrl(double lat, double lng){


        StringBuilder urlMapsStatic = new StringBuilder();
        urlMapsStatic.append("http://maps.google.com/maps/api/staticmap?");
        // Double.toString always uses a dot as the decimal separator, whatever the locale.
        urlMapsStatic.append("center="+lat+","+lng);
        urlMapsStatic.append("&zoom=16");
        urlMapsStatic.append("&size=640x320");
        // %7C is the URL-encoded "|" that separates the marker style from its position.
        urlMapsStatic.append("&markers=color:red%7C"+lat+","+lng);
        urlMapsStatic.append("&sensor=false");

        return urlMapsStatic.toString();
    }

    /** Devuelve un url valido para generar una imagen estatica con varios markers */
    public static String buildMarkersMapUrl(Context ctx,Place place){


        // Each point is prepended, so markers appear in the reverse of the stored order. With no
        // points, the markers part is empty.
        List<Place> pontoPartidas = FakeGpsDatabase.open(ctx).getRoutePoints(place.id);
        String markersAll="";
        for(Place pp : pontoPartidas){
            if(markersAll.isEmpty()){
                markersAll ="markers=color:red%7C"+pp.latitude+","+pp.longitude;
            }else{
                markersAll ="markers=color:red%7C"+pp.latitude+","+pp.longitude+"&"+markersAll;
            }

        }

        StringBuilder urlMapsStatic = new StringBuilder();
        urlMapsStatic.append("http://maps.google.com/maps/api/staticmap?");
        urlMapsStatic.append("size=640x320");
        urlMapsStatic.append("&"+markersAll);
        urlMapsStatic.append("&sensor=false");

        return urlMapsStatic.toString();
    }

    /** Devuelve un url valido que jala el API de google places*/

    public static String buildPlaceAutocompleteUrl(String input){
        // input is concatenated as is, so it must already be URL-encoded. Otherwise a space or "&"
        // changes the query.
        String Query = "input="+input;
        Query +="&types=geocode";
        Query +="&sensor=false";
        Query +="&key="+"YOUR_PLACES_AUTOCOMPLETE_API_KEY";

        return "https://maps.googleapis.com/maps/api/place/autocomplete/json?"+Query;
    }

    /** This method is used to show a custom toast on the screen. The content of the toast will be passed as a parameter of the method.*/
    public static void showCustomToast(Context ctx,String message){

        LayoutInflater inflater = LayoutInflater.from(ctx);

        //call the custom view
        View layout = inflater.inflate(R.layout.custom_toast_view,null);

        //declare the text in the view
        TextView custom_toast_message = (TextView)layout.findViewById(R.id.textView);
        custom_toast_message.setText(message);
        //Setup the view to the toast
        Toast toast = new Toast(ctx);
        toast.setView(layout);

        //choose how long the toast should be displayed
        toast.setDuration(Toast.LENGTH_SHORT);

        //show it
        toast.show();
    }

    /** Returns true if platform version is 5.0 or later */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Metodo que me informa si el servicio esta activo */
    public static boolean isLocationServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE means the list of running services is not capped.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceLocation.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Devuelva true si la cadena es una coordinada valida */
    public static boolean isValidCoordinatePair(String latitud,String longitud){

        // The two parts are joined with a bare comma and then checked against the same pattern as
        // isValidCoordinate.
        String coordinate = latitud+","+longitud;

        // Latitude must be in [-90, 90] and longitude in [-180, 180], with optional sign, decimals
        // and spaces after the comma. "12.5, -77.0" matches and "91,0" does not.
        String coordinateRegExp = "^[-+]?([1-8]?\\d(\\.\\d+)?|90(\\.0+)?),\\s*[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$";

        Pattern pattern = Pattern.compile(coordinateRegExp,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(coordinate);
        if(matcher.find()){
            return true;
        }else{
            return false;
        }
    }

    /** Returns the bearing from the second coordinate to the first one.*/
    public static int bearingBetween(LatLng latLng2, LatLng latLng1) {
        // This is the initial great-circle bearing from latLng1 to latLng2. From (0,0) to (0,1), y
        // > 0 and x = 0, so the result is 90, which is east.
        double dLon= latLng2.longitude-latLng1.longitude;
        double y = Math.sin(Math.toRadians(dLon)) * Math.cos(Math.toRadians(latLng2.latitude));
        double x = Math.cos(Math.toRadians(latLng1.latitude)) * Math.sin(Math.toRadians(latLng2.latitude)) -
                Math.sin(Math.toRadians(latLng1.latitude)) * Math.cos(Math.toRadians(latLng2.latitude)) * Math.cos(Math.toRadians(dLon));

        double brng=Math.atan2(y, x);
        brng= Math.toDegrees(brng);

        // The result lies in (-180, 180] and is not shifted to [0, 360). The cast truncates toward
        // zero, so -45.9 becomes -45.
        return (int) brng;
    }

    /** Returns the Location which lies the given heading and distance from the gives location.*/
    public static LatLng offsetLatLngKm(double lt, double ln, double dt, double heading) {
        lt = lt * (Math.PI / 180);
        heading = heading * (Math.PI / 180);
        ln = ln * (Math.PI / 180);

        double radius = 6378.14;

        double latitudeRadians = Math.asin(Math.sin(lt) * Math.cos(dt / radius) + Math.cos(lt) * Math.sin(dt / radius) * Math.cos(heading));
        double longitudeRadians = ln + Math.atan2(Math.sin(heading) * Math.sin(dt / radius) * Math.cos(lt), Math.cos(dt / radius) - Math.sin(lt) * Math.sin(latitudeRadians));

        return new LatLng(latitudeRadians * (180 / Math.PI), longitudeRadians * (180 / Math.PI));
    }

    /** Devuelve un url valido para obtener más detalles de un lugar dado su reference */
    public static String buildPlaceDetailsUrl(String reference){
        // reference is appended unencoded, so it must be URL-safe already.
        String Query = "reference="+reference;
        Query +="&sensor=false";
        Query +="&key="+"YOUR_PLACE_DETAILS_API_KEY";

        return "https://maps.googleapis.com/maps/api/place/details/json?"+Query;
    }

    /** Metodo que me informa si el servicio esta activo */
    public static boolean isPatrolServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServicePatrol.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Metodo que me informa si el servicio esta activo */
    public static boolean isJoystickServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceJoystick360.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /** Devuelva true si la cadena es una coordinada valida */
    public static boolean isValidCoordinate(String coordinate){

        String coordinateRegExp = "^[-+]?([1-8]?\\d(\\.\\d+)?|90(\\.0+)?),\\s*[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$";

        Pattern pattern = Pattern.compile(coordinateRegExp,Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(coordinate);
        if(matcher.find()){
            return true;
        }else{
            return false;
        }
    }

    /** Metodo que me informa si el servicio esta activo */
    public static boolean isNotificationServiceRunning(Context ctx) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(ctx.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceNotificacion.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if mock location enabled , false if not enabled.*/
    public static boolean isMockLocationEnabled(Context ctx){
        boolean isMockLocation = false;
        try {
            //before marshmallow
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Before M, this reads the global setting, where "0" means off. A null setting
                // throws, and the catch then returns false.
                String mockLocation = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                isMockLocation = !mockLocation.equals("0");
            } else {
                AppOpsManager opsManager = (AppOpsManager) ctx.getSystemService(ctx.APP_OPS_SERVICE);
                // From M on, this checks the mock-location app-op for this package rather than a
                // global flag.
                isMockLocation = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), ctx.getPackageName()) == AppOpsManager.MODE_ALLOWED);
            }
        } catch (Exception e) {
            return isMockLocation;
        }

        return isMockLocation;
    }

    /** Check the location settings of the device and returns true if GPS is enabled, and false if GPS is not enabled.*/
    public static boolean isGpsEnabled(Context ctx) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String provider = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
                // Any provider list containing "gps" anywhere counts as enabled.
                return provider.matches(".*gps.*");
            } else {
                final int mode = Settings.Secure.getInt(ctx.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // High-accuracy and device-only modes both use GPS. Battery-saving mode returns
                // false, and so does a failed read.
                return mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY || mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /** Returns true if the app was granted the SYSTEM_ALERT_WINDOW permission else returns false.*/
    public static boolean canDrawOverlays(Context ctx) {
        // Below Lollipop the answer is true without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return true;
        }

        // Settings.canDrawOverlays exists from API 23 on. On 21–22 the call throws
        // NoSuchMethodError, and the check falls back to the reflective app-op path.
        try {
            return Settings.canDrawOverlays(ctx);
        } catch (NoSuchMethodError e) {
            return canDrawOverlaysLegacy(ctx);
        }
    }

    public static boolean canDrawOverlaysLegacy(Context ctx) {
        try {
            AppOpsManager mgr = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
            // 24 is the app-op code for SYSTEM_ALERT_WINDOW
            int result = (int) AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class)
                    .invoke(mgr, 24, android.os.Process.myUid(), ctx.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

}
