/*
 * Handles taps on Parse push notifications. It saves the push's alert text with today's date
 * through NotificationDao, then starts PushActivity with the same extras. The date is formatted as
 * day-month-year, for example 05-03-2015. If the payload cannot be parsed, the error is logged,
 * nothing is stored, and the activity still opens.
 */
package net.obrilin.cardispo.v2.broadcast;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.obrilin.cardispo.v2.activities.PushActivity;
import net.obrilin.cardispo.v2.dao.NotificationDao;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends ParsePushBroadcastReceiver {

	private NotificationDao notificationDao;
	private SimpleDateFormat dateFormatter;

	@Override
	public void onPushOpen(Context context, Intent intent) {
		Log.e("Push", "Clicked");
		notificationDao = new NotificationDao(context);
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);
		String date = dateFormatter.format(System.currentTimeMillis());

		try {
			// The payload is a JSON string in the com.parse.Data extra; if the alert key is
			// missing, a JSONException skips the insert.
			JSONObject js = new JSONObject(intent.getExtras().getString(
					"com.parse.Data"));
			String notificationText = js.getString("alert");
			notificationDao.addNotification(date, notificationText);
			Log.d("La notification", "Jordan: " + notificationText);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("PushReceiver", "JSONException: " + e.getMessage());
		}

		Intent i = new Intent(context, PushActivity.class);
		i.putExtras(intent.getExtras());
		// NEW_TASK is required because the activity is started from a receiver context, not from
		// an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
