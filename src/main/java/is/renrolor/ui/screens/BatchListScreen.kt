package `is`.renrolor.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import `is`.renrolor.R
import `is`.renrolor.data.network.models.BatchInfo
import `is`.renrolor.data.network.models.FollowUpCampaign
import `is`.renrolor.ui.text.UiText
import `is`.renrolor.ui.text.asString
import `is`.renrolor.viewmodels.BatchListViewModel
import `is`.renrolor.viewmodels.FollowUpListViewModel

/**
 * Batch list: the caller's batches with their progress and callbacks due today, then the active
 * follow-up campaigns.
 *
 * Batches load when the view model is created; campaigns load on every resume. Pull-to-refresh and
 * the top bar action reload both. A failed batch load shows its message above the batches already
 * shown. The overflow menu logs out: [BatchListViewModel.logout] runs first, then [onLogout].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BatchListScreen(
    onBatchSelected: (String) -> Unit,
    onCampaignSelected: (String) -> Unit,
    onLogout: () -> Unit,
    viewModel: BatchListViewModel = hiltViewModel(),
    followUpViewModel: FollowUpListViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    val callerName by viewModel.callerName.collectAsState()
    val campaigns by followUpViewModel.campaigns.collectAsState()
    var menuOpen by remember { mutableStateOf(false) }

    // Nothing else loads the campaigns. This also fires on the first resume, so the initial
    // campaign load comes from here.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        followUpViewModel.refresh()
    }

    val refreshAll = {
        viewModel.refresh()
        followUpViewModel.refresh()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(stringResource(R.string.app_name))
                        // The name is read from storage, so it is absent for a moment at start.
                        callerName?.takeIf { it.isNotBlank() }?.let {
                            Text(
                                it,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                },
                actions = {
                    IconButton(onClick = refreshAll) {
                        Icon(Icons.Default.Refresh, contentDescription = stringResource(R.string.followup_refresh))
                    }
                    // The Box anchors the menu to its button.
                    Box {
                        IconButton(onClick = { menuOpen = true }) {
                            Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.menu))
                        }
                        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.logout)) },
                                onClick = {
                                    menuOpen = false
                                    // logout runs in the app scope, so it finishes after this
                                    // screen is gone.
                                    viewModel.logout()
                                    onLogout()
                                }
                            )
                        }
                    }
                }
            )
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading,
            onRefresh = refreshAll,
            modifier = Modifier.fillMaxSize().padding(padding)
        ) {
            // The view model keeps the previous batches on error, so the message sits above them
            // rather than replacing them. It stays outside the list, which would keep its first batch
            // in view and the message scrolled out above it.
            Column(modifier = Modifier.fillMaxSize()) {
                uiState.errorMessage?.let { message ->
                    Text(
                        message.asString(),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    )
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    if (uiState.batches.isEmpty()) {
                        if (uiState.isLoading) {
                            // No batches yet: show a spinner while loading.
                            item(key = "loading") {
                                Box(
                                    modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator()
                                }
                            }
                        } else if (uiState.errorMessage == null) {
                            // A finished load with no error and no batches: nothing is assigned.
                            item(key = "empty") {
                                Text(
                                    stringResource(R.string.batches_empty),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(top = 16.dp)
                                )
                            }
                        }
                    }

                    // The prefixes keep batch and campaign keys apart from each other and from the
                    // fixed items.
                    items(uiState.batches, key = { "batch-${it.id}" }) { batch ->
                        BatchCard(batch = batch, onOpen = { onBatchSelected(batch.id) })
                    }

                    // The section shows only when at least one campaign has loaded.
                    if (campaigns.isNotEmpty()) {
                        item(key = "followup-header") {
                            Text(
                                stringResource(R.string.followup_section),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(top = 16.dp)
                            )
                        }
                        items(campaigns, key = { "campaign-${it.id}" }) { campaign ->
                            CampaignCard(campaign = campaign, onOpen = { onCampaignSelected(campaign.id) })
                        }
                    }
                    // This trailing spacer leaves room below the last row.
                    item(key = "end") { Spacer(Modifier.padding(bottom = 16.dp)) }
                }
            }
        }
    }
}

@Composable
private fun BatchCard(batch: BatchInfo, onOpen: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // A batch without a name goes by its campaign name, which is then not
                    // repeated below it.
                    Text(
                        batch.name ?: batch.campaignName,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    if (batch.name != null) {
                        Text(
                            batch.campaignName,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                TextButton(onClick = onOpen) {
                    Text(stringResource(R.string.action_open))
                }
            }
            Spacer(Modifier.height(8.dp))
            // A zero target count yields an empty bar instead of a division by zero, and more done
            // than targeted still fills the bar only once.
            val progress = remember(batch.doneCount, batch.targetCount) {
                if (batch.targetCount > 0) {
                    (batch.doneCount.toFloat() / batch.targetCount.toFloat()).coerceIn(0f, 1f)
                } else {
                    0f
                }
            }
            LinearProgressIndicator(
                progress = { progress },
                modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                trackColor = MaterialTheme.colorScheme.surfaceVariant
            )
            Text(
                stringResource(R.string.batch_called, batch.doneCount, batch.targetCount),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Shown only when the server sent a count above zero. The plural form follows
            // Icelandic rules whatever the device locale.
            batch.pendingCallbacksToday?.takeIf { it > 0 }?.let { count ->
                Text(
                    UiText.Plural(R.plurals.batch_callbacks_today, count).asString(),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

@Composable
private fun CampaignCard(campaign: FollowUpCampaign, onOpen: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Text(
                campaign.name.orEmpty(),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            campaign.description?.takeIf { it.isNotBlank() }?.let {
                Text(
                    it,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // Progress shows only when both counts are present.
            val total = campaign.total
            val done = campaign.done
            if (total != null && done != null) {
                Spacer(Modifier.height(8.dp))
                val progress = remember(done, total) {
                    if (total > 0) (done.toFloat() / total.toFloat()).coerceIn(0f, 1f) else 0f
                }
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                    trackColor = MaterialTheme.colorScheme.surfaceVariant
                )
                Text(
                    stringResource(R.string.followup_progress, done, total),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.height(8.dp))
            FilledTonalButton(onClick = onOpen, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.followup_to_queue))
            }
        }
    }
}
