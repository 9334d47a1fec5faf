/*
 * Drives GalleryViewModel against StubMediaStore, with media permissions granted and two items
 * inserted before each test. Flows are collected on MainScope as a screen would collect them.
 * Results produced off the main thread are awaited by polling the main looper in awaitUntil. The
 * tests cover column and viewer-index clamping, hiding albums, reloads after rows vanish or access
 * is lost, and direct deletes.
 */
package com.brilevio.simplegallery.ui

import android.os.Looper
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brilevio.simplegallery.SimpleGalleryApplication
import com.brilevio.simplegallery.data.GalleryPermissions
import com.brilevio.simplegallery.insert
import com.brilevio.simplegallery.stubs.StubMediaStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class GalleryViewModelTest {
    private val app: SimpleGalleryApplication = ApplicationProvider.getApplicationContext()
    /**
     * Runs on the main looper, which awaitUntil idles; stop cancels it after each test.
     */
    private val scope = MainScope()
    private val messages = mutableListOf<String>()
    private lateinit var viewModel: GalleryViewModel

    @Before
    fun start() {
        Robolectric.setupContentProvider(StubMediaStore::class.java, MediaStore.AUTHORITY)
        // Permissions are granted before the view model is built, so its first load has access.
        shadowOf(app).grantPermissions(*GalleryPermissions.required)
        insert("beach.jpg", album = "Holidays")
        insert("cat.jpg")
        viewModel = GalleryViewModel(app)
        // The screen's collectors: the derived lists run only while collected.
        scope.launch { viewModel.visibleItems.collect {} }
        scope.launch { viewModel.messages.collect { messages += it } }
        // Each test starts only after both inserted items are visible.
        awaitUntil { viewModel.visibleItems.value.size == 2 }
    }

    @After
    fun stop() = scope.cancel()

    /** Waits for work done off the main thread. */
    private fun awaitUntil(condition: () -> Boolean) {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before the wait
        // fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out")
    }

    @Test
    fun columnsAreClampedToTwoThroughSixAndSaved() {
        viewModel.setColumns(8)
        // 8 is clamped to 6, in both the state and app.prefs.
        assertEquals(listOf(6, 6), listOf(viewModel.columns.value, app.prefs.columns))
        viewModel.setColumns(1)
        // 1 is raised to the minimum of 2.
        assertEquals(2, viewModel.columns.value)
    }

    @Test
    fun theViewerIndexIsClampedAndAnEmptyListOpensNothing() {
        val items = viewModel.visibleItems.value
        // Index 5 in the two-item list is clamped to the last index, 1.
        viewModel.openViewer(items, 5)
        assertEquals(1, viewModel.viewer.value?.index)
        viewModel.openViewer(items, -1)
        assertEquals(0, viewModel.viewer.value?.index)
        viewModel.closeViewer()
        // The viewer is closed first, so the null below comes from the empty list and not from a
        // leftover viewer.
        viewModel.openViewer(emptyList(), 0)
        assertNull(viewModel.viewer.value)
    }

    @Test
    fun hidingTheOpenAlbumClosesItAndHidingIsSaved() {
        viewModel.openAlbum("holidays")
        // Hiding some other album leaves the open album filter as it was.
        viewModel.toggleHiddenBucket("camera")
        assertEquals("holidays", viewModel.albumFilter.value)
        viewModel.toggleHiddenBucket("holidays")
        assertNull(viewModel.albumFilter.value)
        // Toggling camera a second time unhides it, so only holidays is saved.
        viewModel.toggleHiddenBucket("camera")
        assertEquals(setOf("holidays"), app.prefs.hiddenBuckets)
    }

    @Test
    fun aReloadWithoutTheOpenAlbumClosesIt() {
        viewModel.openAlbum("holidays")
        // With holidays open, the only visible item is the one deleted straight from the stub.
        app.contentResolver.delete(viewModel.visibleItems.value.single().uri, null, null)
        viewModel.loadMedia()
        // After the reload, the album is gone, so the filter closes and the one remaining item
        // shows.
        awaitUntil { viewModel.albumFilter.value == null && viewModel.visibleItems.value.size == 1 }
    }

    @Test
    fun withoutAccessTheListIsCleared() {
        // Access is withdrawn after the first load, so the reload must clear the list it already
        // showed.
        shadowOf(app).denyPermissions(*GalleryPermissions.required)
        viewModel.loadMedia()
        awaitUntil { viewModel.visibleItems.value.isEmpty() }
    }

    @Test
    fun aDirectDeleteReloadsOrSaysItFailed() {
        val (beach, cat) = viewModel.visibleItems.value
        viewModel.deleteDirect(beach)
        // The first delete succeeds and the reload leaves only cat.
        awaitUntil { viewModel.visibleItems.value == listOf(cat) }
        // The second delete of the same item finds no row left, so the test expects the failure
        // message.
        viewModel.deleteDirect(beach)
        awaitUntil { messages == listOf("Could not delete that item") }
    }
}
