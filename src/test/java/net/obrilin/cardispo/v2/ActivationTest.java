/*
 * Drives the activation flow under Robolectric. Dialling the secret code through the receivers
 * that the manifest declares opens the number form, and a valid number is posted to the test
 * server of the Dispatch rule. The outcome is checked in the dialog, in the server's recorded
 * activations and in the local activations table read through ActivitionDao. The three tests cover
 * an accepted number, a number the server already holds, and inputs the form rejects before
 * sending.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.dialogMessage;
import static net.obrilin.cardispo.v2.Screens.startNext;
import static net.obrilin.cardispo.v2.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obrilin.cardispo.v2.activities.UserSecretFormulerActivity;
import net.obrilin.cardispo.v2.broadcast.UserSecretCodeReceiver;
import net.obrilin.cardispo.v2.dao.ActivitionDao;
import net.obrilin.cardispo.v2.entities.Activation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * Formatted once when the class loads, as a two-digit day, a two-digit month and a four-digit
     * year joined by dashes, the form that both the server and the local table are expected to
     * hold.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE)
            .format(System.currentTimeMillis());

    @Rule
    public final Screens.Dispatch dispatch = new Screens.Dispatch();

    /** Dials the secret code: the broadcast goes to the receivers that the manifest declares for it. */
    private static UserSecretFormulerActivity dial() throws Exception {
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://2468"));
        // Each match is built by reflection with its no-argument constructor and handed the
        // intent, so this fails if a declared receiver lacks such a constructor.
        for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(code, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app(), code);
        }
        return startNext(UserSecretFormulerActivity.class);
    }

    private static void send(UserSecretFormulerActivity form, String number) {
        ((EditText) form.findViewById(R.id.login_number)).setText(number);
        form.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void theSecretCodeOpensTheFormAndTheNumberIsActivated() throws Exception {
        // A dial intent without the secret code must start nothing, so the receiver acts only on
        // the code broadcast.
        new UserSecretCodeReceiver().onReceive(app(), new Intent(Intent.ACTION_DIAL));
        assertNull(shadowOf(app()).getNextStartedActivity());

        send(dial(), "699112233");
        waitUntil(() -> "Requête effectuée avec succès:".equals(dialogMessage()));

        Map<String, String> registered = dispatch.server.activations().get(0);
        assertEquals("699112233", registered.get("activation_number"));
        assertEquals(TODAY, registered.get("date"));
        assertEquals("0", registered.get("paid"));
        List<Activation> stored = new ActivitionDao(app()).getAllActivation();
        assertEquals(1, stored.size());
        assertEquals("699112233", stored.get(0).getActivation_number());
        assertEquals(TODAY, stored.get(0).getDate());
    }

    @Test
    public void aNumberTheServerRefusesIsNotStored() throws Exception {
        // Registers the same number directly first, as another phone would, so the server already
        // holds it when the form sends it.
        HttpURLConnection otherPhone = (HttpURLConnection) new URL(AppConfig.URL_REGISTER
                + "?tag=register&activation_number=699112233").openConnection();
        assertEquals(200, otherPhone.getResponseCode());

        send(dial(), "699112233");
        waitUntil(() -> "Désolé, nous n'avons pas pu traiter votre demande!".equals(dialogMessage()));
        assertEquals(0, new ActivitionDao(app()).getRowCount());
        // Still one: the refused request added no second record.
        assertEquals(1, dispatch.server.activations().size());
    }

    @Test
    public void aWrongLengthOrAStoredActivationSendsNothingAndLogoutCloses() throws Exception {
        UserSecretFormulerActivity form = dial();
        // Eight digits, where the accepted number had nine: the form marks the field and opens no
        // dialog.
        send(form, "69911223");
        assertEquals("Numéro incorrect!", ((EditText) form.findViewById(R.id.login_number)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        // With an activation already stored, even a nine-digit number sends nothing and opens no
        // dialog.
        new ActivitionDao(app()).addActivation("677445566", "", TODAY);
        send(form, "699112233");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(dispatch.server.activations().isEmpty());

        form.findViewById(R.id.btnLogout).performClick();
        assertTrue(form.isFinishing());
    }
}
