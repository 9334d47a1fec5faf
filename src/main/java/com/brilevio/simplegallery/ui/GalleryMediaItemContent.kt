/*
 * Draws one square thumbnail tile for the favorites grid from a grid cell index, passing the media
 * item and view model to favorite-toggle and open-viewer callbacks. Each callback is remembered
 * per item, so a recomposition with the same keys reuses the same callback objects. The whole
 * favorites list is handed over as a State rather than a plain list.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import com.brilevio.simplegallery.domain.MediaItem
import com.brilevio.simplegallery.ui.components.MediaThumbnail

class GalleryMediaItemContent(
    private val items: List<MediaItem>,
    private val favoriteItems: State<List<MediaItem>>,
    private val viewModel: GalleryViewModel,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // favoriteGridItem passes a one-item list and index 0, while the full grid list arrives
        // separately as favoriteItems.
        val item = items[index]
        // isFavorite is passed as true for every tile, and the video duration is always shown.
        MediaThumbnail(
            item = item,
            isFavorite = true,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .testTag("media_tile"),
            showVideoDuration = true,
            onToggleFavorite = remember(viewModel, item) { ToggleFavoriteAction(viewModel, item) },
            onClick = remember(favoriteItems, item, viewModel) {
                // Passing the State rather than its value keeps this key steady:
                // rememberUpdatedState in favoriteGridItem returns the same State object and only
                // updates its value, so a changed list does not rebuild the callback.
                OpenFavoriteViewer(item, viewModel, favoriteItems)
            },
        )
    }
}

/** One tile of the favorites grid, drawn by GalleryMediaItemContent; list is the whole grid. */
@Composable
internal fun LazyGridItemScope.favoriteGridItem(item: MediaItem, list: List<MediaItem>, viewModel: GalleryViewModel) =
    GalleryMediaItemContent(listOf(item), rememberUpdatedState(list), viewModel)(this, 0)
