/*
 * Renders the follow-up board held by the view model and sends the user's actions back to it. The
 * screen collects the UI state and calls refresh on resume and on both refresh gestures. It passes
 * each open-call event to the caller and shows each error message in a snackbar before clearing
 * it. The board is laid out as one section per queue, a header followed by that queue's targets,
 * then the targets whose queue id matches no queue. A tap on a row claims that target by id; the
 * row itself decides whether it can be tapped and which status line to show.
 */
package `is`.renrolor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `is`.renrolor.R
import `is`.renrolor.data.network.models.FollowUpQueue
import `is`.renrolor.data.network.models.FollowUpTarget
import `is`.renrolor.viewmodels.FollowUpQueueViewModel

/**
 * Follow-up board: queues with progress bars and their targets, plus targets outside any queue.
 *
 * A target is tappable only if it is callable, not done, not held by someone else and not being
 * claimed; otherwise it is dimmed. The board is refreshed on resume, on pull-to-refresh and from
 * the top bar action. [onOpenCall] runs whenever the view model emits an open-call event; a
 * resume button is shown when the state allows resuming.
 */
@Composable
fun FollowUpQueueScreen(
    onOpenCall: () -> Unit,
    onBack: () -> Unit,
    viewModel: FollowUpQueueViewModel = hiltViewModel()
) {
    // Reading state through a delegate means each new emission recomposes the parts that read it.
    val uiState by viewModel.uiState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // ON_RESUME is also delivered when the screen first becomes resumed, so this covers the
    // initial load as well as later returns.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.refresh()
    }

    // Keyed on Unit, the collector starts once and stays active for as long as the screen is
    // composed, so open-call events are not collected twice.
    LaunchedEffect(Unit) {
        viewModel.openCall.collect { onOpenCall() }
    }

    // Keyed on the message: showSnackbar suspends until the snackbar is dismissed, and clearError
    // then resets the key so that a later, identical message still triggers a new snackbar.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let {
            snackbarHostState.showSnackbar(it.resolve(context))
            viewModel.clearError()
        }
    }

    // Copied into a local so the null check below can smart-cast it, and both branches read the
    // same snapshot.
    val board = uiState.board

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(board?.campaign?.name ?: stringResource(R.string.followup_queue_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.refresh() }) {
                        Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.followup_refresh))
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading,
            onRefresh = { viewModel.refresh() },
            modifier = Modifier.fillMaxSize().padding(padding)
        ) {
            // Without a board and without loading, the box stays blank; no empty-state text is
            // shown here.
            if (board == null) {
                // No board yet: show a spinner while loading.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    if (uiState.isLoading) CircularProgressIndicator()
                }
            } else {
                val targets = board.targets.orEmpty()
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // When present, the resume button is always the first item in the list.
                    if (uiState.canResume) {
                        item(key = "resume") {
                            Button(
                                onClick = { viewModel.resume() },
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp)
                            ) {
                                Text(stringResource(R.string.followup_continue))
                            }
                        }
                    }

                    val queues = board.queues.orEmpty()
                    // A target whose queueId is null or names no listed queue is loose; with
                    // queues 1 and 2, targets with queueId 3 or null end up here.
                    val looseTargets = targets.filter { t -> queues.none { it.id == t.queueId } }
                    // The message appears only when queues and targets are both empty; queues with
                    // no targets still show their headers.
                    if (queues.isEmpty() && targets.isEmpty()) {
                        item(key = "empty") {
                            Text(
                                stringResource(R.string.followup_no_targets),
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier.padding(top = 16.dp)
                            )
                        }
                    }

                    // Each queue re-filters the whole target list, so the cost grows with queues
                    // times targets.
                    for (queue in queues) {
                        item(key = "queue-${queue.id}") { QueueHeader(queue) }
                        val queueTargets = targets.filter { it.queueId == queue.id }
                        // LazyColumn needs every key to be unique, so this relies on distinct
                        // queue ids and target ids; the prefixes keep queue, queued-target and
                        // loose-target keys apart.
                        items(queueTargets, key = { "target-${it.id}" }) { target ->
                            TargetRow(
                                target = target,
                                claiming = uiState.claimingTargetId == target.id,
                                onClick = { viewModel.claim(target.id) }
                            )
                        }
                    }
                    items(looseTargets, key = { "loose-${it.id}" }) { target ->
                        TargetRow(
                            target = target,
                            claiming = uiState.claimingTargetId == target.id,
                            onClick = { viewModel.claim(target.id) }
                        )
                    }
                    item(key = "end") { Spacer(Modifier.padding(bottom = 16.dp)) }
                }
            }
        }
    }
}

@Composable
private fun QueueHeader(queue: FollowUpQueue) {
    // Missing counts are treated as zero for both the bar and the text.
    val total = queue.total ?: 0
    val done = queue.done ?: 0
    Column(modifier = Modifier.fillMaxWidth().padding(top = 12.dp)) {
        Text(
            queue.name.orEmpty(),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        // For example, done 3 of total 4 gives 0.75; a total of 0 gives 0 instead of the NaN that
        // 0/0 would produce.
        val progress = remember(done, total) {
            if (total > 0) done.toFloat() / total.toFloat() else 0f
        }
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
        // The text shows the raw counts, so a null total appears as 0.
        Text(
            stringResource(R.string.followup_progress, done, total),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
private fun TargetRow(
    target: FollowUpTarget,
    claiming: Boolean,
    onClick: () -> Unit
) {
    val inCall = target.isHeldByOther
    // Status is compared as a literal string; any other value counts as not done.
    val done = target.status == "done"
    // A row that is being claimed is also disabled, so repeated taps cannot start a second claim
    // while the first is in progress.
    val tappable = target.isCallable && !inCall && !done && !claiming

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (tappable) 1f else 0.5f)
            .then(if (tappable) Modifier.clickable(onClick = onClick) else Modifier),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    target.name.orEmpty(),
                    style = MaterialTheme.typography.bodyLarge,
                    fontWeight = FontWeight.Medium
                )
                // Order matters: being held by another user wins even over done. Blocked is shown
                // only for non-callable targets that are not done, so a non-callable done target
                // still reads as done.
                val statusText = when {
                    // A missing holder name yields an empty name argument rather than a null.
                    inCall -> stringResource(R.string.followup_in_call_with, target.heldBy?.name.orEmpty())
                    !target.isCallable && !done -> stringResource(R.string.followup_status_blocked)
                    else -> statusLabel(target.status)
                }
                Text(
                    statusText,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            if (claiming) {
                // Shown alongside the name while this target's claim is pending.
                CircularProgressIndicator(modifier = Modifier.height(24.dp))
            }
        }
    }
}

/**
 * Null or unknown status values fall back to the pending label.
 */
@Composable
private fun statusLabel(status: String?): String = when (status) {
    "callback" -> stringResource(R.string.followup_status_callback)
    "done" -> stringResource(R.string.followup_status_done)
    else -> stringResource(R.string.followup_status_pending)
}
