/*
 * A switch-style callback that ignores the checked value and always passes the album's bucketId to
 * onToggle.
 */
package com.brilevio.simplegallery.ui

import com.brilevio.simplegallery.domain.Album

private class HiddenAlbumToggleCallback(
    private val onToggle: (String) -> Unit,
    private val album: Album,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) = onToggle(album.bucketId)
}
