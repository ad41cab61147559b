/*
 * Shows a map screen that geolocates the user's departure point and forwards it to the reservation
 * screen. onCreate builds the views, shows a cancelable progress dialog and asks the MapFragment
 * for its map. onMapReady then hands this activity, the map, the still-null location and the
 * dialog to a MyMapTask. The address field starts empty and the validate button starts disabled;
 * setAddress and enableBoutonValider are the public ways to change them. Both buttons put the
 * address into a Parameter as the departure, pass its parameter list to ReservationActivity, then
 * finish this screen.
 */
package net.obrilin.cardispo.v2.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import net.obrilin.cardispo.v2.CustomFragment;
import net.obrilin.cardispo.v2.MyMapTask;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.dao.UserDao;
import net.obrilin.cardispo.v2.entities.Parameter;
import net.obrilin.cardispo.v2.entities.User;

public class MapActivity extends CustomFragment implements
		OnMapReadyCallback {

	static final LatLng HAMBURG = new LatLng(53.558, 9.927);
	static final LatLng KIEL = new LatLng(53.551, 9.993);

	private MapActivity mapActivity;
	private LatLng myLocation;
	private UserDao userDao;
	private User userInfo;
	private ProgressDialog pDialog;
	private Parameter user;
	private String address;
	private TextView mappositiondepart;
	private Button boutonPasser;
	private Button boutonValider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_screen);
		userInfo = new User();
		userDao = new UserDao(getApplicationContext());
		userInfo = userDao.getUserDetails();
		System.out.println("userInfo :" + userInfo.toString());
		boutonPasser = (Button) findViewById(R.id.passer);
		boutonValider = (Button) findViewById(R.id.commanderTaxi);
		// The button stays disabled until enableBoutonValider(true) is called, so the user cannot
		// validate before that; skipping stays available from the start.
		boutonValider.setEnabled(false);
		// instance des classes
		user = new Parameter();
		mappositiondepart = (TextView) findViewById(R.id.mappositiondepart);
		// mapping vers classe parent
		mapActivity = this;
		// No code in this class assigns myLocation again, so onMapReady always passes null to
		// MyMapTask.
		myLocation = null;
		address = "";
		// progressDialog
		pDialog = new ProgressDialog(mapActivity);
		pDialog.setCancelable(true);
		// getDisplayLanguage names the default language in the default locale's own language, so
		// only an English-language device matches here; every other device gets the French
		// message.
		if (Locale.getDefault().getDisplayLanguage().equals("English")
				|| Locale.getDefault().getDisplayLanguage().equals("english")) {
			pDialog.setMessage("Geolocation ...");
		} else {
			pDialog.setMessage("Géolocalisation ...");
		}
		// The dialog is shown before the map is requested and is then handed to MyMapTask in
		// onMapReady.
		showDialog();
		MapFragment mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		boutonPasser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping does not check the address, so an empty departure can be passed on.
				user.setDepart(address);
				user.setParam();
				System.out.println("parameter " + user.getParameter());
				Intent intent = new Intent(
						getApplicationContext(), ReservationActivity.class);
				intent.putExtra("parameter", user.getParameter());
				startActivity(intent);
				MapActivity.this.finish();
			}
		});
		boutonValider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getApplicationContext(), ReservationActivity.class);
				// Validation forwards only a non-empty address; otherwise it stays on this screen
				// and shows a localized failure toast.
				if (!address.equals("")) {
					user.setDepart(address);
					user.setParam();
					System.out.println("parameter " + user.getParameter());
					intent.putExtra("parameter", user.getParameter());
					startActivity(intent);
					MapActivity.this.finish();
				} else {
					if (Locale.getDefault().getDisplayLanguage()
							.equals("English")
							|| Locale.getDefault().getDisplayLanguage()
									.equals("english")) {
						Toast.makeText(
								getApplicationContext(),
								"Failed geolocation!",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								"Echec de la géolocalisation!",
								Toast.LENGTH_LONG).show();
					}
					
					Log.e("MapActivity", "Aucune adresse trouvée");
				}
			}
		});
	}

	// getters / setters
	public TextView getMappositiondepart() {
		return mappositiondepart;
	}

	public Button getBoutonValider() {
		return boutonValider;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		new MyMapTask(mapActivity, googleMap, myLocation, pDialog)
				.execute();
	}

	public void enableBoutonValider(final boolean enabledValue) {
		// runOnUiThread lets this method be called from a background thread, because button state
		// must be changed on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (enabledValue == true) {
					boutonValider.setEnabled(true);
				} else {
					boutonValider.setEnabled(false);
				}
			}
		});

	}

	private void showDialog() {
		// This check keeps the same dialog from being shown twice.
		if (!pDialog.isShowing())
			pDialog.show();
	}

}
