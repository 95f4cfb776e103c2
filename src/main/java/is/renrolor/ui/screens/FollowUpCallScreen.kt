/*
 * Runs a queue of follow-up calls one card at a time, taking all queue data from
 * FollowUpCallViewModel.uiState and sending every user action back to that view model. The call
 * button passes the number to onPhoneButtonClicked and then to placeCall. "Pick result" opens the
 * disposition sheet. Confirming a choice either submits it at once or, for CONNECTED, REFUSED and
 * CALLBACK, first opens a local notes dialog, and CALLBACK also needs a callback date. The screen
 * leaves through onBack once state.done turns true, and a lost lease replaces the card with a
 * message.
 */
package `is`.renrolor.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import `is`.renrolor.R
import `is`.renrolor.data.network.models.FollowUpCard
import `is`.renrolor.telephony.placeCall
import `is`.renrolor.telephony.Disposition
import `is`.renrolor.ui.components.DispositionPickerSheet
import `is`.renrolor.ui.components.PhonePermissionGate
import `is`.renrolor.viewmodels.FollowUpCallViewModel
import `is`.renrolor.viewmodels.PhoneDisclosureViewModel
import java.time.LocalDate

/**
 * Follow-up queue runner: one card → call → disposition → next.
 */
@Composable
fun FollowUpCallScreen(
    onBack: () -> Unit,
    viewModel: FollowUpCallViewModel = hiltViewModel(),
    disclosureViewModel: PhoneDisclosureViewModel = hiltViewModel(),
) {
    // collectAsState recomposes on each new uiState, and every branch below reads this one
    // snapshot.
    val state by viewModel.uiState.collectAsState()
    // Used by placeCall and to resolve error messages into text.
    val context = LocalContext.current
    // remember keeps one SnackbarHostState across recompositions, so a snackbar that is showing
    // survives them.
    val snackbarHostState = remember { SnackbarHostState() }

    // Pending notes-required disposition (CONNECTED/REFUSED/CALLBACK).
    var pendingDisposition by remember { mutableStateOf<Disposition?>(null) }
    // Reset to empty after each submit but not on cancel, so reopening the dialog shows the
    // earlier text.
    var pendingNotes by remember { mutableStateOf("") }

    PhonePermissionGate(disclosureViewModel)

    // Back press skips the card while the lease is held and the queue isn't done.
    BackHandler(enabled = !state.leaseLost && !state.done) { viewModel.skip() }

    // Keyed on state.done, so it reruns only when done changes, and it calls onBack once done
    // becomes true.
    LaunchedEffect(state.done) {
        if (state.done) {
            onBack()
        }
    }
    // showSnackbar suspends until the snackbar goes away, so clearError runs only after that. If
    // errorMessage changes meanwhile, the effect restarts with the new message and clearError is
    // not called for the old one.
    LaunchedEffect(state.errorMessage) {
        state.errorMessage?.let {
            snackbarHostState.showSnackbar(it.resolve(context))
            viewModel.clearError()
        }
    }

    // Shown only while the view model's flag is set, and every path that closes it calls
    // dismissDispositionPicker.
    if (state.call.showDispositionPicker) {
        // onConfirm reads the choice from view-model state. With nothing selected it returns early
        // and the sheet stays open.
        DispositionPickerSheet(
            selectedDisposition = state.call.selectedDisposition,
            suggestedDisposition = state.call.suggestedDisposition,
            onSelect = { viewModel.selectDisposition(it) },
            onConfirm = {
                val disposition = state.call.selectedDisposition ?: return@DispositionPickerSheet
                viewModel.dismissDispositionPicker()
                if (disposition == Disposition.CONNECTED || disposition == Disposition.REFUSED ||
                    disposition == Disposition.CALLBACK
                ) {
                    // Being Compose state, this opens the notes dialog on the next recomposition,
                    // after the sheet has been dismissed.
                    pendingDisposition = disposition
                } else {
                    // Dispositions outside the notes set are submitted with no notes or
                    // callbackDate argument.
                    viewModel.submitResult(disposition)
                }
            },
            onDismiss = { viewModel.dismissDispositionPicker() },
        )
    }

    // Present while pendingDisposition is non-null. Tapping outside or Cancel clears it without
    // submitting, so the result has to be picked again from the sheet.
    pendingDisposition?.let { disposition ->
        AlertDialog(
            onDismissRequest = { pendingDisposition = null },
            title = { Text(stringResource(disposition.labelRes)) },
            text = {
                Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedTextField(
                        value = pendingNotes,
                        onValueChange = { pendingNotes = it },
                        label = { Text(stringResource(R.string.notes)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // CALLBACK gets no confirm button, so these two buttons are the only way to
                    // submit it and every CALLBACK result carries a date.
                    if (disposition == Disposition.CALLBACK) {
                        // callbackDate is today's local date plus one day as an ISO yyyy-MM-dd
                        // string. Blank notes such as "  " are sent as null.
                        FilledTonalButton(
                            onClick = {
                                viewModel.submitResult(
                                    disposition = disposition,
                                    notes = pendingNotes.ifBlank { null },
                                    callbackDate = LocalDate.now().plusDays(1).toString(),
                                )
                                pendingDisposition = null
                                pendingNotes = ""
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(R.string.callback_tomorrow)) }
                        // Same as above but two days ahead.
                        FilledTonalButton(
                            onClick = {
                                viewModel.submitResult(
                                    disposition = disposition,
                                    notes = pendingNotes.ifBlank { null },
                                    callbackDate = LocalDate.now().plusDays(2).toString(),
                                )
                                pendingDisposition = null
                                pendingNotes = ""
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(R.string.callback_in_two_days)) }
                    }
                }
            },
            confirmButton = {
                if (disposition != Disposition.CALLBACK) {
                    // For CONNECTED and REFUSED, submits notes with no callback date, then clears
                    // both pending values so the next dialog starts empty.
                    TextButton(onClick = {
                        viewModel.submitResult(
                            disposition = disposition,
                            notes = pendingNotes.ifBlank { null },
                        )
                        pendingDisposition = null
                        pendingNotes = ""
                    }) { Text(stringResource(R.string.action_confirm)) }
                }
            },
            dismissButton = { TextButton(onClick = { pendingDisposition = null }) { Text(stringResource(R.string.action_cancel)) } },
        )
    }

    // The title falls back to the queue title when campaignName is null. The back arrow follows
    // the same rule as BackHandler: skip while the lease is held and the queue isn't done,
    // otherwise leave.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(state.campaignName ?: stringResource(R.string.followup_queue_title)) },
                navigationIcon = {
                    IconButton(onClick = {
                        if (state.leaseLost || state.done) onBack() else viewModel.skip()
                    }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The order matters. leaseLost wins even while loading, and the spinner covers a null
            // card, so the else branch's card!! only runs on a non-null card.
            when {
                // The only action offered here is leaving via onBack, and skip is not available.
                state.leaseLost -> Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(stringResource(R.string.followup_lease_lost), style = MaterialTheme.typography.titleMedium)
                    Button(onClick = onBack) { Text(stringResource(R.string.back)) }
                }

                // Not wrapped in centering, so the spinner sits at the Box's top start.
                state.isLoading || state.card == null -> CircularProgressIndicator(
                    modifier = Modifier.padding(24.dp),
                )

                else -> CardContent(
                    card = state.card!!,
                    script = state.script,
                    isSubmitting = state.isSubmitting,
                    onCall = { number ->
                        viewModel.onPhoneButtonClicked(number)
                        placeCall(context, number)
                    },
                    onResult = { viewModel.showDispositionPicker() },
                    onSkip = { viewModel.skip() },
                )
            }
        }
    }
}

/**
 * Stateless: it draws one card's fields, leaves out sections whose data is null or blank, and
 * reports every action through the callbacks.
 */
@Composable
private fun CardContent(
    card: FollowUpCard,
    script: String?,
    isSubmitting: Boolean,
    onCall: (String) -> Unit,
    onResult: () -> Unit,
    onSkip: () -> Unit,
) {
    // verticalScroll comes before padding, so the padding scrolls with the content.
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
                // A null name shows as an empty headline rather than removing the row.
                Text(card.name.orEmpty(), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // take(10) shows only the first ten characters, and shorter strings are shown
                // whole.
                card.joinedAt?.let { Text(stringResource(R.string.followup_joined, it.take(10))) }
                card.postcode?.let { Text(stringResource(R.string.followup_postcode, it)) }
                // The whole last-call line appears only when lastCalledAt is non-null, even if
                // caller or outcome are set.
                card.lastCalledAt?.let { calledAt ->
                    val caller = card.lastCaller
                    val outcome = card.outcome
                    // Null parts are dropped before joining. With caller "A" and outcome "B" this
                    // gives "A, B", shown as " (A, B)". With only caller "A" it gives "A". With
                    // both null the suffix is left off.
                    val detail = listOfNotNull(caller, outcome).joinToString(", ")
                    Text(
                        stringResource(R.string.followup_last_call, calledAt.take(10)) +
                            (if (detail.isNotBlank()) " ($detail)" else ""),
                    )
                }
                // Notes that are blank or only whitespace are hidden.
                card.notes?.takeIf { it.isNotBlank() }?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }

        // Call button for the card's phone number.
        card.phone?.takeIf { it.isNotBlank() }?.let { phone ->
            FilledTonalButton(onClick = { onCall(phone) }, modifier = Modifier.fillMaxWidth()) {
                // The icon has no description because the text beside it already reads out the
                // number.
                Icon(Icons.Filled.Call, contentDescription = null)
                // The leading space separates the number from the icon.
                Text(" $phone")
            }
        }

        // Meeting history.
        val meetings = card.meetings.orEmpty()
        // A null meetings list counts as empty, so the header shows only with at least one
        // meeting. Each row is the first ten characters of startsAt, two spaces, then the title,
        // with nulls shown as empty.
        if (meetings.isNotEmpty()) {
            Text(stringResource(R.string.followup_meetings), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            meetings.forEach { meeting ->
                Text("${meeting.startsAt.orEmpty().take(10)}  ${meeting.title.orEmpty()}")
            }
        }

        // Call script.
        if (!script.isNullOrBlank()) {
            // The isNullOrBlank check smart-casts script to String for the Text below.
            Text(stringResource(R.string.script), style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
            Text(script, style = MaterialTheme.typography.bodyMedium)
        }

        Spacer(Modifier.height(8.dp))
        // Both action buttons are disabled while isSubmitting is true, so no result or skip can be
        // sent during that time.
        Button(onClick = onResult, modifier = Modifier.fillMaxWidth(), enabled = !isSubmitting) {
            Text(stringResource(R.string.pick_result))
        }
        OutlinedButton(onClick = onSkip, modifier = Modifier.fillMaxWidth(), enabled = !isSubmitting) {
            Text(stringResource(R.string.followup_skip))
        }
    }
}
