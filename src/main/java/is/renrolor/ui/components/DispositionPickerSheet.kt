package `is`.renrolor.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import `is`.renrolor.R
import `is`.renrolor.telephony.Disposition

/**
 * Lets the caller pick how a call went: one row per [Disposition], the suggested one marked.
 *
 * Shown as a dialog. Selecting a row only reports it through [onSelect]; [onConfirm] is enabled
 * once something is selected, and [onDismiss] also runs for taps outside the dialog.
 */
@Composable
fun DispositionPickerSheet(
    selectedDisposition: Disposition?,
    suggestedDisposition: Disposition?,
    onSelect: (Disposition) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.disposition_pick_title)) },
        text = {
            // Scrolls so every row stays reachable on short screens, with the buttons still shown.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .selectableGroup(),
            ) {
                Disposition.entries.forEach { disposition ->
                    val selected = disposition == selectedDisposition
                    // The whole row is the click target; the radio button only shows the state.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .selectable(
                                selected = selected,
                                onClick = { onSelect(disposition) },
                                role = Role.RadioButton,
                            )
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        RadioButton(selected = selected, onClick = null)
                        Text(stringResource(disposition.labelRes))
                        if (disposition == suggestedDisposition) {
                            Text(
                                "· " + stringResource(R.string.disposition_suggested),
                                style = MaterialTheme.typography.labelMedium,
                                color = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = selectedDisposition != null) {
                Text(stringResource(R.string.action_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
        },
    )
}
