/*
 * Implements DatabaseProvider by building one OsDatabase, from an OutcomesTableHandler and the
 * application context, on the first read of os, then returning that instance on every later read.
 */
package provider

import app.IApplicationService
import com.onesignal.session.internal.outcomes.impl.OutcomesTableHandler
import database.DatabaseOperations
import database.DatabaseProvider

/**
 * Provides access to [OsDatabase], created lazily on first use.
 */
class OsDatabaseProvider(
    private val _application: IApplicationService,
) : DatabaseProvider {
    /**
     * Volatile so the unlocked check sees an instance fully published by another thread.
     */
    @Volatile
    private var osDatabase: OsDatabase? = null
    private val lock = Object()

    override val os: DatabaseOperations
        get() {
            if (osDatabase == null) {
                synchronized(lock) {
                    // double-checked so only one instance is created
                    if (osDatabase == null) {
                        osDatabase = OsDatabase(OutcomesTableHandler(), _application.appContext)
                    }
                }
            }
            return osDatabase!!
        }
}
