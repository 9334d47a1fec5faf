/*
 * Base class for the UI tests. Each test gets a Compose rule with no activity of its own, a
 * StubMediaStore registered for the MediaStore authority, and helpers that launch, restart and
 * query MainActivity through an ActivityScenario. awaitUntil polls up to 500 times, 20 ms apart,
 * because the media load runs on Dispatchers.IO. The top-level insert writes a row through the
 * application's ContentResolver, so tests can add media before or between launches.
 */
package com.brilevio.simplegallery

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.brilevio.simplegallery.data.GalleryPermissions
import com.brilevio.simplegallery.stubs.StubMediaStore
import com.brilevio.simplegallery.stubs.answerPermissionRequest
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Starts MainActivity with the app's own parts over the MediaStore stand-in of stubs/. */
abstract class GalleryUiTest {
    /**
     * An empty rule, because the activity comes from ActivityScenario in launch and the rule only
     * finds its Compose content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    protected val app: SimpleGalleryApplication get() = ApplicationProvider.getApplicationContext()
    protected lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * Fetched from the scenario on every access, so after restart it is the new activity instance.
     */
    protected val activity: MainActivity
        get() {
            lateinit var current: MainActivity
            scenario.onActivity { current = it }
            return current
        }

    @Before
    fun registerMediaStore() {
        // Robolectric makes a new Application for each test, but AndroidX keeps the first one in a
        // static factory that would hand it to the view models of later tests.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        // Registered before every test, so a test that registers another provider for the same
        // authority later replaces it.
        Robolectric.setupContentProvider(StubMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun closeActivity() {
        // A test that fails before launch never sets scenario, so there is nothing to close.
        if (::scenario.isInitialized) scenario.close()
    }

    protected fun launch(granted: Boolean = true) {
        // Granting before launch means the activity starts with media access already held.
        if (granted) shadowOf(app).grantPermissions(*GalleryPermissions.required)
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    protected fun answerPermissions(allow: Boolean) {
        answerPermissionRequest(activity, allow)
        compose.waitForIdle()
    }

    protected fun restart() {
        scenario.close()
        // launch() with its default grants the permissions again, so a restart always comes back
        // with access.
        launch()
    }

    /** Waits for the media read off the main thread. */
    protected fun awaitUntil(condition: () -> Boolean) {
        // 500 tries at 20 ms each, plus idle time, allow about ten seconds before the test fails.
        repeat(500) {
            compose.waitForIdle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("Timed out")
    }

    protected fun tile(index: Int) = compose.onAllNodesWithTag("media_tile")[index]

    protected fun clickText(text: String) = compose.onNodeWithText(text).performClick()

    protected fun tileCount() = compose.onAllNodesWithTag("media_tile").fetchSemanticsNodes().size

    protected fun awaitTiles(count: Int) = awaitUntil { tileCount() == count }
}

/** A media row with a date taken at noon of date (yyyy-mm-dd) in the default zone. */
fun insert(
    name: String,
    album: String = "Camera",
    date: String = "2026-07-14",
    video: Boolean = false,
): Uri = ApplicationProvider.getApplicationContext<Application>().contentResolver.insert(
    if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    ContentValues().apply {
        put(MediaColumns.DISPLAY_NAME, name)
        // The bucket id is the album name in lower case, so rows with the same album name share
        // one bucket.
        put(MediaColumns.BUCKET_ID, album.lowercase())
        put(MediaColumns.BUCKET_DISPLAY_NAME, album)
        put(MediaColumns.MIME_TYPE, if (video) "video/mp4" else "image/jpeg")
        // Noon in the system zone keeps the same calendar day when the date is shown in that zone.
        // For example, 2026-07-14 shows as 14 Jul 2026, 12:00.
        put(MediaColumns.DATE_TAKEN, LocalDate.parse(date).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        put(MediaColumns.SIZE, 2_500_000L)
        put(MediaColumns.WIDTH, 4000)
        put(MediaColumns.HEIGHT, 3000)
    },
)!!
