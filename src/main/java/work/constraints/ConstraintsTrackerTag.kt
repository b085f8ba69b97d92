/*
 * Shares one log tag, built with WorkManager's Logger prefix, for constraint-tracking code.
 */
package work.constraints

import androidx.work.Logger

object ConstraintsTrackerTag {
    val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
}
