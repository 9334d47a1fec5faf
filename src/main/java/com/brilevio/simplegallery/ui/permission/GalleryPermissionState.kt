package com.brilevio.simplegallery.ui.permission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.brilevio.simplegallery.data.GalleryPermissions

/** Whether the media read permissions are held, with the two ways to get them. */
class GalleryPermissionState internal constructor(private val activity: Activity) {
    var granted by mutableStateOf(GalleryPermissions.hasAccess(activity))
        private set

    /** Access was refused and the system no longer asks: only the settings can grant it. */
    var permanentlyDenied by mutableStateOf(false)
        private set

    internal lateinit var launcher: ActivityResultLauncher<Array<String>>

    fun request() = launcher.launch(GalleryPermissions.required)

    fun openSettings() = activity.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
    )

    internal fun recheck() {
        granted = GalleryPermissions.hasAccess(activity)
    }

    internal fun onAnswer(answers: Map<String, Boolean>) {
        recheck()
        val refused = answers.filterValues { !it }.keys
        permanentlyDenied = refused.isNotEmpty() && refused.none(activity::shouldShowRequestPermissionRationale)
    }
}

/**
 * The permission state of this screen. onResult gets each answer to request(); a grant made in the
 * system settings is seen when the activity resumes.
 */
@Composable
fun rememberGalleryPermissionState(onResult: (Boolean) -> Unit): GalleryPermissionState {
    val activity = checkNotNull(LocalActivity.current)
    val state = remember(activity) { GalleryPermissionState(activity) }
    state.launcher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        state.onAnswer(it)
        onResult(state.granted)
    }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { state.recheck() }
    return state
}
