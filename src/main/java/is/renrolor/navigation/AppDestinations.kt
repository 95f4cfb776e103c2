package `is`.renrolor.navigation

/**
 * Builds the routes with arguments that AppNavHost declares; each must match its route pattern there.
 */
object AppDestinations {
    fun batchDialerRoute(batchId: String): String = "batchDialer/$batchId"

    fun followUpQueueRoute(campaignId: String): String = "followUpQueue/$campaignId"

    fun followUpCallRoute(campaignId: String): String = "followUpCall/$campaignId"
}
