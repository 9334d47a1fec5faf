/*
 * Checks MediaRepository against the StubMediaStore provider that each test registers under
 * Robolectric. The first test inserts one image row and one video row and checks how loadMedia
 * maps them to items. The second test sets favorites through separate repository instances and
 * reads them back through yet another instance.
 */
package com.brilevio.simplegallery.data

import android.content.ContentValues
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brilevio.simplegallery.SimpleGalleryApplication
import com.brilevio.simplegallery.stubs.StubMediaStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class MediaRepositoryTest {
    private val app: SimpleGalleryApplication = ApplicationProvider.getApplicationContext()

    @Test
    fun rowsOfEveryVolumeBecomeItemsWithTheirDateTakenElseModified() = runBlocking {
        // The stub must be registered under MediaStore.AUTHORITY before the inserts, so that
        // resolver calls reach it.
        Robolectric.setupContentProvider(StubMediaStore::class.java, MediaStore.AUTHORITY)
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaColumns.DISPLAY_NAME, "beach.jpg")
            put(MediaColumns.DATE_TAKEN, 1_750_000_000_123L)
            put(MediaColumns.DATE_MODIFIED, 1_600_000_000L)
        })
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaColumns.DISPLAY_NAME, "clip.mp4")
            // The stub keeps a given VOLUME_NAME, so the video's uri carries 1234-abcd, while the
            // image falls back to external_primary.
            put(MediaColumns.VOLUME_NAME, "1234-abcd")
            put(MediaColumns.BUCKET_ID, 42)
            // No DATE_TAKEN is given, so the expected date is DATE_MODIFIED seconds times 1000:
            // 1_700_000_000 becomes 1_700_000_000_000.
            put(MediaColumns.DATE_MODIFIED, 1_700_000_000L)
            put(MediaColumns.DURATION, 65_000)
        })
        // The destructuring expects the image to come before the video in the loaded list.
        val (image, video) = MediaRepository(app).loadMedia()
        assertEquals(listOf(1_750_000_000_123L, 1_700_000_000_000L), listOf(image.dateMillis, video.dateMillis))
        assertEquals(listOf(false, true), listOf(image.isVideo, video.isVideo))
        // Ids 1 and 2 come from the stub's counter in insertion order.
        assertEquals("content://media/external_primary/images/media/1", image.uriString)
        assertEquals("content://media/1234-abcd/video/media/2", video.uriString)
        // The bucket id is inserted as the Int 42 and is expected back as the string "42".
        assertEquals(listOf("1234-abcd", "42", "clip.mp4"), listOf(video.volume, video.bucketId, video.displayName))
        assertEquals(65_000L, video.durationMs)
    }

    @Test
    fun favoritesAreKeptForTheNextStart() = runBlocking {
        // Each call uses a fresh repository, so the set must outlive the instance; after 1 is
        // unset, only 2 remains.
        MediaRepository(app).setFavorite("content://media/external_primary/images/media/1", true)
        MediaRepository(app).setFavorite("content://media/external_primary/images/media/2", true)
        MediaRepository(app).setFavorite("content://media/external_primary/images/media/1", false)
        assertEquals(setOf("content://media/external_primary/images/media/2"), MediaRepository(app).favoriteUris.first())
    }
}
