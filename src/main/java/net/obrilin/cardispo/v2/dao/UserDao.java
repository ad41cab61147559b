/*
 * Keeps user profile rows (civility, name, phone, email) in the SQLite user table. Every public
 * method opens the writable database and closes the helper before it returns. addUser inserts a
 * row and returns it read back by its new id. getUserDetails returns the first row, and
 * getRowCount returns how many rows exist.
 */
package net.obrilin.cardispo.v2.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.obrilin.cardispo.v2.db.DatabaseHelper;
import net.obrilin.cardispo.v2.entities.User;

public class UserDao {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * cursorToUser reads these by position: 0 is _id, 1 is civility, 2 is name, 3 is phone, 4 is
	 * email.
	 */
	private String[] allColumns = { "_id",
			"civility", "name",
			"phone", "email" };

	public UserDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	private void open() throws SQLException {
		database = dbHelper.getMyWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public User addUser(String civility, String name, String telephone,
			String email) {
		open();
		ContentValues values = new ContentValues();
		values.put("civility", civility);
		values.put("name", name);
		values.put("phone", telephone);
		values.put("email", email);
		long insertId = database.insert("user", null,
				values);
		Log.d("UserDao", "New user insert into sqlite " + insertId);

		// The inserted row is reread by the id from insert, so the returned User carries the
		// database-assigned _id.
		Cursor c = database.query("user", allColumns,
				"_id = "+insertId, null, null, null,
				null);
		
		c.moveToFirst();
		User user = cursorToUser(c);
		c.close();
		close();
		return user;
	}

	public User getUserDetails() {
		open();
		// With an empty table this blank User, with id 0 and null strings, is returned instead of
		// null.
		User user = new User();
		Cursor cursor = database.query("user", allColumns,
				null, null, null, null, null);
		cursor.moveToFirst();
		// When there are several rows, only the first row the query returns is mapped.
		if (cursor.getCount() > 0) {
			user = cursorToUser(cursor);
		}
		cursor.close();
		Log.d("UserDao", "Fecthing user from sqlite : " + user);
		close();
		return user;
	}

	public int getRowCount() {
		open();
		Cursor cursor = database.query("user", allColumns,
				null, null, null, null, null);

		int count = cursor.getCount();
		cursor.close(); // Close cursor
		close();
		return count;
	}

	private User cursorToUser(Cursor cursor) {
		User user = new User();

		user.setId(cursor.getInt(0));
		user.setCivility(cursor.getString(1));
		user.setName(cursor.getString(2));
		user.setPhone(cursor.getString(3));
		user.setEmail(cursor.getString(4));

		return user;
	}
}
