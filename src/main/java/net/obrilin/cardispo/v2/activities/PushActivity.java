/*
 * Lists the notifications stored locally on the device and offers a home button. onCreate reads
 * every notification from NotificationDao once and picks the list adapter from the result. The
 * home button starts HomeActivity and finishes this screen, so it is removed from the back stack.
 */
package net.obrilin.cardispo.v2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.coboltforge.slidemenu.SlideMenuInterface;

import java.util.ArrayList;

import net.obrilin.cardispo.v2.CustomWindow;
import net.obrilin.cardispo.v2.NotificationAdapteur;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.dao.NotificationDao;
import net.obrilin.cardispo.v2.entities.Notification;

public class PushActivity extends CustomWindow implements
		SlideMenuInterface.OnSlideMenuItemClickListener {

	private ImageButton homeButton;
	private ListView listview;
	private NotificationDao notificationDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);

		homeButton = (ImageButton) findViewById(R.id.home);
		listview = (ListView) findViewById(R.id.pushdisplaytList);
		notificationDao = new NotificationDao(getApplicationContext());
		ArrayList<Notification> values = notificationDao.getAllNotification();
		// With no notifications, a one-row plain-text adapter shows a placeholder message instead
		// of an empty list.
		if (values.isEmpty()) {
			String[] errorValue = { "Aucunes notification dans la BD" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, errorValue);
			listview.setAdapter(adapter);
		} else {
			// Otherwise the custom NotificationAdapteur renders the loaded notifications.
			NotificationAdapteur adapter = new NotificationAdapteur(this,
					values);
			listview.setAdapter(adapter);
			Log.d("PushActivity", "Notifications");
		}

		// onClick home on the image
		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(PushActivity.this, HomeActivity.class);
				startActivity(i);
				PushActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		super.onCreateOptionsMenu(menu);
		// The push menu is inflated after the superclass call, and returning true lets the menu be
		// shown.
		getMenuInflater().inflate(R.menu.push, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is reported as handled with no further action; all other items go to
		// the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
