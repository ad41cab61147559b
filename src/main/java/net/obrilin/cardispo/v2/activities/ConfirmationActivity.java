/*
 * Shows the booking confirmation. It reads the "parameter" string list and a "code" string from
 * the launching intent, loads the list into a Parameter, and appends chosen entries to label text
 * already set by the layout. Home and the return-to-home label both go to HomeActivity, and the
 * previous button reopens InformationActivity with the parameter list. The next button is disabled
 * because this is the final step.
 */
package net.obrilin.cardispo.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.entities.Parameter;

public class ConfirmationActivity extends CustomWindow {
    private TextView nom;
    private TextView phrase1;
    private TextView position;
    private TextView destination;
    private TextView codeReservation;
    private TextView retourAccueil;
    private ImageButton homeButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private Parameter user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_screen);

        nom = (TextView) findViewById(R.id.nomText);
        phrase1 = (TextView) findViewById(R.id.phrase1);
        position = (TextView) findViewById(R.id.positionText1);
        destination = (TextView) findViewById(R.id.destinationText2);
        codeReservation = (TextView) findViewById(R.id.codeReservation);
        homeButton = (ImageButton) findViewById(R.id.home);
        previousButton = (ImageButton) findViewById(R.id.precedent);
        nextButton = (ImageButton) findViewById(R.id.suivant);
        retourAccueil=(TextView)findViewById(R.id.retourAccueil);

        user = new Parameter();
        // getExtras() must not return null here, so this screen has to be started with extras that
        // carry "parameter", or the calls below fail.
        Bundle infos = this.getIntent().getExtras();
        ArrayList<String> param = infos.getStringArrayList("parameter");
        System.out.println("ConfirmationScreen -- parameter :" + param);
        user.setParameter(param);
        System.out.println("ConfirmationScreen -- user :" + user.getParameter());
        // The parameter list is read only after setAllParam runs. The reads below need at least
        // eight entries, since index 7 is the highest one used.
        user.setAllParam();
        // Each line keeps the layout's label and appends a space and one entry: index 7 after the
        // name label, 2 after phrase1, 0 after position and 1 after destination. For example, a
        // label "Name:" with entry "X" becomes "Name: X".
        String nomText = nom.getText().toString() + " " + user.getParameter().get(7);
        Log.d("RecapitulatifScreen", "nom " + nomText);
        nom.setText(nomText);
        String phrase1Text = phrase1.getText().toString() + " " + user.getParameter().get(2);
        Log.d("RecapitulatifScreen", "phrase1 " + phrase1Text);
        phrase1.setText(phrase1Text);
        String positionText = position.getText().toString() + " " + user.getParameter().get(0);
        Log.d("RecapitulatifScreen", "position " + positionText);
        position.setText(positionText);
        String destinationText = destination.getText().toString() + " " + user.getParameter().get(1);
        Log.d("RecapitulatifScreen", "destination " + destinationText);
        destination.setText(destinationText);
        // Without a "code" extra this yields null, and the label then ends in "null".
        String code = infos.getString("code");
        String codeText = codeReservation.getText().toString() + " " + code;
        codeReservation.setText(codeText);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmationActivity.this, InformationActivity.class);
                // The list is sent back under the same "parameter" key that this screen reads.
                intent.putExtra("parameter", user.getParameter());
                startActivity(intent);
                finish();
            }
        });

        // The button is made both disabled and not clickable, so the next arrow does nothing on
        // this final screen.
        nextButton.setEnabled(false);
        nextButton.setClickable(false);

        retourAccueil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmationActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
