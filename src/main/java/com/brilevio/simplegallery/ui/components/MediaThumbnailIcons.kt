/*
 * Draws the play-arrow icon shown on video thumbnails, padded in from the edges and labelled for
 * accessibility.
 */
package com.brilevio.simplegallery.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Play icon shown on video thumbnails. */
@Composable
fun PlayVideoIcon() {
    // The contentDescription lets screen readers announce this icon as Video.
    Icon(
        Icons.Filled.PlayArrow,
        contentDescription = "Video",
        modifier = Modifier.padding(8.dp),
    )
}
