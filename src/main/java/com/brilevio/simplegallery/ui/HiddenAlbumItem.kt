/*
 * Draws a checkable album row for the hidden-albums list. HiddenAlbumItem holds albums, the set of
 * hidden bucket ids and a toggle callback, and invoking it with an index draws that album's row.
 * HiddenAlbumRow wraps one album in a list, routes toggles through HiddenAlbumToggleAction with
 * its string callback, and draws index 0.
 */
package com.brilevio.simplegallery.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brilevio.simplegallery.domain.Album

/** Hidden-albums dialog list row: checkbox, title, item count. */
internal class HiddenAlbumItem(
    private val items: List<Album>,
    private val onToggle: (Album) -> Unit,
    private val hidden: Set<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall within items or this lookup throws; HiddenAlbumRow always passes 0
        // with a one-album list.
        val album = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onToggle(album) }
                .padding(vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checked state is read from hidden, so the box changes only after the caller
            // updates that set.
            Checkbox(checked = album.bucketId in hidden,
                onCheckedChange = { onToggle(album) })
            // weight(1f) gives the title the leftover width, so long names ellipsize and the count
            // stays visible.
            Text(
                album.name,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(
                album.count.toString(),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/** One row of the hidden-albums dialog, drawn by HiddenAlbumItem. */
@Composable
internal fun LazyItemScope.HiddenAlbumRow(album: Album, hidden: Set<String>, onToggle: (String) -> Unit) =
    HiddenAlbumItem(listOf(album), { HiddenAlbumToggleAction(onToggle, it)() }, hidden)(this, 0)
