/*
 * Renders a full-width row of two text buttons that open the privacy policy and data-deletion web
 * pages, whose addresses come from string resources. Each button passes its URL to openUrl, which
 * launches a view intent.
 */
package `is`.renrolor.ui.components

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import `is`.renrolor.R

fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // If no installed app can handle the link, the exception is swallowed and the tap does
    // nothing.
    try { context.startActivity(intent) } catch (_: ActivityNotFoundException) {}
}

@Composable
fun PrivacyLinks(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Both URLs are read during composition, so the click lambdas capture plain strings rather
    // than reading resources on tap.
    val policyUrl = stringResource(R.string.privacy_policy_url)
    val deleteUrl = stringResource(R.string.delete_data_url)
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        TextButton(onClick = { openUrl(context, policyUrl) }) {
            Text("Privacy Policy")
        }
        TextButton(onClick = { openUrl(context, deleteUrl) }) {
            Text("Delete My Data")
        }
    }
}
