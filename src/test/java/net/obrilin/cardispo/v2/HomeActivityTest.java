/*
 * Launches the home screen and checks what it does on start and on its buttons. These are a toast
 * or a dialog depending on the GPS provider, the labels and their asset font, and the intents that
 * the taxi, help and call buttons start.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.dialogMessage;
import static net.obrilin.cardispo.v2.Screens.launch;
import static net.obrilin.cardispo.v2.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import net.obrilin.cardispo.v2.activities.HelpActivity;
import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeWithGpsOnShowsItsLabelsInTheAppFontsAndOpensMapAndHelp() {
        HomeActivity home = launch();

        // With no change to the GPS provider, launching shows the enabled toast.
        assertEquals("GPS is enabled on your device", ShadowToast.getTextOfLatestToast());
        TextView taxiLabel = home.findViewById(R.id.taxiLabel);
        assertEquals("Commander un taxi", taxiLabel.getText().toString());
        assertEquals("Aide", ((TextView) home.findViewById(R.id.helpLabel)).getText().toString());
        // A fresh TextView carries the default typeface, so a different one on the label shows
        // that the font from the assets was applied.
        assertNotEquals(new TextView(home).getTypeface(), taxiLabel.getTypeface());

        home.findViewById(R.id.taxiButton).performClick();
        started(MapActivity.class);
        home.findViewById(R.id.helpButton).performClick();
        started(HelpActivity.class);
    }

    @Test
    public void homeWithGpsOffAsksToOpenTheLocationSettings() {
        // Switched off before launch, since the check runs when the screen starts.
        shadowOf(app().getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch();

        assertEquals("GPS is disabled in your device. Would you like to enable it?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work, so the settings intent has been started before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void callPlacesACallToTheSupport() {
        HomeActivity home = launch();
        home.findViewById(R.id.call).performClick();

        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call button uses ACTION_CALL, which places the call at once instead of opening the
        // dialer.
        assertEquals(Uri.parse("tel:+237200000000"), call.getData());
    }
}
