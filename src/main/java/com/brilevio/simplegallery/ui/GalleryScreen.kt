/*
 * Builds the main gallery screen in Compose: a top bar, a bottom tab bar, and one of three grids
 * (timeline photos, albums or favorites) driven by flows in GalleryViewModel. User actions go to
 * view-model methods. The screen redraws from the flows those methods update, so the composables
 * hold only menu, search and dialog flags. Media loads only after the permission state reports a
 * grant, and deleting on newer Android goes through a system confirmation before the view model is
 * told. While a viewer item is set, the full-screen ViewerScreen replaces the whole scaffold, but
 * the hidden-albums and info dialogs are still drawn on top.
 */
package com.brilevio.simplegallery.ui

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.brilevio.simplegallery.domain.Album
import com.brilevio.simplegallery.domain.GalleryTab
import com.brilevio.simplegallery.domain.MediaItem
import com.brilevio.simplegallery.domain.SortOrder
import com.brilevio.simplegallery.domain.TimelineEntry
import com.brilevio.simplegallery.ui.components.MediaThumbnail
import com.brilevio.simplegallery.ui.permission.GalleryPermissionState
import com.brilevio.simplegallery.ui.permission.rememberGalleryPermissionState
import com.brilevio.simplegallery.ui.viewer.ViewerScreen
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.albumBackIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.clearSearchIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.columnCheckIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.hiddenAlbumsConfirmText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.hiddenAlbumsDialogTitle
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.hiddenAlbumsItemText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.infoConfirmText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.infoDialogTitle
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.moreMenuIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.permissionRequestText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.permissionSettingsText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.refreshItemText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.searchFieldIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.searchPlaceholderText
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.searchToggleIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.sortCheckIcon
import com.brilevio.simplegallery.ui.ComposableSingletonsGalleryScreenKt.sortMenuIcon
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Root composable that reads every view-model flow as lifecycle-aware state and picks what to
 * show. Order of precedence: the viewer first, then the scaffold. Inside the scaffold the order is
 * no permission, then the initial loading spinner, then the selected tab. Purely local UI flags
 * (menus, search bar, dialogs) live in remember state and are lost when the composable leaves
 * composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalleryScreen() {
    val viewModel: GalleryViewModel = viewModel()
    val context = LocalContext.current
    // The grant callback loads media right away. The keyed effect further down also loads when the
    // grant flag flips, so both paths can fire for the same grant.
    val permission = rememberGalleryPermissionState { granted ->
        if (granted) viewModel.loadMedia()
    }
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val tab by viewModel.tab.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val sort by viewModel.sort.collectAsStateWithLifecycle()
    val columns by viewModel.columns.collectAsStateWithLifecycle()
    val hiddenBuckets by viewModel.hiddenBuckets.collectAsStateWithLifecycle()
    val albums by viewModel.albums.collectAsStateWithLifecycle()
    val allAlbums by viewModel.allAlbums.collectAsStateWithLifecycle()
    val timeline by viewModel.timeline.collectAsStateWithLifecycle()
    // visibleItems is named filteredPhotos here. It is passed to each timeline entry and also
    // used, with the favorites list, to decide whether the loading spinner replaces content.
    val filteredPhotos by viewModel.visibleItems.collectAsStateWithLifecycle()
    val filteredFavorites by viewModel.favoriteItems.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val albumFilter by viewModel.albumFilter.collectAsStateWithLifecycle()
    val albumName by viewModel.albumName.collectAsStateWithLifecycle()
    val viewer by viewModel.viewer.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    var searchExpanded by remember { mutableStateOf(false) }
    var sortMenu by remember { mutableStateOf(false) }
    var moreMenu by remember { mutableStateOf(false) }
    var hiddenSheet by remember { mutableStateOf(false) }
    // Item whose details dialog is open; null means no dialog. It is set from the viewer's info
    // action and cleared by the dialog's dismiss.
    var infoItem by remember { mutableStateOf<MediaItem?>(null) }

    // Receives the result of the system delete confirmation. The view model is told only on
    // RESULT_OK, so a cancelled or failed request leaves the list untouched.
    val deleteLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) viewModel.onMediaDeleted()
    }

    // Chooses the delete path by platform level. On API 30 and above, MediaStore builds a
    // PendingIntent that asks the user to confirm deleting the item's uri. Its intentSender is
    // launched through deleteLauncher, and onMediaDeleted runs only after the user accepts. Below
    // 30 the view model's deleteDirect is called with no system prompt.
    fun deleteItem(item: MediaItem) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val request = MediaStore.createDeleteRequest(
                context.contentResolver, listOf(item.uri),
            )
            deleteLauncher.launch(IntentSenderRequest.Builder(request.intentSender).build())
        } else {
            viewModel.deleteDirect(item)
        }
    }

    // Collects one-shot messages for the lifetime of this composition. showSnackbar suspends until
    // the snackbar is dismissed, so messages queue and show one after another. It starts before the
    // effects below, since a message emitted before it collects is dropped.
    LaunchedEffect(Unit) {
        viewModel.messages.collect { snackbarHostState.showSnackbar(it) }
    }

    // Runs once per entry into composition: asks for permission only if it is not already held, so
    // returning users see no prompt.
    LaunchedEffect(Unit) { if (!permission.granted) permission.request() }
    // Keyed on the grant flag, so it reruns whenever permission changes, including a grant made in
    // system settings while the app was paused.
    LaunchedEffect(permission.granted) { if (permission.granted) viewModel.loadMedia() }

    // Copies the delegated state into a local val so the null check below can smart-cast it. A
    // `by` property cannot be smart-cast.
    val currentViewer = viewer
    if (currentViewer != null) {
        // Takes the viewer state and the favorites set, then five callbacks in order: close,
        // toggle favorite, delete, show info and share. The info callback only sets infoItem; the
        // dialog itself is drawn at the end of GalleryScreen.
        ViewerScreen(
            currentViewer,
            favorites,
            viewModel::closeViewer,
            viewModel::toggleFavorite,
            ::deleteItem,
            { infoItem = it },
            { shareMedia(context, it) },
        )
    } else {
        // Title shows the album name while an album filter is active, falling back to "Album" if
        // the name is null, and otherwise the current tab's label.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text(if (albumFilter != null) albumName ?: "Album" else tab.label) },
                    navigationIcon = {
                        if (albumFilter != null) {
                            // Leaving an album clears the filter first and then switches to the
                            // Albums tab, so the user lands back on the album list rather than a
                            // filtered photo tab.
                            IconButton(onClick = {
                                viewModel.closeAlbum()
                                viewModel.setTab(GalleryTab.ALBUMS)
                            }) { albumBackIcon() }
                        }
                    },
                    actions = {
                        IconButton(
                            onClick = { searchExpanded = !searchExpanded },
                            modifier = Modifier.testTag("search_toggle"),
                        ) { searchToggleIcon() }
                        Box {
                            // Each menu sits in its own Box so the DropdownMenu anchors to its
                            // icon button.
                            IconButton(
                                onClick = { sortMenu = true },
                                modifier = Modifier.testTag("sort_menu"),
                            ) { sortMenuIcon() }
                            DropdownMenu(expanded = sortMenu, onDismissRequest = { sortMenu = false }) {
                                // One entry per SortOrder value. Test tags are built from the
                                // lowercase enum name, e.g. a value named DATE_DESC gives
                                // "sort_date_desc". The check icon marks only the order equal to
                                // the current sort.
                                SortOrder.entries.forEach { order ->
                                    DropdownMenuItem(
                                        text = { Text(order.label) },
                                        onClick = {
                                            viewModel.setSort(order)
                                            sortMenu = false
                                        },
                                        modifier = Modifier.testTag("sort_${order.name.lowercase()}"),
                                        leadingIcon = if (sort == order) ({ sortCheckIcon() }) else null,
                                    )
                                }
                            }
                        }
                        Box {
                            IconButton(
                                onClick = { moreMenu = true },
                                modifier = Modifier.testTag("more_menu"),
                            ) { moreMenuIcon() }
                            DropdownMenu(expanded = moreMenu, onDismissRequest = { moreMenu = false }) {
                                Text(
                                    "Grid columns",
                                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                                    style = MaterialTheme.typography.labelMedium,
                                )
                                // Fixed choices of 2 to 5 columns. The current count gets a check
                                // icon, and a count outside this list would show no check. The
                                // value drives the photo and favorites grids only.
                                listOf(2, 3, 4, 5).forEach { count ->
                                    DropdownMenuItem(
                                        text = { Text("$count per row") },
                                        onClick = {
                                            viewModel.setColumns(count)
                                            moreMenu = false
                                        },
                                        leadingIcon = if (columns == count) ({ columnCheckIcon() }) else null,
                                    )
                                }
                                HorizontalDivider()
                                // Closes the menu before opening the hidden-albums dialog, so the
                                // two popups are never shown together.
                                DropdownMenuItem(
                                    text = { hiddenAlbumsItemText() },
                                    onClick = { moreMenu = false; hiddenSheet = true },
                                )
                                // Manual reload that calls the same loadMedia used after a
                                // permission grant.
                                DropdownMenuItem(
                                    text = { refreshItemText() },
                                    onClick = { moreMenu = false; viewModel.loadMedia() },
                                )
                            }
                        }
                    },
                )
            },
            bottomBar = {
                NavigationBar {
                    // One bar item per GalleryTab value. The icon `when` has no else branch, so
                    // adding a tab requires adding its icon here.
                    GalleryTab.entries.forEach { item ->
                        NavigationBarItem(
                            selected = tab == item,
                            onClick = { viewModel.setTab(item) },
                            icon = {
                                Icon(
                                    when (item) {
                                        GalleryTab.PHOTOS -> Icons.Outlined.PhotoLibrary
                                        GalleryTab.ALBUMS -> Icons.Outlined.Collections
                                        GalleryTab.FAVORITES -> Icons.Filled.Star
                                    },
                                    contentDescription = null,
                                )
                            },
                            label = { Text(item.label) },
                            modifier = Modifier.testTag("tab_${item.name.lowercase()}"),
                        )
                    }
                }
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
        ) { padding ->
            Column(Modifier.fillMaxSize().padding(padding)) {
                // The search field is shown only while expanded. The query lives in the view
                // model, so hiding the field keeps the filter in force.
                if (searchExpanded) {
                    OutlinedTextField(
                        value = query,
                        onValueChange = viewModel::setQuery,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 4.dp)
                            .testTag("search_field"),
                        placeholder = { searchPlaceholderText() },
                        leadingIcon = { searchFieldIcon() },
                        trailingIcon = {
                            if (query.isNotEmpty()) {
                                // The clear button appears only for a non-empty query and resets
                                // it to an empty string, which restores the unfiltered empty-state
                                // texts.
                                IconButton(onClick = { viewModel.setQuery("") }) { clearSearchIcon() }
                            }
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(24.dp),
                    )
                }
                when {
                    // Permission comes first, so nothing from the media lists is shown until
                    // access is granted.
                    !permission.granted -> PermissionMessage(permission)
                    // The spinner replaces content only while loading and with both the visible
                    // and favorite lists empty. A refresh with items already present keeps the
                    // current grid on screen.
                    loading && filteredPhotos.isEmpty() && filteredFavorites.isEmpty() -> {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator()
                        }
                    }
                    tab == GalleryTab.PHOTOS -> {
                        if (timeline.isEmpty()) {
                            // Texts depend on query and album filter. Example: empty query with an
                            // album open gives "No photos in this album"; any non-empty query
                            // gives "No matches" whatever the filter.
                            EmptyState(
                                title = if (query.isEmpty()) {
                                    if (albumFilter != null) "No photos in this album" else "No photos yet"
                                } else {
                                    "No matches"
                                },
                                subtitle = if (query.isEmpty()) {
                                    if (albumFilter != null) "Pick another album or go back." else "Photos and videos on this phone appear here."
                                } else {
                                    "Try another name."
                                },
                            )
                        } else {
                            // Column count comes from the user's setting through GridCells.Fixed,
                            // with 4 dp gaps and padding.
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(columns),
                                modifier = Modifier.fillMaxSize().testTag("photo_grid"),
                                contentPadding = PaddingValues(4.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                // Headers take maxLineSpan, a full row, so every header starts on
                                // its own line and the following items fill cells below it. Other
                                // entries take one cell. Keys are built from the list position, so
                                // an entry's key changes when entries before it are added or
                                // removed.
                                itemsIndexed(
                                    timeline,
                                    key = { index, _ -> "timeline_$index" },
                                    span = { _, entry ->
                                        GridItemSpan(if (entry is TimelineEntry.Header) maxLineSpan else 1)
                                    },
                                ) { _, entry ->
                                    TimelineEntryContent(
                                        entry = entry,
                                        items = filteredPhotos,
                                        favorites = favorites,
                                        viewModel = viewModel,
                                    )
                                }
                            }
                        }
                    }
                    tab == GalleryTab.ALBUMS -> {
                        if (albums.isEmpty()) {
                            EmptyState(
                                title = "No albums",
                                subtitle = "Albums with photos or videos appear here.",
                            )
                        } else {
                            // Adaptive(150.dp) fits as many columns as the width allows with each
                            // at least 150 dp wide. For example, 360 dp of usable width gives 2
                            // columns. This grid ignores the columns setting.
                            LazyVerticalGrid(
                                columns = GridCells.Adaptive(150.dp),
                                modifier = Modifier.fillMaxSize().testTag("album_grid"),
                                contentPadding = PaddingValues(8.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                // Keyed by bucketId; lazy grids require unique keys, so two albums
                                // with the same bucketId would throw.
                                items(albums, key = { it.bucketId }) { album ->
                                    albumGridItem(album, viewModel)
                                }
                            }
                        }
                    }
                    else -> {
                        // The else branch covers the Favorites tab, the only remaining GalleryTab
                        // value.
                        if (filteredFavorites.isEmpty()) {
                            EmptyState(
                                title = if (query.isEmpty()) "No favorites yet" else "No matches",
                                subtitle = if (query.isEmpty()) "Tap the star on a photo to keep it here." else "Try another name.",
                            )
                        } else {
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(columns),
                                modifier = Modifier.fillMaxSize().testTag("favorites_grid"),
                                contentPadding = PaddingValues(4.dp),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                // Keyed by uriString, so each favorite's uri must be unique in the
                                // list. The whole list is passed along with each item.
                                items(filteredFavorites, key = { it.uriString }) { item ->
                                    favoriteGridItem(item, filteredFavorites, viewModel)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Drawn after the viewer/scaffold branch, so this dialog can appear over either.
    if (hiddenSheet) {
        // Uses allAlbums rather than the visible albums so that hidden albums stay listed and can
        // be unhidden.
        HiddenAlbumsDialog(
            albums = allAlbums,
            hidden = hiddenBuckets,
            onToggle = viewModel::toggleHiddenBucket,
            onDismiss = { hiddenSheet = false },
        )
    }

    // Shown whenever an item is set, including while the viewer is open, since the viewer's info
    // action sets it.
    infoItem?.let { info ->
        InfoDialog(info) { infoItem = null }
    }
}

/**
 * Album tile: the cover thumbnail with name and item count below. Both the whole card and the
 * thumbnail call onOpen, so a tap anywhere opens the album.
 */
@Composable
fun AlbumCard(album: Album, onOpen: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(onClick = onOpen)
            .testTag("album_card"),
    ) {
        // Cover is shown square through aspectRatio(1f) and never with a favorite mark.
        MediaThumbnail(
            item = album.cover,
            isFavorite = false,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            onClick = onOpen,
        )
        // Long names are cut to one line with an ellipsis.
        Text(
            album.name,
            modifier = Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp),
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Singular only for exactly 1; 0 reads "0 items", 5 reads "5 items".
        Text(
            if (album.count == 1) "1 item" else "${album.count} items",
            modifier = Modifier.padding(start = 4.dp, end = 4.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Full-screen prompt shown while access is missing. The permanentlyDenied flag picks both the
 * explanation and the button: open the app's settings when requests can no longer be made,
 * otherwise request again in place.
 */
@Composable
private fun PermissionMessage(state: GalleryPermissionState) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Icon(
            Icons.Outlined.Lock,
            null,
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Spacer(Modifier.height(16.dp))
        Text(
            "Photos need permission",
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = if (state.permanentlyDenied) {
                "Photo access is turned off. Allow it in the app's settings to see your pictures."
            } else {
                "Allow access to the photos and videos on this phone, including SD cards."
            },
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(20.dp))
        // A fresh request cannot succeed once denial is permanent, so only the settings route is
        // offered then.
        if (state.permanentlyDenied) {
            Button(onClick = state::openSettings) { permissionSettingsText() }
        } else {
            Button(onClick = state::request) { permissionRequestText() }
        }
    }
}

/**
 * Centered icon, title and subtitle shown when a tab has nothing to list. The callers choose the
 * texts.
 */
@Composable
private fun EmptyState(title: String, subtitle: String) {
    Box(Modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(
                Icons.Outlined.PhotoLibrary,
                null,
                modifier = Modifier.size(44.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Spacer(Modifier.height(12.dp))
            Text(title, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(4.dp))
            Text(
                subtitle,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Pattern gives output like "5 Mar 2024, 14:07": day without padding, short month name and 24-hour
 * time. Month names follow the device's default locale.
 */
private val DetailDateFormat: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

/**
 * Lists every album for hiding or unhiding. Each row calls onToggle with its bucket as soon as it
 * is tapped, so the confirm button only closes the dialog, the same as dismissing it.
 */
@Composable
private fun HiddenAlbumsDialog(
    albums: List<Album>,
    hidden: Set<String>,
    onToggle: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { hiddenAlbumsConfirmText() }
        },
        title = { hiddenAlbumsDialogTitle() },
        text = {
            if (albums.isEmpty()) {
                Text("No albums to hide yet.")
            } else {
                // The list height is capped at 380 dp so a long album list scrolls inside the
                // dialog instead of pushing the buttons off screen.
                LazyColumn(modifier = Modifier.heightIn(max = 380.dp)) {
                    items(albums, key = { it.bucketId }) { album ->
                        HiddenAlbumRow(album, hidden, onToggle)
                    }
                }
            }
        },
    )
}

/**
 * Formats a byte count with decimal units (powers of 1000, not 1024), checked from the largest
 * down. Examples: 1_500_000 gives "1.5 MB", 2_048 gives "2 KB" (no decimals for KB), 999 gives
 * "999 B". String.format uses the default locale, so the decimal separator may be a comma.
 */
private fun sizeLabel(bytes: Long): String = when {
    bytes >= 1_000_000_000L -> "%.1f GB".format(bytes / 1_000_000_000.0)
    bytes >= 1_000_000L -> "%.1f MB".format(bytes / 1_000_000.0)
    bytes >= 1_000L -> "%.0f KB".format(bytes / 1_000.0)
    else -> "$bytes B"
}

/**
 * Shows an item's details: name, date, pixel dimensions, album, storage volume and file size. The
 * two "Size:" lines are dimensions and bytes respectively.
 */
@Composable
private fun InfoDialog(item: MediaItem, onDismiss: () -> Unit) {
    // Formatting is remembered per dateMillis, so it reruns only when a different timestamp is
    // shown.
    val date = remember(item.dateMillis) {
        // Instant.ofEpochMilli or atZone throws for timestamps outside the supported range. Any
        // failure falls back to an empty string, so the line then reads "Date: " with no value.
        runCatching {
            DetailDateFormat.format(
                Instant.ofEpochMilli(item.dateMillis).atZone(ZoneId.systemDefault()),
            )
        }.getOrDefault("")
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { infoConfirmText() } },
        title = { infoDialogTitle() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(item.displayName, style = MaterialTheme.typography.titleSmall)
                Text("Date: $date", style = MaterialTheme.typography.bodySmall)
                Text("Size: ${item.width} × ${item.height}", style = MaterialTheme.typography.bodySmall)
                // A blank bucket name is shown as "Other".
                Text(
                    "Album: ${item.bucketName.ifBlank { "Other" }}",
                    style = MaterialTheme.typography.bodySmall,
                )
                Text("Storage: ${item.volume}", style = MaterialTheme.typography.bodySmall)
                Text("Size: ${sizeLabel(item.size)}", style = MaterialTheme.typography.bodySmall)
            }
        },
    )
}

/**
 * Opens the system share sheet for one item. The uri is sent both as EXTRA_STREAM and as ClipData.
 * Android applies the read-grant flag to uris in ClipData, which lets the receiving app open the
 * content.
 */
private fun shareMedia(context: Context, item: MediaItem) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = item.mimeType.ifBlank { if (item.isVideo) "video/*" else "image/*" }
        putExtra(Intent.EXTRA_STREAM, item.uri)
        clipData = ClipData.newRawUri(item.displayName, item.uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // Wrapping in a chooser shows the picker every time instead of a remembered default app.
    context.startActivity(Intent.createChooser(send, "Share"))
}
