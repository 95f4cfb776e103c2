package `is`.renrolor.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import `is`.renrolor.R
import `is`.renrolor.data.network.models.CallResultEntry
import `is`.renrolor.data.network.models.MobileContact
import `is`.renrolor.telephony.Disposition
import `is`.renrolor.telephony.placeCall
import `is`.renrolor.ui.components.DispositionPickerSheet
import `is`.renrolor.ui.components.PhonePermissionGate
import `is`.renrolor.ui.text.UiText
import `is`.renrolor.ui.text.asString
import `is`.renrolor.viewmodels.BatchDialerUiState
import `is`.renrolor.viewmodels.BatchDialerViewModel
import `is`.renrolor.viewmodels.PhoneDisclosureViewModel
import java.time.LocalDate

/**
 * Batch dialer: one contact at a time → call → disposition and details → next uncalled contact.
 *
 * A contact with a result shows it and can be edited; a number-excluding disposition is followed
 * by an offer to exclude the number. When no contact is left to call, the all-done state leads
 * back to the batches.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatchDialerScreen(
    onBack: () -> Unit,
    viewModel: BatchDialerViewModel = hiltViewModel(),
    disclosureViewModel: PhoneDisclosureViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val snackbarHostState = remember { SnackbarHostState() }

    // Disposition whose details dialog is open. Null while the dialog is closed.
    var pendingDisposition by remember { mutableStateOf<Disposition?>(null) }

    PhonePermissionGate(disclosureViewModel)

    // Without contacts the error is shown as the screen's text instead, and stays there.
    val hasContacts = uiState.contacts.isNotEmpty()
    // showSnackbar suspends until the snackbar goes away, and only then is the error cleared. A
    // new message restarts this effect and cancels the one being shown.
    LaunchedEffect(uiState.errorMessage, hasContacts) {
        if (!hasContacts) return@LaunchedEffect
        uiState.errorMessage?.let {
            snackbarHostState.showSnackbar(it.resolve(context))
            viewModel.clearError()
        }
    }

    // The sheet is closed before the details dialog opens, so it does not show behind it.
    if (uiState.showDispositionPicker) {
        DispositionPickerSheet(
            selectedDisposition = uiState.selectedDisposition,
            suggestedDisposition = uiState.suggestedDisposition,
            onSelect = viewModel::selectDisposition,
            onConfirm = {
                val disposition = uiState.selectedDisposition ?: return@DispositionPickerSheet
                viewModel.dismissDispositionPicker()
                pendingDisposition = disposition
            },
            onDismiss = viewModel::dismissDispositionPicker,
        )
    }

    pendingDisposition?.let { disposition ->
        ResultDetailsDialog(
            disposition = disposition,
            onSave = { notes, rating, feedback, callbackDate ->
                pendingDisposition = null
                viewModel.submitResult(disposition, notes, rating, feedback, callbackDate)
            },
            onDismiss = { pendingDisposition = null },
        )
    }

    uiState.exclusionOffer?.let { offer ->
        AlertDialog(
            onDismissRequest = viewModel::dismissExclusionConfirm,
            title = { Text(stringResource(R.string.exclude_title)) },
            text = {
                Text(stringResource(R.string.exclude_body, offer.contactName.ifBlank { stringResource(R.string.unknown_name) }))
            },
            confirmButton = {
                TextButton(onClick = viewModel::confirmExclusion) { Text(stringResource(R.string.exclude_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissExclusionConfirm) { Text(stringResource(R.string.action_no)) }
            },
        )
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(uiState.campaignName.orEmpty()) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
                actions = {
                    if (hasContacts) {
                        Text(uiState.progress, modifier = Modifier.padding(end = 16.dp))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            val contact = uiState.currentContact
            // isFinished is checked before the contact, so the all-done state wins once every
            // contact has a result.
            when {
                uiState.isLoading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )

                uiState.isFinished -> Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(stringResource(R.string.batch_all_done), style = MaterialTheme.typography.titleMedium)
                    Button(onClick = onBack) { Text(stringResource(R.string.back_to_batches)) }
                }

                // No contacts: a failed load or an empty batch.
                contact == null -> Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    uiState.errorMessage?.let {
                        Text(it.asString(), style = MaterialTheme.typography.bodyLarge)
                    }
                    Button(onClick = onBack) { Text(stringResource(R.string.back_to_batches)) }
                }

                else -> ContactContent(
                    state = uiState,
                    contact = contact,
                    onCall = { phone ->
                        viewModel.onPhoneButtonClicked(phone)
                        placeCall(context, phone)
                    },
                    onPickResult = viewModel::showDispositionPicker,
                    onEdit = viewModel::startEditing,
                    onCancelEdit = viewModel::cancelEditing,
                    onPrevious = viewModel::goToPrevious,
                    onNext = viewModel::goToNext,
                    onToggleScript = viewModel::toggleScript,
                )
            }
        }
    }
}

@Composable
private fun ContactContent(
    state: BatchDialerUiState,
    contact: MobileContact,
    onCall: (String) -> Unit,
    onPickResult: () -> Unit,
    onEdit: () -> Unit,
    onCancelEdit: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onToggleScript: () -> Unit,
) {
    val result = state.callResults[contact.targetId]
    val editing = state.editingContactId == contact.targetId

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Contact details.
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    contact.name?.takeIf { it.isNotBlank() } ?: stringResource(R.string.unknown_name),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                contact.age?.let { Text(UiText.Plural(R.plurals.age_years, it).asString()) }
                Text(contact.address?.takeIf { it.isNotBlank() } ?: stringResource(R.string.address_missing))
            }
        }

        // One call button per dialable number.
        contact.dialablePhones.forEach { phone ->
            FilledTonalButton(onClick = { onCall(phone) }, modifier = Modifier.fillMaxWidth()) {
                // No description, because the number is shown as text right after the icon.
                Icon(Icons.Filled.Call, contentDescription = null)
                Spacer(Modifier.size(ButtonDefaults.IconSpacing))
                Text(phone)
            }
        }

        // Known only once the call was answered and has ended.
        state.callTimingState.callDurationSeconds?.let {
            Text(stringResource(R.string.call_length, it))
        }

        // A recorded result is shown instead of the result button until the caller edits it.
        if (result != null && !editing) {
            Text(resultText(result), style = MaterialTheme.typography.bodyLarge)
            OutlinedButton(onClick = onEdit, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.action_edit))
            }
        } else {
            // Disabled while a submission is in flight, so the same contact is not sent twice.
            Button(onClick = onPickResult, modifier = Modifier.fillMaxWidth(), enabled = !state.isSubmitting) {
                Text(stringResource(R.string.pick_result))
            }
            if (editing) {
                OutlinedButton(onClick = onCancelEdit, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.action_cancel))
                }
            }
        }

        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(
                onClick = onPrevious,
                modifier = Modifier.weight(1f),
                enabled = state.currentIndex > 0,
            ) { Text(stringResource(R.string.contact_previous)) }
            OutlinedButton(
                onClick = onNext,
                modifier = Modifier.weight(1f),
                enabled = state.currentIndex < state.contacts.size - 1,
            ) { Text(stringResource(R.string.contact_next)) }
        }

        // Call script panel.
        TextButton(onClick = onToggleScript) { Text(stringResource(R.string.script)) }
        if (state.showScript) {
            Text(
                state.script?.takeIf { it.isNotBlank() } ?: stringResource(R.string.script_none),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * The label of the entry's disposition, or its raw outcome when no disposition matches. Notes and
 * a callback date, when present, are added in parentheses.
 */
