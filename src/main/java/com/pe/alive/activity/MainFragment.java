package com.pe.alive.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.pe.alive.R;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.common.MapUtils;
import com.pe.alive.common.StyledAlertDialogBuilder;
import com.pe.alive.entitie.MapMarker;
import com.pe.alive.service.ServiceJoystick360;
import com.pe.alive.service.ServiceLocation;
import com.pe.alive.service.ServiceNotificacion;
import com.pe.alive.service.ServicePatrol;

import java.util.ArrayList;

/**
 * Main screen: one coordinate field and the buttons that start each mode, save favourites and
 * routes, and stop the services.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "MainFragment";
    private static final int REQUEST_ROUTE = 1;

    EditText coordinatesInput;
    ArrayList routePoints = new ArrayList();
    Intent serviceIntentLocation;
    Intent serviceIntentPatrol;
    Intent serviceIntentJoystick;
    Intent serviceIntentNotification;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, container, false);
        Activity activity = getActivity();
        serviceIntentLocation = new Intent(activity, ServiceLocation.class);
        serviceIntentPatrol = new Intent(activity, ServicePatrol.class);
        serviceIntentJoystick = new Intent(activity, ServiceJoystick360.class);
        serviceIntentNotification = new Intent(activity, ServiceNotificacion.class);
        ((MenuActivity) activity).setServiceIntents(serviceIntentLocation, serviceIntentPatrol,
                serviceIntentJoystick, serviceIntentNotification);

        coordinatesInput = (EditText) view.findViewById(R.id.txtCoordenadas);
        coordinatesInput.setHint(getString(R.string.msgLatitud) + ", " + getString(R.string.msgLongitud));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.contains("KEY_PREFS_LATITUDE")) {
            coordinatesInput.setText(prefs.getString("KEY_PREFS_LATITUDE", "0") + ", "
                    + prefs.getString("KEY_PREFS_LONGITUDE", "0"));
        }
        int[] buttons = {R.id.btnJoystick, R.id.btnUbicacion, R.id.btnRutas, R.id.btnFavorito,
                R.id.btnAgregarPunto, R.id.btnGuardarRuta, R.id.btnDetener};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        int id = v.getId();
        if (id == R.id.btnDetener) {
            activity.stopService(serviceIntentLocation);
            activity.stopService(serviceIntentPatrol);
            activity.stopService(serviceIntentJoystick);
            activity.stopService(serviceIntentNotification);
            return;
        }
        if (id == R.id.btnGuardarRuta) {
            if (routePoints.isEmpty()) {
                MapUtils.showCustomToast(activity, getString(R.string.msgSinPuntos));
            } else {
                showNameDialog(null);
            }
            return;
        }
        boolean mode = id == R.id.btnJoystick || id == R.id.btnUbicacion || id == R.id.btnRutas;
        if (mode && !MapUtils.isMockLocationEnabled(activity)) {
            MapUtils.showCustomToast(activity, getString(R.string.msgMockLocation));
            return;
        }
        if (id == R.id.btnRutas) {
            startActivityForResult(new Intent(activity, RutaActivity.class), REQUEST_ROUTE);
            return;
        }
        String[] coordinates = readCoordinates();
        if (coordinates == null) {
            return;
        }
        if (id == R.id.btnFavorito) {
            showNameDialog(coordinates);
        } else if (id == R.id.btnAgregarPunto) {
            routePoints.add(new LatLng(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1])));
            MapUtils.showCustomToast(activity, getString(R.string.msgPuntoAgregado, routePoints.size()));
        } else if (id == R.id.btnJoystick && !MapUtils.canDrawOverlays(activity)) {
            MapUtils.showCustomToast(activity, getString(R.string.msgPermisoOverlay));
        } else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("KEY_PREFS_LATITUDE", coordinates[0]);
            editor.putString("KEY_PREFS_LONGITUDE", coordinates[1]);
            editor.commit();
            activity.startService(id == R.id.btnJoystick ? serviceIntentJoystick : serviceIntentLocation);
            activity.startService(serviceIntentNotification);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RutaActivity ends with result code 6 and the chosen route's id.
        if (requestCode == REQUEST_ROUTE && resultCode == 6 && data != null) {
            serviceIntentPatrol.putExtra("idRuta", data.getIntExtra("idRuta", 0));
            getActivity().startService(serviceIntentPatrol);
            getActivity().startService(serviceIntentNotification);
        }
    }

    /**
     * Checks the text as the overlay's teleport tab does. Returns latitude and longitude without
     * spaces, or null after telling the user what is wrong.
     */
    private String[] readCoordinates() {
        Activity activity = getActivity();
        String text = coordinatesInput.getText().toString();
        if (text.equals("")) {
            coordinatesInput.requestFocus();
            coordinatesInput.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
            MapUtils.showCustomToast(activity, getString(R.string.msgCoordenadasRequerido));
            return null;
        }
        String query = text.replace(" ", "");
        if (!text.contains(",") || !MapUtils.isValidCoordinate(query)) {
            coordinatesInput.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
            MapUtils.showCustomToast(activity, getString(R.string.msgCoordenadasInvalidas));
            return null;
        }
        return query.split(",");
    }

    /**
     * Asks a name and a description, then saves a favourite at the coordinates or, when they are
     * null, the route made of the added points.
     */
    private void showNameDialog(final String[] coordinates) {
        final Activity activity = getActivity();
        View dialoglayout = activity.getLayoutInflater().inflate(R.layout.ruta_registra_content_activity, null);
        final EditText txtNombre = (EditText) dialoglayout.findViewById(R.id.txtNombre);
        final EditText txtDescripcion = (EditText) dialoglayout.findViewById(R.id.txtDescripcion);

        StyledAlertDialogBuilder alertDialog = new StyledAlertDialogBuilder(activity);
        alertDialog.setTitle(getString(coordinates != null ? R.string.msgFavorito : R.string.msgGuardarRuta));
        alertDialog.setView(dialoglayout);
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setPositiveButtonText(getString(R.string.msgGuardar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String name = txtNombre.getText().toString();
                if (name.equals("")) {
                    txtNombre.requestFocus();
                    txtNombre.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                    MapUtils.showCustomToast(activity, getString(R.string.msgNombreRequerido));
                    return;
                }
                dialog.dismiss();
                FakeGpsDatabase db = FakeGpsDatabase.open(activity);
                if (coordinates != null) {
                    MapMarker favorite = new MapMarker();
                    favorite.name = name;
                    favorite.address = txtDescripcion.getText().toString();
                    favorite.latitude = Float.parseFloat(coordinates[0]);
                    favorite.longitude = Float.parseFloat(coordinates[1]);
                    db.insertFavorite(favorite);
                } else {
                    db.insertRoute(routePoints, db.getLastRouteId() + 1, name, txtDescripcion.getText().toString());
                    routePoints.clear();
                }
                MapUtils.showCustomToast(activity, getString(R.string.msgRegistroOk));
            }
        });
        alertDialog.setNegativeButtonText(getString(R.string.msgCancelar), null);
        alertDialog.setCancelableOnTouchOutside(false);
        alertDialog.show();
    }
}
