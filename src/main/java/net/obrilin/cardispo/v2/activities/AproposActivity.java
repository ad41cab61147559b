/*
 * Shows the about screen, whose only wired control is a home button leading back to HomeActivity.
 */
package net.obrilin.cardispo.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.R;

public class AproposActivity extends CustomWindow {

    private ImageButton homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apropos_screen);
        homeButton = (ImageButton) findViewById(R.id.home);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AproposActivity.this, HomeActivity.class);
                startActivity(intent);
                // Finishing here drops this screen from the back stack, so Back pressed on the
                // home screen does not return to it.
                finish();
            }
        });
    }
}
