package net.obrilin.cardispo.v2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.coboltforge.slidemenu.SlideMenuInterface;

import net.obrilin.cardispo.v2.activities.AproposActivity;
import net.obrilin.cardispo.v2.activities.HelpActivity;
import net.obrilin.cardispo.v2.activities.HomeActivity;
import net.obrilin.cardispo.v2.activities.PushActivity;

/**
 * Base of the app's screens: the asset fonts, and the menu that opens home, help, the
 * notifications and the about screen.
 */
public class CustomWindow extends Activity implements
        SlideMenuInterface.OnSlideMenuItemClickListener {

    /**
     * Sets a font of the assets folder on a text view. Other views are left as they are.
     */
    public void setFont(View view, String font) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(Typeface.createFromAsset(getAssets(), font));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.slide_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onSlideMenuItemClick(item.getItemId());
        return true;
    }

    @Override
    public void onSlideMenuItemClick(int itemId) {
        Class<?> screen;
        switch (itemId) {
            case R.id.item_home:
                screen = HomeActivity.class;
                break;
            case R.id.item_help:
                screen = HelpActivity.class;
                break;
            case R.id.item_notifications:
                screen = PushActivity.class;
                break;
            case R.id.item_about:
                screen = AproposActivity.class;
                break;
            default:
                return;
        }
        startActivity(new Intent(this, screen));
    }
}
