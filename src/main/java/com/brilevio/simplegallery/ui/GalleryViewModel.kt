/*
 * Holds the gallery screen's state as flows: the raw media list from the repository plus user-set
 * filters, sort, column count, album drill-in and viewer selection. Derived lists such as the
 * filtered grid, timeline, albums and favorites are built by combining these flows. Each is shared
 * through stateIn with a five-second WhileSubscribed window, so it recomputes whenever an input
 * changes. Sort, columns and hidden buckets start from prefs and are written back on each change.
 * Repository failures become text on messages instead of propagating. Media loads once in init and
 * again after a deletion.
 */
package com.brilevio.simplegallery.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.brilevio.simplegallery.SimpleGalleryApplication
import com.brilevio.simplegallery.data.GalleryPermissions
import com.brilevio.simplegallery.domain.Album
import com.brilevio.simplegallery.domain.GalleryTab
import com.brilevio.simplegallery.domain.MediaItem
import com.brilevio.simplegallery.domain.SortOrder
import com.brilevio.simplegallery.domain.TimelineEntry
import com.brilevio.simplegallery.domain.albumsOf
import com.brilevio.simplegallery.domain.favoritesOf
import com.brilevio.simplegallery.domain.filterAndSortMedia
import com.brilevio.simplegallery.domain.timelineOf
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class GalleryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws at construction unless the application object is a SimpleGalleryApplication.
     */
    private val galleryApp = application as SimpleGalleryApplication
    private val repository = galleryApp.repository
    private val prefs = galleryApp.prefs

    private val items = MutableStateFlow<List<MediaItem>>(emptyList())
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading.asStateFlow()

    private val _tab = MutableStateFlow(GalleryTab.PHOTOS)
    val tab: StateFlow<GalleryTab> = _tab.asStateFlow()

    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    private val _sort = MutableStateFlow(prefs.sort)
    val sort: StateFlow<SortOrder> = _sort.asStateFlow()

    private val _columns = MutableStateFlow(prefs.columns)
    val columns: StateFlow<Int> = _columns.asStateFlow()

    private val _hiddenBuckets = MutableStateFlow(prefs.hiddenBuckets)
    val hiddenBuckets: StateFlow<Set<String>> = _hiddenBuckets.asStateFlow()

    private val _albumFilter = MutableStateFlow<String?>(null)
    val albumFilter: StateFlow<String?> = _albumFilter.asStateFlow()

    private val _viewer = MutableStateFlow<ViewerState?>(null)
    val viewer: StateFlow<ViewerState?> = _viewer.asStateFlow()

    /**
     * With no replay, messages emitted while nothing collects are dropped; the extra buffer holds
     * up to four for a slow collector before emit suspends.
     */
    private val _messages = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val messages: SharedFlow<String> = _messages.asSharedFlow()

    val favorites: StateFlow<Set<String>> = repository.favoriteUris
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptySet())

    /**
     * The album filter runs after filterAndSortMedia, so the sorted order is kept; with
     * albumFilter "B", only items whose bucketId is "B" remain.
     */
    val visibleItems: StateFlow<List<MediaItem>> = combine(
        items, _query, _sort, _hiddenBuckets, _albumFilter
    ) { list, query, sort, hidden, albumFilter ->
        filterAndSortMedia(list, query, sort, hidden)
            .filter { albumFilter == null || it.bucketId == albumFilter }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val timeline: StateFlow<List<TimelineEntry>> = visibleItems
        .map { timelineOf(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Hidden buckets are excluded here, whereas allAlbums below calls albumsOf with the item list
     * alone.
     */
    val albums: StateFlow<List<Album>> = combine(items, _hiddenBuckets) { list, hidden ->
        albumsOf(list, hidden)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val allAlbums: StateFlow<List<Album>> = items
        .map { albumsOf(it) }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Items in hidden buckets are removed before favoritesOf sees the list, so a favorite in a
     * hidden bucket is not shown.
     */
    val favoriteItems: StateFlow<List<MediaItem>> = combine(items, favorites, _hiddenBuckets) { list, favs, hidden ->
        favoritesOf(list.filter { it.bucketId !in hidden }, favs)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Looks the name up in albums, which excludes hidden buckets, so a drill-in on a hidden bucket
     * yields null.
     */
    val albumName: StateFlow<String?> = combine(albums, _albumFilter) { list, filter ->
        filter?.let { id -> list.firstOrNull { it.bucketId == id }?.name }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    init {
        loadMedia()
    }

    fun loadMedia() {
        val app = getApplication<Application>()
        // The permission check runs synchronously; without access the list is cleared and the
        // loading flag is never raised.
        if (!GalleryPermissions.hasAccess(app)) {
            items.value = emptyList()
            return
        }
        viewModelScope.launch {
            _loading.value = true
            // Any exception from the repository is caught, and its message, or a fallback text, is
            // emitted while the previous items stay in place.
            runCatching { repository.loadMedia() }
                .onSuccess { loaded ->
                    items.value = loaded
                    // Drop album drill-in if it no longer exists.
                    val activeAlbum = _albumFilter.value
                    // If the user is drilled into bucket "B" and the reload has no item in "B",
                    // the filter is cleared instead of leaving an empty grid.
                    if (activeAlbum != null && loaded.none { it.bucketId == activeAlbum }) {
                        _albumFilter.value = null
                    }
                }
                .onFailure { _messages.emit(it.message ?: "Could not read the gallery") }
            // Reset after both success and failure, since runCatching keeps exceptions from
            // skipping this line.
            _loading.value = false
        }
    }

    fun setTab(tab: GalleryTab) {
        _tab.value = tab
        // Changing tab always leaves any album drill-in.
        _albumFilter.value = null
    }

    fun setQuery(query: String) {
        _query.value = query
    }

    fun setSort(sort: SortOrder) {
        _sort.value = sort
        prefs.sort = sort
    }

    fun setColumns(columns: Int) {
        // Out-of-range requests are clamped: 8 becomes 6 and 1 becomes 2, and the clamped value is
        // what gets saved.
        _columns.value = columns.coerceIn(2, 6)
        prefs.columns = _columns.value
    }

    fun openAlbum(bucketId: String) {
        _albumFilter.value = bucketId
        // The drill-in is shown through visibleItems, so the photos tab is forced.
        _tab.value = GalleryTab.PHOTOS
    }

    fun closeAlbum() {
        _albumFilter.value = null
    }

    fun toggleHiddenBucket(bucketId: String) {
        val current = _hiddenBuckets.value
        // Adds the bucket when absent and removes it when present, so calling twice restores the
        // original set.
        val next = if (bucketId in current) current - bucketId else current + bucketId
        _hiddenBuckets.value = next
        prefs.hiddenBuckets = next
        // Leaves a drill-in on a bucket whose visibility just changed.
        if (_albumFilter.value == bucketId) _albumFilter.value = null
    }

    fun toggleFavorite(item: MediaItem) {
        viewModelScope.launch {
            // The direction is taken from the currently cached favorites set, so an item already
            // in it is unfavorited.
            val makeFavorite = item.uriString !in favorites.value
            runCatching { repository.setFavorite(item.uriString, makeFavorite) }
                .onFailure { _messages.emit(it.message ?: "Could not change the favorite") }
        }
    }

    fun openViewer(list: List<MediaItem>, index: Int) {
        if (list.isEmpty()) return
        // The index is clamped to the list: with three items, 5 becomes 2 and -1 becomes 0.
        _viewer.value = ViewerState(list, index.coerceIn(0, list.lastIndex))
    }

    fun closeViewer() {
        _viewer.value = null
    }

    fun onMediaDeleted() {
        // The viewer is closed before reloading because its list may still hold the deleted item.
        _viewer.value = null
        loadMedia()
    }

    fun deleteDirect(item: MediaItem) {
        viewModelScope.launch {
            // A thrown exception and a false result are both treated as failure.
            val deleted = runCatching { repository.delete(item.uri) }.getOrDefault(false)
            if (deleted) onMediaDeleted() else _messages.emit("Could not delete that item")
        }
    }

    fun showMessage(message: String) {
        // Launched because emit is a suspending call and this method is not.
        viewModelScope.launch { _messages.emit(message) }
    }
}
