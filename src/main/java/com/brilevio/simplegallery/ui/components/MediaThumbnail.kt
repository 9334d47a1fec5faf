package com.brilevio.simplegallery.ui.components

import android.util.Size
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.brilevio.simplegallery.domain.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A square-cropped thumbnail from the ContentResolver, on a plain placeholder while it loads or
 * when it can't. Videos get the play icon (and their length where showVideoDuration asks); the star
 * shows and toggles the favorite state when onToggleFavorite is given.
 */
@Composable
fun MediaThumbnail(
    item: MediaItem,
    isFavorite: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showVideoDuration: Boolean = false,
    onToggleFavorite: (() -> Unit)? = null,
) {
    val bitmap = rememberMediaBitmap(item, 256)
    Box(
        modifier
            .clip(RoundedCornerShape(4.dp))
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onClick),
    ) {
        if (bitmap != null) {
            Image(bitmap, item.displayName, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        if (item.isVideo) {
            Row(Modifier.align(Alignment.BottomStart), verticalAlignment = Alignment.CenterVertically) {
                PlayVideoIcon()
                if (showVideoDuration) Text(durationLabel(item.durationMs), style = MaterialTheme.typography.labelSmall)
            }
        }
        if (onToggleFavorite != null) {
            IconButton(onClick = onToggleFavorite, modifier = Modifier.align(Alignment.TopEnd).testTag("favorite_toggle")) {
                FavoriteIcon(isFavorite, Modifier.background(Color(0x66000000), CircleShape))
            }
        }
    }
}

/** The favorite star: filled amber when set, a white outline when not. */
@Composable
fun FavoriteIcon(isFavorite: Boolean, modifier: Modifier = Modifier) = Icon(
    if (isFavorite) Icons.Filled.Star else Icons.Outlined.StarBorder,
    contentDescription = if (isFavorite) "Remove from favorites" else "Add to favorites",
    modifier = modifier,
    tint = if (isFavorite) Color(0xFFFFC107) else Color.White,
)

/** The item's picture from the ContentResolver at about size pixels, or null while loading or when it can't. */
@Composable
fun rememberMediaBitmap(item: MediaItem, size: Int): ImageBitmap? {
    val resolver = LocalContext.current.contentResolver
    val bitmap by produceState<ImageBitmap?>(null, item.uriString, size) {
        value = withContext(Dispatchers.IO) {
            runCatching { resolver.loadThumbnail(item.uri, Size(size, size), null).asImageBitmap() }.getOrNull()
        }
    }
    return bitmap
}

/** Minutes and seconds, as "1:05". */
private fun durationLabel(ms: Long): String = (ms / 1000).let { "%d:%02d".format(it / 60, it % 60) }
