package repository;

import android.database.sqlite.SQLiteDatabase;

/**
 * The one open handle that every MockTestDatabase query uses.
 */
public class DatabaseHolder {
    public static SQLiteDatabase database;
}
