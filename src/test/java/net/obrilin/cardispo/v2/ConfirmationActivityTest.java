/*
 * Opens the confirmation screen straight from an intent that carries a booking list and a
 * reservation code. It then checks the labels built from them and where each of the screen's
 * buttons leads.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.booking;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.started;
import static net.obrilin.cardispo.v2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import java.util.ArrayList;

import net.obrilin.cardispo.v2.activities.ConfirmationActivity;
import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.InformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationActivityTest {

    @Test
    public void theConfirmationShowsTheBookingAndItsCodeAndGoesBackOrHome() {
        ArrayList<String> booking = booking();
        // Index 7 of the booking list is the customer's name, which the greeting shows.
        booking.set(7, "Jean Kamga");
        // The code arrives as its own extra, not inside the list.
        ConfirmationActivity confirmation = start(new Intent(app(), ConfirmationActivity.class)
                .putExtra("parameter", booking).putExtra("code", "CD00042"));

        assertEquals("Merci Jean Kamga", text(confirmation, R.id.nomText));
        assertEquals("Votre demande de Course", text(confirmation, R.id.phrase1));
        assertEquals("Départ : Poste centrale", text(confirmation, R.id.positionText1));
        assertEquals("Destination : Mvog-Ada", text(confirmation, R.id.destinationText2));
        assertEquals("Code de réservation : CD00042", text(confirmation, R.id.codeReservation));
        assertFalse(confirmation.findViewById(R.id.suivant).isEnabled());

        confirmation.findViewById(R.id.precedent).performClick();
        // Going back passes the booking list on unchanged, under the same extra name.
        assertEquals(booking, started(InformationActivity.class).getStringArrayListExtra("parameter"));
        confirmation.findViewById(R.id.home).performClick();
        started(HomeActivity.class);
        // Both the header home button and the return button lead to the home screen; started
        // checks each launch in turn.
        confirmation.findViewById(R.id.retourAccueil).performClick();
        started(HomeActivity.class);
    }
}
