/*
 * Opens the viewer over the current favorites list, starting at the captured item.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.runtime.State
import com.brilevio.simplegallery.domain.MediaItem

internal class OpenFavoriteViewer(
    private val item: MediaItem,
    private val viewModel: GalleryViewModel,
    private val favoriteItems: State<List<MediaItem>>,
) : () -> Unit {

    override fun invoke() {
        // favoriteItems is read when the action runs, not when it is built; an item absent from
        // the list gives -1.
        val startIndex = favoriteItems.value.indexOf(item)
        viewModel.openViewer(
            favoriteItems.value,
            startIndex,
        )
    }
}
