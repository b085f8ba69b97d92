package app

import android.content.Context

/**
 * The application as the copied push-service parts see it: only its context.
 */
interface IApplicationService {
    val appContext: Context
}
