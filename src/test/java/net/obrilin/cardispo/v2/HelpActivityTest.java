/*
 * Checks the help screen's expandable topic list in French and in English. It reads the visible
 * rows, taps a topic and checks that the topic's text appears directly beneath it.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.obrilin.cardispo.v2.activities.HelpActivity;
import net.obrilin.cardispo.v2.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /** The texts of the rows that the list shows. */
    private static List<String> rows(ExpandableListView list) {
        // Runs pending main-thread work first, so rows added by an expansion are laid out before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are the visible rows in flat order, group and child rows alike, each a
            // TextView.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** Taps the topic's row, as a user opens it. */
    private static void tap(ExpandableListView list, int row) {
        View view = list.getChildAt(row);
        // A click on a group row at a flat position toggles that group open, as a finger tap does.
        list.performItemClick(view, row, list.getItemIdAtPosition(row));
    }

    @Test
    public void fiveTopicsEachExpandToTheirText() {
        start(new Intent(app(), HomeActivity.class)).findViewById(R.id.helpButton).performClick();
        ExpandableListView list = startNext(HelpActivity.class).findViewById(R.id.lvExp);

        assertEquals(List.of("Présentation du service", "Avantages de CarDispo", "Coût du service",
                "Mode de paiement", "Support"), rows(list));
        tap(list, 4);
        // Support is the last of five groups, so once it is open its first child sits at flat
        // position 5.
        assertEquals("A la moindre question, n'hésitez pas à contacter notre support au numéro+237 2 00 00 00 00.",
                rows(list).get(5));
        tap(list, 0);
        // Opening the first topic pushes the others down: its text takes position 1, and Support's
        // text moves to 6.
        assertTrue(rows(list).get(1).startsWith("CarDispo est une plateforme numérique"));
    }

    @Test
    @Config(qualifiers = "en")
    public void topicsAreInEnglishOnAnEnglishDevice() {
        ExpandableListView list = start(new Intent(app(), HelpActivity.class)).findViewById(R.id.lvExp);

        assertEquals(List.of("Service", "Avantages of CarDispo", "Price", "Paiement mode", "Support"), rows(list));
        tap(list, 2);
        assertTrue(rows(list).get(3).startsWith("You can download the CarDispo application"));
    }
}
