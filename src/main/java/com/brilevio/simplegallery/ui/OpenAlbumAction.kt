/*
 * Function object that opens the captured album in the view model, passing its bucketId.
 */
package com.brilevio.simplegallery.ui

import com.brilevio.simplegallery.domain.Album

internal class OpenAlbumAction(
    private val viewModel: GalleryViewModel,
    private val album: Album,
) : () -> Unit {

    override fun invoke() {
        viewModel.openAlbum(album.bucketId)
    }
}
