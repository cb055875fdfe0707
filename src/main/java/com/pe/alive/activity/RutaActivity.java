/*
 * Lists saved routes from FakeGpsDatabase and lets the user pick, rename or delete one. loadRoutes
 * reads all routes into a new RouteAdapter, each row shows a name, an optional description and a
 * map image, and a tap opens a three-option dialog. Picking a route returns its id to the caller
 * with result code 6 and finishes; editing saves the new name and description and reloads the
 * list, while deleting removes the row from the adapter without a reload. Back and the home button
 * both finish with the same slide animation.
 */
package com.pe.alive.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pe.alive.R;
import com.pe.alive.common.FakeGpsDatabase;
import com.pe.alive.common.MapUtils;
import com.pe.alive.common.StyledAlertDialogBuilder;
import com.pe.alive.entitie.Place;

import java.util.List;

public class RutaActivity extends android.support.v7.app.AppCompatActivity {
    private static final String TAG = "RutaActivity";


    /**
     * Opened in onCreate and used by loadRoutes and the edit and delete dialogs; every storage
     * read and write on this screen goes through it.
     */
    FakeGpsDatabase routeRepository;
    ListView routeList;
    RouteAdapter routeAdapter;

    /**
     * Replaces the adapter instead of updating it, so after an edit every row is rebound from
     * freshly read routes; routeAdapter always points to the adapter currently shown, which the
     * delete handler relies on.
     */
    public void loadRoutes() {
        List routes = routeRepository.getRoutes();
        routeAdapter = new RouteAdapter(this, routes);
        routeList.setAdapter(routeAdapter);
    }


