/*
 * Starts a phone call to a number. It calls directly when CALL_PHONE is granted; when the
 * permission is missing or the direct call fails, it opens the dialer prefilled with the number
 * instead.
 */
package `is`.renrolor.telephony

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import androidx.core.content.ContextCompat

import timber.log.Timber

fun placeCall(context: Context, phone: String) {
    val uri = Uri.fromParts("tel", phone, null)
    val hasPermission = ContextCompat.checkSelfPermission(
        context, Manifest.permission.CALL_PHONE,
    ) == PackageManager.PERMISSION_GRANTED

    if (hasPermission) {
        try {
            context.startActivity(Intent(Intent.ACTION_CALL, uri))
            Timber.i("Placed call with ACTION_CALL")
            return
        } catch (e: SecurityException) {
            Timber.w(e, "ACTION_CALL refused, falling back to the dialer")
        } catch (e: ActivityNotFoundException) {
            Timber.w(e, "No activity for ACTION_CALL, falling back to the dialer")
        }
    } else {
        Timber.i("CALL_PHONE not granted, using ACTION_DIAL")
    }

    // Reached when the permission is missing or ACTION_CALL threw; an exception from this dialer
    // launch is not caught here and reaches the caller.
    context.startActivity(Intent(Intent.ACTION_DIAL, uri))
}
