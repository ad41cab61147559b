/*
 * Centres the map on the device's last GPS fix and fills the departure field with the address
 * found for it. onPreExecute reads the fix on the main thread, doInBackground toggles the validate
 * button and asks the Geocoder for one address, and onPostExecute moves the camera, adds a marker
 * and writes the address into the activity. The progress dialog comes from the caller and is only
 * hidden here. With no fix or no address, a popup asks the user to check the connection.
 */
package net.obrilin.cardispo.v2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import net.obrilin.cardispo.v2.activities.MapActivity;

public class MyMapTask extends AsyncTask<Void, Void, Void> {

    //La classe qui implemente l'interface LocationListener
    private CardispoLocationManager cardispoLocationManager;
    /**
     * The constructor's value is replaced in onPreExecute, so only the fix read there is used.
     */
    private LatLng myLocation;

    //Activity en cours
    private MapActivity mapActivity;

    //Map en cours
    private GoogleMap map;

    //Progress Bar
    private ProgressDialog pDialog;

    //Adresses trouvées par le Geocoder, null s'il a échoué
    private List<Address> addresses;

    public MyMapTask(MapActivity mapActivity, GoogleMap map, LatLng myLocation, ProgressDialog pDialog){

        this.cardispoLocationManager = new CardispoLocationManager();
        this.myLocation = myLocation;
        this.mapActivity = mapActivity;
        this.map = map;
        this.pDialog = pDialog;
    }



    /**
     * Before starting background thread
     * Get the current location
     * */
    @Override
    protected void onPreExecute() {

        //Récupérer la localisation
        myLocation = cardispoLocationManager.getMyLocation(mapActivity);
    }

    /**
     * Activer ou non le bouton valider selon la localisation, et chercher son adresse
     * */
    @Override
    protected Void doInBackground(Void... params){

        // A null fix means no GPS position was stored; the validate button is then disabled and
        // the failure popup shown.
        if(myLocation == null){

            locationFailed();
            mapActivity.enableBoutonValider(false);

        } else {

            mapActivity.enableBoutonValider(true);

            //Appel au Geocoder Android, hors du thread principal
            try {
                // At most one result is requested; an IOException leaves addresses null, which
                // onPostExecute treats like an empty list.
                addresses = new Geocoder(mapActivity, Locale.getDefault()).getFromLocation(myLocation.latitude, myLocation.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {

        // Repeats the null test made in doInBackground, so both methods take matching branches.
        if (myLocation == null) {

            hideDialog();
            Toast.makeText(mapActivity,
                    "Unable to access your location. Consider enabling Location in your device's Settings.", Toast.LENGTH_LONG).show();

        } else {

            //Centrer la carte sur la position
            map.setMyLocationEnabled(false);
            // Animates the camera from its current view to the fix at zoom level 16.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 16));

            //Réponse du Geocoder Android
            try {

                //Enlever le progress Bar
                hideDialog();

                //Aucune adresse pour cette position : même échec qu'une erreur du Geocoder
                if (addresses == null || addresses.isEmpty()) {
                    // Throwing sends the empty case into the same catch as a Geocoder failure, so
                    // both end in the popup.
                    throw new IOException("Aucune adresse pour cette position");
                }

                //Stocker l'addresse dans la variable addresse
                mapActivity.setAddress(addresses.get(0).getAddressLine(0));

                //Titre et premier sous-titre à afficher
                String city = addresses.get(0).getLocality();
                String knownName = addresses.get(0).getFeatureName();
                // The title is the locality, which Address returns as null when it is unknown; the
                // snippet is the stored address line.
                map.addMarker(new MarkerOptions().title(city).snippet(mapActivity.getAddress()).position(myLocation));

                //Remplir le champ depart
                mapActivity.getMappositiondepart().setText(mapActivity.getAddress());
                // Enables the validate button and makes it clickable, matching the enable already
                // done in doInBackground.
                mapActivity.getBoutonValider().setEnabled(true);
                System.out.println("bouton valider " + mapActivity.getBoutonValider().isActivated());
                mapActivity.getBoutonValider().setClickable(true);

                // The feature name, which may be null, is shown before the stored address.
                Toast.makeText(mapActivity, knownName + " " + mapActivity.getAddress(), Toast.LENGTH_LONG).show();

            } catch (IOException e) {

                locationFailed();
                hideDialog();
                e.printStackTrace();
            }
        }

    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void locationFailed() {

        // Shows the failure popup from a new thread with its own Looper; OK only closes it, and
        // the dismiss listener quits that Looper so the thread ends.
        new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                AlertDialog.Builder builder = new AlertDialog.Builder(mapActivity);
                String message = "Vous faites face à un problème de connexion Internet.\n Vérifiez votre connexion Internet puis redemarez RideBook ou appelez nous au :\n+237 200 000 001\n";

                if((Locale.getDefault().getDisplayLanguage().equals("English")) || (Locale.getDefault().getDisplayLanguage().equals("english"))) {
                    message = "You may be facing some Internet issues.\nPlease check your Internet connexion and restart RideBook App or call us at :\n+237 200 000 001";
                }

                builder.setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                //Le thread s'arrête quand la fenêtre se ferme
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface d) {
                        Looper.myLooper().quit();
                    }
                });
                alert.show();
                Looper.loop();
            }
        }.start();

    }



    /*
    * Voir s'il ya une connexion internet
    * */
    private boolean isNetworkAvailable() {
        boolean net1=false;
        ConnectivityManager connec = (ConnectivityManager) mapActivity.getSystemService(mapActivity.CONNECTIVITY_SERVICE);

        // True only when Wi-Fi or mobile reports CONNECTED; every other case, including a null
        // ConnectivityManager, returns false.
        if ( connec != null &&

                (AppController.networkState(connec, ConnectivityManager.TYPE_WIFI)==NetworkInfo.State.CONNECTED||

                AppController.networkState(connec, ConnectivityManager.TYPE_MOBILE)==NetworkInfo.State.CONNECTED)) {

            net1=true;

        } else if (

                connec != null &&

                        (AppController.networkState(connec, ConnectivityManager.TYPE_WIFI)==NetworkInfo.State.DISCONNECTED||

                        AppController.networkState(connec, ConnectivityManager.TYPE_MOBILE)==NetworkInfo.State.DISCONNECTED)) {

            net1 = false;

        }

        return net1;
    }

    /**
     * Counts as online only when the interface check passes and a request to a public site returns
     * HTTP 200 within a 1.5 second connect timeout; as blocking I/O it must not run on the main
     * thread.
     */
    public boolean hasActiveInternetConnection() {

        boolean net = false;

        if (isNetworkAvailable()) {
            try {
                HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com").openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.connect();
                if(urlc.getResponseCode() == 200) {
                    net = true;
                }
                urlc.disconnect();
            } catch (IOException e) {
                Log.e("INTERNET:", "Error checking internet connection", e);
            }
        } else {
            Log.d("INTERNET:", "No network available!");
        }
        return net;
    }

}