@Composable
private fun resultText(result: CallResultEntry): String {
    val label = Disposition.entries.firstOrNull { it.apiValue == result.disposition }
        ?.let { stringResource(it.labelRes) }
        ?: result.outcome
    val detail = listOfNotNull(result.callbackDate, result.notes?.takeIf { it.isNotBlank() }).joinToString(", ")
    return if (detail.isEmpty()) {
        stringResource(R.string.result_done, label)
    } else {
        stringResource(R.string.result_with, label, detail)
    }
}

/**
 * Asks for what [disposition] needs before it is saved: notes always, a rating and feedback for
 * CONNECTED, and a callback date for CALLBACK. Blank texts are passed to [onSave] as null.
 */
@Composable
private fun ResultDetailsDialog(
    disposition: Disposition,
    onSave: (notes: String?, rating: Int?, feedback: String?, callbackDate: String?) -> Unit,
    onDismiss: () -> Unit,
) {
    // The inputs live only while the dialog is shown, so each opening starts empty.
    var notes by remember { mutableStateOf("") }
    var rating by remember { mutableStateOf<Int?>(null) }
    var feedback by remember { mutableStateOf("") }
    var callbackDate by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(disposition.labelRes)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (disposition == Disposition.CONNECTED) {
                    Text(stringResource(R.string.rating))
                    Row {
                        (1..5).forEach { star ->
                            // Stars up to the chosen rating are highlighted.
                            val lit = (rating ?: 0) >= star
                            IconButton(onClick = { rating = star }, modifier = Modifier.size(40.dp)) {
                                Icon(
                                    Icons.Filled.Star,
                                    contentDescription = stringResource(R.string.rating_star, star),
                                    tint = if (lit) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                                )
                            }
                        }
                    }
                    OutlinedTextField(
                        value = feedback,
                        onValueChange = { feedback = it },
                        label = { Text(stringResource(R.string.feedback)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                if (disposition == Disposition.CALLBACK) {
                    Text(stringResource(R.string.callback_when))
                    Column(modifier = Modifier.selectableGroup()) {
                        // LocalDate.toString gives the ISO yyyy-MM-dd form of the device's local
                        // date.
                        listOf(
                            R.string.callback_tomorrow to LocalDate.now().plusDays(1).toString(),
                            R.string.callback_in_two_days to LocalDate.now().plusDays(2).toString(),
                        ).forEach { (labelRes, date) ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .selectable(
                                        selected = callbackDate == date,
                                        onClick = { callbackDate = date },
                                        role = Role.RadioButton,
                                    )
                                    .padding(vertical = 8.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                RadioButton(selected = callbackDate == date, onClick = null)
                                Text(stringResource(labelRes))
                            }
                        }
                    }
                }
                OutlinedTextField(
                    value = notes,
                    onValueChange = { notes = it },
                    label = { Text(stringResource(R.string.notes)) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        },
        confirmButton = {
            // A callback is saved only with a date.
            TextButton(
                onClick = {
                    onSave(notes.ifBlank { null }, rating, feedback.ifBlank { null }, callbackDate)
                },
                enabled = disposition != Disposition.CALLBACK || callbackDate != null,
            ) { Text(stringResource(R.string.save)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.action_cancel)) }
        },
    )
}
