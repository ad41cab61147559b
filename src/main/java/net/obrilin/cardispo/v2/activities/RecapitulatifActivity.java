/*
 * Shows a summary of a reservation before it is confirmed, built from the string list passed in
 * the "parameter" extra. onCreate loads that list into a Parameter and appends selected entries to
 * the label texts defined in the layout. It then wires navigation buttons, and each of them passes
 * the same list on to the next or previous screen. Values are read by position: 0 position, 1
 * destination, 2 deplacement, 3 date, 4 heure, 5 tarif and 13 car type.
 */
package net.obrilin.cardispo.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.entities.Parameter;

public class RecapitulatifActivity extends CustomWindow {

	private Parameter user;
	private TextView tarif;
	private TextView deplacement;
	private TextView position;
	private TextView destination;
	private TextView heure;
	private TextView date;
	private TextView voitureType;
	private Button confirmerButton;
	private Button modifierButton;
	private ImageButton homeButton;
	private ImageButton previousButton;
	private ImageButton nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recapitulatif_screen);

		// init view
		deplacement = (TextView) findViewById(R.id.deplacementText);
		position = (TextView) findViewById(R.id.positionText);
		destination = (TextView) findViewById(R.id.destinationText);
		heure = (TextView) findViewById(R.id.heureText);
		date = (TextView) findViewById(R.id.dateText);
		tarif = (TextView) findViewById(R.id.montantText);
		voitureType = (TextView) findViewById(R.id.voitureTypeText);
		confirmerButton = (Button) findViewById(R.id.confirmer);
		modifierButton = (Button) findViewById(R.id.modifier);
		homeButton = (ImageButton) findViewById(R.id.home);
		previousButton = (ImageButton) findViewById(R.id.precedent);
		nextButton = (ImageButton) findViewById(R.id.suivant);
		// get the param from intent
		user = new Parameter();
		// The activity must be started with a "parameter" string-list extra; getExtras() returns
		// null when there are no extras, and the chained call would then throw.
		ArrayList<String> parameter = this.getIntent().getExtras()
				.getStringArrayList("parameter");
		System.out.println("parameter :" + parameter);
		user.setParameter(parameter);
		System.out.println("user :" + user.getParameter());
		user.setAllParam();
		// Each label keeps its layout text and gets a space plus the value, e.g. a label
		// "Destination:" with entry 1 "Gare" becomes "Destination: Gare".
		String text = deplacement.getText().toString()
				+ " " + user.getParameter().get(2);
		Log.d("RecapitulatifScreen", "deplacement " + text);
		deplacement.setText(text);
		text = position.getText().toString()
				+ " " + user.getParameter().get(0);
		Log.d("RecapitulatifScreen", "position " + text);
		position.setText(text);
		text = destination.getText().toString()
				+ " " + user.getParameter().get(1);
		Log.d("RecapitulatifScreen", "destination " + text);
		destination.setText(text);
		text = date.getText().toString() + " "
				+ user.getParameter().get(3);
		Log.d("RecapitulatifScreen", "date " + text);
		date.setText(text);
		text = heure.getText().toString() + " "
				+ user.getParameter().get(4);
		Log.d("RecapitulatifScreen", "heure " + text);
		heure.setText(text);
		// The fare replaces the label text instead of being appended to it.
		text = user.getParameter().get(5);
		Log.d("RecapitulatifScreen", "tarif " + text);
		tarif.setText(text);
		// Index 13 is the highest one read, so the list needs at least 14 entries or get throws
		// IndexOutOfBoundsException.
		text = voitureType.getText().toString()
				+ " " + user.getParameter().get(13);
		Log.d("RecapitulatifScreen", "voitureType " + text);
		voitureType.setText(text);
		confirmerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming opens InformationActivity without finishing, so back returns to this
				// summary; the next arrow opens the same screen but finishes this one.
				Intent intent = new Intent(RecapitulatifActivity.this,
						InformationActivity.class);
				intent.putExtra("parameter", user.getParameter());
				startActivity(intent);
			}
		});

		// Return to Reservation
		modifierButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both modifying and the previous arrow return to ReservationActivity with the
				// current list and finish this screen.
				Intent intent = new Intent(RecapitulatifActivity.this,
						ReservationActivity.class);
				intent.putExtra("parameter", user.getParameter());
				startActivity(intent);
				RecapitulatifActivity.this.finish();
			}
		});
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Home starts HomeActivity without the parameter list, so it carries no
				// reservation data.
				Intent i = new Intent(RecapitulatifActivity.this, HomeActivity.class);
				startActivity(i);
				RecapitulatifActivity.this.finish();
			}
		});
		previousButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(RecapitulatifActivity.this, ReservationActivity.class);
				i.putExtra("parameter", user.getParameter());
				startActivity(i);
				RecapitulatifActivity.this.finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(RecapitulatifActivity.this, InformationActivity.class);
				i.putExtra("parameter", user.getParameter());
				startActivity(i);
				RecapitulatifActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
