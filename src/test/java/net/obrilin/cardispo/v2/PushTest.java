/*
 * Checks that opening a push notification stores its alert text and opens the notification list,
 * newest first, with the day shown in bold. open sends the broadcast that the push library
 * delivers on a tap and idles the main looper so the receiver runs and its startActivity is
 * recorded. Every open queues one started intent, so each is followed by started or startNext,
 * which take those intents in order.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.startNext;
import static net.obrilin.cardispo.v2.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.PushActivity;
import net.obrilin.cardispo.v2.dao.NotificationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A tap on a push notification, as Parse broadcasts it. */
    private static void open(String payload) {
        // setPackage makes the broadcast explicit to this app, so only its own receivers get it.
        app().sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app().getPackageName())
                .putExtra("com.parse.Data", payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(PushActivity screen, int position, int id) {
        View row = ((ListView) screen.findViewById(R.id.pushdisplaytList)).getChildAt(position);
        // getChildAt reads laid-out row views, which match list positions here because the list is
        // shown from its top.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openedPushesAreStoredAndListedNewestFirstWithTheirDateInBold() {
        open("{\"alert\":\"Votre taxi arrive\"}");
        // The first open's activity is only checked, not started; the list screen is built after
        // the second push so it shows both.
        started(PushActivity.class);
        open("{\"alert\":\"Course offerte ce soir\"}");
        PushActivity screen = startNext(PushActivity.class);

        // The expected day is taken when the test runs, in the same French day-month-year form
        // that the list shows.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE).format(System.currentTimeMillis());
        assertEquals("Course offerte ce soir", row(screen, 0, R.id.notificationData));
        assertEquals("Votre taxi arrive", row(screen, 1, R.id.notificationData));
        assertEquals(today, row(screen, 1, R.id.date));
        TextView date = ((ListView) screen.findViewById(R.id.pushdisplaytList)).getChildAt(0).findViewById(R.id.date);
        // The date text must be a Spanned, and the first StyleSpan over the date's range must be
        // bold.
        StyleSpan bold = ((Spanned) date.getText()).getSpans(0, today.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
    }

    @Test
    public void aPushWithoutAlertStoresNothingAndTheEmptyListSaysSo() {
        open("{\"title\":\"CarDispo\"}");
        PushActivity screen = startNext(PushActivity.class);

        // A payload without an alert key stores nothing, as read back through the DAO.
        assertTrue(new NotificationDao(app()).getAllNotification().isEmpty());
        ListView list = screen.findViewById(R.id.pushdisplaytList);
        // The empty list still holds one row, a fixed message item instead of a notification.
        assertEquals(1, list.getCount());
        assertEquals("Aucunes notification dans la BD", list.getItemAtPosition(0));

        // The settings item is consumed, returning true, but starts no activity.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
        assertNull(shadowOf(app()).getNextStartedActivity());
        screen.findViewById(R.id.home).performClick();
        started(HomeActivity.class);
        assertTrue(screen.isFinishing());
    }
}
