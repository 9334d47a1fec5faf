/*
 * Holds one image or video as plain fields, keeping its content URI as a string.
 */
package com.brilevio.simplegallery.domain

import android.net.Uri

/** A single image or video. */
data class MediaItem(
    val id: Long,
    val uriString: String,
    val volume: String,
    val bucketId: String,
    val bucketName: String,
    val displayName: String,
    val mimeType: String,
    val dateMillis: Long,
    val size: Long,
    val width: Int,
    val height: Int,
    val durationMs: Long,
    val isVideo: Boolean,
) {
    /**
     * Parses uriString again on every read rather than caching the result.
     */
    val uri: Uri get() = Uri.parse(uriString)
}
