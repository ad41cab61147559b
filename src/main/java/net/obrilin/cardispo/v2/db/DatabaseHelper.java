package net.obrilin.cardispo.v2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the stored customer, the received notifications and the activations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cardispo.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user (_id INTEGER PRIMARY KEY AUTOINCREMENT, civility TEXT, "
                + "name TEXT, phone TEXT, email TEXT)");
        db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date TEXT, value TEXT)");
        db.execSQL("CREATE TABLE activations (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "activation_number TEXT, user_number TEXT, date TEXT)");
    }

    /**
     * Version 1 is the only version, so there is nothing to upgrade from.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getMyWritableDatabase() {
        return getWritableDatabase();
    }
}