    /**
     * Finishes with a slide-to-the-right animation; the home button routes here too, so both exits
     * look the same.
     */
    @Override
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ruta_activity);


        routeList = (ListView) findViewById(R.id.listView);
        // The repository must be open before loadRoutes, which reads from it immediately.
        routeRepository = FakeGpsDatabase.open(this);
        loadRoutes();


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps its own reference to the route list so getView can tag each row with the Place at its
     * position.
     */
    public class RouteAdapter extends ArrayAdapter {
        private Context context;
        private List routes;


        public RouteAdapter(Context context, List values) {
            super(context, R.layout.ruta_content_activity, values);
            this.context = context;
            this.routes = values;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {

            View rowView;

            final RouteViewHolder holder;

            // New rows get a holder and a single click listener, and recycled rows reuse both, so
            // the listener must not capture the position or the item directly.
            if (convertView == null) {


                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(R.layout.ruta_content_activity, null);


                holder = new RouteViewHolder();
                holder.container = (LinearLayout) rowView.findViewById(R.id.layout);
                holder.nameText = (TextView) rowView.findViewById(R.id.txtNombre);
                holder.descriptionText = (TextView) rowView.findViewById(R.id.txtDescripcion);
                holder.mapImage = (ImageView) rowView.findViewById(R.id.imgMapa);

                holder.container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // The route is read from the name view's tag at click time, and getView
                        // refreshes that tag on every bind, so a recycled row acts on the Place it
                        // currently shows, not the one it was created for.
                        final Place route = (Place) holder.nameText.getTag();


                        String[] labels = new String[]{
                                getString(R.string.msgSeleccionarRuta),
                                getString(R.string.msgEditarRuta),
                                getString(R.string.msgEliminarRuta)};


                        StyledAlertDialogBuilder alertDialog = new StyledAlertDialogBuilder(RutaActivity.this);


                        alertDialog.setItems(labels, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //se escogio seleccionar ruta
                                if (which == 0) {
                                    // Hands the chosen route's id back under the idRuta extra with
                                    // result code 6; the caller has to check for that code to read
                                    // it.
                                    Intent intent = new Intent();
                                    intent.putExtra("idRuta", route.id);
                                    setResult(6, intent);
                                    finish();

                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                                    dialog.dismiss();


                                }
                                //se escogio editar ruta
                                if (which == 1) {

                                    LayoutInflater inflater = getLayoutInflater();

                                    // The edit form is pre-filled with the route's name, with the
                                    // cursor placed at its end, and with its address as the
                                    // description.
                                    View dialoglayout = inflater.inflate(R.layout.ruta_registra_content_activity, null);
                                    final EditText txtNombre = (EditText) dialoglayout.findViewById(R.id.txtNombre);
                                    final EditText txtDescripcion = (EditText) dialoglayout.findViewById(R.id.txtDescripcion);
                                    txtNombre.setText(route.name);
                                    txtNombre.setSelection(route.name.length());
                                    txtDescripcion.setText(route.address);


                                    StyledAlertDialogBuilder alertDialog = new StyledAlertDialogBuilder(context);
                                    alertDialog.setTitle(getString(R.string.msgPatrulla));
                                    alertDialog.setView(dialoglayout);
                                    alertDialog.setIcon(R.mipmap.ic_launcher);
                                    alertDialog.setPositiveButtonText(getString(R.string.msgGuardar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            int resource;
                                            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
                                            // An empty name is rejected: the field is focused and
                                            // shaken and the name-required message is chosen, and
                                            // dialog.dismiss is called only on the other branch. A
                                            // name of only spaces is not empty and passes. A valid
                                            // name builds a new Place with the same id and saves
                                            // it, then loadRoutes rebuilds the list.
                                            if (txtNombre.getText().toString().equals("")) {
                                                //se deja vacio el nombre
                                                txtNombre.requestFocus();
                                                txtNombre.startAnimation(shake);
                                                resource = R.string.msgNombreRequerido;
                                            } else {
                                                dialog.dismiss();
                                                Place editedRoute = new Place();
                                                editedRoute.id = route.id;
                                                editedRoute.name = txtNombre.getText().toString();
                                                editedRoute.address = txtDescripcion.getText().toString();
                                                routeRepository.updateRoute(editedRoute);
                                                loadRoutes();
                                                resource = R.string.msgActualizoOk;
                                            }
                                            // Shows whichever message the branch chose, so both
                                            // outcomes give feedback.
                                            MapUtils.showCustomToast(context, getString(resource));

                                        }
                                    });
                                    alertDialog.setNegativeButtonText(getString(R.string.msgCancelar), null);
                                    alertDialog.setCancelableOnTouchOutside(false);
                                    alertDialog.show();


                                }

                                //se escogio eliminar ruta
                                if (which == 2) {

                                    StyledAlertDialogBuilder alertDialog = new StyledAlertDialogBuilder(RutaActivity.this);
                                    alertDialog.setTitle(getString(R.string.app_name));
                                    alertDialog.setIcon(R.mipmap.ic_launcher);
                                    alertDialog.setMessage(getString(R.string.msgEliminarRuta2));
                                    alertDialog.setPositiveButtonText(getString(R.string.msgConfirmar), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            // Deletes from storage first, then removes this same
                                            // Place instance from the adapter list, so no reload
                                            // is needed.
                                            routeRepository.deleteRoute(route.id);
                                            routeAdapter.remove(route);
                                            routeAdapter.notifyDataSetChanged();
                                            MapUtils.showCustomToast(RutaActivity.this, getString(R.string.msgEliminarOkRuta));

                                        }
                                    });
                                    alertDialog.setNegativeButtonText(getString(R.string.msgCancelar), null);
                                    alertDialog.setCancelableOnTouchOutside(false);
                                    alertDialog.show();


                                }
                            }
                        });

                        // The option list can be dismissed by touching outside it, unlike the edit
                        // and delete dialogs.
                        alertDialog.setCancelableOnTouchOutside(true);
                        alertDialog.show();


                    }
                });
                rowView.setTag(holder);
            } else {
                rowView = convertView;
                holder = (RouteViewHolder) rowView.getTag();
            }

            // Refreshed on every bind so the click listener above reads the current item.
            holder.nameText.setTag(routes.get(position));
            rowView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_layout));

            RouteViewHolder viewHolder = (RouteViewHolder) rowView.getTag();
            Place item = (Place) getItem(position);
            // Name and description are rendered as HTML with a bold label, and the stored text is
            // joined in as it is, so tags inside a name are interpreted as markup.
            viewHolder.nameText.setText(Html.fromHtml("<b>" + getResources().getString(R.string.msgNombre) + "</b>. " + item.name));


            // An empty address hides the description line; its text is also cleared so a recycled
            // row does not keep the previous route's description.
            if (item.address.isEmpty()) {
                viewHolder.descriptionText.setVisibility(View.GONE);
                viewHolder.descriptionText.setText("");
            } else {
                viewHolder.descriptionText.setVisibility(View.VISIBLE);
                viewHolder.descriptionText.setText(Html.fromHtml("<b>" + getResources().getString(R.string.msgDescripcion) + "</b>. " + item.address));
            }


            // The map is loaded asynchronously by the shared ImageLoader from a URL that MapUtils
            // builds for this place.
            ImageLoader.getInstance().displayImage(MapUtils.buildMarkersMapUrl(context, item), viewHolder.mapImage);


            return rowView;

        }


        /**
         * Caches a row's child views so recycled rows skip findViewById; it is stored as the row's
         * tag.
         */
        class RouteViewHolder {
            LinearLayout container;
            TextView nameText;
            TextView descriptionText;
            ImageView mapImage;

        }

    }
}
