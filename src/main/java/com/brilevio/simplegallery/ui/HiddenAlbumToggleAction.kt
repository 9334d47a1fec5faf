/*
 * A no-argument click callback that passes the album's bucketId to onToggle.
 */
package com.brilevio.simplegallery.ui

import com.brilevio.simplegallery.domain.Album

internal class HiddenAlbumToggleAction(
    private val onToggle: (String) -> Unit,
    private val album: Album,
) : () -> Unit {
    override fun invoke() = onToggle(album.bucketId)
}
