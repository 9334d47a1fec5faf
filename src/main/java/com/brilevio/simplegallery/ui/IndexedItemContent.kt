/*
 * Draws one timeline grid cell from a list and an index: a header entry becomes a small title
 * text, and a media entry becomes a square thumbnail tile. The list and the index come with each
 * call. The visible items and the favorites are read through State objects, so the tap and star
 * handlers see their current values rather than the values from when the object was built.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.brilevio.simplegallery.domain.MediaItem
import com.brilevio.simplegallery.domain.TimelineEntry
import com.brilevio.simplegallery.ui.components.MediaThumbnail

private class IndexedItemContent(
    private val items: List<*>,
    private val visibleItems: State<List<MediaItem>>,
    private val viewModel: GalleryViewModel,
    private val favorites: State<Set<String>>,
) {

    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The element at index must be a TimelineEntry; any other type throws ClassCastException
        // before anything is drawn.
        when (val entry = items[index] as TimelineEntry) {
            is TimelineEntry.Header -> Text(
                text = entry.label,
                modifier = Modifier.padding(start = 8.dp, top = 10.dp, bottom = 4.dp),
                style = MaterialTheme.typography.titleSmall,
            )

            is TimelineEntry.Item -> {
                val item = entry.media
                // An item counts as a favorite when its uriString is in the favorites set. A tap
                // uses the item's position in the current visible list as the viewer's start
                // index. For example, the third visible item opens at index 2, and an item missing
                // from that list passes indexOf's -1 on unchanged.
                MediaThumbnail(
                    item = item,
                    isFavorite = item.uriString in favorites.value,
                    onClick = {
                        val startIndex = visibleItems.value.indexOf(item)
                        viewModel.openViewer(visibleItems.value, startIndex)
                    },
                    onToggleFavorite = { viewModel.toggleFavorite(item) },
                    modifier = Modifier.fillMaxWidth().aspectRatio(1f).testTag("media_tile"),
                )
            }
        }
    }
}

/** One timeline cell of the photo grid, drawn by IndexedItemContent. */
@Composable
internal fun LazyGridItemScope.TimelineEntryContent(
    entry: TimelineEntry,
    items: List<MediaItem>,
    favorites: Set<String>,
    viewModel: GalleryViewModel,
) = IndexedItemContent(listOf(entry), rememberUpdatedState(items), viewModel, rememberUpdatedState(favorites))(this, 0)
