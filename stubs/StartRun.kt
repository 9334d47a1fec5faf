/*
 * The start run, the README's start command: the app in its host here, Robolectric. It launches
 * MainActivity, which asks for the media permissions; fills the MediaStore stand-in from the image
 * and video files under the folder that -Dmedia names (name, bytes, date, folder as album, and an
 * image's pixel size); plays the user's "Allow"; then prints the texts on the screen before and
 * after, and saves a screenshot to target/start-screenshot.png.
 */
package com.brilevio.simplegallery.stubs

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.provider.MediaStore.MediaColumns
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.brilevio.simplegallery.MainActivity
import java.io.File
import java.net.URLConnection
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun printScreen(title: String) {
        compose.waitForIdle()
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("$title: ${texts.joinToString(" | ")}")
    }

    @Test
    fun start() {
        val folder = File(System.getProperty("media") ?: error("Name a folder of images and videos: -Dmedia=<folder>"))
        printScreen("Screen at start")
        Robolectric.setupContentProvider(StubMediaStore::class.java, MediaStore.AUTHORITY)
        folder.walk().filter { it.isFile }.sorted().forEach { file ->
            val mime = URLConnection.guessContentTypeFromName(file.name) ?: return@forEach
            val video = mime.startsWith("video/")
            if (!video && !mime.startsWith("image/")) return@forEach
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            if (!video) BitmapFactory.decodeFile(file.path, bounds)
            val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            compose.activity.contentResolver.insert(collection, ContentValues().apply {
                put(MediaColumns.DISPLAY_NAME, file.name)
                put(MediaColumns.MIME_TYPE, mime)
                put(MediaColumns.DATA, file.absolutePath)
                put(MediaColumns.SIZE, file.length())
                put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
                put(MediaColumns.BUCKET_ID, file.parentFile!!.absolutePath.hashCode().toString())
                put(MediaColumns.BUCKET_DISPLAY_NAME, file.parentFile!!.name)
                put(MediaColumns.WIDTH, bounds.outWidth.coerceAtLeast(0))
                put(MediaColumns.HEIGHT, bounds.outHeight.coerceAtLeast(0))
            })
        }
        answerPermissionRequest(compose.activity, allow = true)
        // Thumbnails are decoded off the main thread.
        repeat(20) { Thread.sleep(100); compose.waitForIdle() }
        printScreen("Screen after the grant")
        val screenshot = File("target/start-screenshot.png")
        screenshot.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot saved to ${screenshot.absolutePath}")
    }
}

/**
 * Plays the system's permission dialog, the host's part, for the request that activity made last:
 * the user allows or refuses every permission, and the system answers as an activity result.
 */
fun answerPermissionRequest(activity: Activity, allow: Boolean) {
    val request = shadowOf(activity).lastRequestedPermission
    if (allow) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
    val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
    val answer = Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(request.requestedPermissions.size) { result })
    shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
}
