/*
 * Exercises the customer-details step of an order, started with the standard booking list. Filling
 * civility, name, phone and email enables the buttons. Continuing posts the booking to the rule's
 * test server, stores the customer through UserDao and starts the confirmation with the code the
 * server returned. Other tests cover how the buttons re-check on each change, prefilling from a
 * stored customer, field errors that block sending, and two network failures that end in a dialog
 * of support numbers.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.booking;
import static net.obrilin.cardispo.v2.Screens.dialogMessage;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.started;
import static net.obrilin.cardispo.v2.Screens.text;
import static net.obrilin.cardispo.v2.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import java.net.ServerSocket;
import java.util.Map;

import net.obrilin.cardispo.v2.activities.ConfirmationActivity;
import net.obrilin.cardispo.v2.activities.InformationActivity;
import net.obrilin.cardispo.v2.dao.UserDao;
import net.obrilin.cardispo.v2.entities.User;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Rule
    public final Screens.Dispatch dispatch = new Screens.Dispatch();

    private static InformationActivity details() {
        return start(new Intent(app(), InformationActivity.class).putExtra("parameter", booking()));
    }

    /** Chooses a civility (none for NO_ID), then types the three fields, as a customer does. */
    private static void fill(InformationActivity details, int civility, String name, String phone, String email) {
        // View.NO_ID leaves the civility unchosen, to test the form without one.
        if (civility != View.NO_ID) {
            details.findViewById(civility).performClick();
        }
        ((EditText) details.findViewById(R.id.nomsprenoms)).setText(name);
        ((EditText) details.findViewById(R.id.telephoneText)).setText(phone);
        ((EditText) details.findViewById(R.id.emailText)).setText(email);
    }

    @Test
    public void aNewCustomersOrderIsSentAndTheConfirmationShowsTheCodeTheServerMade() throws Exception {
        InformationActivity details = details();
        // Nothing is filled yet, so continuing is off.
        assertFalse(details.findViewById(R.id.continuerButton).isEnabled());
        fill(details, R.id.monsieur, "Jean Kamga", "699112233", "jean@kamga.cm");
        assertTrue(details.findViewById(R.id.suivant2).isEnabled());

        details.findViewById(R.id.continuerButton).performClick();
        // Waits for the asynchronous reply; peek leaves the started intent in place for started to
        // read below.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Map<String, String> sent = dispatch.server.bookings().get(0);
        assertEquals("Poste centrale", sent.get("depart"));
        // The departure and type come from the booking list the screen was started with, not from
        // anything typed.
        assertEquals("Course(Non climatisé)", sent.get("type"));
        assertEquals("Monsieur", sent.get("civility"));
        assertEquals("jean@kamga.cm", sent.get("email"));
        User stored = new UserDao(app()).getUserDetails();
        assertEquals("Jean Kamga", stored.getName());
        assertEquals("699112233", stored.getPhone());
        // The confirmation is started here from the intent that the details screen sent, so its
        // labels show what that intent carried.
        ConfirmationActivity confirmation = start(started(ConfirmationActivity.class));
        assertEquals("Code de réservation : " + sent.get("code"), text(confirmation, R.id.codeReservation));
        assertEquals("Merci Jean Kamga", text(confirmation, R.id.nomText));
    }

    @Test
    public void theButtonsFollowACivilityChosenLastAndAClearedName() {
        InformationActivity details = details();
        fill(details, View.NO_ID, "Jean Kamga", "699112233", "jean@kamga.cm");
        // All three fields filled but no civility still keeps continuing off.
        assertFalse(details.findViewById(R.id.continuerButton).isEnabled());
        details.findViewById(R.id.madame).performClick();
        // Choosing a civility last re-checks the form, so the radio click alone enables the
        // button.
        assertTrue(details.findViewById(R.id.continuerButton).isEnabled());

        ((EditText) details.findViewById(R.id.nomsprenoms)).setText("");
        // Clearing the name disables both forward buttons again, so the check also runs on text
        // changes.
        assertFalse(details.findViewById(R.id.continuerButton).isEnabled());
        assertFalse(details.findViewById(R.id.suivant2).isEnabled());
    }

    @Test
    public void aStoredCustomerIsPrefilledAndCanGoOnAtOnce() {
        new UserDao(app()).addUser("Madame", "Awa Ngo", "237699112233", "awa@ngo.cm");
        InformationActivity details = details();

        assertEquals("Awa Ngo", text(details, R.id.nomsprenoms));
        // The stored phone is shown as stored, twelve digits long.
        assertEquals("237699112233", text(details, R.id.telephoneText));
        assertTrue(((RadioButton) details.findViewById(R.id.madame)).isChecked());
        assertTrue(details.findViewById(R.id.continuerButton).isEnabled());
    }

    @Test
    public void aBadEmailOrPhoneLengthIsMarkedInRedAndNothingIsSent() {
        InformationActivity details = details();
        // Ten digits for the phone and an address with no dot after the at sign, both to be
        // refused.
        fill(details, R.id.madame, "Awa Ngo", "0699112233", "awa@ngo");
        details.findViewById(R.id.continuerButton).performClick();

        EditText phone = details.findViewById(R.id.telephoneText);
        EditText email = details.findViewById(R.id.emailText);
        assertEquals("Numéro incorrect!", phone.getError().toString());
        assertEquals("Email incorrect", email.getError().toString());
        // Each refused field gets the red rounded background as well as an error text.
        assertEquals(R.drawable.roundedwhitebutton_red, shadowOf(phone.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.roundedwhitebutton_red, shadowOf(email.getBackground()).getCreatedFromResId());

        // With the phone changed to this form, the next click turns the phone field back to the
        // normal background, while the email stays red.
        phone.setText("+23769911223");
        details.findViewById(R.id.continuerButton).performClick();
        assertEquals(R.drawable.roundedwhitebutton, shadowOf(phone.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.roundedwhitebutton_red, shadowOf(email.getBackground()).getCreatedFromResId());
        // One bad field is enough to start nothing and send nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(dispatch.server.bookings().isEmpty());
    }

    /** A tablet without a mobile radio, its wifi off. */
    @Test
    public void withoutAConnectionTheOrderShowsTheSupportNumbers() throws Exception {
        // Wifi is reported disconnected and the mobile network info is null, the case
        // AppController.networkState maps to a null state, so neither network counts as connected.
        ShadowConnectivityManager network = shadowOf(app().getSystemService(ConnectivityManager.class));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        InformationActivity details = details();
        fill(details, R.id.monsieur, "Jean Kamga", "699112233", "jean@kamga.cm");
        details.findViewById(R.id.continuerButton).performClick();

        // String.valueOf turns the null of a missing dialog into the text "null", so the check
        // simply fails until the dialog appears.
        waitUntil(() -> String.valueOf(dialogMessage()).startsWith("Votre requête n'a pas aboutie."));
        // The message ends with the three support numbers, one per line.
        assertTrue(dialogMessage().endsWith("+237 200 000 001\n+237 600 000 002\n+237 600 000 003"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(dispatch.server.bookings().isEmpty());
    }

    @Test
    public void anOrderTheServerNeverGetsShowsTheSupportNumbers() throws Exception {
        // Port 0 lets the system pick a free port, and closing the socket leaves nothing listening
        // on it.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Points the HTTPS proxy port at that dead port, so here the device reports a connection
        // but the request finds no listener.
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        InformationActivity details = details();
        fill(details, R.id.monsieur, "Jean Kamga", "699112233", "jean@kamga.cm");
        details.findViewById(R.id.continuerButton).performClick();

        waitUntil(() -> String.valueOf(dialogMessage()).startsWith("Votre requête n'a pas aboutie."));
        // No confirmation is started when the request fails.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
