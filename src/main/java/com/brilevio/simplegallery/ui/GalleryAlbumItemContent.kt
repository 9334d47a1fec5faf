/*
 * Draws one album card for a lazy grid cell: the instance holds the album list and view model, and
 * the grid calls it with a cell index that picks the album.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brilevio.simplegallery.domain.Album

class GalleryAlbumItemContent(
    private val items: List<Album>,
    private val viewModel: GalleryViewModel,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must fall within items; albumGridItem passes a one-album list and index 0.
        val album = items[index]
        // remember keyed on viewModel and album returns the same OpenAlbumAction until either key
        // changes.
        AlbumCard(album = album, onOpen = remember(viewModel, album) { OpenAlbumAction(viewModel, album) })
    }
}

/** One album card of the album grid, drawn by GalleryAlbumItemContent. */
@Composable
internal fun LazyGridItemScope.albumGridItem(album: Album, viewModel: GalleryViewModel) =
    GalleryAlbumItemContent(listOf(album), viewModel)(this, 0)
