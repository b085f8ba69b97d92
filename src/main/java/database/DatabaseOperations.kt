/*
 * Declares the database access contract: a query whose QueryResult reaches the caller through a
 * callback instead of a return value, plus delete, two insert variants and an update returning an
 * Int.
 */
package database

import android.content.ContentValues

interface DatabaseOperations {
    /**
     * Every argument after table and before callback defaults to null, so callers pass only what
     * they need.
     */
    fun query(
        table: String,
        columns: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null,
        callback: (QueryResult) -> Unit,
    )

    fun delete(
        table: String,
        whereClause: String?,
        whereArgs: Array<String>?,
    )

    fun insertOrThrow(
        table: String,
        nullColumnHack: String?,
        values: ContentValues,
    )

    fun insert(
        table: String,
        nullColumnHack: String?,
        values: ContentValues,
    )

    fun update(
        table: String,
        values: ContentValues,
        whereClause: String?,
        whereArgs: Array<String>?,
    ): Int
}
