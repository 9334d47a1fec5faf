package com.brilevio.simplegallery

import android.app.Application
import com.brilevio.simplegallery.data.GalleryPrefs
import com.brilevio.simplegallery.data.MediaRepository

/** The app's Application: holds the media repository and the saved settings for every screen. */
open class SimpleGalleryApplication : Application() {
    open val repository: MediaRepository by lazy { MediaRepository(this) }
    val prefs: GalleryPrefs by lazy { GalleryPrefs(this) }
}
