/*
 * Checks the options menus of three screens by building each menu and choosing items directly,
 * without opening a real overflow panel. menu lets the activity inflate into an empty Menu through
 * onCreatePanelMenu, and choose passes an item from a freshly built menu to onMenuItemSelected,
 * the entry points the window itself uses. Each choice is then checked against the next intent the
 * app started.
 */
package net.obrilin.cardispo.v2;

import static net.obrilin.cardispo.v2.Screens.app;
import static net.obrilin.cardispo.v2.Screens.start;
import static net.obrilin.cardispo.v2.Screens.startNext;
import static net.obrilin.cardispo.v2.Screens.started;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.widget.PopupMenu;

import net.obrilin.cardispo.v2.activities.AproposActivity;
import net.obrilin.cardispo.v2.activities.HelpActivity;
import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.PushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** The screen's options menu, as the window builds it. */
    private static Menu menu(Activity screen) {
        // The PopupMenu is used only for its empty Menu and is never shown, so a null anchor is
        // passed.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    private static void choose(Activity screen, int item) {
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu(screen).findItem(item));
    }

    @Test
    public void menuOpensHelpNotificationsAboutAndAboutGoesHome() {
        HomeActivity home = start(new Intent(app(), HomeActivity.class));
        choose(home, R.id.item_help);
        started(HelpActivity.class);
        choose(home, R.id.item_notifications);
        // startNext checks the intent and also builds the PushActivity from it, so the next menu
        // can be read from that screen.
        PushActivity notifications = startNext(PushActivity.class);

        assertNotNull(menu(notifications).findItem(R.id.action_settings));
        choose(notifications, R.id.item_about);
        AproposActivity about = startNext(AproposActivity.class);
        choose(about, R.id.item_home);
        started(HomeActivity.class);

        // Besides the menu item, the about screen's home view also opens the home screen and
        // finishes the about screen.
        about.findViewById(R.id.home).performClick();
        started(HomeActivity.class);
        assertTrue(about.isFinishing());
    }
}
