package net.obrilin.cardispo.v2;

import android.app.Activity;

/**
 * Base of the map screen, which holds its map in a platform fragment.
 */
public class CustomFragment extends Activity {
}
