/*
 * Decides once, when it enters composition, which phone permissions to request and whether the
 * disclosure must come first. The effect builds the list, keeps it in pendingPermissions and
 * either launches the system prompt at once or raises showDisclosure. The dialog's confirm button
 * then launches the prompt with that same stored array. The launcher's result is ignored, so a
 * denial is never re-checked here.
 */
package `is`.renrolor.ui.components

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import `is`.renrolor.viewmodels.PhoneDisclosureViewModel

/**
 * Gates the runtime permissions the phone app needs. Shows a disclosure dialog
 * before the system prompt unless it was already accepted, and is a no-op when
 * every permission is already granted. Notifications only matter on API 33+.
 */
@Composable
fun PhonePermissionGate(disclosureViewModel: PhoneDisclosureViewModel) {
    val context = LocalContext.current
    // The callback drops the grant map, so nothing here reacts to a denial or retries.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions()
    ) { /* result is not used */ }

    // Plain remember keeps this across recompositions but not across activity recreation, where
    // the effect runs again.
    var showDisclosure by remember { mutableStateOf(false) }
    // Filled by the effect so the confirm button requests exactly the list that was checked.
    var pendingPermissions by remember { mutableStateOf(emptyArray<String>()) }

    // The Unit key runs this once per entry into composition, not on later recompositions.
    LaunchedEffect(Unit) {
        val permissions = buildList {
            add(Manifest.permission.READ_PHONE_STATE)
            add(Manifest.permission.CALL_PHONE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.POST_NOTIFICATIONS)
            }
        }.toTypedArray()
        pendingPermissions = permissions

        // One missing grant is enough: with READ_PHONE_STATE granted and CALL_PHONE denied, the
        // request still asks for every entry.
        val allGranted = permissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) return@LaunchedEffect

        // Once the view model reports acceptance, the dialog is skipped.
        if (disclosureViewModel.isAccepted()) {
            permissionLauncher.launch(pendingPermissions)
        } else {
            showDisclosure = true
        }
    }

    if (showDisclosure) {
        // Confirming hides the dialog, then records acceptance, then launches the request.
        // Dismissing records nothing, and the dialog stays hidden until the gate re-enters
        // composition.
        AlertDialog(
            onDismissRequest = { showDisclosure = false },
            title = { Text("App permissions") },
            text = {
                Text(
                    "This app needs phone access to make and receive calls, read your " +
                        "call history, show ringing/active call screens, and post a " +
                        "notification for the in-app call state. Your data stays on " +
                        "this device — nothing is uploaded automatically."
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDisclosure = false
                        disclosureViewModel.markAccepted()
                        permissionLauncher.launch(pendingPermissions)
                    }
                ) { Text("I understand") }
            },
            dismissButton = {
                TextButton(onClick = { showDisclosure = false }) {
                    // Behaves like tapping outside the dialog: hides it without requesting
                    // anything.
                    Text("Not now")
                }
            }
        )
    }
}
