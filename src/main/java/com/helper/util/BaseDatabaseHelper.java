package com.helper.util;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the library's SQLite helpers; COLUMN_ID names the id column of their tables.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public static final String COLUMN_ID = "id";

    public BaseDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
