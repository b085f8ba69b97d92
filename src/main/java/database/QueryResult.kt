package database

import android.database.Cursor

/**
 * The rows a query found, handed to the query's callback.
 */
class QueryResult(val cursor: Cursor)
