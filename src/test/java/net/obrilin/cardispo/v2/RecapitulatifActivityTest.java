/*
 * Checks that the summary screen lays out the 14-slot booking from Screens.booking with a label
 * per field, and that its buttons pass the same list on. Confirm and next both open the
 * information screen, modify and previous go back to the reservation form, and home opens the home
 * screen. Each click is followed by started, which takes the next recorded intent, so clicks and
 * checks must stay paired in this order.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.booking;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.started;
import static net.obrilin.cardispo.v2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.InformationActivity;
import net.obrilin.cardispo.v2.activities.RecapitulatifActivity;
import net.obrilin.cardispo.v2.activities.ReservationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecapitulatifActivityTest {

    @Test
    public void theSummaryShowsTheBookingAndItsButtonsGoOnOrBack() {
        RecapitulatifActivity summary = start(new Intent(app(), RecapitulatifActivity.class)
                .putExtra("parameter", booking()));

        assertEquals("Type de déplacement : Course", text(summary, R.id.deplacementText));
        assertEquals("Départ : Poste centrale", text(summary, R.id.positionText));
        assertEquals("Destination : Mvog-Ada", text(summary, R.id.destinationText));
        assertEquals("Date : 18-12-2026", text(summary, R.id.dateText));
        assertEquals("Heure : 10:05", text(summary, R.id.heureText));
        assertEquals("Véhicule : Non climatisé", text(summary, R.id.voitureTypeText));
        // The fare from slot 5 is shown as it is, without a label, unlike the other fields.
        assertEquals("2500 FCFA/H", text(summary, R.id.montantText));

        summary.findViewById(R.id.confirmer).performClick();
        assertEquals(booking(), started(InformationActivity.class).getStringArrayListExtra("parameter"));
        // Confirm does not finish the summary.
        assertFalse(summary.isFinishing());
        summary.findViewById(R.id.modifier).performClick();
        // Modify and previous both return to the reservation form; only modify's intent is checked
        // to carry the booking.
        assertEquals(booking(), started(ReservationActivity.class).getStringArrayListExtra("parameter"));
        summary.findViewById(R.id.precedent).performClick();
        started(ReservationActivity.class);
        summary.findViewById(R.id.suivant).performClick();
        assertEquals(booking(), started(InformationActivity.class).getStringArrayListExtra("parameter"));
        summary.findViewById(R.id.home).performClick();
        started(HomeActivity.class);
        assertTrue(summary.isFinishing());
    }
}
