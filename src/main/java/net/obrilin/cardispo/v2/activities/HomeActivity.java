/*
 * Shows the home screen, with a taxi button opening MapActivity, a help button opening
 * HelpActivity, and a call text that dials the support number. On creation it also checks the GPS
 * provider and, if it is off, asks through a dialog whether to open the location settings. Taxi
 * and help start their screens without finishing this one, so Back returns here.
 */
package net.obrilin.cardispo.v2.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.R;

public class HomeActivity extends CustomWindow {

    private ImageButton taxiButton;
    private ImageButton helpButton;
    private TextView callButton;
    private TextView taxiLabel;
    private TextView helpLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        taxiButton = (ImageButton) findViewById(R.id.taxiButton);
        helpButton = (ImageButton) findViewById(R.id.helpButton);
        callButton = (TextView) findViewById(R.id.call);
        taxiLabel = (TextView) findViewById(R.id.taxiLabel);
        helpLabel = (TextView) findViewById(R.id.helpLabel);

        // Label and call-text fonts are set by file name through the inherited setFont helper.
        setFont(taxiLabel, "OpenSans-Regular.ttf");
        setFont(helpLabel, "OpenSans-Regular.ttf");
        setFont(callButton, "OpenSans-Light.ttf");

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // ACTION_CALL places the call without a confirmation step and needs the
                    // CALL_PHONE permission. The catch covers the case where no app handles the
                    // intent and the case where that permission has not been granted.
                    Intent callIntent=new Intent(Intent.ACTION_CALL);
                    // ACTION_CALL dials the digits that follow the "tel:" scheme, so changing the
                    // support line means editing this URI.
                    callIntent.setData(Uri.parse("tel:+237200000000"));
                    HomeActivity.this.startActivity(callIntent);
                }catch(ActivityNotFoundException | SecurityException activityException){
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
        });
        taxiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished, so Back from the map returns to it.
                Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                startActivity(intent);
                onResume();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
                startActivity(intent);
                onResume();
            }
        });

        // The GPS check runs once per creation. If GPS is enabled in settings and the user comes
        // back, the check does not run again unless the activity is recreated.
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Log.d("HomeActivity", "GPS is disabled on your device");
            turnsOnGps();
        } else {
            Toast.makeText(getApplicationContext(), "GPS is enabled on your device", Toast.LENGTH_LONG).show();
            Log.d("HomeActivity", "GPS is enabled on your device");
        }

    }



    /**
     * Only defers to the base class, so menu handling is whatever CustomWindow provides.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows a two-button dialog: OK opens the system location settings screen and
     * dismisses the dialog, while Cancel only cancels it and leaves GPS off. Nothing here waits
     * for or checks what the user chooses in settings.
     */
    private void turnsOnGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        final Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Settings is started before the dialog is dismissed; the dialog closes
                        // either way, and this activity stays underneath the settings screen.
                        startActivity(callGPSSettingIntent);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
