/*
 * Picks the media read permissions for the running API level and checks that every one of them is
 * granted.
 */
package com.brilevio.simplegallery.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** The media read permissions of this API level. */
object GalleryPermissions {
    /**
     * API 33 and up ask for images and videos separately; lower levels use the one storage read
     * permission.
     */
    val required: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

    /**
     * False as soon as one entry is missing. For example, images granted but videos refused on API
     * 33 gives false.
     */
    fun hasAccess(context: Context): Boolean =
        required.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
}
