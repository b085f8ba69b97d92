package database

/**
 * Gives the push-service database.
 */
interface DatabaseProvider {
    val os: DatabaseOperations
}
