package pl.norririo.framework.core_database.databaseManager

/**
 * When the database was last filled from the server, in epoch milliseconds; 0 before the first
 * update.
 */
interface DatabaseUpdateTime {
    var lastUpdate: Long
}
