/*
 * Builds the app's single Compose navigation graph, mapping each route string to a screen and
 * turning that screen's callbacks into navigation calls. After login, the login screen is replaced
 * by the batch list. From the batch list, the user can push either the batch dialer or the
 * follow-up queue, with the chosen id carried in the route. The queue can push the call screen for
 * the same campaign, and each back callback pops one entry. The caller supplies the controller and
 * a start route, which must be one of the route strings declared here.
 */
package `is`.renrolor.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import `is`.renrolor.ui.screens.BatchDialerScreen
import `is`.renrolor.ui.screens.BatchListScreen
import `is`.renrolor.ui.screens.FollowUpCallScreen
import `is`.renrolor.ui.screens.FollowUpQueueScreen
import `is`.renrolor.ui.screens.TokenLoginScreen

@Composable
fun AppNavHost(
    navController: NavHostController,
    startDestination: String
) {
    NavHost(navController = navController, startDestination = startDestination) {
        composable("tokenLogin") {
            TokenLoginScreen(
                onLogin = {
                    navController.navigate("batchList") {
                        // Removing the login entry itself means pressing back on the batch list
                        // exits the graph instead of returning to login.
                        popUpTo("tokenLogin") { inclusive = true }
                        // Keeps a repeated login callback from stacking a second batch list on top
                        // of the first.
                        launchSingleTop = true
                    }
                }
            )
        }
        composable("batchList") {
            BatchListScreen(
                onBatchSelected = { batchId ->
                    navController.navigate(AppDestinations.batchDialerRoute(batchId))
                },
                onCampaignSelected = { campaignId ->
                    navController.navigate(AppDestinations.followUpQueueRoute(campaignId))
                },
                onLogout = {
                    // Clear the whole back stack so the login screen becomes the only entry
                    navController.navigate("tokenLogin") {
                        popUpTo(navController.graph.id) { inclusive = true }
                        launchSingleTop = true
                    }
                }
            )
        }
        composable(
            route = "batchDialer/{batchId}",
            arguments = listOf(navArgument("batchId") { type = NavType.StringType })
        ) {
            // Popping returns to whichever entry pushed this one, normally the batch list.
            BatchDialerScreen(onBack = { navController.popBackStack() })
        }
        composable(
            route = "followUpQueue/{campaignId}",
            arguments = listOf(navArgument("campaignId") { type = NavType.StringType })
        ) { backStack ->
            val campaignId = backStack.arguments?.getString("campaignId").orEmpty()
            // The campaign id read above from this entry's arguments is reused, so the call screen
            // opens for the same campaign as the queue.
            FollowUpQueueScreen(
                onOpenCall = {
                    navController.navigate(AppDestinations.followUpCallRoute(campaignId))
                },
                onBack = { navController.popBackStack() }
            )
        }
        composable(
            route = "followUpCall/{campaignId}",
            arguments = listOf(navArgument("campaignId") { type = NavType.StringType })
        ) {
            // Popping returns to the follow-up queue that opened this call.
            FollowUpCallScreen(onBack = { navController.popBackStack() })
        }
    }
}
