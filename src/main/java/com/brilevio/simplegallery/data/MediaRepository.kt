/*
 * Runs one MediaStore query over the external images collection and one over the external videos
 * collection, and turns each cursor row into a MediaItem whose uri is rebuilt from the row's own
 * volume name. Favorites live in a StateFlow that starts from SharedPreferences. setFavorite
 * commits the new set to disk before it publishes it, so favoriteUris only shows sets that were
 * saved. Loading, favorite writes and deletes all switch to Dispatchers.IO.
 */
package com.brilevio.simplegallery.data

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import com.brilevio.simplegallery.domain.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * Reads the images and videos of every external MediaStore volume (SD cards included) and keeps
 * the favorites, by uri string, in SharedPreferences.
 */
open class MediaRepository(private val context: Context) {
    private val store = context.getSharedPreferences("favorites", Context.MODE_PRIVATE)
    /**
     * Read once at construction. After that, setFavorite is the only code here that changes this
     * flow or the stored set, and it keeps the two matching.
     */
    private val favorites = MutableStateFlow(store.getStringSet(FAVORITES, null).orEmpty().toSet())
    val favoriteUris: Flow<Set<String>> = favorites.asStateFlow()

    /**
     * Images come first, then videos, each in the provider's own row order, since no sort order is
     * passed to the query.
     */
    suspend fun loadMedia(): List<MediaItem> = withContext(Dispatchers.IO) {
        query(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), isVideo = false) +
            query(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), isVideo = true)
    }

    private fun query(collection: Uri, isVideo: Boolean): List<MediaItem> {
        val cursor = context.contentResolver.query(collection, PROJECTION, null, null, null)
        // A null cursor becomes an IllegalStateException with this message. use closes the cursor
        // even when mapping a row throws.
        return checkNotNull(cursor) { "Could not read the gallery" }.use { rows ->
            generateSequence { if (rows.moveToNext()) rows.toMediaItem(isVideo) else null }.toList()
        }
    }

    /**
     * Column indexes are looked up by name for every row. getColumnIndexOrThrow fails when
     * PROJECTION lacks the column.
     */
    private fun Cursor.toMediaItem(isVideo: Boolean): MediaItem {
        fun long(column: String) = getLong(getColumnIndexOrThrow(column))
        // A null text column becomes an empty string, so the MediaItem fields never hold null.
        fun string(column: String) = getString(getColumnIndexOrThrow(column)).orEmpty()
        val id = long(MediaColumns._ID)
        val volume = string(MediaColumns.VOLUME_NAME)
        val collection = if (isVideo) {
            MediaStore.Video.Media.getContentUri(volume)
        } else {
            MediaStore.Images.Media.getContentUri(volume)
        }
        // For dateMillis, a DATE_TAKEN of 0 or less falls back to DATE_MODIFIED times 1000. For
        // example, 1_700_000_000 seconds becomes 1_700_000_000_000 ms.
        return MediaItem(
            id = id,
            uriString = ContentUris.withAppendedId(collection, id).toString(),
            volume = volume,
            bucketId = string(MediaColumns.BUCKET_ID),
            bucketName = string(MediaColumns.BUCKET_DISPLAY_NAME),
            displayName = string(MediaColumns.DISPLAY_NAME),
            mimeType = string(MediaColumns.MIME_TYPE),
            // DATE_TAKEN is in milliseconds, DATE_MODIFIED in seconds.
            dateMillis = long(MediaColumns.DATE_TAKEN).takeIf { it > 0 } ?: (long(MediaColumns.DATE_MODIFIED) * 1000),
            size = long(MediaColumns.SIZE),
            width = long(MediaColumns.WIDTH).toInt(),
            height = long(MediaColumns.HEIGHT).toInt(),
            durationMs = long(MediaColumns.DURATION),
            isVideo = isVideo,
        )
    }

    /**
     * Builds the next set from the current value and commits it synchronously, then updates the
     * flow. A failed commit throws and leaves the flow unchanged. Adding a uri that is already
     * there, or removing one that is not, writes the same set again.
     */
    open suspend fun setFavorite(uriString: String, favorite: Boolean) = withContext(Dispatchers.IO) {
        val next = if (favorite) favorites.value + uriString else favorites.value - uriString
        check(store.edit().putStringSet(FAVORITES, next).commit()) { "Could not save the favorite" }
        favorites.value = next
    }

    /** Deletes directly, the way below Android 11; from 11 on the screen asks the system first. */
    suspend fun delete(uri: Uri): Boolean = withContext(Dispatchers.IO) {
        // True when at least one row was removed. A uri that matches no row gives false.
        context.contentResolver.delete(uri, null, null) > 0
    }

    private companion object {
        const val FAVORITES = "favorite_uris"
        /**
         * toMediaItem reads only these columns and looks each one up by name, so every column it
         * reads must be listed here.
         */
        val PROJECTION = arrayOf(
            MediaColumns._ID, MediaColumns.VOLUME_NAME, MediaColumns.BUCKET_ID,
            MediaColumns.BUCKET_DISPLAY_NAME, MediaColumns.DISPLAY_NAME, MediaColumns.MIME_TYPE,
            MediaColumns.DATE_TAKEN, MediaColumns.DATE_MODIFIED, MediaColumns.SIZE,
            MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.DURATION,
        )
    }
}
