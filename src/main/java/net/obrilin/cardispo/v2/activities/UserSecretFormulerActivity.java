/*
 * Collects a number for a one-time activation on this device and sends it through
 * MyHttpActivationTask. onCreate records today's date as dd-MM-yyyy in the French locale. The
 * validate button checks the number's length and starts the task only when ActivitionDao reports
 * no existing rows. The logout button just closes the screen.
 */
package net.obrilin.cardispo.v2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Locale;

import net.obrilin.cardispo.v2.MyHttpActivationTask;
import net.obrilin.cardispo.v2.R;
import net.obrilin.cardispo.v2.dao.ActivitionDao;

public class UserSecretFormulerActivity extends Activity {

	private EditText number;
	private Button btnLogout;
	private ActivitionDao activationDao;
	private UserSecretFormulerActivity activity;
	private Button valider;
	private String date;
	private String userNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usersecretformuler_screen);
		// mapping
		activity = this;
		activationDao = new ActivitionDao(this);
		number = (EditText) findViewById(R.id.login_number);
		valider = (Button) findViewById(R.id.btnLogin);
		btnLogout = (Button) findViewById(R.id.btnLogout);
		// date
		SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy",
				Locale.FRANCE);
		date = dateFormatter.format(System.currentTimeMillis());
		// userNumber
		userNumber = "";

		valider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkNumber returns true on error, so the negation means the number passed the
				// length check.
				if (!checkNumber()) {
					System.out.println("activationDao.getRowCount() "
							+ activationDao.getRowCount());
					// An activation is started only when no row exists yet; otherwise the click
					// just prints a message.
					if (activationDao.getRowCount() < 1) {
						String paid = "0";
						// The task receives the entered number, the still-empty userNumber, the
						// date and a paid value of "0".
						new MyHttpActivationTask(number.getText().toString(),
								userNumber, date, paid, activity).execute();
					} else {
						System.out
								.println("On déjà fait une activation sur ce téléphone");
					}
				}
			}
		});
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserSecretFormulerActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private boolean checkNumber() {
		String num = number.getText().toString();
		boolean errorNum = false;
		System.out.println("numéro " + num);
		// Only lengths 9 and 12 pass; e.g. a 10-character entry sets a localized error on the
		// field and returns true.
		if (num.length() != 9 && num.length() != 12) {
			if (Locale.getDefault().getDisplayLanguage().equals("English")
					|| Locale.getDefault().getDisplayLanguage()
							.equals("english")) {
				number.setError("Incorrect number!");
			} else {
				number.setError("Numéro incorrect!");
			}
			errorNum = true;
		} else if (num.length() == 9 || num.length() == 12) {
			errorNum = false;
		}
		return errorNum;

	}

}
