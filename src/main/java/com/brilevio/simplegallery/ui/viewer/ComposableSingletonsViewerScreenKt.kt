package com.brilevio.simplegallery.ui.viewer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Icon contents for the viewer's top bar buttons.
 */
internal object ComposableSingletonsViewerScreenKt {

    /** Share button icon. */
    val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Share, contentDescription = "Share", tint = Color.White)
    }

    /** Delete button icon. */
    val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Delete, contentDescription = "Delete", tint = Color.White)
    }

    /** Details button icon. */
    val detailsIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Info, contentDescription = "Details", tint = Color.White)
    }

    /** Close button icon. */
    val closeIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.Close, contentDescription = "Close", tint = Color.White)
    }
}
