/*
 * Shows the items of a ViewerState in a HorizontalPager that opens at state.index. Each page draws
 * a bitmap loaded at about 2048 pixels, with a play icon for videos. The top bar reads the pager's
 * current page, so its title, favorite star and buttons refer to the item on screen. Every action
 * goes up as a callback that takes that item, and the screen keeps no state beyond the pager's.
 */
package com.brilevio.simplegallery.ui.viewer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import com.brilevio.simplegallery.domain.MediaItem
import com.brilevio.simplegallery.ui.ViewerState
import com.brilevio.simplegallery.ui.components.FavoriteIcon
import com.brilevio.simplegallery.ui.components.PlayVideoIcon
import com.brilevio.simplegallery.ui.components.rememberMediaBitmap
import com.brilevio.simplegallery.ui.viewer.ComposableSingletonsViewerScreenKt.closeIcon
import com.brilevio.simplegallery.ui.viewer.ComposableSingletonsViewerScreenKt.deleteIcon
import com.brilevio.simplegallery.ui.viewer.ComposableSingletonsViewerScreenKt.detailsIcon
import com.brilevio.simplegallery.ui.viewer.ComposableSingletonsViewerScreenKt.shareIcon

/**
 * Full-screen viewer: a pager over the items that starts at the tapped one, under a bar whose
 * buttons act on the item on screen. System back closes it, as the close button does.
 */
@Composable
fun ViewerScreen(
    state: ViewerState,
    favorites: Set<String>,
    onClose: () -> Unit,
    onToggleFavorite: (MediaItem) -> Unit,
    onDelete: (MediaItem) -> Unit,
    onInfo: (MediaItem) -> Unit,
    onShare: (MediaItem) -> Unit,
) {
    // While this screen is composed, system back calls onClose, the same callback as the close
    // button.
    BackHandler(onBack = onClose)
    // initialPage is used only when the pager state is first created. The page count lambda is
    // read again later, so the count follows state.items.
    val pager = rememberPagerState(initialPage = state.index) { state.items.size }
    // Reading currentPage here recomposes the bar on every page change, which keeps item matched
    // to the visible page.
    val item = state.items[pager.currentPage]
    Surface(Modifier.fillMaxSize(), color = Color.Black, contentColor = Color.White) {
        Box {
            HorizontalPager(pager, Modifier.fillMaxSize().testTag("viewer_pager")) { page ->
                val media = state.items[page]
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // Null while loading or after a failed load, which leaves the black
                    // background. Fit keeps the whole picture visible.
                    rememberMediaBitmap(media, 2048)?.let {
                        Image(it, media.displayName, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                    }
                    if (media.isVideo) PlayVideoIcon()
                }
            }
            // Declared after the pager inside the Box, so it draws on top of it. statusBarsPadding
            // keeps the buttons below the status bar.
            Row(
                Modifier.fillMaxWidth().background(Color(0x99000000)).statusBarsPadding(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onClose) { closeIcon() }
                Text(
                    item.displayName,
                    modifier = Modifier.weight(1f).testTag("viewer_title"),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The star state comes from whether the uri is in the favorites set passed in, so
                // it changes as soon as the caller's set changes.
                IconButton(onClick = { onToggleFavorite(item) }) { FavoriteIcon(item.uriString in favorites) }
                IconButton(onClick = { onShare(item) }) { shareIcon() }
                IconButton(onClick = { onDelete(item) }) { deleteIcon() }
                IconButton(onClick = { onInfo(item) }) { detailsIcon() }
            }
        }
    }
}
