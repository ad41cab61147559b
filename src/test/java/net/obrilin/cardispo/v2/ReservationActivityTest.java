/*
 * Checks the reservation form: when validate is enabled, how the fare is worked out, the date and
 * time rules, and the list that validate hands to the summary. form starts ReservationActivity
 * with the list that Parameter builds when only the departure is set, as the map screen sends it.
 * The pick helpers click a field, set the latest picker dialog and press its positive button, then
 * idle the main looper and call onWindowFocusChanged(true) themselves; the fare and button checks
 * that follow are made only after that call.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.dialogMessage;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.started;
import static net.obrilin.cardispo.v2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import net.obrilin.cardispo.v2.activities.RecapitulatifActivity;
import net.obrilin.cardispo.v2.activities.ReservationActivity;
import net.obrilin.cardispo.v2.entities.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {

    /** The form as the map screen opens it, with the departure found there. */
    private static ReservationActivity form(String depart) {
        Parameter booking = new Parameter();
        booking.setDepart(depart);
        booking.setParam();
        return start(new Intent(app(), ReservationActivity.class).putExtra("parameter", booking.getParameter()));
    }

    /**
     * Counts from now and keeps the current time of day; the pickers use only the date part, while
     * the clock part serves the half-hour check in the last test.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, fromToday);
        return day;
    }

    /** The day of a Date or of milliseconds, as the form shows it. */
    private static String format(Object time) {
        // Takes a Date or a Long, since SimpleDateFormat.format(Object) accepts either; comparing
        // the day as text makes two calls differ only if the day changes between them.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE).format(time);
    }

    /** Picks a day; the closing picker gives the window its focus back. */
    private static void pickDate(ReservationActivity form, Calendar day) {
        form.findViewById(R.id.date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as Calendar.MONTH gives it, so the calendar fields
        // pass straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.onWindowFocusChanged(true);
    }

    /** Picks a time; the closing picker gives the window its focus back. */
    private static void pickTime(ReservationActivity form, int hour, int minute) {
        form.findViewById(R.id.heuredepart).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.onWindowFocusChanged(true);
    }

    /** Chooses a spinner entry; the closing drop-down gives the window its focus back. */
    private static void choose(ReservationActivity form, int spinner, int entry) {
        ((Spinner) form.findViewById(spinner)).setSelection(entry);
        form.onWindowFocusChanged(true);
    }

    @Test
    public void aFilledFormShowsTheFareAndValidateHandsOnTheBooking() {
        ReservationActivity form = form("Poste centrale");
        // With only the departure set, validate is disabled.
        assertFalse(form.findViewById(R.id.valider).isEnabled());

        ((EditText) form.findViewById(R.id.destination)).setText("Mvog-Ada");
        pickDate(form, day(1));
        pickTime(form, 10, 5);

        // With the default spinner entries (a ride, no air conditioning) and a daytime hour, the
        // fare is 2500 per hour.
        assertEquals("2500 FCFA/H", text(form, R.id.tarif));
        assertTrue(form.findViewById(R.id.suivant).isEnabled());
        form.findViewById(R.id.valider).performClick();
        // Slots 0 to 5 and 13 carry departure, destination, trip type, day, time, fare and vehicle
        // type; slots 6 to 12 stay empty at this step.
        assertEquals(Arrays.asList("Poste centrale", "Mvog-Ada", "Course", format(day(1).getTime()), "10:05",
                "2500 FCFA/H", "", "", "", "", "", "", "", "Non climatisé"),
                started(RecapitulatifActivity.class).getStringArrayListExtra("parameter"));
    }

    @Test
    public void theFareAddsAirConditioningAndNightHoursAndIsFixedForTheAirport() {
        ReservationActivity form = form("Essos");
        // Traced fares: air conditioning raises the hourly fare from 2500 to 3000; the second trip
        // type drops the per-hour suffix at 3000; 23:00 and 05:59 add 500 to give 3500, while
        // 06:00 does not, so the night surcharge ends just before six.
        choose(form, R.id.spinnerVoiture, 1);
        assertEquals("3000 FCFA/H", text(form, R.id.tarif));
        choose(form, R.id.spinnerDeplacement, 1);
        assertEquals("3000 FCFA", text(form, R.id.tarif));
        pickDate(form, day(1));
        pickTime(form, 23, 0);
        assertEquals("3500 FCFA", text(form, R.id.tarif));
        pickTime(form, 6, 0);
        assertEquals("3000 FCFA", text(form, R.id.tarif));
        pickTime(form, 5, 59);
        assertEquals("3500 FCFA", text(form, R.id.tarif));

        ((EditText) form.findViewById(R.id.destination)).setText("Aéroport de Nsimalen");
        // With the time still at 05:59, the airport destination gives 10 000 with air conditioning
        // and 7 000 without, so no separate 500 is added to these fares.
        assertEquals("10 000 FCFA", text(form, R.id.tarif));
        choose(form, R.id.spinnerVoiture, 0);
        assertEquals("7 000 FCFA", text(form, R.id.tarif));
    }

    /**
     * Runs with English resources: the spinners show translated entries, yet position 1 of the
     * vehicle spinner still gives the air-conditioned fare of 3000 per hour.
     */
    @Test
    @Config(qualifiers = "en")
    public void englishLabelsGetTheSameFare() {
        ReservationActivity form = form("Essos");
        assertEquals("Ride", ((Spinner) form.findViewById(R.id.spinnerDeplacement)).getSelectedItem());
        choose(form, R.id.spinnerVoiture, 1);
        assertEquals("Air-conditioned", ((Spinner) form.findViewById(R.id.spinnerVoiture)).getSelectedItem());
        assertEquals("3000 FCFA/H", text(form, R.id.tarif));
    }

    @Test
    public void noPastDayAndTheTimeComesAfterTheDateHalfAnHourAheadToday() {
        ReservationActivity form = form("Essos");
        ((EditText) form.findViewById(R.id.destination)).setText("Melen");
        // Picking a time before any date is refused with a dialog.
        pickTime(form, 10, 0);
        assertEquals("Vous devez choisir une date avant de sélectionner une heure", dialogMessage());

        form.findViewById(R.id.date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker's minimum is today, so no past day can be chosen; this dialog is
        // dismissed unused before pickDate opens a new one.
        assertEquals(format(day(0).getTime()), format(datePicker.getDatePicker().getMinDate()));
        datePicker.dismiss();
        pickDate(form, day(0));
        Calendar soon = day(0);
        soon.add(Calendar.MINUTE, 10);
        // Ten minutes from now is inside the half-hour margin for today, so the time is refused
        // and the field stays empty.
        pickTime(form, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        assertEquals("L'heure définie doit au moins être supérieure de 30 minute de temps à l'heure courante!",
                dialogMessage());
        assertEquals("", text(form, R.id.heuredepart));

        pickDate(form, day(1));
        // The same clock time is accepted for tomorrow, since the margin is only checked against
        // today.
        pickTime(form, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        assertTrue(form.findViewById(R.id.valider).isEnabled());
        // Moving the date back to today clears the time already picked, and validate is disabled
        // again.
        pickDate(form, day(0));
        assertEquals("", text(form, R.id.heuredepart));
        assertFalse(form.findViewById(R.id.valider).isEnabled());
    }
}
