/*
 * Checks the map screen in three cases: a last known location that the geocoder turns into an
 * address, no location at all, and a location with no address. Each test seeds the location
 * manager and the shadowed geocoder before starting MapActivity through Screens, then polls with
 * waitUntil, because the address lookup runs off the main thread and its result arrives later. The
 * MapFragment used here hands back a GoogleMap that records its camera target and markers, so they
 * can be asserted.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.dialogMessage;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.startNext;
import static net.obrilin.cardispo.v2.Screens.started;
import static net.obrilin.cardispo.v2.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.MapActivity;
import net.obrilin.cardispo.v2.activities.ReservationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapActivityTest.DeviceGeocoder.class)
public class MapActivityTest {

    /** The device's geocoder, which knows the addresses that a test gives it, a network call. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a test can set the answer before the activity that queries it exists; the
         * same list is returned whatever coordinates or maxResults are asked for.
         */
        static List<Address> addresses = new ArrayList<Address>();
        static boolean askedOnMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Recorded on each lookup; the first test asserts it is false, showing the screen
            // geocodes in the background.
            askedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            return addresses;
        }
    }

    /**
     * Sets a GPS last known location on the shadowed LocationManager; the tests call it before
     * starting the activity so the screen finds the location when it asks.
     */
    private static void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(3.8667);
        fix.setLongitude(11.5167);
        shadowOf(app().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * getMapAsync posts its callback to the main looper, so the slot stays null until the idle
     * call runs it; a one-element array is used because a lambda can only capture effectively
     * final locals.
     */
    private static GoogleMap mapOf(MapActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void theLastFixCentresTheMapAndValidateHandsOnItsAddress() throws Exception {
        fix();
        Address address = new Address(Locale.FRANCE);
        address.setAddressLine(0, "Avenue Kennedy, Yaoundé");
        address.setLocality("Yaoundé");
        DeviceGeocoder.addresses = List.of(address);

        // Reached through the home screen's taxi button rather than started directly, so
        // MapActivity receives the intent that HomeActivity builds.
        start(new Intent(app(), HomeActivity.class)).findViewById(R.id.taxiButton).performClick();
        MapActivity screen = startNext(MapActivity.class);
        TextView depart = screen.findViewById(R.id.mappositiondepart);
        // The departure field is filled only once the background geocode finishes, so the test
        // polls instead of reading it at once.
        waitUntil(() -> depart.getText().length() > 0);

        assertEquals("Avenue Kennedy, Yaoundé", depart.getText().toString());
        assertFalse(DeviceGeocoder.askedOnMainThread);
        GoogleMap map = mapOf(screen);
        assertEquals(3.8667, map.getCameraTarget().latitude, 1e-9);
        assertEquals(11.5167, map.getCameraTarget().longitude, 1e-9);
        // The first marker carries the locality as its title and the first address line as its
        // snippet.
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals("Yaoundé", marker.getTitle());
        assertEquals("Avenue Kennedy, Yaoundé", marker.getSnippet());
        assertTrue(screen.getBoutonValider().isEnabled());

        screen.getBoutonValider().performClick();
        List<String> parameter = started(ReservationActivity.class).getStringArrayListExtra("parameter");
        // Validate hands on the 14-slot booking list with the departure in slot 0 and the
        // destination slot still empty, the same layout as Screens.booking.
        assertEquals(14, parameter.size());
        assertEquals("Avenue Kennedy, Yaoundé", parameter.get(0));
        assertEquals("", parameter.get(1));
    }

    @Test
    public void withoutAFixValidateRefusesAndSkipGoesOnWithAnEmptyDeparture() throws Exception {
        MapActivity screen = start(new Intent(app(), MapActivity.class));
        // With no last known location the screen shows a toast and later a dialog; both are polled
        // because they may only appear after queued work runs.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to access your location. Consider enabling Location in your device's Settings.",
                ShadowToast.getTextOfLatestToast());
        // String.valueOf turns a missing dialog into the text null, so startsWith gives false
        // instead of throwing while the dialog has not appeared.
        waitUntil(() -> String.valueOf(dialogMessage()).startsWith("Vous faites face à un problème de connexion Internet."));
        assertFalse(screen.getBoutonValider().isEnabled());

        // Validate is disabled, yet performClick still runs its listener, which refuses with a
        // toast and starts nothing.
        screen.getBoutonValider().performClick();
        assertEquals("Echec de la géolocalisation!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Skip goes on to the reservation form even without a location, with an empty departure in
        // slot 0.
        screen.findViewById(R.id.passer).performClick();
        assertEquals("", started(ReservationActivity.class).getStringArrayListExtra("parameter").get(0));
    }

    @Test
    public void aFixWithNoAddressShowsTheDialogAndValidateRefuses() throws Exception {
        fix();
        // With an empty address list the screen shows the same connection dialog as when there is
        // no location.
        DeviceGeocoder.addresses = List.of();
        MapActivity screen = start(new Intent(app(), MapActivity.class));
        waitUntil(() -> String.valueOf(dialogMessage()).startsWith("Vous faites face à un problème de connexion Internet."));

        screen.getBoutonValider().performClick();
        assertEquals("Echec de la géolocalisation!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
