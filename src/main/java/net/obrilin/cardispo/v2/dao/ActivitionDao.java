/*
 * Reads and writes rows of the SQLite activations table through a DatabaseHelper. Each public
 * method opens the writable database itself, runs its work, closes the cursor and then the helper,
 * so callers never open or close anything. One position-based mapper turns each row into an
 * Activation, so it depends on the column order set in allColumns.
 */
package net.obrilin.cardispo.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import net.obrilin.cardispo.v2.db.DatabaseHelper;
import net.obrilin.cardispo.v2.entities.Activation;

public class ActivitionDao {

	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * Column order fixes the cursor indices read in cursorToActivation: 0 is _id, 1 is
	 * activation_number, 2 is user_number and 3 is date.
	 */
	private String[] allColumns = { "_id",
			"activation_number",
			"user_number", "date" };

	public ActivitionDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	private void open() throws SQLException {
		database = dbHelper.getMyWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Activation addActivation(String activationNumber, String userNumber,
			String date) {
		open();
		ContentValues values = new ContentValues();
		values.put("activation_number", activationNumber);
		values.put("user_number", userNumber);
		values.put("date", date);
		// insert returns the new row's _id, which the next query uses to read the stored row back
		// as an Activation.
		long insertId = database.insert("activations", null,
				values);		
		Log.d("UserDao", "New activation insert into sqlite " + insertId);
		Cursor c = database.query("activations", allColumns,
				"_id = " + insertId, null, null, null,
				null);
		c.moveToFirst();
		Activation activation = cursorToActivation(c);
		c.close();
		close();
		return activation;
	}

	/**
	 * Returns every stored activation in the order the query gives, or an empty list when the
	 * table has no rows.
	 */
	public ArrayList<Activation> getAllActivation() {
		open();
		ArrayList<Activation> allActivations = new ArrayList<Activation>();
		Cursor cursor = database.query("activations",
				allColumns, null, null, null, null, null);
		//Permet de pointer à la premier ligne
		cursor.moveToFirst();
		Activation activation = new Activation();
		if (cursor != null) {
			while (!cursor.isAfterLast()) {
				activation = cursorToActivation(cursor);			
				allActivations.add(activation);
				cursor.moveToNext();
				Log.d("ActivationDao", "Fecthing user from sqlite : "+ activation);
			}	
		} else {
			Log.e("ActivationDao + get", "Il n'y a rien dans la table");
		}
		cursor.close();
		close();
		return allActivations;
	}

	public int getRowCount() {
		open();
		Cursor cursor = database.query("activations",
				allColumns, null, null, null, null, null);

		// The count comes from a query over all rows and columns; an empty table gives 0.
		int count = cursor.getCount();
		cursor.close(); // Close cursor
		close();
		return count;
	}

	/**
	 * The cursor must already sit on a row; values are read by position, not by name.
	 */
	private Activation cursorToActivation(Cursor cursor) {
		Activation activation = new Activation();
		activation.setId(cursor.getInt(0));
		activation.setActivation_number(cursor.getString(1));
		activation.setUser_number(cursor.getString(2));
		activation.setDate(cursor.getString(3));
		return activation;
	}

}
