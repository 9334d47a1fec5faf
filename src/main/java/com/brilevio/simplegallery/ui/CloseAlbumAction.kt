/*
 * Wraps the view model's closeAlbum call as a no-argument function object.
 */
package com.brilevio.simplegallery.ui

private class CloseAlbumAction(
    private val viewModel: GalleryViewModel,
) : () -> Unit {

    override fun invoke() {
        viewModel.closeAlbum()
    }
}
