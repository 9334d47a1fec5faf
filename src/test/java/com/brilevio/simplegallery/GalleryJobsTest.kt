/*
 * Drives the whole app through MainActivity with Compose test finders and Robolectric shadows. It
 * covers permission prompts, grid order and layout, search, sort and column settings, albums,
 * favorites, hidden albums, refresh, the viewer, delete, share, details and failure messages.
 * Tests seed rows with insert before or between launches, then wait with awaitTiles because media
 * loads off the main thread. restart closes and relaunches the activity to check what the saved
 * settings keep. Two nested classes make the provider or the repository fail on purpose.
 */
package com.brilevio.simplegallery

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brilevio.simplegallery.data.GalleryPermissions
import com.brilevio.simplegallery.data.MediaRepository
import com.brilevio.simplegallery.stubs.StubMediaStore
import java.io.IOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** One test a job of the app, each from MainActivity. */
@RunWith(AndroidJUnit4::class)
class GalleryJobsTest : GalleryUiTest() {
    @Test
    fun startAsksForAccessAndAGrantLoadsTheMedia() {
        insert("beach.jpg")
        launch(granted = false)
        compose.onNodeWithText("Photos need permission").assertIsDisplayed()
        clickText("Allow access")
        // Robolectric records the last permission request, so the prompt must ask for exactly
        // GalleryPermissions.required.
        assertArrayEquals(GalleryPermissions.required, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        answerPermissions(allow = true)
        awaitTiles(1)
    }

    /**
     * Two refusals are played in turn. The first, while the rationale flag is true, keeps the
     * Allow button. The second, with the flag false, makes onAnswer mark the state permanently
     * denied, which brings up the settings button.
     */
    @Test
    fun deniedForGoodOffersTheSettingsWhoseGrantIsSeenOnResume() {
        insert("beach.jpg")
        launch(granted = false)
        val packageManager = shadowOf(activity.packageManager)
        // A first refusal leaves the system willing to ask again.
        GalleryPermissions.required.forEach { packageManager.setShouldShowRequestPermissionRationale(it, true) }
        answerPermissions(allow = false)
        compose.onNodeWithText("Allow access").assertIsDisplayed()
        GalleryPermissions.required.forEach { packageManager.setShouldShowRequestPermissionRationale(it, false) }
        clickText("Allow access")
        answerPermissions(allow = false)
        clickText("Open settings")
        // The settings intent must open this package's app details page. The grant is then made
        // through the shadow, as it would be in settings.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.brilevio.simplegallery", settings.dataString)
        shadowOf(app).grantPermissions(*GalleryPermissions.required)
        // Going down to STARTED and back to RESUMED fires ON_RESUME, which makes the permission
        // state recheck and see the grant.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        awaitTiles(1)
    }

    @Test
    fun photosShowNewestFirstUnderMonthHeaders() {
        launch()
        compose.onNodeWithText("No photos yet").assertIsDisplayed()
        insert("march.jpg", date = "2026-03-10")
        insert("july.jpg", date = "2026-07-14")
        // The rows are inserted after the first launch, so a fresh launch is needed to read them.
        restart()
        awaitTiles(2)
        // Newest first puts the later month higher, so July's top edge must be smaller than
        // March's.
        val july = compose.onNodeWithText("July 2026").fetchSemanticsNode().boundsInRoot.top
        assertTrue(july < compose.onNodeWithText("March 2026").fetchSemanticsNode().boundsInRoot.top)
    }

    @Test
    fun searchFiltersByFileOrAlbumNameAndClears() {
        insert("beach.jpg", album = "Holidays")
        insert("cat.jpg")
        insert("dog.jpg")
        launch()
        awaitTiles(3)
        compose.onNodeWithTag("search_toggle").performClick()
        // " HOLI " with spaces and capitals still matches the album Holidays. "CAT" then matches
        // only the file name cat.jpg.
        compose.onNodeWithTag("search_field").performTextInput(" HOLI ")
        awaitTiles(1)
        compose.onNodeWithTag("search_field").performTextReplacement("CAT")
        awaitTiles(1)
        compose.onNodeWithTag("search_field").performTextReplacement("zebra")
        compose.onNodeWithText("No matches").assertIsDisplayed()
        compose.onNodeWithContentDescription("Clear search").performClick()
        awaitTiles(3)
    }

    @Test
    fun sortIsKeptAcrossStarts() {
        insert("b.jpg", date = "2026-07-20")
        insert("a.jpg", date = "2026-07-15")
        insert("c.jpg", date = "2026-07-10")
        launch()
        awaitTiles(3)
        compose.onNodeWithTag("sort_menu").performClick()
        compose.onNodeWithTag("sort_name").performClick()
        restart()
        awaitTiles(3)
        // Under the default NEWEST order, b.jpg would come first. Seeing a.jpg after the restart
        // shows the name sort was saved.
        tile(0).performClick()
        compose.onNodeWithTag("viewer_title").assertTextEquals("a.jpg")
    }

    @Test
    fun gridColumnsAreKeptAcrossStarts() {
        repeat(5) { insert("photo$it.jpg") }
        launch()
        awaitTiles(5)
        compose.onNodeWithTag("more_menu").performClick()
        clickText("5 per row")
        restart()
        awaitTiles(5)
        // Five tiles sharing one top edge means one row, which only holds if the 5-per-row setting
        // came back after the restart.
        val rows = compose.onAllNodesWithTag("media_tile").fetchSemanticsNodes().map { it.boundsInRoot.top }.distinct()
        assertEquals(1, rows.size)
    }

    @Test
    fun albumsOpenUnderTheirNameAndTheBackArrowReturns() {
        insert("beach.jpg", album = "Holidays", date = "2026-07-20")
        insert("sea.jpg", album = "Holidays")
        insert("cat.jpg")
        launch()
        awaitTiles(3)
        compose.onNodeWithTag("tab_albums").performClick()
        // Holidays has two rows and Camera, the default album of insert, has one. Substring
        // matching lets the labels hold more text.
        compose.onNodeWithText("2 items", substring = true).assertIsDisplayed()
        compose.onNodeWithText("1 item", substring = true).assertIsDisplayed()
        clickText("Holidays")
        awaitTiles(2)
        compose.onNodeWithText("Holidays").assertIsDisplayed()
        compose.onNodeWithContentDescription("Back to albums").performClick()
        compose.onNodeWithTag("album_grid").assertIsDisplayed()
    }

    @Test
    fun favoritesToggleFromTheGridAndTheViewerAndAreKept() {
        insert("beach.jpg", date = "2026-07-20")
        insert("cat.jpg")
        launch()
        awaitTiles(2)
        // The later date puts beach.jpg first in the grid, so the first star belongs to it.
        compose.onAllNodesWithContentDescription("Add to favorites")[0].performClick()
        restart()
        awaitTiles(2)
        compose.onNodeWithTag("tab_favorites").performClick()
        awaitTiles(1)
        tile(0).performClick()
        compose.onNodeWithTag("viewer_title").assertTextEquals("beach.jpg")
        compose.onNodeWithContentDescription("Remove from favorites").performClick()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithText("No favorites yet").assertIsDisplayed()
    }

    @Test
    fun hiddenAlbumsLeaveEveryTabAndAreKept() {
        insert("beach.jpg", album = "Holidays", date = "2026-07-20")
        insert("cat.jpg")
        launch()
        awaitTiles(2)
        // beach.jpg becomes a favorite before its album is hidden. The empty Favorites tab after
        // the restart shows that hiding also keeps favorites of that album out of view.
        compose.onAllNodesWithContentDescription("Add to favorites")[0].performClick()
        compose.onNodeWithTag("more_menu").performClick()
        clickText("Hidden albums")
        clickText("Holidays")
        clickText("Done")
        awaitTiles(1)
        restart()
        awaitTiles(1)
        compose.onNodeWithTag("tab_favorites").performClick()
        compose.onNodeWithText("No favorites yet").assertIsDisplayed()
        compose.onNodeWithTag("tab_albums").performClick()
        compose.onNodeWithText("Holidays", substring = true).assertDoesNotExist()
    }

    @Test
    fun refreshReadsTheMediaAgain() {
        insert("beach.jpg")
        launch()
        awaitTiles(1)
        // Added while the screen is running, so only the Refresh action makes it appear.
        insert("cat.jpg")
        compose.onNodeWithTag("more_menu").performClick()
        clickText("Refresh")
        awaitTiles(2)
    }

    @Test
    fun viewerOpensAtTheTappedItemMovesAndCloses() {
        insert("a.jpg", date = "2026-07-20")
        insert("b.jpg", date = "2026-07-15")
        insert("c.jpg", date = "2026-07-10")
        launch()
        awaitTiles(3)
        // The dates order the grid a, b, c. Tile 1 opens b.jpg, and a left swipe moves on to
        // c.jpg.
        tile(1).performClick()
        compose.onNodeWithTag("viewer_title").assertTextEquals("b.jpg")
        compose.onNodeWithTag("viewer_pager").performTouchInput { swipeLeft() }
        compose.onNodeWithTag("viewer_title").assertTextEquals("c.jpg")
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithTag("photo_grid").assertIsDisplayed()
        tile(0).performClick()
        compose.onNodeWithTag("viewer_title").assertTextEquals("a.jpg")
        // System back reaches the viewer's BackHandler and must close it just as the Close button
        // does.
        activity.onBackPressedDispatcher.onBackPressed()
        compose.onNodeWithTag("photo_grid").assertIsDisplayed()
    }

    /** Plays the system's delete confirmation: on a confirm it deletes the rows, as the system does. */
    private fun answerDeleteRequest(confirm: Boolean) {
        // Sending the recorded IntentSender starts the confirmation activity, which shows up as
        // the app's next started activity.
        val request = shadowOf(activity).lastIntentSenderRequest
        request.send()
        val confirmation = shadowOf(app).nextStartedActivity
        assertEquals(StubMediaStore.ACTION_CONFIRM_DELETE, confirmation.action)
        // The first clip item holds the uri to remove. Deleting it here plays the part of the
        // system's confirmed delete.
        if (confirm) app.contentResolver.delete(confirmation.clipData!!.getItemAt(0).uri, null, null)
        // The result goes back under the request's own code so that the activity can match it to
        // the screen's pending delete.
        shadowOf(activity).callOnActivityResult(request.requestCode, if (confirm) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    @Test
    fun deleteGoesThroughTheSystemConfirmation() {
        insert("a.jpg", date = "2026-07-20")
        insert("b.jpg")
        launch()
        awaitTiles(2)
        tile(0).performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        // A cancel keeps both rows, so after closing the viewer the grid still shows two tiles.
        answerDeleteRequest(confirm = false)
        compose.onNodeWithContentDescription("Close").performClick()
        awaitTiles(2)
        tile(0).performClick()
        compose.onNodeWithContentDescription("Delete").performClick()
        answerDeleteRequest(confirm = true)
        awaitTiles(1)
        // After a confirm only b.jpg is left, so the first tile now opens it.
        tile(0).performClick()
        compose.onNodeWithTag("viewer_title").assertTextEquals("b.jpg")
    }

    @Test
    fun shareOffersTheItemToOtherApps() {
        insert("clip.mp4", video = true)
        launch()
        awaitTiles(1)
        tile(0).performClick()
        compose.onNodeWithContentDescription("Share").performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        // The only inserted row has id 1, and its shared uri uses the row's volume, here
        // external_primary, as toMediaItem builds it.
        assertEquals("content://media/external_primary/video/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString())
    }

    @Test
    fun detailsShowTheItemsFacts() {
        insert("beach.jpg", album = "Holidays")
        launch()
        awaitTiles(1)
        tile(0).performClick()
        compose.onNodeWithContentDescription("Details").performClick()
        val dialog = compose.onNode(isDialog())
        // These values follow the defaults of insert: noon on 2026-07-14, 4000 × 3000 pixels, and
        // 2_500_000 bytes shown as 2.5 MB.
        listOf("Details", "beach.jpg", "Date: 14 Jul 2026, 12:00", "Size: 4000 × 3000", "Album: Holidays",
            "Storage: external_primary", "Size: 2.5 MB").forEach { dialog.assert(hasAnyDescendant(hasText(it))) }
        clickText("Close")
        compose.onNode(isDialog()).assertDoesNotExist()
    }

    /** Frame by frame: an idle of the test clock would run the snackbar's whole display time at once. */
    private fun awaitSnackbar(message: String) {
        // The clock stays manual for the rest of the test, so any later step has to advance it
        // itself.
        compose.mainClock.autoAdvance = false
        awaitUntil {
            compose.mainClock.advanceTimeByFrame()
            compose.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty()
        }
    }

    /** A MediaStore that fails every query, as one whose storage went away. */
    class BrokenMediaStore : ContentProvider() {
        override fun onCreate() = true
        /**
         * This message is the text that aFailedLoadShowsItsMessage waits for in the snackbar.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            throw IllegalStateException("The storage is not available")
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun aFailedLoadShowsItsMessage() {
        // Registered after the base class's setup under the same authority, so the app's queries
        // reach this failing provider.
        Robolectric.setupContentProvider(BrokenMediaStore::class.java, MediaStore.AUTHORITY)
        launch()
        awaitSnackbar("The storage is not available")
    }

    /** The app with a repository whose favorites can't be saved. */
    class FullDiskApp : SimpleGalleryApplication() {
        /**
         * Only setFavorite is overridden, so loading still reads the provider, and the IOException
         * message is what the snackbar must show.
         */
        override val repository by lazy {
            object : MediaRepository(this@FullDiskApp) {
                override suspend fun setFavorite(uriString: String, favorite: Boolean): Unit = throw IOException("No space left")
            }
        }
    }

    @Test
    @Config(application = FullDiskApp::class)
    fun aFailedFavoriteChangeShowsItsMessage() {
        insert("beach.jpg")
        launch()
        awaitTiles(1)
        compose.onNodeWithContentDescription("Add to favorites").performClick()
        awaitSnackbar("No space left")
    }
}
