/*
 * Stores and lists notification texts with their date in the SQLite notifications table. Each
 * public method opens the helper's writable database at its start and closes it before returning.
 * addNotification returns the inserted row read back by its id. getAllNotification returns all
 * rows, with the highest id first.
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
import net.obrilin.cardispo.v2.entities.Notification;

public class NotificationDao {

	// Database fields
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * Index order used by cursorToNotification: 0 is _id, 1 is date, 2 is value.
	 */
	private String[] allColumns = { "_id",
			"date", "value" };

	public NotificationDao(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	private void open() throws SQLException {
		database = dbHelper.getMyWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public Notification addNotification(String date, String value) {
		open();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("value", value);

		long insertID = database.insert("notifications",
				null, values);

		Log.d("NotificationDao", "New notification insert into sqlite " + insertID);

		// The row is looked up by the id that insert returned; if insert failed and returned -1,
		// no row matches, so the method returns null.
		Cursor cursor = database.query("notifications",
				allColumns, "_id = " + insertID, null,
				null, null, null);

		cursor.moveToFirst();
		Notification notif = null;

		if (cursor.getCount() != 0) {
			notif = cursorToNotification(cursor);
		} else
			Log.e("NotificationDao", "Il n'y a rien dans la table");

		Log.d("NotificationDao", "New notification " + notif);
		cursor.close();
		close();
		return notif;
	}
	
	public ArrayList<Notification> getAllNotification() {
		open();
		ArrayList<Notification> notifList = new ArrayList<Notification>();
		Cursor cursor = database.query("notifications",
				allColumns, null, null, null, null, "_id DESC");

		cursor.moveToFirst();
		Notification notif = new Notification();
		if (cursor != null) {
			while (!cursor.isAfterLast()) {
				notif = cursorToNotification(cursor);
				notifList.add(notif);
				cursor.moveToNext();
				Log.d("NotificationDao",
						"Fecthing user from sqlite : " + notif);
			}
		} else {
			Log.e("NotificationDao + get", "Il n'y a rien dans la table");
		}
		cursor.close();
		close();
		return notifList;
	}

	/**
	 * Reads by column position from the current cursor row; this must match the order in
	 * allColumns.
	 */
	private Notification cursorToNotification(Cursor cursor) {
		Notification notif = new Notification();
		notif.setId(cursor.getInt(0));
		notif.setDate(cursor.getString(1));
		notif.setValue(cursor.getString(2));
		return notif;
	}
}
