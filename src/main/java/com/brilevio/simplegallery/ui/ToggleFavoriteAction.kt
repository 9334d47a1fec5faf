/*
 * Function object that calls the view model's toggleFavorite for the one MediaItem captured at
 * construction.
 */
package com.brilevio.simplegallery.ui

import com.brilevio.simplegallery.domain.MediaItem

internal class ToggleFavoriteAction(
    private val viewModel: GalleryViewModel,
    private val item: MediaItem,
) : () -> Unit {

    override fun invoke() {
        viewModel.toggleFavorite(item)
    }
}
