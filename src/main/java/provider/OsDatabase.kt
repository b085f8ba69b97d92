/*
 * Opens a SQLite database file named OneSignal.db at version 1 and serves the DatabaseOperations
 * calls on it. The create and upgrade hooks do nothing, so no table is made here. The readable and
 * writable handles are opened lazily on first use.
 */
package provider

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.onesignal.session.internal.outcomes.impl.OutcomesTableHandler
import database.DatabaseOperations
import database.QueryResult

/**
 * The push service's SQLite database.
 */
class OsDatabase(
    private val outcomeTableHandler: OutcomesTableHandler,
    context: Context,
) : SQLiteOpenHelper(context, "OneSignal.db", null, 1), DatabaseOperations {
    override fun onCreate(db: SQLiteDatabase) {}

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    override fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?,
        callback: (QueryResult) -> Unit,
    ) {
        // use closes the cursor when the callback returns, so the callback must not keep the
        // QueryResult for later.
        readableDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit).use {
            callback(QueryResult(it))
        }
    }

    override fun delete(table: String, whereClause: String?, whereArgs: Array<String>?) {
        writableDatabase.delete(table, whereClause, whereArgs)
    }

    override fun insertOrThrow(table: String, nullColumnHack: String?, values: ContentValues) {
        // Throws SQLException when the row cannot be inserted, unlike insert, which returns -1,
        // and that value is dropped here.
        writableDatabase.insertOrThrow(table, nullColumnHack, values)
    }

    override fun insert(table: String, nullColumnHack: String?, values: ContentValues) {
        writableDatabase.insert(table, nullColumnHack, values)
    }

    /**
     * Returns the number of rows changed, which is 0 when the where clause matches nothing.
     */
    override fun update(table: String, values: ContentValues, whereClause: String?, whereArgs: Array<String>?): Int =
        writableDatabase.update(table, values, whereClause, whereArgs)
}
