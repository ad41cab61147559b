/*
 * Opens UserSecretFormulerActivity in a new task when the Telephony SECRET_CODE broadcast arrives;
 * any other action is only logged.
 */
package net.obrilin.cardispo.v2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.obrilin.cardispo.v2.activities.UserSecretFormulerActivity;

public class UserSecretCodeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the intent action is compared here; the intent's data is not inspected.
		if ("android.provider.Telephony.SECRET_CODE".equals(intent.getAction())) {
			Log.d("Receiver", "Le code est correct");
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setClass(context, UserSecretFormulerActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.d("Receiver", "Le code n'est pas correct");
		}

	}
}
